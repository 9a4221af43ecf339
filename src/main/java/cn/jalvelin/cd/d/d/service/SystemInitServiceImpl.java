/*
 * Resets and reseeds the master data of an inventory and accounting system from the classpath file
 * initDataBase.xml, as a Spring bean behind the MaintenanceService operations. The load path,
 * clearCache, reparses the file for each category and inserts rows whose lookups chain on earlier
 * categories: action resources feed roles, roles feed the users created with employees, regions
 * feed warehouses, base data types feed base data, and product units feed products. The delete
 * path, deleteData, removes bills and period snapshots before any base table and detaches
 * referencing rows first. Two further operations, rebuildIndexes and purgeExpiredData, reuse the
 * bill removal to reset transactions while keeping master data.
 */
package cn.jalvelin.cd.d.d.service;

import cn.jalvelin.cd.dao.base.BusinessUnitsDao;
import cn.jalvelin.cd.a.dao.ContactsDao;
import cn.jalvelin.cd.a.dao.EmployeeDao;
import cn.jalvelin.cd.a.dao.FundAccountDao;
import cn.jalvelin.cd.a.dao.ItemBeanDao;
import cn.jalvelin.cd.a.dao.ProductDao;
import cn.jalvelin.cd.a.dao.ProductUnitRelationDao;
import cn.jalvelin.cd.a.dao.WarehouseAllocationDao;
import cn.jalvelin.cd.dao.bill.AccountInDao;
import cn.jalvelin.cd.dao.bill.AccountOtherInDao;
import cn.jalvelin.cd.dao.bill.AccountOtherOutDao;
import cn.jalvelin.cd.dao.bill.AccountOutDao;
import cn.jalvelin.cd.dao.bill.AccountTransferDao;
import cn.jalvelin.cd.dao.bill.ComboPurchaseDao;
import cn.jalvelin.cd.dao.bill.InventoryLossDao;
import cn.jalvelin.cd.dao.bill.InventoryProfitDao;
import cn.jalvelin.cd.dao.bill.ProductChangeCostService;
import cn.jalvelin.cd.dao.bill.ProductDeliveryDao;
import cn.jalvelin.cd.dao.bill.ProductDeliveryReturnDao;
import cn.jalvelin.cd.dao.bill.ProductDismantleDao;
import cn.jalvelin.cd.dao.bill.ProductExchangeDeliveryDao;
import cn.jalvelin.cd.dao.bill.ProductExchangePurchaseDao;
import cn.jalvelin.cd.dao.bill.ProductOrderBillDeliveryDao;
import cn.jalvelin.cd.dao.bill.ProductOrderBillPurchaseDao;
import cn.jalvelin.cd.dao.bill.ProductPlanDeliveryDao;
import cn.jalvelin.cd.dao.bill.ProductPlanPurchaseDao;
import cn.jalvelin.cd.dao.bill.ProductPurchaseReturnDao;
import cn.jalvelin.cd.dao.bill.ProductPurchaseDao;
import cn.jalvelin.cd.dao.bill.ProductRetailService;
import cn.jalvelin.cd.dao.bill.RetailEmployeeWorkService;
import cn.jalvelin.cd.dao.bill.ProductSeriesNumberDao;
import cn.jalvelin.cd.dao.bill.ProductServiceBillService;
import cn.jalvelin.cd.service.bill.ProductStockDetailService;
import cn.jalvelin.cd.dao.bill.ProductStockingDao;
import cn.jalvelin.cd.dao.bill.ProductTransferDiffDao;
import cn.jalvelin.cd.dao.bill.ProductTransferSameMasterDao;
import cn.jalvelin.cd.dao.bill.VipCardChargeDao;
import cn.jalvelin.cd.dao3.AccountingPeriodDao;
import cn.jalvelin.cd.dao3.ActionResourceDao;
import cn.jalvelin.cd.dao3.PeriodARAPDao;
import cn.jalvelin.cd.dao3.PeriodAccountDao;
import cn.jalvelin.cd.dao3.PeriodStockDao;
import cn.jalvelin.cd.dao3.PssSettingDao;
import cn.jalvelin.cd.dao3.UserDao;
import cn.jalvelin.cd.d.service.BaseDataDao;
import cn.jalvelin.cd.d.service.BaseDataTypeDao;
import cn.jalvelin.cd.d.service.BursaryDao;
import cn.jalvelin.cd.d.service.ComboDao;
import cn.jalvelin.cd.d.service.ComboDetailService;
import cn.jalvelin.cd.d.service.ContactsService;
import cn.jalvelin.cd.d.service.DepartmentDao;
import cn.jalvelin.cd.d.service.ProductModelDao;
import cn.jalvelin.cd.d.service.ProductModelDetailDao;
import cn.jalvelin.cd.d.service.ProductTypeDao;
import cn.jalvelin.cd.d.service.ProductUnitDao;
import cn.jalvelin.cd.d.service.RegionDao;
import cn.jalvelin.cd.d.service.VipCardDao;
import cn.jalvelin.cd.d.service.VipTypeDao;
import cn.jalvelin.cd.d.service.WarehouseDao;
import cn.jalvelin.cd.service.bill.ComboPurchaseService;
import cn.jalvelin.cd.service.bill.InvoiceTypeService;
import cn.jalvelin.cd.service.bill.VipCardChargeService;
import cn.jalvelin.cd.service.bill.VipCardRegLossService;
import cn.jalvelin.cd.service.bill.VipStockService;
import cn.jalvelin.cd.d.service2.AccountingPeriodService;
import cn.jalvelin.cd.d.service2.ActionResourceService;
import cn.jalvelin.cd.d.service2.MaintenanceService;
import cn.jalvelin.cd.d.service2.RoleService;
import cn.jalvelin.cd.d.service2.StateResourceOPService;
import cn.jalvelin.cd.d.service2.StateService;
import cn.jalvelin.cd.d.service2.UserService;
import cn.jalvelin.cd.domain.base.BaseData;
import cn.jalvelin.cd.domain.base.BaseDataType;
import cn.jalvelin.cd.domain.base.Bursary;
import cn.jalvelin.cd.domain.base.BusinessUnits;
import cn.jalvelin.cd.domain.base.Contacts;
import cn.jalvelin.cd.domain.base.Department;
import cn.jalvelin.cd.domain.base.Employee;
import cn.jalvelin.cd.domain.base.FundAccount;
import cn.jalvelin.cd.domain.base.InvoiceType;
import cn.jalvelin.cd.domain.base.ItemBean;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.ProductType;
import cn.jalvelin.cd.domain.base.ProductUnit;
import cn.jalvelin.cd.domain.base.ProductUnitRelation;
import cn.jalvelin.cd.domain.base.Region;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.domain.base.WarehouseAllocation;
import cn.jalvelin.cd.domain.bill.AccountInMaster;
import cn.jalvelin.cd.domain.bill.AccountOtherInMaster;
import cn.jalvelin.cd.domain.bill.AccountOtherOutMaster;
import cn.jalvelin.cd.domain.bill.AccountOutMaster;
import cn.jalvelin.cd.domain.bill.AccountTransferMaster;
import cn.jalvelin.cd.domain.bill.ComboPurchaseMaster;
import cn.jalvelin.cd.domain.bill.InventoryLossMaster;
import cn.jalvelin.cd.domain.bill.InventoryProfitMaster;
import cn.jalvelin.cd.domain.bill.ProductChangeCostMaster;
import cn.jalvelin.cd.domain.bill.ProductDeliveryMaster;
import cn.jalvelin.cd.domain.bill.ProductDeliveryReturnMaster;
import cn.jalvelin.cd.domain.bill.ProductDismantleMaster;
import cn.jalvelin.cd.domain.bill.ProductExchangeDeliveryMaster;
import cn.jalvelin.cd.domain.bill.ProductExchangePurchaseMaster;
import cn.jalvelin.cd.domain.bill.ProductOrderBillDeliveryMaster;
import cn.jalvelin.cd.domain.bill.ProductOrderBillPurchaseMaster;
import cn.jalvelin.cd.domain.bill.ProductPlanDeliveryMaster;
import cn.jalvelin.cd.domain.bill.ProductPlanPurchaseMaster;
import cn.jalvelin.cd.domain.bill.ProductPurchaseMaster;
import cn.jalvelin.cd.domain.bill.ProductPurchaseReturnMaster;
import cn.jalvelin.cd.domain.bill.ProductRetailMaster;
import cn.jalvelin.cd.domain.bill.ProductSeriesNumber;
import cn.jalvelin.cd.domain.bill.ProductServiceMaster;
import cn.jalvelin.cd.domain.bill.ProductStockingMaster;
import cn.jalvelin.cd.domain.bill.ProductTransferDiffMaster;
import cn.jalvelin.cd.domain.bill.ProductTransferSameMaster;
import cn.jalvelin.cd.domain.bill.VipCardCharge;
import cn.jalvelin.cd.domain.sys.ActionResource;
import cn.jalvelin.cd.domain.sys.PssSetting;
import cn.jalvelin.cd.domain.sys.Role;
import cn.jalvelin.cd.domain.sys.User;
import cn.jalvelin.cd.util.ConstValue;
import cn.jalvelin.cd.util.CostMethod;
import cn.jalvelin.cd.util.FieldOperation;
import cn.jalvelin.cd.util.PasswordUtils;
import cn.jalvelin.cd.util.PinyinUtil;
import cn.jalvelin.cd.util.StringUtil;
import cn.jalvelin.cd.util.query.HqlQuery;
import cn.jalvelin.cd.util.query.QueryGroup;
import cn.jalvelin.cd.util.query.QueryRule;
import cn.jalvelin.cd.util.state.basedata.DataStateManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Service;

