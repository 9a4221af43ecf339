/*
 * Maintains system settings. list turns the stored settings into view objects plus one option per
 * parent group for the settings page, and save gathers edited values from three request shapes and
 * persists them. The merchant methods call a remote service whose base address comes from
 * pssSettingService.getCurrencyCode(). After save, or after a successful merchant registration,
 * reloadConfig restarts the SystemInitializer against the servlet context. Field names of the form
 * pss_<tagType>_<subName> built in list are split back apart in save, so the two formats must stay
 * in step.
 */
package cn.jalvelin.cd.web.sys;

import cn.jalvelin.cd.d.service2.PssSettingService;
import cn.jalvelin.cd.domain.sys.PssSetting;
import cn.jalvelin.cd.util.SystemInitializer;
import cn.jalvelin.cd.util.exception.MessageException;
import cn.jalvelin.cd.vo.common.ActionJsonResult;
import cn.jalvelin.cd.vo.pss.sys.PssSettingVO;
import cn.jalvelin.cd.vo.pss.sys.SelectedVO;
import cn.jalvelin.cd.web.BaseAction;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import net.sf.json.JSONObject;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller("pssSettingAction")
@Scope("prototype")
public class PssSettingAction extends BaseAction {

	private static final long serialVersionUID = 1L;

	/**
	 * Only used as the payload of save's JSON result; nothing in this class sets its fields.
	 */
	private PssSetting pssSetting = new PssSetting();

	private PssSettingService pssSettingService;

	private String ids;

	private SystemInitializer sysConfigEnvActionHelper;

	@Resource
	public void setSysConfigEnvActionHelper(SystemInitializer sysConfigEnvActionHelper) {
		this.sysConfigEnvActionHelper = sysConfigEnvActionHelper;
	}

	@Resource(name = "pssSettingService")
	public void setPssSettingService(PssSettingService pssSettingService) {
		this.pssSettingService = pssSettingService;
	}

	public String getIds() {
		return ids;
	}

	public void setIds(String ids) {
		this.ids = ids;
	}

	/**
	 * Throws MessageException when no settings exist at all, so an empty table stops the page
	 * instead of rendering empty lists.
	 */
	public String list() {
		List<PssSetting> pssSettingList = pssSettingService.listAllSettings();
		if (pssSettingList != null && pssSettingList.size() != 0) {
			List<PssSettingVO> pList = new ArrayList<PssSettingVO>();
			List<SelectedVO> oList = new ArrayList<SelectedVO>();
			// Only the first setting seen for each parent name supplies that parent's label and
			// its single oList entry, in list order.
			Map<String, String> parentLabelMap = new HashMap<String, String>();
			try {
				PssSettingVO vo = null;
				for (PssSetting p : pssSettingList) {
					if (!parentLabelMap.containsKey(p.getParentName())) {
						parentLabelMap.put(p.getParentName(), p.getParentLabel());
						oList.add(new SelectedVO(p.getParentName(), p.getParentLabel()));
					}
					vo = new PssSettingVO();
					// Copies matching properties, then rewrites subName into the form field name;
					// e.g. tagType text and subName rate give pss_text_rate, which save splits on
					// underscores.
					BeanUtils.copyProperties(vo, p);
					vo.setSubName("pss_" + vo.getTagType() + "_" + vo.getSubName());
					if ("select".equals(vo.getTagType())) {
						String tagTypeValue = vo.getTagTypeValue();
						if (StringUtils.isNotBlank(tagTypeValue)) {
							List<SelectedVO> selList = new ArrayList<SelectedVO>();
							// tagTypeValue holds comma-separated name@value pairs; e.g. Yes@1,No@0
							// gives options named Yes and No with values 1 and 0. A select setting
							// with a blank tagTypeValue is left out of pList entirely.
							String[] options = tagTypeValue.split(",");
							SelectedVO svo = null;
							for (int i = 0; i < options.length; i++) {
								String[] temp = options[i].split("@");
								svo = new SelectedVO();
								svo.setValue(temp[1]);
								svo.setName(temp[0]);
								selList.add(svo);
							}
							vo.setSelectList(selList);
							pList.add(vo);
						}
					} else {
						pList.add(vo);
					}
				}
			} catch (IllegalAccessException e) {
				// A copy failure is only logged; the lists built so far are still published and
				// the page renders.
				logger.error("in PssSettingAction.list has an error1,e is " + e);
			} catch (InvocationTargetException e) {
				logger.error("in PssSettingAction.list has an error2,e is " + e);
			}
			this.setAttribute("pList", pList);
			this.setAttribute("oList", oList);
		} else {
			logger.error("pssSettingList is null,please set data.");
			throw new MessageException("pss.exception.notexist", "setting");
		}
		return "success";
	}

