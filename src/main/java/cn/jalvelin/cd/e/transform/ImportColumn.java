/*
 * Holds the description of one column in an import template: which entity property it fills, the
 * column heading shown, the value type, and flags for whether it may be empty, whether it refers
 * to an associated record and whether it appears in the template. The three constructors chain,
 * each longer one calling the shorter one and then overwriting the extra fields.
 */
package cn.jalvelin.cd.e.transform;

import java.io.Serializable;

/**
 * Title: 基础数据导入模板信息POJO
 */
public class ImportColumn implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private Long id;
	private String name;
	private String propertyName; /** 实体属性名 **/
	private String dispName; 	 /** 字段显示名称，即模板中对应的列名称 **/
	private Class<?> propertyType; /** 属性类型 **/
	private Boolean nullAble; 	   /** 模板中是否可为空 **/
	private Boolean asso; 		   	/** 是否关联字段 : true 是 **/
	/**
	 * Defaults to true, so only the eight-argument constructor or the setter can hide a column.
	 */
	private Boolean showInTemplet = true; /** 是否显示在模板中 **/
	
	
	public Boolean getShowInTemplet() {
		return showInTemplet;
	}
	public void setShowInTemplet(Boolean showInTemplet) {
		this.showInTemplet = showInTemplet;
	}
	/**
	 * Leaves asso null and sets nullAble to false, so a column built this way counts as not
	 * allowed empty until it is changed.
	 */
	public ImportColumn(Long id, String name, String propertyName,
			String dispName, Class<?> propertyType) {
		super();
		this.id = id;
		this.name = name;
		this.propertyName = propertyName;
		this.dispName = dispName;
		this.propertyType = propertyType;
		this.nullAble = false;
	}
	
	public ImportColumn(Long id, String name, String propertyName,
			String dispName, Class<?> propertyType, Boolean nullAble, Boolean asso) {
		// Delegation runs first, so the false written to nullAble there is replaced by the
		// caller's value, which may itself be null.
		this(id, name, propertyName, dispName, propertyType);
		this.nullAble = nullAble;
		this.asso = asso;
	}
	
	public ImportColumn(Long id, String name, String propertyName,
			String dispName, Class<?> propertyType, Boolean nullAble, Boolean asso, Boolean showInTemplet) {
		this(id, name, propertyName, dispName, propertyType, nullAble, asso);
		this.showInTemplet = showInTemplet;
	}
	
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPropertyName() {
		return propertyName;
	}
	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}
	public Class<?> getPropertyType() {
		return propertyType;
	}
	public void setPropertyType(Class<?> propertyType) {
		this.propertyType = propertyType;
	}
	public String getDispName() {
		return dispName;
	}
	public void setDispName(String dispName) {
		this.dispName = dispName;
	}
	public Boolean getNullAble() {
		return nullAble;
	}
	public void setNullAble(Boolean nullAble) {
		this.nullAble = nullAble;
	}
	public Boolean getAsso() {
		return asso;
	}
	public void setAsso(Boolean asso) {
		this.asso = asso;
	}
	
}
