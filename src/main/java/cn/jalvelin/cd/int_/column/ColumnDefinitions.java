/*
 * Builds, for each kind of record, an ordered list of column descriptors. Each descriptor holds an
 * entity name, a field name, a Chinese display label, a Java value type and two boolean flags.
 * Every getter works the same way: it puts a new ArrayList in the shared columns field, appends a
 * fixed set of ColumnDef objects in display order, and returns that same list. No getter reads
 * what another one built, so they can be called in any order.
 */
package cn.jalvelin.cd.int_.column;

import cn.jalvelin.cd.util.CostMethod;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ColumnDefinitions {
	
	/**
	 * Null until a getter runs, then it holds the list from the most recent call. Each getter
	 * assigns a new list here before adding to it, so a list returned earlier is never changed by
	 * a later call.
	 */
	List<ColumnDef> columns=null;
	
	/**
	 * Returns nine product columns, in the order they are added. The costMethod entry is typed
	 * CostMethod rather than String, so code that reads values through these descriptors gets that
	 * type for it.
	 */
	public List<ColumnDef> getProductColumns(){
		columns=new ArrayList<>();
		// Every ColumnDef built in this class passes null as its first argument, and the two
		// trailing flags are passed exactly as written. In this list only productTypeName and
		// costMethod have the second flag set.
		columns.add(new ColumnDef(null, "product", "name", "商品名称",String.class, false, false));
		columns.add(new ColumnDef(null, "product", "item", "编号",String.class, true, false));
		columns.add(new ColumnDef(null, "product", "productTypeName", "类别名称", String.class, false, true));
		columns.add(new ColumnDef(null, "product", "costMethod", "成本方法", CostMethod.class, false, true));
		columns.add(new ColumnDef(null, "product", "barCode", "条码", String.class, true, false));
		columns.add(new ColumnDef(null, "product", "unit", "单位", String.class, true, false));
		columns.add(new ColumnDef(null, "product", "marque", "型号", String.class, true, false));
		columns.add(new ColumnDef(null, "product", "specification", "规格", String.class, true, false));
		columns.add(new ColumnDef(null, "product", "color", "颜色", String.class, true, false));
		return columns;
		
	}
	
	/**
	 * Returns three columns for product types. The field "p.item" is a dotted path, not a plain
	 * name, and is labelled as the parent code; it is the only entry here with the second flag
	 * set.
	 */
	public List<ColumnDef> getProductTypeColumns(){
		columns=new ArrayList<>();
		columns.add(new ColumnDef(null, "productType", "name", "类别名称",String.class, false, false));
		columns.add(new ColumnDef(null, "productType", "item", "类别编号",String.class, false, false));
		columns.add(new ColumnDef(null, "productType", "p.item", "父类编号",String.class, false, true));
		return columns;
	}
	
	/**
	 * Returns eleven business-unit columns. contactPhone1 and contactPhone2 share the label 联系电话,
	 * so the field name, not the label, is what tells these two columns apart.
	 */
	public List<ColumnDef> getBusinessUnitColumns(){
		columns=new ArrayList<>();
		columns.add(new ColumnDef(null, "businessUnit", "name", "单位名称",String.class, false, false));
		columns.add(new ColumnDef(null, "businessUnit", "owner", "负责人",String.class, true, false));
		columns.add(new ColumnDef(null, "businessUnit", "rocId", "证件号",String.class, true, false));
		columns.add(new ColumnDef(null, "businessUnit", "contactPhone1", "联系电话",String.class, true, false));
		columns.add(new ColumnDef(null, "businessUnit", "contactPhone2", "联系电话",String.class, true, false));
		columns.add(new ColumnDef(null, "businessUnit", "fax", "传真",String.class, true, false));
		columns.add(new ColumnDef(null, "businessUnit", "address", "公司地址",String.class, true, false));
		columns.add(new ColumnDef(null, "businessUnit", "bankName", "开户银行",String.class, true, false));
		columns.add(new ColumnDef(null, "businessUnit", "account", "帐号",String.class, true, false));
		columns.add(new ColumnDef(null, "businessUnit", "memos", "备注",String.class, true, false));
		columns.add(new ColumnDef(null, "businessUnit", "regionName", "地区名称",String.class, true, true));
		return columns;
		
	}
	
	
	/**
	 * Returns nine contact columns, with businessUnit first. birthday is typed java.util.Date, the
	 * only non-String type in this list.
	 */
	public List<ColumnDef> getContactsColumns(){
		columns=new ArrayList<>();
		columns.add(new ColumnDef(null, "contacts", "businessUnit", "所属单位",String.class, false, true));
		columns.add(new ColumnDef(null, "contacts", "name", "姓名",String.class, false, false));
		columns.add(new ColumnDef(null, "contacts", "englishName", "简英文姓名",String.class, true, false));
		columns.add(new ColumnDef(null, "contacts", "title", "职务",String.class, true, false));
		columns.add(new ColumnDef(null, "contacts", "phone", "电话",String.class, true, false));
		columns.add(new ColumnDef(null, "contacts", "mobilePhone", "手机",String.class, true, false));
		columns.add(new ColumnDef(null, "contacts", "email", "邮件",String.class, true, false));
		columns.add(new ColumnDef(null, "contacts", "birthday", "生日/纪念日", Date.class, true, false));
		columns.add(new ColumnDef(null, "contacts", "dateDescription", "纪念日描述",String.class, true, false));
		return columns;
		
	}
	
	/**
	 * Returns the same name, item and "p.item" columns as product types, using the region entity,
	 * plus a memos column whose first flag is set.
	 */
	public List<ColumnDef> getRegionColumns(){
		columns=new ArrayList<>();
		columns.add(new ColumnDef(null, "region", "name", "地区名称",String.class, false, false));
		columns.add(new ColumnDef(null, "region", "item", "地区编号",String.class, false, false));
		columns.add(new ColumnDef(null, "region", "p.item", "父类编号",String.class, false, true));
		columns.add(new ColumnDef(null, "region", "memos", "说明/备注",String.class, true, false));
		return columns;
		
	}
	
	/**
	 * Returns five warehouse columns. The entity string is passed into each ColumnDef exactly as
	 * written here, including its case.
	 */
	public List<ColumnDef> getWarehouseColumns(){
		columns=new ArrayList<>();
		columns.add(new ColumnDef(null, "Warehouse", "name", "名称",String.class, false, false));
		columns.add(new ColumnDef(null, "Warehouse", "item", "编号",String.class, false, false));
		columns.add(new ColumnDef(null, "Warehouse", "address", "地址",String.class, true, false));
		columns.add(new ColumnDef(null, "Warehouse", "memos", "备注",String.class, true, false));
		columns.add(new ColumnDef(null, "Warehouse", "regionname", "地区名称",String.class, true, true));
		return columns;
		
	}
	
	/**
	 * Returns five warehouse-allocation columns. The invalid field is declared as String even
	 * though its label describes a state.
	 */
	public List<ColumnDef> getWarehouseAllocationColumns(){
		columns=new ArrayList<>();
		columns.add(new ColumnDef(null, "warehouseAllocation", "name", "名称",String.class, false, false));
		columns.add(new ColumnDef(null, "warehouseAllocation", "item", "编号",String.class, false, false));
		columns.add(new ColumnDef(null, "warehouseAllocation", "memos", "备注",String.class, true, false));
		columns.add(new ColumnDef(null, "warehouseAllocation", "warehousename", "仓库名称",String.class, false, true));
		columns.add(new ColumnDef(null, "warehouseAllocation", "invalid", "状态",String.class, false, false));
		return columns;
		
	}
	
	/**
	 * Returns twelve employee columns. birthday, hireDate and leaveDate are typed java.util.Date,
	 * and department is the only entry with the second flag set.
	 */
	public List<ColumnDef> getEmployeeColumns(){
		columns=new ArrayList<>();
		columns.add(new ColumnDef(null, "employee", "name", "名称",String.class, false, false));
		columns.add(new ColumnDef(null, "employee", "item", "员工编号",String.class, false, false));
		columns.add(new ColumnDef(null, "employee", "nickName", "昵称",String.class, true, false));
		columns.add(new ColumnDef(null, "employee", "department", "部门",String.class, true, true));
		columns.add(new ColumnDef(null, "employee", "birthday", "出生日期",Date.class, true, false));
		columns.add(new ColumnDef(null, "employee", "hireDate", "入职日期",Date.class, true, false));
		columns.add(new ColumnDef(null, "employee", "job", "职务",String.class, true, false));
		columns.add(new ColumnDef(null, "employee", "mobilePhone", "手机",String.class, true, false));
		columns.add(new ColumnDef(null, "employee", "telePhone", "电话",String.class, true, false));
		columns.add(new ColumnDef(null, "employee", "address", "地址",String.class, true, false));
		columns.add(new ColumnDef(null, "employee", "leaveDate", "离职日期",Date.class, true, false));
		columns.add(new ColumnDef(null, "employee", "memos", "备注",String.class, true, false));
		return columns;
	}
	
	/**
	 * Returns six department columns. managerID is typed Long and is the only numeric type in this
	 * class. managerName, managerID and parent all have both flags set.
	 */
	public List<ColumnDef> getDepartmentColumns(){
		columns=new ArrayList<>();
		columns.add(new ColumnDef(null, "department", "name", "部门名称",String.class, false, false));
		columns.add(new ColumnDef(null, "department", "item", "部门编号",String.class, false, false));
		columns.add(new ColumnDef(null, "department", "managerName", "部门管理员",String.class, true, true));
		columns.add(new ColumnDef(null, "department", "managerID", "管理员ID",Long.class, true, true));
		columns.add(new ColumnDef(null, "department", "parent", "上级部门",String.class, true, true));
		columns.add(new ColumnDef(null, "department", "memo", "备注",String.class, true, false));
		return columns;
	}
	
	/**
	 * Returns six base-data columns. dataTypeName is the only entry with the second flag set and
	 * the first flag cleared, the same pairing used for productTypeName among the products.
	 */
	public List<ColumnDef> getBaseDataColumns(){
		columns=new ArrayList<>();
		columns.add(new ColumnDef(null, "baseData", "name", "名称",String.class, false, false));
		columns.add(new ColumnDef(null, "baseData", "value", "数据值",String.class, true, false));
		columns.add(new ColumnDef(null, "baseData", "valueType", "值类型",String.class, true, false));
		columns.add(new ColumnDef(null, "baseData", "descs", "描述",String.class, true, false));
		columns.add(new ColumnDef(null, "baseData", "memos", "备注",String.class, true, false));
		columns.add(new ColumnDef(null, "baseData", "dataTypeName", "数据类型", String.class, false, true));
		return columns;
	}
	
	/**
	 * Returns three base-data-type columns. None of them has the second flag set.
	 */
	public List<ColumnDef> getBaseDataTypeColumns(){
		columns=new ArrayList<>();
		columns.add(new ColumnDef(null, "baseDataType", "name", "名称",String.class, false, false));
		columns.add(new ColumnDef(null, "baseDataType", "descs", "描述",String.class, true, false));
		columns.add(new ColumnDef(null, "baseDataType", "memo", "备注",String.class, true, false));
		return columns;
	}
	
	/**
	 * Returns five bursary columns. Here "p.item" has the first flag set as well, unlike the
	 * product-type and region lists. The sys field is typed String.
	 */
	public List<ColumnDef> getBursaryColumns(){
		columns=new ArrayList<>();
		columns.add(new ColumnDef(null, "bursary", "name", "名称",String.class, false, false));
		columns.add(new ColumnDef(null, "bursary", "item", "编码",String.class, false, false));
		columns.add(new ColumnDef(null, "bursary", "p.item", "父类编号",String.class, true, true));
		columns.add(new ColumnDef(null, "bursary", "memos", "备注",String.class, true, false));
		columns.add(new ColumnDef(null, "bursary", "sys", "是否系统科目",String.class, true, false));
		return columns;
	}
	 

}
