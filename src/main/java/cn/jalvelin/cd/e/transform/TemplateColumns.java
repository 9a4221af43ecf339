/*
 * Builds the fixed column lists for each kind of base-data import template, one method per entity
 * group. Every entry is an ImportColumn made through the seven-argument constructor, with a null
 * id and showInTemplet left at its default of true. Each method replaces the shared columns field
 * with a new ArrayList, fills it in the order of the add calls and returns it. The field therefore
 * refers only to the list from the latest call, while lists handed out earlier keep their
 * contents. The methods take no input and do not depend on one another, so they can be called in
 * any order.
 */
package cn.jalvelin.cd.e.transform;

import cn.jalvelin.cd.util.CostMethod;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Title: 模板初始化字段信息
 */
public class TemplateColumns {
	/**
	 * Starts null and is overwritten by every getter, so it holds only the list built by the most
	 * recent call on this instance.
	 */
	List<ImportColumn> columns = null;

	/** 获取商品描述字段 **/
	public List<ImportColumn> getProductColumns() {
		// Builds 32 columns: six core fields, three custom properties, five base-unit fields, then
		// three blocks of six for secondary units 1 to 3 (6 + 3 + 5 + 18 = 32).
		columns = new ArrayList<ImportColumn>();
		
		// Argument order is id, entity group name, property name, heading, value type, nullAble,
		// asso. Here the name column has nullAble false, so it may not be empty, and asso false.
		columns.add(new ImportColumn(null, "product", "name", "商品名称", String.class, false, false));
		columns.add(new ImportColumn(null, "product", "item", "商品编号（请勿修改）", String.class, true, false));
		columns.add(new ImportColumn(null, "product", "productTypeName", "类别名称", String.class, false, true));
		// This is the only column in this class whose type is CostMethod instead of a String,
		// number or Date; it is required and flagged as associated.
		columns.add(new ImportColumn(null, "product", "costMethod", "成本方法", CostMethod.class, false, true));
		columns.add(new ImportColumn(null, "product", "marque", "型号", String.class, true, false));
		columns.add(new ImportColumn(null, "product", "specification", "规格", String.class, true, false));
		
		columns.add(new ImportColumn(null, "product", "property1", "自定义属性1", String.class, true, false));
		columns.add(new ImportColumn(null, "product", "property2", "自定义属性2", String.class, true, false));
		columns.add(new ImportColumn(null, "product", "property3", "自定义属性3", String.class, true, false));
		
		// The base unit is the only required column in this block; the four prices that follow are
		// optional Double values flagged as associated.
		columns.add(new ImportColumn(null, "product", "unit", "基本单位", String.class, false, true));
		columns.add(new ImportColumn(null, "product", "salePrice1", "   单价1  ", Double.class, true, true));
		columns.add(new ImportColumn(null, "product", "salePrice2", "   单价2  ", Double.class, true, true));
		columns.add(new ImportColumn(null, "product", "salePrice3", "   单价3  ", Double.class, true, true));
		columns.add(new ImportColumn(null, "product", "salePrice4", "基本单位-参考进货价", Double.class, true, true));
		
		// Each secondary-unit block repeats one layout: the unit name, an Integer ratio to the
		// base unit, then four Double prices whose property names carry the unit as a prefix, e.g.
		// unit1_salePrice1. All six columns are optional and flagged as associated.
		columns.add(new ImportColumn(null, "product", "unit1", "副单位1", String.class, true, true));
		columns.add(new ImportColumn(null, "product", "baseUnitRatio1", "副单位比例1", Integer.class, true, true));
		columns.add(new ImportColumn(null, "product", "unit1_salePrice1", "副单位1-单价1", Double.class, true, true));
		columns.add(new ImportColumn(null, "product", "unit1_salePrice2", "副单位1-单价2", Double.class, true, true));
		columns.add(new ImportColumn(null, "product", "unit1_salePrice3", "副单位1-单价3", Double.class, true, true));
		columns.add(new ImportColumn(null, "product", "unit1_salePrice4", "副单位1-参考进货价", Double.class, true, true));
		
		// Same six-column layout as unit 1, with 2 in place of 1 in every property name.
		columns.add(new ImportColumn(null, "product", "unit2", "副单位2", String.class, true, true));
		columns.add(new ImportColumn(null, "product", "baseUnitRatio2", "副单位比例2", Integer.class, true, true));
		columns.add(new ImportColumn(null, "product", "unit2_salePrice1", "副单位2-单价1", Double.class, true, true));
		columns.add(new ImportColumn(null, "product", "unit2_salePrice2", "副单位2-单价2", Double.class, true, true));
		columns.add(new ImportColumn(null, "product", "unit2_salePrice3", "副单位2-单价3", Double.class, true, true));
		columns.add(new ImportColumn(null, "product", "unit2_salePrice4", "副单位2-参考进货价", Double.class, true, true));
		
		columns.add(new ImportColumn(null, "product", "unit3", "副单位3", String.class, true, true));
		columns.add(new ImportColumn(null, "product", "baseUnitRatio3", "副单位比例3", Integer.class, true, true));
		columns.add(new ImportColumn(null, "product", "unit3_salePrice1", "副单位3-单价1", Double.class, true, true));
		columns.add(new ImportColumn(null, "product", "unit3_salePrice2", "副单位3-单价2", Double.class, true, true));
		columns.add(new ImportColumn(null, "product", "unit3_salePrice3", "副单位3-单价3", Double.class, true, true));
		columns.add(new ImportColumn(null, "product", "unit3_salePrice4", "副单位3-参考进货价", Double.class, true, true));
		// Returns the same list object now stored in the columns field, so changes the caller
		// makes to it are visible through that field until the next getter call.
		return columns;
	}
	