@Service("systemService")
public class SystemInitServiceImpl implements MaintenanceService,ApplicationContextAware {
	private RoleService roleService;
	private DepartmentDao departmentService;
	private EmployeeDao employeeDao;
	private BaseDataTypeDao baseDataTypeService;
	private BaseDataDao baseDataService;
	private ProductTypeDao productTypeService;
	/**
	 * Written fully qualified because a different type with the simple name FundAccountDao is
	 * imported and held in fundAccountDao; this one takes the inserts and bulk calls, the other
	 * only clears balances.
	 */
	private cn.jalvelin.cd.d.service.FundAccountDao fundAccountService;
	private cn.jalvelin.cd.d.service.ProductUnitRelationDao productUnitRelationService;
	/**
	 * Fully qualified for the same clash: this one inserts and bulk-clears business units, while
	 * businessUnitsDao, of the imported type, serves getAll and clearBalances.
	 */
	private cn.jalvelin.cd.d.service.BusinessUnitsDao businessUnitsService;
	private RegionDao regionService;
	private WarehouseDao warehouseService;
	private ContactsService contactsService;
	/**
	 * Fully qualified to keep it apart from the imported ProductDao held in productDao; this one
	 * loads, inserts and bulk-clears products.
	 */
	private cn.jalvelin.cd.d.service.ProductDao productService;
	private StateService stateService;
	private StateResourceOPService stateResourceOPService;
	private ActionResourceService actionResourceService;
	private ProductModelDetailDao productModelDetailService;
	private ProductModelDao productModelService;
	private BursaryDao bursaryService;
	private UserService userService;
	private InvoiceTypeService invoiceTypeService;
	private AccountingPeriodService accountingPeriodService;
	private ProductPlanPurchaseDao productPlanPurchaseService;
	
	/**
	 * Used only to load contacts when the businessUnits delete token detaches them; inserts and
	 * bulk clearing go through contactsService.
	 */
	private ContactsDao contactsDao;
	
	private ProductPlanDeliveryDao productPlanDeliveryService;
	
	private ProductOrderBillPurchaseDao productOrderBillPurchaseDao;
	
	private ProductOrderBillDeliveryDao productOrderBillDeliveryDao;
	
	private ProductPurchaseDao productPurchaseService;
	
	private ProductPurchaseReturnDao productPurchaseReturnService;
	
	private ProductDeliveryDao productDeliveryDao;
	
	private ProductDeliveryReturnDao productDeliveryReturnDao;
	
	private ProductTransferSameMasterDao productTransferSameService;
	
	private ProductTransferDiffDao productTransferDiffService;
	
	private ProductDismantleDao productDismantleDao;
	
	private ProductExchangePurchaseDao productExchangePurchaseDao;
	
	private ProductExchangeDeliveryDao productExchangeDeliveryDao;
	
	private ProductStockingDao productStockingService;
	
	private InventoryProfitDao inventoryProfitService;
	
	private InventoryLossDao inventoryLossService;
	
	private AccountOutDao accountOutDao;

	private AccountInDao accountInDao;

	private AccountOtherOutDao accountOtherOutDao;
	
	private AccountOtherInDao accountOtherInDao;
	
	private AccountTransferDao accountTransferService;
	
	private ProductStockDetailService productStockDetailService;
	
	private PeriodARAPDao periodARAPDao;
	
	private PeriodStockDao periodStockDao;
	
	private PeriodAccountDao periodAccountDao;
	
	private AccountingPeriodDao accountingPeriodDao;
	private WarehouseAllocationDao warehouseAllocationDao;
	/**
	 * Despite the field name it holds a RetailEmployeeWorkService; the full delete clears it with
	 * delete(null, null) just before warehouses.
	 */
	private RetailEmployeeWorkService retailEmployeeWorkTableDao;
	
	/**
	 * Of the imported dao.base type: used for getAll when zeroing balances or detaching supplier
	 * base data, and for clearBalances.
	 */
	private BusinessUnitsDao businessUnitsDao;
	
	private ProductDao productDao;
	
	/**
	 * Read only by clearCaches, to clear fund account balances.
	 */
	private FundAccountDao fundAccountDao;
	
	private ActionResourceDao actionResourceDao;
	
	private UserDao userDao;
	
	/**
	 * Besides storing settings, its flush is called after bill and role removal, and its
	 * setStateInit resets the system state in purgeExpiredData.
	 */
	private PssSettingDao pssSettingDao;

	private ComboPurchaseDao comboPurchaseDao;

	private VipCardChargeDao vipCardChargeDao;

	/**
	 * Used by the products delete token; the full delete clears relations through
	 * productUnitRelationService instead.
	 */
	private ProductUnitRelationDao productUnitRelationDao;

	/**
	 * Runs the full wipe and then the full load. initOptions is not passed on: both steps receive
	 * null, so every category is cleared and reseeded whatever the caller sends.
	 */
	@Override
	public void backupData(String initOptions) throws Exception {
		deleteData(null);
		clearCache(null);
	}
	
	/*
	 * 按逗号分隔的选项加载初始数据，选项为空时加载全部。
	 */
	@Override
	public void clearCache(String initOptions) {
		// Despite its name this loads seed data. A null or empty option string runs every loader
		// in a fixed dependency order. Otherwise each comma-separated token is matched with
		// contains, so one token can trigger several loaders and the run order follows the token
		// order: "employee,role" runs importEmployees before importRoles, so the lookup of the
		// role named user happens before any role is inserted.
		String[] initOption = null;
		if (null==initOptions ||"".equals(initOptions)) {		
			// Settings and action resources come first because importRoles attaches resources
			// found through listResourcesByRole, and importEmployees needs the roles for the users
			// it creates.
			startMaintenance();
			exportDiagnostics();
			importRoles();
			importEmployees();
			// Regions, loaded by compactStorage, precede warehouses, which look their region up by
			// name.
			compactStorage();
			importWarehouses();
			// Base data types precede base data, whose rows are matched to a type by sn and
			// skipped when no type is found.
			importBaseDataTypes();
			importBaseData();
			// Units precede product types because each product is linked to the first unit
			// returned by productUnitService.getAll().
			importProductUnits();
			importProductTypes();
			importInvoiceTypes();	
			importFundAccounts();
			importBusinessUnits();
			checkIntegrity();		
		} else {
			initOption = initOptions.split(",");
			for (int i = 0; i < initOption.length; i++) {
				// Matching uses contains, not equality: a token "baseDataType" passes both the
				// baseDataType and the baseData checks, so types load first and base data right
				// after, within the same token.
				if(initOption[i].contains("systemSetting")){
					startMaintenance();
				}
				if(initOption[i].contains("actionResource")){
					exportDiagnostics();
				}
				if(initOption[i].contains("role")){
					importRoles();
				}
				if(initOption[i].contains("employee")){
					importEmployees();
				}
				if(initOption[i].contains("region")){
					compactStorage();
				}
				if(initOption[i].contains("warehouse")){
					importWarehouses();
				}
				if(initOption[i].contains("baseDataType")){
					importBaseDataTypes();
				}
				if(initOption[i].contains("baseData")){
					importBaseData();
				}
				if(initOption[i].contains("productUnit")){
					importProductUnits();
				}
				if(initOption[i].contains("productType")){
					importProductTypes();
				}
				if(initOption[i].contains("invoiceType")){
					importInvoiceTypes();
				}
				if(initOption[i].contains("fundaccount")){
					importFundAccounts();
				}
				if(initOption[i].contains("businessUnits")){
					importBusinessUnits();
				}
				if(initOption[i].contains("bursary")){
					checkIntegrity();
				}
				if(initOption[i].contains("productUnitRelation")){
				}
			}
		}
	}
	
	@Resource
	public void setProductUnitRelationService(
			cn.jalvelin.cd.d.service.ProductUnitRelationDao productUnitRelationService) {
		this.productUnitRelationService = productUnitRelationService;
	}
	/**
	 * Used both to insert units and, in importProductTypes, to fetch the unit every new product is
	 * linked to.
	 */
	private ProductUnitDao productUnitService;
	
	@Resource
	public void setProductUnitService(ProductUnitDao productUnitService) {
		this.productUnitService = productUnitService;
	}


	private ProductRetailService productRetailService;
	private ProductServiceBillService productServiceBillService;
	private ItemBeanDao itemBeanDao;
	private ProductChangeCostService productChangeCostService;

