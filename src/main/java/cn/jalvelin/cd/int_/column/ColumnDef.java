/*
 * Describes one column as a serializable value: its id, column name, property name, display name,
 * Java type and three Boolean flags. Three constructors chain, each adding flags on top of the
 * shorter one, and setters let every value change afterwards.
 */
package cn.jalvelin.cd.int_.column;

import java.io.Serializable;

public class ColumnDef implements Serializable{

	private static final long serialVersionUID = 1L;

	private Long id;
	private String name;
	private String propertyName;
	private String dispName;
	private Class<?> propertyType;
	private Boolean nullable;
	private Boolean association;
	/**
	 * Defaults to true through the field initializer, which runs before any constructor body, so
	 * only the eight-argument constructor or the setter changes it.
	 */
	private Boolean showInTemplet=true;
	public Boolean getShowInTemplet() {
		return showInTemplet;
	}

	public void setShowInTemplet(Boolean showInTemplet) {
		this.showInTemplet = showInTemplet;
	}


	/**
	 * Sets nullable to false but leaves association null, since no value for it is given here.
	 */
	public ColumnDef(Long id, String name, String propertyName,String dispName,Class<?> propertyType){
		this.id = id;
		this.name = name;
		this.propertyName = propertyName;
		this.dispName=dispName;
		this.propertyType = propertyType;
		this.nullable = false;
	}
	

	/**
	 * Overwrites the false nullable with nullAble and sets association; a null argument stores
	 * null in its flag.
	 */
	public ColumnDef(Long id, String name, String propertyName,String dispName,Class<?> propertyType,Boolean nullAble,Boolean asso){
		this(id, name,  propertyName,dispName, propertyType);
		this.nullable = nullAble;
		this.association = asso;
	}
	/**
	 * Runs the seven-argument chain first, then overrides the true default of showInTemplet;
	 * passing null stores null.
	 */
	public ColumnDef(Long id, String name, String propertyName,String dispName,Class<?> propertyType,Boolean nullAble,Boolean asso,Boolean showInTemplet){
		this(id, name,  propertyName,dispName, propertyType,nullAble,asso);
		this.showInTemplet=showInTemplet;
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

	public Boolean getNullable() {
		return nullable;
	}

	public void setNullable(Boolean nullAble) {
		this.nullable = nullAble;
	}



	public Boolean getAssociation() {
		return association;
	}



	public void setAssociation(Boolean asso) {
		this.association = asso;
	}
}