	/** 获取商品类别描述字段 **/
	public List<ImportColumn> getProductTypeColumns() {
		// Three required columns; the parent code column is the only one flagged as associated,
		// and its property name p.item is kept exactly as written.
		columns = new ArrayList<ImportColumn>();
		columns.add(new ImportColumn(null, "productType", "name", "类别名称", String.class, false, false));
		columns.add(new ImportColumn(null, "productType", "item", "类别编号", String.class, false, false));
		columns.add(new ImportColumn(null, "productType", "p.item", "父类编号", String.class, false, true));
		return columns;
	}
	
	/** 获取往来单位字段 **/
	public List<ImportColumn> getBusinessUnitColumns() {
		// Twelve columns, of which only the name and the business unit type are required; the
		// region name and type are the two flagged as associated.
		columns = new ArrayList<ImportColumn>();
		columns.add(new ImportColumn(null, "businessUnit", "name", "单位名称", String.class, false, false));
		columns.add(new ImportColumn(null, "businessUnit", "owner", "负责人", String.class, true, false));
		columns.add(new ImportColumn(null, "businessUnit", "rocId", "证件号", String.class, true, false));
		columns.add(new ImportColumn(null, "businessUnit", "contactPhone1", "联系电话", String.class, true, false));
		columns.add(new ImportColumn(null, "businessUnit", "contactPhone2", "联系电话", String.class, true, false));
		columns.add(new ImportColumn(null, "businessUnit", "fax", "传真", String.class, true, false));
		columns.add(new ImportColumn(null, "businessUnit", "address", "公司地址", String.class, true, false));
		columns.add(new ImportColumn(null, "businessUnit", "bankName", "开户银行", String.class, true, false));
		columns.add(new ImportColumn(null, "businessUnit", "account", "帐号", String.class, true, false));
		columns.add(new ImportColumn(null, "businessUnit", "memos", "备注", String.class, true, false));
		columns.add(new ImportColumn(null, "businessUnit", "regionName", "地区名称", String.class, true, true));
		columns.add(new ImportColumn(null, "businessUnit", "type", "往来单位类别", String.class, false, true));
		return columns;
	}
	
