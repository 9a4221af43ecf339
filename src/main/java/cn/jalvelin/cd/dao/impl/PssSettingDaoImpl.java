/*
 * Reads and writes named settings rows (PssSetting) looked up by subName. Writes go through
 * saveValueWithFlag, which changes a row only when exactly one row has that subName and otherwise
 * just logs an error, so a missing setting is never created. Reads go from findByKey to findValue,
 * and the private helpers turn the stored string into an Integer, Boolean or BigDecimal for the
 * public getters. resetSettings, setLastClosedDate and initDefaults write the "state" row, and the
 * first two also write "opendate".
 */
package cn.jalvelin.cd.dao.impl;

import cn.jalvelin.cd.dao.base.BaseDao;
import cn.jalvelin.cd.domain.sys.PssSetting;
import cn.jalvelin.cd.util.ConstValue;
import cn.jalvelin.cd.util.DateHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository("pssSettingDao")
public class PssSettingDaoImpl extends BaseDao<PssSetting> implements cn.jalvelin.cd.dao3.PssSettingDao {

    private List<PssSetting> settings = new ArrayList<PssSetting>();

    @Override
    public void saveValue(String subName, String value) {
        // Passing null for readonly leaves the row's existing readonly flag as it is.
        saveValueWithFlag(subName, value, null);
    }

    @Override
    public void saveValueWithFlag(String subName, String value, Boolean readonly) {
        PssSetting setting = new PssSetting();
        setting.setSubName(subName);
        // The probe carries only subName, so the lookup is by that name alone.
        List<PssSetting> results = findByExample(setting);
        // No match and duplicate matches both take the else branch: nothing is inserted or
        // updated, no exception reaches the caller, and only an error is logged.
        if (null != results && results.size() == 1) {
            PssSetting pssSetting = results.get(0);
            pssSetting.setValue(value);
            if (readonly != null) {
                pssSetting.setReadonly(readonly);
            }
            update(pssSetting);
        } else {
            logger.error("pss_setting item is null or duplicate subName");
        }
    }

    public void saveSetting(PssSetting setting) {
    }

    @Override
    public PssSetting findByKey(String subName) {
        PssSetting pssSetting = new PssSetting();
        pssSetting.setSubName(subName);
        // This follows the same exactly-one rule as saveValueWithFlag, so it returns null for both
        // a missing and a duplicated subName.
        List<PssSetting> settings = findByExample(pssSetting);
        if (null != settings && settings.size() == 1) {
            return settings.get(0);
        } else {
            return null;
        }
    }

    @Override
    public String findValue(String subName){
        // A missing or duplicated row gives null here, which the typed helpers below receive as it
        // is.
        PssSetting setting = findByKey(subName);
        if(null != setting){
            return setting.getValue();
        }else{
            return null;
        }
    }

    @Override
    public Integer getEndDay() {
        return findInt("priceScale");
    }

    private Integer findInt(String subName) {
        String priceStr = findValue(subName);
        // new BigDecimal throws NullPointerException for a missing value and NumberFormatException
        // for empty or non-numeric text. intValue drops any fraction, so "2.9" gives 2.
        return new BigDecimal(priceStr).intValue();
    }
    
    private Boolean findBoolean(String subName){
    	String priceStr = findValue(subName);
        // Boolean.valueOf gives true only for "true" in any letter case, so a missing, empty or
        // "1" value reads as false rather than failing.
        return Boolean.valueOf(priceStr); 
    }
    
    private BigDecimal findDecimal(String subName){
    	// Unlike findBoolean, a missing or empty value throws here.
    	return new BigDecimal(findValue(subName));
    }

    @Override
    public Integer getDecimalPlaces() {
        return findInt("amountScale");
    }

    @Override
    public Integer getRoundingMode() {
        return findInt("quantityScale");
    }

    @Override
    public Integer getStartDay() {
        // A fixed value that is not read from the settings table.
        return 4;
    }

    @Override
    public Integer getTaxRate() {
        // Reads the integer under "state", the same row that the three state methods below write.
        return findInt("state");
    }

    @Override
    public void resetSettings() {
        saveValue("state", ConstValue.SYS_STATE_INIT.toString());
        // opendate is cleared to an empty string, so an integer or decimal read of it would throw.
        saveValue("opendate", "");
    }

    @Override
    public void setLastClosedDate(Date openDate) {
        saveValue("state", ConstValue.SYS_STATE_AFTEROPEN.toString());
        // These are two separate saveValue calls, each needing its row to exist already; if one
        // row is missing, only the other is written.
        saveValue("opendate", DateHelper.formatDate(openDate));
    }

    @Override
    public void initDefaults() {
        saveValue("state", ConstValue.SYS_STATE_AFTERBILL.toString());
    }

	@Override
	public Boolean isAutoCarry() {
		return findBoolean("costUnusualWarn");
	}

	@Override
	public BigDecimal getDefaultRate() {
		return findDecimal("unusualPercent");
	}

	@Override
	public Boolean isEnableStock() {
		return findBoolean("billChangeOrderPrice");
	}

	@Override
	public Boolean isEnableAudit() {
		return findBoolean("rememberWarehouse");
	}

	@Override
	public Boolean isEnableCost() {
		return findBoolean("rememberEmployee");
	}

	@Override
	public Boolean isStrictMode() {
		return findBoolean("rememberAccount");
	}

	@Override
	public Boolean isAllowNegative() {
		return findBoolean("autoFitAmount");
	}

	@Override
	public Boolean isShowZero() {
		return findBoolean("changeEmployee");
	}

	@Override
	public Boolean isPrintDetail() {
		return findBoolean("changeBillDate");
	}

	@Override
	public Boolean isEnableBatch() {
		return findBoolean("performARExceed");
	}

	@Override
	public Boolean isEnableSerial() {
		return findBoolean("priceBelowPurchaseWarn");
	}

	@Override
	public Boolean isEnableLog() {
		return findBoolean("performPriceBelowPurchase");
	}

	@Override
	public Boolean isEnableTimer() {
		return findBoolean("autoSaveNestPurchasePrice");
	}

	@Override
	public Boolean isEnableAlert() {
		return findBoolean("autoSaveNestDeliveryPrice");
	}

	@Override
	public Boolean isSaveBeforePrint() {
		return findBoolean("saveBeforePrint");
	}

	@Override
	public List<PssSetting> findAllSettings() {
		// Keeps only rows with status 1 and leaves out the dataUrl, token and industypeCode
		// entries; the query has no parameters, hence the null map.
		String hql="from "+getEntityClass().getName()+ " o where o.status=1 AND o.subName<>'dataUrl' AND o.subName<>'token' AND o.subName<>'industypeCode' ";
		return findByHqlAndParams(hql, null);
	}
}