	public String save() {
		List<PssSetting> pList = new ArrayList<PssSetting>();
		PssSetting ps = null;
		Map paramMap = getRequest().getParameterMap();
		if (paramMap != null && paramMap.size() > 0) {
			Iterator it = paramMap.keySet().iterator();
			while (it.hasNext()) {
				// parameter names are of the form pss_<tagType>_<subName>
				String key = (String) it.next();
				// Only text inputs are taken from plain parameters; other tag types arrive through
				// checkboxvalue and selectvalue. Names with fewer than three underscore parts are
				// skipped, only the first value of a repeated parameter is used, and a blank value
				// is stored as an empty string.
				if (key.startsWith("pss")) {
					String[] temp = key.split("_");
					if (temp.length < 3) {
						continue;
					}
					ps = new PssSetting();
					ps.setSubName(temp[2]);
					String value = ((String[]) (String[]) paramMap.get(key))[0];
					if ("text".equals(temp[1])) {
						if (isBlankValue(value)){
							value = "";
						}
						ps.setValue(value);
						pList.add(ps);
					}
				}
			}
		}
		// checkboxvalue holds semicolon-separated name,value entries. For example,
		// pss_checkbox_a,1;pss_checkbox_b, saves a=1 and b as empty, because the trailing empty
		// part is dropped by split and temp has one element.
		String checkboxvalue = getRequest().getParameter("checkboxvalue");
		if (checkboxvalue != null && !"".equals(checkboxvalue)) {
			String[] checkboxs = checkboxvalue.split(";");
			for (int i = 0; i < checkboxs.length; i++) {
				String[] temp = checkboxs[i].split(",");
				String[] pssObj = temp[0].split("_");
				if (pssObj.length < 3) {
					continue;
				}
				ps = new PssSetting();
				ps.setSubName(pssObj[2]);
				if (temp.length < 2 || isBlankValue(temp[1])){
					ps.setValue("");
				}else{
					ps.setValue(temp[1]);
				}
				pList.add(ps);
			}

		}
		String selectvalue = getRequest().getParameter("selectvalue");
		if (selectvalue != null && !"".equals(selectvalue)) {
			String[] selectvalues = selectvalue.split(";");
			for (int i = 0; i < selectvalues.length; i++) {
				String[] temp = selectvalues[i].split(",");
				String[] pssObj = temp[0].split("_");
				// Unlike checkboxes, a select entry without a value is skipped rather than saved
				// as empty.
				if (temp.length < 2 || pssObj.length < 3) {
					continue;
				}
				ps = new PssSetting();
				ps.setSubName(pssObj[2]);
				ps.setValue(temp[1]);
				pList.add(ps);
			}
		}

		// The reload runs only after saveSettings returns; if saving throws, no reload happens and
		// no JSON result is set.
		pssSettingService.saveSettings(pList);
		reloadConfig();
		this.actionJsonResult = new ActionJsonResult(pssSetting);
		return "jsonList";
	}

