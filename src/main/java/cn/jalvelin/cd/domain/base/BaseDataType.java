/*
 * Describes one kind of base data by name and sn, with descriptive text, a memo and a pinyin
 * field. The pinyin hooks take the name as their source.
 */
package cn.jalvelin.cd.domain.base;

import cn.jalvelin.cd.domain.IdModel;
import cn.jalvelin.cd.util.logic.IPinYinLogic;

import org.apache.commons.lang.StringUtils;

/**
 * 基础数据类型: sn names the kind (supplierLevel, customerType, productUnit ...).
 */
public class BaseDataType extends IdModel implements IPinYinLogic {

	private static final long serialVersionUID = 1L;

	private String name;
	private String py;
	private String sn;
	private String descs;
	private String memo;

	public BaseDataType() {
	}

	/**
	 * Leaves py unset, so checkBlank reports true until py is filled, because StringUtils.isBlank
	 * treats null as blank.
	 */
	public BaseDataType(String name, String sn) {
		this.name = name;
		this.sn = sn;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPy() {
		return py;
	}

	public void setPy(String py) {
		this.py = py;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getDescs() {
		return descs;
	}

	public void setDescs(String descs) {
		this.descs = descs;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	@Override
	public String pySource() {
		return name;
	}

	@Override
	public boolean checkBlank() {
		return StringUtils.isBlank(py);
	}
}
