/*
 * Writes a SystemSetting as individual setting rows. toSettingMap turns it into subName-to-value
 * pairs, each pair becomes a PssSetting, and each is stored through the injected PssSettingDao's
 * saveValue, which only updates rows that already exist. setPssSettingDao must supply the DAO
 * before saveSystemSetting runs. The parse helpers treat null, empty and the literal text "null"
 * alike as blank.
 */
package cn.jalvelin.cd.dao.impl;

import cn.jalvelin.cd.dao.base.BaseDao;
import cn.jalvelin.cd.dao3.PssSettingDao;
import cn.jalvelin.cd.dao3.SystemSettingDao;
import cn.jalvelin.cd.domain.sys.PssSetting;
import cn.jalvelin.cd.domain.sys.SystemSetting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SystemSettingSaver extends BaseDao<PssSetting> implements SystemSettingDao{

	protected Logger logger=LoggerFactory.getLogger(getClass());
	
	private PssSettingDao pssSettingDao;
	
	@Override
	public SystemSetting getSystemSetting() {
		return null;
	}
	
	private boolean parseBoolean(String temp) {
		if(isBlank(temp)) {
			return false;
		}
		// The Boolean constructor gives true only for "true" in any letter case, so other text
		// such as "yes" gives false.
		return  new Boolean(temp);
	}
	
	private int parseInt(String temp) {
		if(isBlank(temp)) {
			return 0;
		}
		// Non-numeric text such as "abc" throws NumberFormatException; blank input returns 0
		// before this line is reached.
		return  new Integer(temp);
	}
	
	
	private String parseString(String temp) {
		if(isBlank(temp)) {
			return "";
		}
		return temp;
	}
	
	private boolean isBlank(String temp) {
		// Because the literal "null" counts as blank, a stored "null" parses to false, 0 or "" in
		// the helpers above.
		return temp==null || "".equals(temp) ||"null".equals(temp);
	}
	
	//保存系统设置
	@Override
	public void saveSystemSetting(SystemSetting systemSetting) {
		try{
		Map<String, String> map = toSettingMap(systemSetting);
		List<PssSetting> list=new ArrayList<PssSetting>();

		Iterator<String> it = map.keySet().iterator();
		String key=null;
		PssSetting p =null;
		while(it.hasNext()) {
			key=it.next();
			p=new PssSetting();
			p.setSubName(key);
			p.setValue(map.get(key));
			list.add(p);
		}
		
		if(list!=null && list.size()>0){
			for(PssSetting ps:list){
				pssSettingDao.saveValue(ps.getSubName(), ps.getValue());
			}
		}
		}catch(Exception e){
			// Any exception, including one from pssSettingDao, is replaced by a RuntimeException
			// with a fixed message.
			throw new RuntimeException("保存出错！");
		}

	}

	/**
	 * 将系统设置转换成设置项名称到值的Map，当前返回空Map
	 * @param systemSetting
	 * @return
	 */
	private Map<String, String> toSettingMap(SystemSetting systemSetting) {
		Map<String, String> map = new HashMap<String, String>();
		return map;
	}

	public PssSettingDao getPssSettingDao() {
		return pssSettingDao;
	}

	public void setPssSettingDao(PssSettingDao pssSettingDao) {
		this.pssSettingDao = pssSettingDao;
	}
	
}