	private void reloadConfig() {
		try {
			// Any failure is printed and swallowed, so callers still return their JSON result when
			// the reload fails.
			sysConfigEnvActionHelper.start(getRequest().getSession().getServletContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void prepareSave() {
	}

	public String registerMerchantInfo() {
		Map<String, String> map = buildMerchantParams();
		this.actionJsonResult = callRemoteService(pssSettingService.getCurrencyCode() + "/client/service/merchant/saveMerchantInfo",
				null, map);

		// Only on a successful remote call are the returned merchant fields stored and the config
		// reloaded, and the result is then rewrapped around the same payload. On failure the
		// remote result is returned as is.
		if (this.actionJsonResult.getOperate()) {
			saveMerchantInfo((JSONObject) this.actionJsonResult.getResultObj());
			reloadConfig();
			this.actionJsonResult = new ActionJsonResult(this.actionJsonResult.getResultObj());
		}
		return "jsonList";
	}

	/**
	 * The phone number fills mobile, tel and username, and checkType is fixed at 2. Building the
	 * map also saves the industry type settings, so they are stored before the remote call and
	 * even if it fails.
	 */
	private Map<String, String> buildMerchantParams() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("name", getRequest().getParameter("companyName"));
		map.put("addr", getRequest().getParameter("registeredaddress"));
		map.put("mobile", getRequest().getParameter("telephonenumber"));
		map.put("tel", getRequest().getParameter("telephonenumber"));
		map.put("indusId", getRequest().getParameter("indusId"));
		map.put("indusCode", getRequest().getParameter("indusCode"));
		map.put("indusName", getRequest().getParameter("indusName"));
		map.put("checkType", "2");
		map.put("captcha", getRequest().getParameter("captcha"));
		map.put("username", getRequest().getParameter("telephonenumber"));
		map.put("password", getRequest().getParameter("password"));
		map.put("email", getRequest().getParameter("email"));
		saveIndustryType();
		return map;
	}

	private void saveIndustryType() {
		// Reads indstypeCode and indstypeName, which are separate from the indusId, indusCode and
		// indusName parameters sent to the remote service.
		String industypeCode = getRequest().getParameter("indstypeCode");
		String industypeName = getRequest().getParameter("indstypeName");
		List<PssSetting> settingList = new ArrayList<PssSetting>();
		settingList.add(new PssSetting("industypeCode", industypeCode, true));
		settingList.add(new PssSetting("industypeName", industypeName, true));
		pssSettingService.saveSettings(settingList);
	}

	private void saveMerchantInfo(JSONObject data) {
		// Expects the remote payload to carry merchantNo, name, mobile, email, addr and token;
		// json-lib's getString throws if a key is absent, so no settings are saved then.
		String merchantNo = data.getString("merchantNo");
		String companyName = data.getString("name");
		String mobile = data.getString("mobile");
		String email = data.getString("email");
		String addr = data.getString("addr");
		String token = data.getString("token");

		List<PssSetting> settingList = new ArrayList<PssSetting>();
		settingList.add(new PssSetting("merchantNo", merchantNo, true));
		// Remote field names map to local setting names, e.g. name to companyname, mobile to
		// telephonenumber and addr to registeredaddress.
		settingList.add(new PssSetting("companyname", companyName, true));
		settingList.add(new PssSetting("telephonenumber", mobile, true));
		settingList.add(new PssSetting("email", email, true));
		settingList.add(new PssSetting("registeredaddress", addr, true));
		settingList.add(new PssSetting("token", token, true));
		pssSettingService.saveSettings(settingList);
	}

	public String getCaptcha() {
		// Forwards the mobile number to the remote captcha service and returns its result
		// unchanged as JSON.
		String mobile = getRequest().getParameter("mobile");
		Map<String, String> map = new HashMap<String, String>();
		map.put("mobile", mobile);
		this.actionJsonResult = callRemoteService(pssSettingService.getCurrencyCode() + "/client/service/captcha/getMobileCaptcha",
				null, map);
		return "jsonList";
	}

	public String getIndsTypeTreeInfo() {
		// Sends no parameters; the remote industry type list is returned as is for the page to
		// build its tree.
		this.actionJsonResult = callRemoteService(pssSettingService.getCurrencyCode() + "/client/service/indusType/getAllIndusType",
				null, null);
		return "jsonList";
	}

	private boolean isBlankValue(String temp) {
		// The literal text null counts as blank here, alongside a real null and the empty string.
		return null == temp || "".equals(temp) || "null".equals(temp);
	}
}
