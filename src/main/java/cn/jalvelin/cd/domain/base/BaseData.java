/*
 * Holds one base-data entry: a name, a pinyin field, a value and its value type, descriptive text,
 * an ordering number, a system flag and a link to its BaseDataType. pySource and checkBlank feed
 * the pinyin logic: the name is the source text, and the py field counts as missing when it is
 * blank. toDisp returns either this object or a light copy for display.
 */
package cn.jalvelin.cd.domain.base;

import cn.jalvelin.cd.domain.IdModel;
import cn.jalvelin.cd.util.logic.IPinYinLogic;
import cn.jalvelin.cd.util.modelaware.DispAware;

import org.apache.commons.lang.StringUtils;

/**
 * 基础数据: one value of a BaseDataType (a supplier level, a customer type ...).
 */
public class BaseData extends IdModel implements IPinYinLogic, DispAware<BaseData> {

	private static final long serialVersionUID = 1L;

	private String name;
	private String py;
	private String value;
	private String valueType;
	private String descs;
	private Integer sequence;
	private Boolean systemAttr;
	private String memos;
	private BaseDataType dataType;

	public BaseData() {
	}

	/**
	 * Sets only the id. toDisp builds its light copy from this constructor.
	 */
	public BaseData(Long id) {
		this.id = id;
	}

	public BaseData(String name) {
		this.name = name;
	}

	public BaseData(String name, BaseDataType dataType) {
		this.name = name;
		this.dataType = dataType;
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

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getValueType() {
		return valueType;
	}

	public void setValueType(String valueType) {
		this.valueType = valueType;
	}

	public String getDescs() {
		return descs;
	}

	public void setDescs(String descs) {
		this.descs = descs;
	}

	public Integer getSequence() {
		return sequence;
	}

	public void setSequence(Integer sequence) {
		this.sequence = sequence;
	}

	public Boolean getSystemAttr() {
		return systemAttr;
	}

	public void setSystemAttr(Boolean systemAttr) {
		this.systemAttr = systemAttr;
	}

	public String getMemos() {
		return memos;
	}

	public void setMemos(String memos) {
		this.memos = memos;
	}

	public BaseDataType getDataType() {
		return dataType;
	}

	public void setDataType(BaseDataType dataType) {
		this.dataType = dataType;
	}

	@Override
	public String pySource() {
		return name;
	}

	@Override
	public boolean checkBlank() {
		// A py that holds only whitespace also counts as blank, following StringUtils.isBlank.
		return StringUtils.isBlank(py);
	}

	/**
	 * Without detail only id and name are copied; with detail this same instance is returned.
	 */
	@Override
	public BaseData toDisp(boolean withDetail) {
		// With detail, the caller gets this very object, so any change made to the result reaches
		// the original.
		if (withDetail) {
			return this;
		}
		BaseData baseData = new BaseData(id);
		baseData.setName(name);
		return baseData;
	}
}