	/** 获取往来联系人字段 **/
	public List<ImportColumn> getContactsColumns() {
		// The owning business unit comes first and, with the name, is one of only two required
		// columns; the birthday column is typed Date while all the rest are String.
		columns = new ArrayList<ImportColumn>();
		columns.add(new ImportColumn(null, "contacts", "businessUnit", "所属单位", String.class, false, true));
		columns.add(new ImportColumn(null, "contacts", "name", "姓名", String.class, false, false));
		columns.add(new ImportColumn(null, "contacts", "englishName", "简英文姓名", String.class, true, false));
		columns.add(new ImportColumn(null, "contacts", "title", "职务", String.class, true, false));
		columns.add(new ImportColumn(null, "contacts", "phone", "电话", String.class, true, false));
		columns.add(new ImportColumn(null, "contacts", "mobilePhone", "手机", String.class, true, false));
		columns.add(new ImportColumn(null, "contacts", "email", "邮件", String.class, true, false));
		columns.add(new ImportColumn(null, "contacts", "birthday", "生日/纪念日", Date.class, true, false));
		columns.add(new ImportColumn(null, "contacts", "dateDescription", "纪念日描述", String.class, true, false));
		return columns;
	}
	
	/** 获取地区字段 **/
	public List<ImportColumn> getRegionColumns() {
		// Same layout as the product type list plus an optional notes column, giving four entries
		// with the parent code again the only associated one.
		columns = new ArrayList<ImportColumn>();
		columns.add(new ImportColumn(null, "region", "name", "地区名称", String.class, false, false));
		columns.add(new ImportColumn(null, "region", "item", "地区编号", String.class, false, false));
		columns.add(new ImportColumn(null, "region", "p.item", "父类编号", String.class, false, true));
		columns.add(new ImportColumn(null, "region", "memos", "说明/备注", String.class, true, false));
		return columns;
	}
	
	/** 获取仓库字段 **/
	public List<ImportColumn> getWarehouseColumns() {
		// Five columns; name and code are required, and the optional region name is the only
		// associated one.
		columns = new ArrayList<ImportColumn>();
		columns.add(new ImportColumn(null, "Warehouse", "name", "名称", String.class, false, false));
		columns.add(new ImportColumn(null, "Warehouse", "item", "编号", String.class, false, false));
		columns.add(new ImportColumn(null, "Warehouse", "address", "地址", String.class, true, false));
		columns.add(new ImportColumn(null, "Warehouse", "memos", "备注", String.class, true, false));
		columns.add(new ImportColumn(null, "Warehouse", "regionname", "地区名称", String.class, true, true));
		return columns;
	}
	
	/** 获取仓库区位字段 **/
	public List<ImportColumn> getWarehouseAllocationColumns() {
		// The warehouse name is required and associated, and the status column is required too, so
		// four of the five columns may not be empty.
		columns = new ArrayList<ImportColumn>();
		columns.add(new ImportColumn(null, "warehouseAllocation", "name", "名称", String.class, false, false));
		columns.add(new ImportColumn(null, "warehouseAllocation", "item", "编号", String.class, false, false));
		columns.add(new ImportColumn(null, "warehouseAllocation", "memos", "备注", String.class, true, false));
		columns.add(new ImportColumn(null, "warehouseAllocation", "warehousename", "仓库名称", String.class, false, true));
		columns.add(new ImportColumn(null, "warehouseAllocation", "invalid", "状态", String.class, false, false));
		return columns;
	}
	