	/*
	 * 先删除单据和期间数据，再按选项删除基础数据；选项为空时删除全部。
	 */
	private synchronized void deleteData(String initOptions) throws Exception {
		// Runs under the instance lock, so concurrent callers of this bean wait here. Bills and
		// period snapshots are removed first, ahead of every base table, whatever options are
		// given.
		deleteBills();
		deletePeriodData();
		String[] initOption = null;
		// Null or empty options run every bulk call below. The sequence puts detail tables ahead
		// of their heads: unit relations before units, combo details before combos, model details
		// before models, products before product types.
		if (null==initOptions ||"".equals(initOptions)) {		
			
			bursaryService.updateByKeys(null, null);
			productUnitRelationService.updateByKeys(null, null);
			productUnitService.updateByKeys(null, null);
			vipCardRegLossService.updateByKeys(null, null);
			vipStockService.updateByKeys(null, null);
			comboDetailService.updateByKeys(null, null);
			comboService.updateByKeys(null, null);
			vipCardService.updateByKeys(null, null);
			vipTypeService.updateByKeys(null, null);
			productModelDetailService.updateByKeys(null, null);
			productModelService.updateByKeys(null, null);
			productService.updateByKeys(null, null);
			productTypeService.updateByKeys(null, null);
			fundAccountService.updateByKeys(null, null);
			contactsService.updateByKeys(null, null);
			businessUnitsService.updateByKeys(null, null);
			// Warehouse allocations and retail employee work rows are cleared before warehouses
			// and employees.
			warehouseAllocationDao.delete(null, null);
			retailEmployeeWorkTableDao.delete(null, null);
			warehouseService.updateByKeys(null, null);
			invoiceTypeService.updateByKeys(null, null);
			// Employees are removed one by one before users, so no employee row remains when the
			// user it holds is deleted.
			deleteEmployees();
			// users hold their roles (USER_ROLE), so they go before the roles
			deleteUsers();
			deleteRoles();
			stateResourceOPService.updateByKeys(null, null);
			actionResourceService.updateByKeys(null, null);
			// deleteDepartments detaches any remaining employees before removing the departments
			// one by one by id.
			deleteDepartments();
			employeeDao.delete(null, null);
			regionService.updateByKeys(null, null);
			baseDataService.updateByKeys(null, null);
			baseDataTypeService.updateByKeys(null, null);
			accountingPeriodDao.delete(null, null);
			pssSettingDao.delete(null, null);
		} else {
			// Tokens are matched with contains, as in clearCache. Branches that would leave other
			// rows pointing at the table being cleared first null those links on loaded entities,
			// then bulk-clear the table.
			initOption = initOptions.split(",");
			for (int i = 0; i < initOption.length; i++) {
			
				if(initOption[i].contains("bursary")){
					bursaryService.updateByKeys(null, null);
				}
				// The products token clears relations, then units, then products, so reloading
				// products afterwards needs importProductUnits first, since every product links to
				// the first unit found.
				if(initOption[i].contains("products")){
					productUnitRelationDao.delete(null, null);
					productUnitService.updateByKeys(null, null);
					productService.updateByKeys(null, null);
				}
				if(initOption[i].contains("productType")){
					// No save call follows; the nulled type links are persisted only if these
					// loaded products are managed entities written back at flush. The same holds
					// for the other detach loops in this method.
					List<Product> products =productService.getAll();
					for (Product product : products) {
						product.setProductType(null);
					}
					productTypeService.updateByKeys(null, null);
				}
				if(initOption[i].contains("fundaccount")){
					fundAccountService.updateByKeys(null, null);
				}
				if(initOption[i].contains("contacts")){
					contactsService.updateByKeys(null, null);
				}
				if(initOption[i].contains("businessUnits")){
					List<Contacts> contacts =contactsDao.getAll();
					for (Contacts contact : contacts) {
						contact.setBusinessUnit(null);
					}
					businessUnitsService.updateByKeys(null, null);
				}
				if(initOption[i].contains("warehouseAllocation")){
					warehouseAllocationDao.delete(null, null);
				}
				// A warehouseAllocation token also contains "warehouse", so it clears allocations
				// and then reaches this branch, clearing warehouses too.
				if(initOption[i].contains("warehouse")){
					List<WarehouseAllocation> warehouseAllocations = warehouseAllocationDao.getAll();
					for (WarehouseAllocation warehouseAllocation : warehouseAllocations) {
						warehouseAllocation.setWarehouse(null);
					}
					warehouseService.updateByKeys(null, null);
				}
				if(initOption[i].contains("invoiceType")){
					invoiceTypeService.updateByKeys(null, null);
				}
				if(initOption[i].contains("actionResource")){
					deleteActionResources();
				}
				if(initOption[i].contains("role")){
					// The role token removes action resources first: deleteActionResources unlinks
					// resources from every role and deletes them, then deleteRoles removes the
					// roles.
					deleteActionResources();
					deleteRoles();
				}
				if(initOption[i].contains("employee")){
					deleteEmployees();
				}
				if(initOption[i].contains("department")){
					deleteDepartments();
				}
				if(initOption[i].contains("region")){
					// Warehouses keep their rows but lose their region before regions are cleared.
					List<Warehouse> warehouses =warehouseService.getAll();
					for (Warehouse warehouse : warehouses) {
						warehouse.setRegion(null);
					}
					regionService.updateByKeys(null, null);
				}
				if(initOption[i].contains("baseData")){
					// Business units refer to base data as supplier level and supplier type, so
					// both links are nulled first. A baseDataType token also reaches this branch,
					// before its own.
					List<BusinessUnits> list =businessUnitsDao.getAll();
					for (BusinessUnits businessUnits : list) {
						businessUnits.setSupplierLevel(null);
						businessUnits.setSupplierType(null);
					}
					baseDataService.updateByKeys(null, null);
				}
				if(initOption[i].contains("baseDataType")){
					// Detaches each remaining base data row from its type, then clears the types.
					List<BaseData> baseDatas = baseDataService.getAll();
					for (BaseData baseData : baseDatas) {
						baseData.setDataType(null);
					}
					baseDataTypeService.updateByKeys(null, null);
				}
				if(initOption[i].contains("systemSetting")){
					pssSettingDao.delete(null, null);
				}
			}
		}
	}
	
	/**
	 * Bulk-clears the PeriodARAP, PeriodStock and PeriodAccount tables; deleteData and
	 * purgeExpiredData call it right after deleteBills.
	 */
	private void deletePeriodData() throws Exception{
		periodARAPDao.delete(null, null);
		periodStockDao.delete(null, null);
		periodAccountDao.delete(null, null);
	}
	
	/**
	 * Removes transaction bills one entity at a time through each DAO's delete(entity), so
	 * whatever per-bill logic those DAOs hold runs for every bill. Each getAll loads a whole table
	 * into memory first, so time and memory grow with the bill count. Returns come before their
	 * originals: delivery returns before deliveries, purchase returns before purchases.
	 */
	private void deleteBills() throws Exception{

		List<ProductServiceMaster> productServiceMasters= productServiceBillService.getAll();
		for (ProductServiceMaster productServiceMaster : productServiceMasters) {
			productServiceBillService.delete(productServiceMaster);
		}
		List<ComboPurchaseMaster> comboPurchaseMasters=comboPurchaseDao.getAll();
		for (ComboPurchaseMaster c : comboPurchaseMasters) {
			comboPurchaseDao.delete(c);
		}
		List<VipCardCharge> vipCardCharges=vipCardChargeDao.getAll();
		for (VipCardCharge v : vipCardCharges) {
			vipCardChargeDao.delete(v);
		}
		List<AccountTransferMaster> accountTransferBills = accountTransferService
				.getAll();
		for (AccountTransferMaster accountTransferBill : accountTransferBills) {
			accountTransferService.delete(accountTransferBill);
		}
		List<AccountOtherInMaster> allOtherInBills = accountOtherInDao.getAll();
		for (AccountOtherInMaster accountOtherInBill : allOtherInBills) {
			accountOtherInDao.delete(accountOtherInBill);
		}
		List<AccountOtherOutMaster> accountOtherOutBills = accountOtherOutDao
				.getAll();
		for (AccountOtherOutMaster accountOtherOutBill : accountOtherOutBills) {
			accountOtherOutDao.delete(accountOtherOutBill);
		}
		// Stock detail is cleared with one bulk call, not per entity, before the account in and
		// out bills and the product movement bills.
		productStockDetailService.updateByKeys(null, null);
		
		List<AccountInMaster> accountInBills = accountInDao.getAll();
		for (AccountInMaster accountInBill : accountInBills) {
			accountInDao.delete(accountInBill);
		}
		List<AccountOutMaster> accountOutBills = accountOutDao.getAll();
		for (AccountOutMaster accountOutBill : accountOutBills) {
			accountOutDao.delete(accountOutBill);
		}
		
		List<ProductTransferDiffMaster> diffBills = productTransferDiffService
				.getAll();
		for (ProductTransferDiffMaster transferDiffBill : diffBills) {
			productTransferDiffService.delete(transferDiffBill);
		}
		List<ProductTransferSameMaster> transferSameBills = productTransferSameService
				.getAll();
		for (ProductTransferSameMaster transferSame : transferSameBills) {
			productTransferSameService.delete(transferSame);
		}
		List<ProductDismantleMaster> dismantleMasters = productDismantleDao.getAll();
		for (ProductDismantleMaster productDismantleMaster : dismantleMasters) {
			productDismantleDao.delete(productDismantleMaster);
		}
		List<ProductDeliveryReturnMaster> deliveryReturnBills = productDeliveryReturnDao
				.getAll();
		for (ProductDeliveryReturnMaster deliveryReturnBill : deliveryReturnBills) {
			productDeliveryReturnDao.delete(deliveryReturnBill);
		}
		List<ProductDeliveryMaster> allDeliveryBills = productDeliveryDao.getAll();
		for (ProductDeliveryMaster deliveryBill : allDeliveryBills) {
			productDeliveryDao.delete(deliveryBill);
		}

		List<ProductPurchaseReturnMaster> purchaseReturnBills = productPurchaseReturnService
				.getAll();
		for (ProductPurchaseReturnMaster purchaseReturnBill : purchaseReturnBills) {
			productPurchaseReturnService.delete(purchaseReturnBill);
		}

		List<ProductPurchaseMaster> purchaseBills = productPurchaseService
				.getAll();
		for (ProductPurchaseMaster purchaseBill : purchaseBills) {
			productPurchaseService.delete(purchaseBill);
		}
		
		List<ProductChangeCostMaster> productChangeCostMasters=productChangeCostService.getAll();
		for (ProductChangeCostMaster productChangeCostMaster : productChangeCostMasters) {
			productChangeCostService.delete(productChangeCostMaster);
		}

		List<ProductRetailMaster> retailBills = productRetailService.getAll();
		for (ProductRetailMaster retailBill : retailBills) {
			productRetailService.delete(retailBill);
		}
		
		List<ProductSeriesNumber>	allSeriesNumber = productSeriesNumberService.getAll();
		for (ProductSeriesNumber seriesNumber : allSeriesNumber) {
			productSeriesNumberService.delete(seriesNumber);
		}
		List<InventoryProfitMaster> allProfits = inventoryProfitService.getAll();
		for (InventoryProfitMaster profit : allProfits) {
			inventoryProfitService.delete(profit);
		}
		List<ItemBean> allItemBean=itemBeanDao.getAll();
		for(ItemBean itemBean:allItemBean)
			itemBeanDao.delete(itemBean);
		List<InventoryLossMaster> allLosses = inventoryLossService.getAll();
		for (InventoryLossMaster loss : allLosses) {
			inventoryLossService.delete(loss);
		}
		
		for (ProductOrderBillPurchaseMaster master : productOrderBillPurchaseDao.getAll()) {
			productOrderBillPurchaseDao.delete(master);
		}
		for (ProductOrderBillDeliveryMaster master : productOrderBillDeliveryDao.getAll()) {
			productOrderBillDeliveryDao.delete(master);
		}
		for (ProductPlanPurchaseMaster master : productPlanPurchaseService.getAll()) {
			productPlanPurchaseService.delete(master);
		}
		for (ProductPlanDeliveryMaster master : productPlanDeliveryService.getAll()) {
			productPlanDeliveryService.delete(master);
		}
		for (ProductExchangePurchaseMaster master : productExchangePurchaseDao.getAll()) {
			productExchangePurchaseDao.delete(master);
		}
		for (ProductExchangeDeliveryMaster master : productExchangeDeliveryDao.getAll()) {
			productExchangeDeliveryDao.delete(master);
		}
		for (ProductStockingMaster master : productStockingService.getAll()) {
			productStockingService.delete(master);
		}
		
		// Running balances of every business unit are set to zero on the loaded entities; there is
		// no save call, and the flush below is the only write step that follows.
		for (BusinessUnits businessUnits : businessUnitsDao.getAll()) {
			businessUnits.setCurrentAdvance(BigDecimal.ZERO);
			businessUnits.setCurrentPayAble(BigDecimal.ZERO);
			businessUnits.setCurrentPrepaid(BigDecimal.ZERO);
			businessUnits.setCurrentReceiveAble(BigDecimal.ZERO);
		}
		// A single flush closes the bill removal; deleteRoles flushes through the same DAO.
		pssSettingDao.flush();
	}

