package cn.jalvelin.cd.service.sys.impl;

import cn.jalvelin.cd.do_.do__2;
import cn.jalvelin.cd.do_.int_.char_;
import cn.jalvelin.cd.domain.sys.PssSetting;
import cn.jalvelin.cd.service.impl.BaseServiceImpl;
import cn.jalvelin.cd.service.sys.IPssSettingService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * @Title: PssSettingServiceImpl.java 
 * 系统参数设置服务
 */
@Service("pssSettingService")
public class PssSettingServiceImpl extends BaseServiceImpl<PssSetting> 
	implements IPssSettingService
{

	private char_ pssSettingDao;
	@Override
	@Resource(name="pssSettingDao")
	public void setPssSettingDao(char_ pssSettingDao) {
		this.pssSettingDao = pssSettingDao;
	}

	@Override
	public do__2<PssSetting> getBaseDao() {
		return (do__2) this.pssSettingDao;
	}
	
	/**
	 * A null or empty list does nothing. Items are looked up one by one by subName. Unknown names
	 * are skipped, as are settings whose stored record is readonly; the incoming readonly flag is
	 * not checked. Each item is updated separately.
	 */
	@Override
	public void updateBySubName(List<PssSetting> list) 
	{
		if (list != null && list.size() > 0) 
		{
			for (PssSetting p : list) 
			{
				PssSetting tmpSetting = this.pssSettingDao.findByName(p.getSubName());
				if(tmpSetting != null && !tmpSetting.getReadonly())
				{
					this.pssSettingDao.do__3(p.getSubName(), p
							.getValue(), p.getReadonly());
				}
			}
		}
	}

	@Override
	public PssSetting findByName(String subName) 
	{
		return this.pssSettingDao.findByName(subName);
	}
	
	/**
	 * Only status 1 is set on the probe, so all other fields are left out of the match.
	 */
	@Override
	public List<PssSetting> findValidSettingList() {
		PssSetting t = new PssSetting();
		t.setStatus(1);

		return this.pssSettingDao.findByExample(t);
	}

	/**
	 * Keyed by subName. If two settings share a subName, the later one in the list overwrites the
	 * earlier. No valid settings gives an empty map.
	 */
	@Override
	public Map<String, Object> findValidSettingMap() {
		List<PssSetting> validSettings = findValidSettingList();
		Map<String, Object> result = new HashMap<String, Object>();

		for (PssSetting setting : validSettings) {
			result.put(setting.getSubName(), setting.getValue());
		}

		return result;
	}

	@Override
	public List<PssSetting> findValidSettingAndShowList() {
		return this.pssSettingDao.findValidSettingAndShowList();
	}

}