	/** 获取员工字段 **/
	public List<ImportColumn> getEmployeeColumns() {
		// Twelve columns, with only name and code required; department is the single associated
		// one, and birthday, hire date and leave date are the three Date columns.
		columns = new ArrayList<ImportColumn>();
		columns.add(new ImportColumn(null, "employee", "name", "名称", String.class, false, false));
		columns.add(new ImportColumn(null, "employee", "item", "员工编号", String.class, false, false));
		columns.add(new ImportColumn(null, "employee", "nickName", "昵称", String.class, true, false));
		columns.add(new ImportColumn(null, "employee", "department", "部门", String.class, true, true));
		columns.add(new ImportColumn(null, "employee", "birthday", "出生日期", Date.class, true, false));
		columns.add(new ImportColumn(null, "employee", "hireDate", "入职日期", Date.class, true, false));
		columns.add(new ImportColumn(null, "employee", "job", "职务", String.class, true, false));
		columns.add(new ImportColumn(null, "employee", "mobilePhone", "手机", String.class, true, false));
		columns.add(new ImportColumn(null, "employee", "telePhone", "电话", String.class, true, false));
		columns.add(new ImportColumn(null, "employee", "address", "地址", String.class, true, false));
		columns.add(new ImportColumn(null, "employee", "leaveDate", "离职日期", Date.class, true, false));
		columns.add(new ImportColumn(null, "employee", "memos", "备注", String.class, true, false));
		return columns;
	}
	
	/** 部门数据字段 **/
	public List<ImportColumn> getDepartmentColumns() {
		// Five columns; the manager name and parent department are both optional but flagged as
		// associated.
		columns = new ArrayList<ImportColumn>();
		columns.add(new ImportColumn(null, "department", "name", "部门名称", String.class, false, false));
		columns.add(new ImportColumn(null, "department", "item", "部门编号", String.class, false, false));
		columns.add(new ImportColumn(null, "department", "managerName", "部门管理员", String.class, true, true));
		columns.add(new ImportColumn(null, "department", "parent", "上级部门", String.class, true, true));
		columns.add(new ImportColumn(null, "department", "memo", "备注", String.class, true, false));
		return columns;
	}
	
	/** 基础数据字段 **/
	public List<ImportColumn> getBaseDataColumns() {
		// Six columns; besides the name, only the data type name is required, and it is also the
		// only associated one.
		columns = new ArrayList<ImportColumn>();
		columns.add(new ImportColumn(null, "baseData", "name", "名称", String.class, false, false));
		columns.add(new ImportColumn(null, "baseData", "value", "数据值", String.class, true, false));
		columns.add(new ImportColumn(null, "baseData", "valueType", "值类型", String.class, true, false));
		columns.add(new ImportColumn(null, "baseData", "descs", "描述", String.class, true, false));
		columns.add(new ImportColumn(null, "baseData", "memos", "备注", String.class, true, false));
		columns.add(new ImportColumn(null, "baseData", "dataTypeName", "数据类型", String.class, false, true));
		return columns;
	}
	
	/** 基础数据类型字段 **/
	public List<ImportColumn> getBaseDataTypeColumns() {
		// Three columns, with only the name required and none associated.
		columns = new ArrayList<ImportColumn>();
		columns.add(new ImportColumn(null, "baseDataType", "name", "名称", String.class, false, false));
		columns.add(new ImportColumn(null, "baseDataType", "descs", "描述", String.class, true, false));
		columns.add(new ImportColumn(null, "baseDataType", "memo", "备注", String.class, true, false));
		return columns;
	}
	
	/** 会计科目字段 **/
	public List<ImportColumn> getBursaryColumns() {
		// Unlike the product type and region lists, the parent code here may be empty; the system
		// account flag is declared with type String rather than Boolean.
		columns = new ArrayList<ImportColumn>();
		columns.add(new ImportColumn(null, "bursary", "name", "名称", String.class, false, false));
		columns.add(new ImportColumn(null, "bursary", "item", "编码", String.class, false, false));
		columns.add(new ImportColumn(null, "bursary", "p.item", "父类编号", String.class, true, true));
		columns.add(new ImportColumn(null, "bursary", "memos", "备注", String.class, true, false));
		columns.add(new ImportColumn(null, "bursary", "sys", "是否系统科目", String.class, true, false));
		return columns;
	}
	
}