	/**
	 * Roles lose their resource collections before resources are deleted by id, so no role still
	 * lists a deleted resource. Both the actionResource and role tokens call it, so a role token
	 * also empties every role's resources.
	 */
	private void deleteActionResources() {
		List<Role> roles = roleService.getAll();
		for (Role role : roles) {
			role.setResources(null);
		}

		List<ActionResource> resouces = actionResourceService.getAll();
		for (ActionResource resource : resouces) {
			actionResourceService.deleteById(resource.getId());
		}
	}
	
	/**
	 * Deletes each role by id, then flushes through pssSettingDao.
	 */
	private void deleteRoles(){
		List<Role> roles = roleService.getAll();		
		for (Role role : roles) {			
			roleService.deleteById(role.getId());
		}
		pssSettingDao.flush();
	}
	
	/**
	 * Employees keep their rows but lose the department link before departments are deleted by id;
	 * as no save is called, the cleared link relies on the loaded employees being written back.
	 */
	private void deleteDepartments(){
		List<Employee> allEmps = employeeDao.getAll();
		for (Employee emp : allEmps) {
			emp.setDepartment(null);
		}
		List<Department> alldepts = departmentService.getAll();
		for (Department dept : alldepts) {
			departmentService.deleteById(dept.getId());
		}
	}
	
	/**
	 * Deletes employees one by one; the delete paths run it before deleteUsers because each
	 * employee holds a user.
	 */
	private void deleteEmployees(){
		List<Employee> allEmps = employeeDao.getAll();		
		for (Employee emp : allEmps) {
			employeeDao.delete(emp);
		}	
	}
	
	/**
	 * Deletes every purchase plan bill, then every delivery plan bill, one entity at a time;
	 * deleteBills contains the same two loops.
	 */
	private void deletePlanBills(){
		for (ProductPlanPurchaseMaster master : productPlanPurchaseService.getAll()) {
			productPlanPurchaseService.delete(master);
		}
		for (ProductPlanDeliveryMaster master : productPlanDeliveryService.getAll()) {
			productPlanDeliveryService.delete(master);
		}
	}
	
	/**
	 * Same pattern for purchase and delivery order bills, which deleteBills also repeats.
	 */
	private void deleteOrderBills(){
		for (ProductOrderBillPurchaseMaster master : productOrderBillPurchaseDao.getAll()) {
			productOrderBillPurchaseDao.delete(master);
		}
		for (ProductOrderBillDeliveryMaster master : productOrderBillDeliveryDao.getAll()) {
			productOrderBillDeliveryDao.delete(master);
		}
	}
	
	/**
	 * Classpath resource read by every loader; each loader parses it afresh through loadDocument.
	 */
	private String fileName = "initDataBase.xml";

	/**
	 * Set by Spring through setApplicationContext.
	 */
	private ApplicationContext applicationContext;

	/**
	 * Series number rows are removed one by one inside deleteBills.
	 */
	private ProductSeriesNumberDao productSeriesNumberService;

	/**
	 * Upserts system settings keyed by subname from the configuration elements. Parent labels are
	 * gathered first into a map from parentname to element text, so a configuration whose
	 * parentname has no parentsetting gets a null parent label. An existing setting only has its
	 * value overwritten; its label, tag data, readonly flag and status keep their stored values.
	 */
	@Override
	public void startMaintenance() {
		try {
			Document document = loadDocument(fileName);
			List<?> parentSettings = document
					.selectNodes("//systemconfiguration/parentsetting");
			Map<String, String> parentLableMap = new HashMap<String, String>();
			for (Object object : parentSettings) {
				Node settingNode = (Node) object;
				String parentname = settingNode.valueOf("@parentname");
				String parentlabel = settingNode.getText();
				parentLableMap.put(parentname, parentlabel);
			}
			List<?> children = document
					.selectNodes("//systemconfiguration/configuration");
			for (Object obj : children) {
				Node node = (Node) obj;
				String parentname = node.valueOf("@parentname");
				String subname = node.valueOf("@subname");
				PssSetting setting = pssSettingDao.findBySubName(subname);
				if (null == setting) {
					// readonly passes through Boolean.valueOf, so anything but "true" in any case
					// gives false. status must be an integer string: Integer.valueOf throws
					// NumberFormatException on an empty or missing attribute, and the catch below
					// handles only DocumentException.
					setting = new PssSetting(parentname, subname,node.valueOf("@label"), node.valueOf("@value"),node.valueOf("@tagtype"),node.valueOf("@tagvalue"),Boolean.valueOf(node.valueOf("@readonly")),Integer.valueOf(node.valueOf("@status")));
					setting.setParentLabel(parentLableMap.get(parentname));
					pssSettingDao.save(setting);
				} else {
					setting.setValue(node.valueOf("@value"));
					pssSettingDao.update(setting);
				}
			}

		} catch (DocumentException e) {
			// A parse failure happens in loadDocument before any setting is saved; it is printed
			// and swallowed, so the caller sees a normal return.
			e.printStackTrace();
		}
	}	

	/**
	 * Reads through the current thread's context class loader, so the file must be on the
	 * classpath that loader sees; every call parses a new Document.
	 */
	private Document loadDocument(String fileName) throws DocumentException {
		Document document = new SAXReader().read(Thread.currentThread()
				.getContextClassLoader().getResourceAsStream(fileName));
		return document;
	}
	private void importEmployees(){
		// One role set, holding whatever findOne returns for the role named user, is shared by
		// every non-admin user created below.
		HashSet<Role> roles = new HashSet<Role>();
		HqlQuery objectQuery = new HqlQuery();
		QueryGroup queryGroup = new QueryGroup();
		QueryRule q = new QueryRule("name",FieldOperation.eq,"user");
		queryGroup.getRules().add(q);
		objectQuery.setQueryGroup(queryGroup);
		roles.add(roleService.findOne(objectQuery));		
		
		try {
			Document document = loadDocument(fileName);
			List children = document.selectNodes("//employees/employee");
			for (Object obj : children) {
				Node node = (Node) obj;
				String item = node.valueOf("@item");
				String name = node.valueOf("@name");
				String dep = node.valueOf("@dep");
				String depitem = node.valueOf("@depitem");
				String u = node.valueOf("@user");
				String pwd = node.valueOf("@password");
				// parseState falls back to the default state when the attribute is blank.
				Integer state= parseState(node);
				Department dept = new Department(dep);
				dept.setItem(depitem);
				// Departments are reused by lookup: when findChildren returns anything for the
				// probe built from name and item, its first element is used; otherwise the probe
				// is inserted, and later employees reuse whatever the lookup then returns.
				List<Department> exists = departmentService.findChildren(dept);
				if(exists!=null && exists.size()>0){
					dept = exists.get(0);
				}else{
					departmentService.insert(dept);
				}
				Employee e = new Employee(name);
				e.setItem(item);
				e.setDepartment(dept);
				e.setState(state);
				// Only the output of PasswordUtils.encrypt is stored. A missing password attribute
				// reaches encrypt as an empty string, since dom4j yields "" for an absent
				// attribute.
				User user = new User(u,PasswordUtils.encrypt(pwd));
				e.setUser(user);
				// The admin user receives every role present at this point and keeps its default
				// state; other users take the employee's state and the shared user role set.
				if(u.equals("admin")){
					user.setRoles(new HashSet<Role>(roleService.getAll()));
				}else{
					user.setState(state);
					user.setRoles(roles);
				}
				// The user is saved before the employee that refers to it.
				userDao.save(user);
				employeeDao.save(e);
			}
		} catch (DocumentException e) {
			e.printStackTrace();
		}
	}
	
	
	/*
	 * 加载资金科目。
	 */
	@Override
	public void checkIntegrity() {
		try {
			// Builds the fund subject tree. The first bursarys element is the root;
			// children.get(0) throws IndexOutOfBoundsException when the file has none.
			Document document = loadDocument(fileName);
			List<?> children = document.selectNodes("//bursarys");
			
				Node node = (Node) children.get(0);
				String item = node.valueOf("@item");
				String name = node.valueOf("@name");
				Boolean sys = Boolean.valueOf(node.valueOf("@sys"));
				Bursary root = new Bursary(item, name,sys);
				// checkUnique receives null as its second argument for the root and the parent's
				// id for each child.
				bursaryService.checkUnique(root, null);
				
			children = document.selectNodes("//bursarys/bursary");
			for (Object obj : children) {
				node = (Node) obj;
				item = node.valueOf("@item");
				name = node.valueOf("@name");
				sys = Boolean.valueOf(node.valueOf("@sys"));
				String p = node.valueOf("@p");
				
				// Parents are found by name through findByName2, so each p must name the root or a
				// bursary earlier in the file; if the lookup returns null, pb.getId() throws
				// NullPointerException.
				Bursary pb = bursaryService.findByName2(p);
				Bursary bursary = new Bursary(item, name,sys);
				bursaryService.checkUnique(bursary, pb.getId());
			}
		} catch (DocumentException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Inserts one invoice type per element with its name, tax rate and VAT flag.
	 */
	private void importInvoiceTypes(){
		try {
			Document document = loadDocument(fileName);
			List children = document.selectNodes("//invoiceTypes/invoiceType");
			for (Object obj : children) {
				Node node = (Node) obj;
				String name = node.valueOf("@name");
				String strTaxRate = node.valueOf("@taxRate");
				BigDecimal taxRate = BigDecimal.ZERO;
				// Both "0" and the starting value give zero; other text goes to new BigDecimal, so
				// "0.17" becomes 0.17, while an empty or non-numeric taxRate throws
				// NumberFormatException, which the DocumentException catch does not handle.
				if("0".equals(strTaxRate)){
					taxRate = BigDecimal.ZERO;
				}else{
					taxRate = new BigDecimal (strTaxRate);
				}
				
				Boolean vat = Boolean.valueOf(node.valueOf("@vat"));
				InvoiceType invoiceType = new InvoiceType( name,
						taxRate, vat);
				invoiceTypeService.insert(invoiceType);
			}

		} catch (DocumentException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Creates each role with the resources listResourcesByRole returns for every comma-separated
	 * token of its resources attribute. The list is an ArrayList, so a resource returned for two
	 * tokens is added twice. Action resources must already be loaded.
	 */
	private void importRoles(){
		try {
			Document document = loadDocument(fileName);
			List children = document.selectNodes("//roles/role");
			for (Object obj : children) {
				Node node = (Node) obj;
				String name = node.valueOf("@name");
				String dispName = node.valueOf("@dispName");
				Role role = new Role(name, dispName);

				String resourceStr = node.valueOf("@resources");
				// An empty attribute splits into a single empty token, so listResourcesByRole is
				// still called once with "".
				String[] resourceArray = resourceStr.split(",");
				List<ActionResource> KfResources = new ArrayList<ActionResource>();
				for (String resource : resourceArray) {
					KfResources.addAll(actionResourceService.listResourcesByRole(resource));
				}
				role.setResources(KfResources);
				roleService.insert(role);
			}

		} catch (DocumentException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Despite its name this builds the tree of action resources from the file. Every node is
	 * registered by name in actionResourceMap so later nodes can name it as parent; parents must
	 * therefore appear earlier in the file, the management nodes generated from initMethod entries
	 * included.
	 */
	@Override
	public void exportDiagnostics() {
		// Maps the state attribute text to a ConstValue constant; text outside the four keys,
		// empty included, yields a null state.
		Map<String,Integer> constValueMap = new HashMap<String,Integer>();
		constValueMap.put("ConstValue.SYS_STATE_NOTCARE", ConstValue.SYS_STATE_NOTCARE);
		constValueMap.put("ConstValue.SYS_STATE_AFTEROPEN", ConstValue.SYS_STATE_AFTEROPEN);
		constValueMap.put("ConstValue.SYS_STATE_AFTERBILL", ConstValue.SYS_STATE_AFTERBILL);
		constValueMap.put("ConstValue.SYS_STATE_INIT", ConstValue.SYS_STATE_INIT);
		
		Map<String, ActionResource> actionResourceMap = new HashMap<String, ActionResource>();
		try {
			Document document = loadDocument(fileName);
			List<?> children = document.selectNodes("//actionResources");
			
				Node node = (Node) children.get(0);
				String name = node.valueOf("@name");
				String linkAddress = node.valueOf("@linkAddress");
				String menuName = node.valueOf("@menuName");
				String isInit = node.valueOf("@state");
				String icon = node.valueOf("@icon");
				ActionResource root = new ActionResource(name, linkAddress,
						menuName,icon, constValueMap.get(isInit));
				// The root goes into the map, and root.getId() is read below as the parent of
				// every entry with no p.
				actionResourceService.checkUnique(root, null);
				actionResourceMap.put(root.getName(), root);
			children = document.selectNodes("//actionResources/actionResource");
			for (Object obj : children) {
				node = (Node) obj;
				name = node.valueOf("@name");
				linkAddress = node.valueOf("@linkAddress");
				menuName = node.valueOf("@menuName");
				icon = node.valueOf("@icon");
				isInit = node.valueOf("@state");
				String p = node.valueOf("@p");
				String isBill = node.valueOf("@bill");
				// bill="true" on an actionResource marks all its initMethod models as bills;
				// otherwise each initMethod's own bill attribute decides.
				Boolean isAllBill = isBill.equals("true");
				ActionResource child = new ActionResource(name, linkAddress,
						menuName, icon, constValueMap.get(isInit));
				// A non-empty p is looked up in the map only, not the database; a name not yet
				// registered gives null and temp.getId() throws NullPointerException.
				if(!"".equals(p)){
					ActionResource temp = actionResourceMap.get(p);
					actionResourceService.checkUnique(child, temp.getId());
				}else{
					actionResourceService.checkUnique(child, root.getId());
				}
				actionResourceMap.put(child.getName(), child);
				
				
				// The cast to Element is what allows iterating the initMethod children of this
				// node.
				Element e =(Element)obj;
				Iterator initMethodIte = e.elementIterator("initMethod");
				    while(initMethodIte.hasNext()){
				    	Node n = (Node) initMethodIte.next();
				    	String modelName = n.valueOf("@modelName");
				    	String className = n.valueOf("@className");
				    	String urlPrefix = n.valueOf("@urlPrefix");
				    	String childIcon = n.valueOf("@icon");
				    	String state = n.valueOf("@state");
				    	// Example: with no bill on the parent, an initMethod with bill="true" gets
				    	// view and discard actions, then isBill is reset to "" so the next
				    	// initMethod lacking the attribute gets false.
				    	if(!isAllBill){
				    		isBill = n.valueOf("@bill");
				    	}
				    	// The returned management node is mapped under modelName plus the
				    	// management suffix, the name a later p must use to hang entries under it.
				    	ActionResource gyResource = addModelResources(child, modelName, className, urlPrefix,childIcon,constValueMap.get(state),Boolean.valueOf(isBill.equals("true") ));
				    	actionResourceMap.put(gyResource.getName(), gyResource);
				    	if(!isAllBill){
				    		isBill = "";
				    	}
				    }
			}
			

		} catch (DocumentException e) {
			e.printStackTrace();
		}
		// Both maps are local and cleared before returning; nothing outlives the call.
		constValueMap.clear();
		actionResourceMap.clear();
	}
	
	/**
	 * Creates a list node under the given parent and the standard actions beneath it, all with the
	 * same state. Example: urlPrefix "unit" yields unit_list.action for the node and unit_save,
	 * unit_listall, unit_listjson and unit_delete .action children; isBill adds unit_viewData and
	 * unit_discard.
	 */
	private ActionResource addModelResources(ActionResource root,
			String modelName, String className, String urlPrefix,String icon,Integer state,Boolean isBill) {
		ActionResource child = new ActionResource(modelName +"管理", urlPrefix
				+ "_list.action", modelName +"管理",  icon,state);
		actionResourceService.checkUnique(child, root.getId());
		// The menu node's id, read after checkUnique, becomes the parent of every action below, so
		// the actions sit one level under the menu.
		Long childId = child.getId();
		ActionResource resource = null;
		// Action entries carry a null menu name and icon.
		resource = new ActionResource(modelName +"保存", urlPrefix + "_save.action",null,null,state);
		actionResourceService.checkUnique(resource, childId);
		resource = new ActionResource("所有" + modelName + "列表", urlPrefix
				+ "_listall.action", null,null,state);
		actionResourceService.checkUnique(resource, childId);
		resource = new ActionResource(modelName +"分页列表", urlPrefix
				+ "_listjson.action", null,null,state);
		actionResourceService.checkUnique(resource, childId);
		resource = new ActionResource("删除"+modelName, urlPrefix
				+ "_delete.action", null,null,state);
		actionResourceService.checkUnique(resource, childId);
		if(isBill){
			resource = new ActionResource("查看"+modelName, urlPrefix
					+ "_viewData.action", null,null,state);
			actionResourceService.checkUnique(resource, childId);
		
			resource = new ActionResource("作废"+modelName, urlPrefix
					+ "_discard.action", null,null,state);
			actionResourceService.checkUnique(resource, childId);
		}
		return child;
	}
	
	
	private void doNothing() {
		
	}
	
	
	
	/*
	 * 加载区域
	 */
	@Override
	public void compactStorage() {
		// Despite its name this loads the region tree. The first regions element is the root with
		// item and name; each region child has only a name and a parent found by findByName3 on
		// its p attribute, so parents must precede children in the file.
		try {
			Document document = loadDocument(fileName);
			List<?> children = document.selectNodes("//regions");
			
				// children.get(0) throws IndexOutOfBoundsException when the file has no regions
				// element.
				Node node = (Node) children.get(0);
				String name = node.valueOf("@name");
				String item = node.valueOf("@item");
				Region region = new Region(item,name);
				regionService.checkUnique(region, null);
				
			children = document.selectNodes("//regions/region");
			for (Object obj : children) {
				node = (Node) obj;
				name = node.valueOf("@name");
				String p = node.valueOf("@p");
				Region pr = regionService.findByName3(p);
				region = new Region(name);
				regionService.checkUnique(region, pr.getId());
			}
		} catch (DocumentException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Inserts one warehouse per element, substituting a fixed default name when name is empty and
	 * linking the region found by name.
	 */
	private void importWarehouses() {
		try {
			Document document = loadDocument(fileName);
			List<?> children = document.selectNodes("//warehouses/warehouse");

			for (Object obj : children) {
				Node node = (Node) obj;
				String name = node.valueOf("@name");
				String item = node.valueOf("@item");
				String region = node.valueOf("@region");
				Integer state = parseState(node);
				HqlQuery objectQuery = new HqlQuery();
				// With an empty region attribute no rule is added and findOne receives an HqlQuery
				// with no query group; whatever it returns for that becomes the region.
				if (!"".equals(region)) {
					QueryGroup queryGroup = new QueryGroup();
					QueryRule q = new QueryRule("name", FieldOperation.eq, region);
					queryGroup.getRules().add(q);
					objectQuery.setQueryGroup(queryGroup);
				}
				Warehouse warehouse = new Warehouse("".equals(name) ? "主仓库" : name);
				warehouse.setItem(item);
				warehouse.setState(state);
				warehouse.setRegion(regionService.findOne(objectQuery));
				warehouseService.insert(warehouse);
			}

		} catch (DocumentException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Inserts each business unit, then the contact children of its contacts element, each built
	 * with the just-inserted unit. type is required, since Integer.valueOf throws
	 * NumberFormatException on an empty attribute. A unit without a contacts element is inserted
	 * alone.
	 */
	private void importBusinessUnits(){
		try {
			Document document = loadDocument(fileName);
			List children = document.selectNodes("//businessUnits/businessUnit");
			for (Object obj : children) {
				Node node = (Node) obj;
				String item = node.valueOf("@item");
				String name = node.valueOf("@name");
				Integer type = Integer.valueOf(node.valueOf("@type"));
				Integer state = parseState(node);
				BusinessUnits businessUnits = new BusinessUnits(item, name);
				businessUnits.setType(type);
				businessUnits.setState(state);
				businessUnitsService.insert(businessUnits);
				Element businessUnit = (Element)obj;
				Element contacts =businessUnit.element("contacts");
				if(null != contacts){
					Iterator contactsIte = contacts.elementIterator("contact");
					while(null!=contactsIte && contactsIte.hasNext()){
						Element contact = (Element) contactsIte.next();
						// name is reused for the contact once the unit no longer needs it.
						name = contact.valueOf("@name");	
						String py = contact.valueOf("@py");	
						String englishName = contact.valueOf("@englishName");	
						String title = contact.valueOf("@title");	
						String phone = contact.valueOf("@phone");	
						String mobilePhone = contact.valueOf("@mobilePhone");	
						String email = contact.valueOf("@email");	
						String dateDescription = contact.valueOf("@dateDescription");	
						Contacts c= new Contacts(businessUnits,name,py,englishName,title,phone,mobilePhone,email,dateDescription);
						contactsService.insert(c);
					}
				}
				
			}

		} catch (DocumentException e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * 读取节点的 state 属性，为空时使用默认状态。
	 */
	private Integer parseState(Node node) {
		// Example: state="2" gives 2; a missing or whitespace-only attribute gives
		// DataStateManager.DEFAULTSTATE; non-numeric text throws NumberFormatException.
		String stateStr = node.valueOf("@state");
		if(StringUtils.isBlank(stateStr)){
			return DataStateManager.DEFAULTSTATE;
		}
		return Integer.valueOf(stateStr);
	}
	/**
	 * Inserts fund accounts with name, py, item, opening balance and state.
	 */
	private void importFundAccounts(){
		try {
			Document document = loadDocument(fileName);
			List children = document.selectNodes("//fundAccounts/fundAccount");
			for (Object obj : children) {
				Node node = (Node) obj;
				String name = node.valueOf("@name");
				String py = node.valueOf("@py");
				String item = node.valueOf("@item");
				String current = node.valueOf("@currentbalance");
				BigDecimal currentbalance = null;
				// The balance is set only when StringUtil.isNumber accepts the text; otherwise, a
				// missing attribute included, the account is inserted with a null balance, not
				// zero.
				if(StringUtil.isNumber(current)){
					currentbalance = new BigDecimal(current);
				}
				Integer state = parseState(node);
				FundAccount fundaccount = new FundAccount(name, py);
				fundaccount.setItem(item);
				fundaccount.setCurrent(currentbalance);
				fundaccount.setState(state);
				fundAccountService.insert(fundaccount);
			}

		} catch (DocumentException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Parses state directly instead of through parseState, so allowScale and state must both be
	 * integer strings; an empty one throws NumberFormatException.
	 */
	private void importProductUnits() {
		try {
			Document document = loadDocument(fileName);
			List<?> children = document.selectNodes("//productUnits/productUnit");
			
			for (Object obj : children) {
				Node node = (Node) obj;
				String name = node.valueOf("@name");
				String allowScale = node.valueOf("@allowScale");
				String state = node.valueOf("@state");
				ProductUnit productUnit = new ProductUnit();
				productUnit.setName(name);
				productUnit.setAllowScale(Integer.valueOf(allowScale));
				productUnit.setState(Integer.valueOf(state));
				productUnitService.insert(productUnit);
			}

		} catch (DocumentException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds relations from the product_id and unit_id attributes, pointing at Product and
	 * ProductUnit instances made from ids alone, with base unit ratio 1; Long.valueOf throws on an
	 * empty id.
	 */
	private void importProductUnitRelations() {
		try {
			Document document = loadDocument(fileName);
			List<?> children = document.selectNodes("//productUnitRelations/productUnitRelation");
			
			for (Object obj : children) {
				Node node = (Node) obj;
				String pid = node.valueOf("@product_id");
				String uid = node.valueOf("@unit_id");
				String state = node.valueOf("@state");
				
				ProductUnitRelation productUnitRelation = new ProductUnitRelation();
				productUnitRelation.setProduct(new Product(Long.valueOf(pid)));
				productUnitRelation.setProductUnit(new ProductUnit(Long.valueOf(uid)));
				productUnitRelation.setBaseUnitRatio(1);
				productUnitRelation.setState(Integer.valueOf(state));
				productUnitRelationService.insert(productUnitRelation);
			}
		} catch (DocumentException e) {
			e.printStackTrace();
		}
	}
	/*
	 * 加载商品分类和商品详细。
	 * 必须在商品单位加载完成之后调用。
	 */
	private void importProductTypes() {
		// The root type gets a random UUID item and a pinyin code from its name. Child types load
		// only when a type with the fixed name in the query exists, so the root element's name
		// must equal that literal or no child types or products are created.
		try {
			Document document = loadDocument(fileName);
			List<?> children = document.selectNodes("//productTypes");
			
				// children.get(0) throws IndexOutOfBoundsException when the file has no
				// productTypes element.
				Node node = (Node) children.get(0);
				String name = node.valueOf("@name");
				ProductType productType = new ProductType(name);
				productType.setItem(UUID.randomUUID().toString());
				productType.setPy( PinyinUtil.toPinyin(name));
				productTypeService.checkUnique(productType, null);
				HqlQuery objectQuery = new HqlQuery();
				QueryGroup queryGroup = new QueryGroup();
				QueryRule q = new QueryRule("name",FieldOperation.eq,"产品分类");
				queryGroup.getRules().add(q);
				objectQuery.setQueryGroup(queryGroup);
				ProductType rootType = productTypeService.findOne(objectQuery);
			if(rootType!=null){
				children = document.selectNodes("//productTypes/productType");
				for (Object obj : children) {
					node = (Node) obj;
					name = node.valueOf("@name");
					// Each child type is placed under rootType with a fresh UUID as its item.
					productType = new ProductType(name,UUID.randomUUID().toString(),PinyinUtil.toPinyin( name) );
					productTypeService.checkUnique(productType, rootType.getId());
					Element pt = (Element)obj;
					Iterator pIte =  pt.elementIterator("product");
					// Fetched once per type element; get(0) throws IndexOutOfBoundsException when
					// no unit exists, and every product is linked to whichever unit getAll returns
					// first.
					ProductUnit productUnit =  productUnitService.getAll().get(0);
					while(pIte.hasNext()){
						Element p = (Element)pIte.next();
						String costMethod = p.valueOf("@costMethod");
						name = p.valueOf("@name");
						// CostMethod.valueOf must accept the costMethod text exactly; the third
						// argument is an empty string.
						Product product = new Product(productType,CostMethod.valueOf(costMethod),"",name);
						ProductUnitRelation productUnitRelation = new ProductUnitRelation(product, productUnit);
						List<ProductUnitRelation> productUnitRelations = new ArrayList<ProductUnitRelation>();
						productUnitRelations.add(productUnitRelation);
						// node is the enclosing productType element here, not the product, so
						// every product takes its type's state attribute.
						product.setState(parseState(node));
						product.setProductUnitRelations(productUnitRelations);
						productService.insert(product);
					}				
				}
			}
		} catch (DocumentException e) {
			e.printStackTrace();
		}
	}
	private void newEmptyProduct(){
		new Product();
	}
	/*
	 * 加载基础数据
	 */
	private void importBaseData() {
		// Attaches each baseData element to the type whose sn is mapped from its SN attribute.
		try {
			Document document = loadDocument(fileName);
			List children = document.selectNodes("//baseDatas/baseData");

			// Five SN keys are mapped here, against eight in importBaseDataTypes. Example: SN
			// "ConstValue.BASE_SUPPLIER_TYPE" binds supplierType to :sn; an unmapped SN binds
			// null, and if findOne then returns null, addBaseData inserts nothing.
			Map<String, String> btSN = new HashMap<String, String>();
			btSN.put("ConstValue.BASE_SUPPLIER_LEVEL", "supplierLevel");
			btSN.put("ConstValue.BASE_SUPPLIER_TYPE", "supplierType");
			btSN.put("ConstValue.BASE_CUSTOMER_LEVEL", "customerLevel");
			btSN.put("ConstValue.BASE_CUSTOMER_TYPE", "customerType");
			btSN.put("ConstValue.BASE_PRODUCT_UNIT", "productUnit");

			for (Object obj : children) {
				Node node = (Node) obj;
				String name = node.valueOf("@name");

				String SN = node.valueOf("@SN");
				HqlQuery objectQuery = new HqlQuery();
				String sql = " sn = :sn ";
				objectQuery.addCondition(sql, "sn", btSN.get(SN));
				BaseDataType dataType = baseDataTypeService.findOne(objectQuery);
				addBaseData(new String[] { name }, dataType);
			}
			btSN.clear();

		} catch (DocumentException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Inserts the names without values.
	 */
	private void addBaseData(String[] names, BaseDataType dataType) {
		addBaseData(names,null,dataType);
	}

	/**
	 * Does nothing when the type is null or its id is not positive. Values are applied only when
	 * the values array is at least as long as names; otherwise every row goes in with no value, so
	 * two names with one value set neither.
	 */
	private void addBaseData(String[] names,String[] values, BaseDataType dataType) {
		if (dataType != null && dataType.getId() > 0) {
			for (int i = 0; i < names.length; i++) {
				String name = names[i];
				BaseData baseData = new BaseData(name);
				if(values!=null && values.length>=names.length){
					String value = values[i];
					baseData.setValue(value);
				}
				baseData.setDataType(dataType);
				baseDataService.insert(baseData);
			}
		}
	}
	
	/*
	 * 加载基础数据类型
	 */
	@SuppressWarnings("unchecked")
	private void importBaseDataTypes() {
		// Inserts each type with its display name and the sn mapped from SN; an SN outside the
		// eight keys inserts a type with a null sn, which importBaseData cannot then reach by key.
		try {
			Document document = loadDocument(fileName);
			Map<String, String> btSN = new HashMap<String, String>();
			btSN.put("ConstValue.BASE_SUPPLIER_LEVEL", "supplierLevel");
			btSN.put("ConstValue.BASE_SUPPLIER_TYPE", "supplierType");
			btSN.put("ConstValue.BASE_CUSTOMER_LEVEL", "customerLevel");
			btSN.put("ConstValue.BASE_CUSTOMER_TYPE", "customerType");
			btSN.put("ConstValue.BASE_PRODUCT_UNIT", "productUnit");
			btSN.put("ConstValue.BASE_PRODUCT_PROP1",  "productExtProp1");
			btSN.put("ConstValue.BASE_PRODUCT_PROP2",  "productExtProp2");
			btSN.put("ConstValue.BASE_PRODUCT_PROP3",  "productExtProp3");
			List<Node> children =  document.selectNodes("//baseDataTypes/baseDataType");
			for (Object obj : children) {
				Node node = (Node) obj;
				String name = node.valueOf("@name");
				String SN = node.valueOf("@SN");
				BaseDataType baseDataType = new BaseDataType(name,btSN.get(SN));
				baseDataTypeService.insert(baseDataType);
			}
			btSN.clear();
		} catch (DocumentException e) {
			e.printStackTrace();
		}
	}
	
	


	@Resource
	public void setBaseDataTypeService(BaseDataTypeDao baseDataTypeService) {
		this.baseDataTypeService = baseDataTypeService;
	}

	@Resource
	public void setBaseDataService(BaseDataDao baseDataService) {
		this.baseDataService = baseDataService;
	}

	@Resource
	public void setProductTypeService(ProductTypeDao productTypeService) {
		this.productTypeService = productTypeService;
	}

	@Resource
	public void setFundAccountService(cn.jalvelin.cd.d.service.FundAccountDao fundAccountService) {
		this.fundAccountService = fundAccountService;
	}

	@Resource
	public void setBusinessUnitsService(cn.jalvelin.cd.d.service.BusinessUnitsDao businessUnitsService) {
		this.businessUnitsService = businessUnitsService;
	}

	@Resource
	public void setRegionService(RegionDao regionService) {
		this.regionService = regionService;
	}

	@Resource
	public void setWarehouseService(WarehouseDao warehouseService) {
		this.warehouseService = warehouseService;
	}

	@Resource
	public void setContactsService(ContactsService contactsService) {
		this.contactsService = contactsService;
	}

	@Resource
	public void setProductService(cn.jalvelin.cd.d.service.ProductDao productService) {
		this.productService = productService;
	}

	public void setStateService(StateService stateService) {
		this.stateService = stateService;
	}
	
	@Resource
	public void setUserService(UserService userService) {
	  this.userService = userService;
	}
	
	@Resource
	public void setStateResourceOPService(
			StateResourceOPService stateResourceOPService) {
		this.stateResourceOPService = stateResourceOPService;
	}
	
	@Resource
	public void setActionResourceService(
			ActionResourceService actionResourceService) {
		this.actionResourceService = actionResourceService;
	}
	@Resource
	public void setBursaryService(BursaryDao bursaryService) {
		this.bursaryService = bursaryService;
	}
	
	@Resource
	public void setDepartmentService(DepartmentDao departmentService) {
		this.departmentService = departmentService;
	}
	
	@Resource
	public void setRoleService(RoleService roleService) {
		this.roleService = roleService;
	}
	@Resource
	public void setProductModelDetailService(ProductModelDetailDao productModelDetailService) {
		this.productModelDetailService = productModelDetailService;
	}
	
	@Resource
	public void setInvoiceTypeService(InvoiceTypeService invoiceTypeService) {
		this.invoiceTypeService = invoiceTypeService;
	}
	@Resource(name = "productRetailDao")
	public void setProductRetailService(ProductRetailService productRetailService) {
		this.productRetailService = productRetailService;
	}
	
	@Resource(name = "productPlanPurchaseDao")
	public void setProductPlanPurchaseService(
			ProductPlanPurchaseDao productPlanPurchaseService) {
		this.productPlanPurchaseService = productPlanPurchaseService;
	}
	
	@Resource(name = "productPlanDeliveryDao")
	public void setProductPlanDeliveryService(
			ProductPlanDeliveryDao productPlanDeliveryService) {
		this.productPlanDeliveryService = productPlanDeliveryService;
	}
	@Resource
	public void setItemBeanDao(ItemBeanDao itemBeanDao) {
		this.itemBeanDao = itemBeanDao;
	}
	
	@Resource
	public void setProductOrderBillPurchaseDao(
			ProductOrderBillPurchaseDao productOrderBillPurchaseDao) {
		this.productOrderBillPurchaseDao = productOrderBillPurchaseDao;
	}
	@Resource
	public void setProductOrderBillDeliveryDao(
			ProductOrderBillDeliveryDao productOrderBillDeliveryDao) {
		this.productOrderBillDeliveryDao = productOrderBillDeliveryDao;
	}
	
	@Resource(name = "productPurchaseDao")
	public void setProductPurchaseService(
			ProductPurchaseDao productPurchaseService) {
		this.productPurchaseService = productPurchaseService;
	}
	
	
	@Resource(name = "productPurchaseReturnDao")
	public void setProductPurchaseReturnService(
			ProductPurchaseReturnDao productPurchaseReturnService) {
		this.productPurchaseReturnService = productPurchaseReturnService;
	}
	@Resource
	public void setProductDeliveryDao(ProductDeliveryDao productDeliveryDao) {
		this.productDeliveryDao = productDeliveryDao;
	}
	@Resource
	public void setProductExchangePurchaseDao(
			ProductExchangePurchaseDao productExchangePurchaseDao) {
		this.productExchangePurchaseDao = productExchangePurchaseDao;
	}
	@Resource
	public void setProductExchangeDeliveryDao(
			ProductExchangeDeliveryDao productExchangeDeliveryDao) {
		this.productExchangeDeliveryDao = productExchangeDeliveryDao;
	}
	@Resource
	public void setProductDeliveryReturnDao(
			ProductDeliveryReturnDao productDeliveryReturnDao) {
		this.productDeliveryReturnDao = productDeliveryReturnDao;
	}
	
	@Resource(name = "productTransferSameDao")
	public void setProductTransferSameService(
			ProductTransferSameMasterDao productTransferSameService) {
		this.productTransferSameService = productTransferSameService;
	}
	@Resource(name = "productTransferDiffDao")
	public void setProductTransferDiffService(
			ProductTransferDiffDao productTransferDiffService) {
		this.productTransferDiffService = productTransferDiffService;
	}
	
	@Resource
	public void setProductDismantleDao(ProductDismantleDao productDismantleDao) {
		this.productDismantleDao = productDismantleDao;
	}

	@Resource(name = "productStockingDao")
	public void setProductStockingService(ProductStockingDao productStockingService){
		this.productStockingService = productStockingService;
	}
	
	@Resource(name = "inventoryProfitDao")
	public void setInventoryProfitService(InventoryProfitDao inventoryProfitService){
		this.inventoryProfitService = inventoryProfitService;
	}
	
	@Resource(name = "inventoryLossDao")
	public void setInventoryLossService(InventoryLossDao inventoryLossService){
		this.inventoryLossService = inventoryLossService;
	}
	
	@Resource
	public void setAccountOutDao(AccountOutDao accountOutDao) {
		this.accountOutDao = accountOutDao;
	}
	
	@Resource
	public void setAccountInDao(AccountInDao accountInDao) {
		this.accountInDao = accountInDao;
	}
	
	@Resource
	public void setAccountOtherOutDao(
			AccountOtherOutDao accountOtherOutDao) {
		this.accountOtherOutDao = accountOtherOutDao;
	}
	
	@Resource
	public void setAccountOtherInDao(AccountOtherInDao accountOtherInDao) {
		this.accountOtherInDao = accountOtherInDao;
	}
	
	@Resource(name = "accountTransferDao")
	public void setAccountTransferService(
			AccountTransferDao accountTransferService) {
		this.accountTransferService = accountTransferService;
	}
	
	@Resource
	public void setProductStockDetailService(ProductStockDetailService productStockDetailService) {
		this.productStockDetailService = productStockDetailService;
	}
	
	@Resource(name = "productChangeCostDao")
	public void setProductChangeCostService(
			ProductChangeCostService productChangeCostService) {
		this.productChangeCostService = productChangeCostService;
	}
	
	@Resource
	public void setPeriodARAPDao(PeriodARAPDao periodARAPDao) {
		this.periodARAPDao = periodARAPDao;
	}
	
	@Resource
	public void setPeriodStockDao(PeriodStockDao periodStockDao) {
		this.periodStockDao = periodStockDao;
	}
	
	@Resource
	public void setPeriodAccountDao(PeriodAccountDao periodAccountDao) {
		this.periodAccountDao = periodAccountDao;
	}
	
	@Resource
	public void setWarehouseAllocationDao(WarehouseAllocationDao warehouseAllocationDao) {
		this.warehouseAllocationDao = warehouseAllocationDao;
	}
	
	@Resource
	public void setRetailEmployeeWorkTableDao(RetailEmployeeWorkService retailEmployeeWorkTableDao) {
		this.retailEmployeeWorkTableDao = retailEmployeeWorkTableDao;
	}
	
	@Resource
	public void setPssSettingDao(PssSettingDao pssSettingDao) {
		this.pssSettingDao = pssSettingDao;
	}
	
	@Resource
	public void setContactsDao(ContactsDao contactsDao) {
		this.contactsDao = contactsDao;
	}
	
	@Resource
	public void setBusinessUnitsDao(BusinessUnitsDao businessUnitsDao) {
		this.businessUnitsDao = businessUnitsDao;
	}
	
	@Resource
	public void setAccountingPeriodDao(AccountingPeriodDao accountingPeriodDao) {
		this.accountingPeriodDao = accountingPeriodDao;
	}
	
	@Resource
	public void setProductDao(ProductDao productDao) {
		this.productDao = productDao;
	}
	
	@Resource
	public void setComboPurchaseDao(ComboPurchaseDao comboPurchaseDao) {
		this.comboPurchaseDao = comboPurchaseDao;
	}
	
	@Resource
	public void setFundAccountDao(FundAccountDao fundAccountDao) {
		this.fundAccountDao = fundAccountDao;
	}
	
	@Resource
	public void setAccountingPeriodService(
			AccountingPeriodService accountingPeriodService) {
		this.accountingPeriodService = accountingPeriodService;
	}
	@Resource
	public void setUserDao(UserDao userDao) {
		this.userDao = userDao;
	}
	@Resource
	public void setEmployeeDao(EmployeeDao employeeDao) {
		this.employeeDao = employeeDao;
	}
	@Resource
	public void setActionResourceDao(
			ActionResourceDao actionResourceDao) {
		this.actionResourceDao = actionResourceDao;
	}
	
	@Resource(name = "productSeriesNumberDao")
	public void setProductSeriesNumberService(
			ProductSeriesNumberDao productSeriesNumberService) {
		this.productSeriesNumberService = productSeriesNumberService;
	}
	
	@Resource
	public void setProductUnitRelationDao(
			ProductUnitRelationDao productUnitRelationDao) {
		this.productUnitRelationDao = productUnitRelationDao;
	}
	@Resource
	public void setVipCardChargeDao(
			VipCardChargeDao vipCardChargeDao) {
		this.vipCardChargeDao = vipCardChargeDao;
	}
	
	private ComboDetailService  comboDetailService;
	@Resource	public void setComboDetailService(
			ComboDetailService comboDetailService) {
		this.comboDetailService = comboDetailService;
	} 
	
	private VipCardDao  vipCardService;
	@Resource	public void setVipCardService(VipCardDao vipCardService) {
		this.vipCardService = vipCardService;
	} 
	
	private VipTypeDao  vipTypeService;
	@Resource	public void setVipTypeService(
			VipTypeDao vipTypeService) {
		this.vipTypeService = vipTypeService;
	}
	
	private ComboDao  comboService;
	@Resource	public void setComboService(
			ComboDao comboService) {
		this.comboService = comboService;
	}
	private VipStockService  vipStockService;
	@Resource	public void setVipStockService(
			VipStockService vipStockService) {
		this.vipStockService = vipStockService;
	}
	
	private VipCardChargeService vipCardChargeService;
	@Resource	public void setVipCardChargeService(
			VipCardChargeService vipCardChargeService) {
		this.vipCardChargeService = vipCardChargeService;
	}
	private VipCardRegLossService  vipCardRegLossService;
	@Resource	public void setVipCardRegLossService(
			VipCardRegLossService vipCardRegLossService) {
		this.vipCardRegLossService = vipCardRegLossService;
	}

	private ComboPurchaseService comboPurchaseService;
	@Resource 	public void setComboPurchaseService(
			ComboPurchaseService comboPurchaseService) {
		this.comboPurchaseService = comboPurchaseService;
	}
	
	@Resource
	public void setProductModelService(ProductModelDao productModelService) {
		this.productModelService = productModelService;
	}
	
	@Resource
	public void setProductServiceBillService(ProductServiceBillService productServiceBillService) {
		this.productServiceBillService = productServiceBillService;
	}
	
	/**
	 * Spring calls this once while creating the bean.
	 */
	@Override
	public void setApplicationContext(ApplicationContext applicationContext)
			throws BeansException {
		this.applicationContext = applicationContext;
	}

	@Override
	public void stopMaintenance() {
	}
	
	/**
	 * A shorter variant of the full delete: it touches no VIP, combo, model or unit tables,
	 * removes no bills and clears departments with a bulk call instead of deleteDepartments;
	 * employees, users and roles still go in that order.
	 */
	private void deleteBaseData() throws Exception {
		bursaryService.updateByKeys(null, null);
		productService.updateByKeys(null, null);
		productTypeService.updateByKeys(null, null);
		fundAccountService.updateByKeys(null, null);
		contactsService.updateByKeys(null, null);
		businessUnitsService.updateByKeys(null, null);
		warehouseAllocationDao.delete(null, null);
		warehouseService.updateByKeys(null, null);
		invoiceTypeService.updateByKeys(null, null);
		deleteEmployees();
		deleteUsers();
		deleteRoles();
		actionResourceService.updateByKeys(null, null);
		departmentService.updateByKeys(null, null);
		regionService.updateByKeys(null, null);
		baseDataService.updateByKeys(null, null);
		baseDataTypeService.updateByKeys(null, null);
		accountingPeriodDao.delete(null, null);
	}

	

	/**
	 * Deletes each user by id through userService; employees must already be gone, since each
	 * holds a user.
	 */
	private void deleteUsers(){
		List<User> allUser = userService.getAll();		
		for (User user : allUser) {
			userService.deleteById(user.getId());
		}
	}


	/**
	 * Despite its name this removes the bills, asks the accounting period service to refresh
	 * periods, and only then deletes the accounting periods; base data and period snapshot tables
	 * are left alone.
	 */
	@Override
	public void rebuildIndexes() throws Exception {
		deleteBills();
		accountingPeriodService.refreshPeriods();
		accountingPeriodDao.delete(null, null);
	}

	/**
	 * Resets transactions while keeping master data: bills, period snapshots, running balances and
	 * stock detail are cleared, accounting periods deleted, and the settings returned to their
	 * initial state through setStateInit.
	 */
	@Override
	public void purgeExpiredData() throws Exception {
		deleteBills();
		deletePeriodData();
		clearCaches();
		accountingPeriodDao.delete(null, null);
		pssSettingDao.setStateInit();
	}

	/**
	 * Clears fund account and business unit balances through the DAOs' bulk methods, then stock
	 * detail; when run from purgeExpiredData, deleteBills has already cleared stock detail once.
	 */
	private void clearCaches() throws Exception {
		fundAccountDao.clearBalances();
		businessUnitsDao.clearBalances();
		productStockDetailService.updateByKeys(null, null);
	}

}
