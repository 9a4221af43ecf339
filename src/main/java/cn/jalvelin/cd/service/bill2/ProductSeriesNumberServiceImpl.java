/*
 * Keeps one record per product serial number in a warehouse and moves it between states as bills
 * are posted: stockIn creates a record in state 1, transferSeries moves state-1 records to 0, and
 * stockOut moves state-0 or state-1 records to -1. Each state change also stores the bill id, the
 * in or out type code and the time. findSeriesUsage reads these stored ids and codes back and
 * follows them through the bill DAOs to rebuild a list of the bills a serial number passed
 * through. All DAOs arrive through @Resource setters, and the lookups pass straight through to
 * productSeriesNumberDao.
 */
package cn.jalvelin.cd.service.bill2;

import cn.jalvelin.cd.a.dao.ProductDao;
import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.d.base.AbstractCrudService;
import cn.jalvelin.cd.dao.bill.InventoryLossDao;
import cn.jalvelin.cd.dao.bill.InventoryProfitDao;
import cn.jalvelin.cd.dao.bill.ProductCommonDetailDao;
import cn.jalvelin.cd.dao.bill.ProductDeliveryDao;
import cn.jalvelin.cd.dao.bill.ProductDeliveryReturnDao;
import cn.jalvelin.cd.dao.bill.ProductPurchaseReturnDao;
import cn.jalvelin.cd.dao.bill.ProductPurchaseDao;
import cn.jalvelin.cd.dao.bill.ProductSeriesNumberDao;
import cn.jalvelin.cd.dao.bill.ProductTransferDiffDao;
import cn.jalvelin.cd.dao.bill.ProductTransferSameMasterDao;
import cn.jalvelin.cd.dao3.PeriodStockDao;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.domain.bill.InventoryCommonMaster;
import cn.jalvelin.cd.domain.bill.InventoryLossMaster;
import cn.jalvelin.cd.domain.bill.ProductCommonDetail;
import cn.jalvelin.cd.domain.bill.ProductDeliveryMaster;
import cn.jalvelin.cd.domain.bill.ProductDeliveryReturnMaster;
import cn.jalvelin.cd.domain.bill.ProductPurchaseMaster;
import cn.jalvelin.cd.domain.bill.ProductPurchaseReturnMaster;
import cn.jalvelin.cd.domain.bill.ProductSeriesNumber;
import cn.jalvelin.cd.domain.bill.ProductTransferDiffMaster;
import cn.jalvelin.cd.domain.bill.ProductTransferSameMaster;
import cn.jalvelin.cd.domain.sys.PeriodStock;
import cn.jalvelin.cd.service.bill.ProductSeriesNumberService;
import cn.jalvelin.cd.util.exception.MessageException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("productSeriesNumberService")
public class ProductSeriesNumberServiceImpl<T extends ProductSeriesNumber> extends
		AbstractCrudService<ProductSeriesNumber> implements ProductSeriesNumberService {

	/**
	 * productSeriesNumberDao holds the serial-number records and backs every state change. The
	 * bill DAOs below are read only by findSeriesUsage, to turn a stored stock-in or stock-out id
	 * into the bill it belongs to.
	 */
	protected ProductSeriesNumberDao productSeriesNumberDao;
	protected ProductDao productDao;
	protected ProductCommonDetailDao productCommonDetailDao;
	protected ProductPurchaseDao productPurchaseDao;
	protected ProductPurchaseReturnDao productPurchaseReturnDao;
	protected ProductDeliveryReturnDao productDeliveryReturnDao;
	protected ProductDeliveryDao productDeliveryDao;

	protected ProductTransferSameMasterDao productTransferSameDao;
	protected ProductTransferDiffDao productTransferDiffDao;
	protected InventoryProfitDao inventoryProfitDao;
	protected InventoryLossDao inventoryLossDao;
	protected PeriodStockDao periodStockDao;
	
	@Resource
	public void setInventoryLossDao(InventoryLossDao inventoryLossDao) {
		this.inventoryLossDao = inventoryLossDao;
	}
	@Resource
	public void setProductDeliveryDao(ProductDeliveryDao productDeliveryDao) {
		this.productDeliveryDao = productDeliveryDao;
	}
	@Resource
	public void setProductPurchaseReturnDao(
			ProductPurchaseReturnDao productPurchaseReturnDao) {
		this.productPurchaseReturnDao = productPurchaseReturnDao;
	}
	@Resource
	public void setPeriodStockDao(PeriodStockDao periodStockDao) {
		this.periodStockDao = periodStockDao;
	}
	@Resource
	public void setInventoryProfitDao(InventoryProfitDao inventoryProfitDao) {
		this.inventoryProfitDao = inventoryProfitDao;
	}
	
	@Resource
	public void setProductTransferDiffDao(ProductTransferDiffDao productTransferDiffDao) {
		this.productTransferDiffDao = productTransferDiffDao;
	}
	
	@Resource
	public void setProductTransferSameDao(
			ProductTransferSameMasterDao productTransferSameDao) {
		this.productTransferSameDao = productTransferSameDao;
	}
	@Resource
	public void setProductDeliveryReturnDao(
			ProductDeliveryReturnDao productDeliveryReturnDao) {
		this.productDeliveryReturnDao = productDeliveryReturnDao;
	}

	@Resource
	public void setProductPurchaseDao(ProductPurchaseDao productPurchaseDao) {
		this.productPurchaseDao = productPurchaseDao;
	}

	@Resource
	public void setProductCommonDetailDao(
			ProductCommonDetailDao productCommonDetailDao) {
		this.productCommonDetailDao = productCommonDetailDao;
	}

	@Resource
	public void setProductDao(ProductDao productDao) {
		this.productDao = productDao;
	}

	@Resource
	public void setProductSeriesNumberDao(ProductSeriesNumberDao productSeriesNumberDao) {
		this.productSeriesNumberDao = productSeriesNumberDao;
	}

	@Override
	public List<ProductSeriesNumber> findBySeriesNo(String seriesNumber) {
		return productSeriesNumberDao.findBySeriesNo(seriesNumber);
	}

	/**
	 * 指定仓库、商品查询对应的序列号
	 * 
	 * @param product
	 * @param warehouse
	 * @return
	 */
	@Override
	public List<ProductSeriesNumber> findByProductWarehouse(Product product,
			Warehouse warehouse) {
		return productSeriesNumberDao.findByProductAndWarehouse(product, warehouse);
	}

	/**
	 * 查询指定仓库、商品，指定状态的序列号
	 * 
	 * @param product
	 * @param warehouse
	 * @param state
	 * @return
	 */
	@Override
	public List<ProductSeriesNumber> findByProductWarehouseAndStatus(
			Product product, Warehouse warehouse,Integer state) {
		// The state argument is handed to the DAO unchanged, so a null state means whatever that
		// DAO query does with null.
		return productSeriesNumberDao.findByProductWarehouseLimit(product, warehouse, state);
	}

	@Override
	protected GenericDao<ProductSeriesNumber> getCardOptions() {
		// Supplies productSeriesNumberDao as this service's GenericDao.
		return productSeriesNumberDao;
	}

	@Override
	public List<Product> findProductsBySeriesNo(String seriesNumber) {
		// Collects the product of each matching record in the order the DAO returns them. A
		// product that matches several records appears once per record, and no matches give an
		// empty list.
		List<ProductSeriesNumber> productSeriesNumbers = productSeriesNumberDao.findByBillNo(seriesNumber);
		List<Product>  products = new ArrayList<Product>();
		for(ProductSeriesNumber productSeriesNumber : productSeriesNumbers){
			products.add(productSeriesNumber.getProduct());
		}
		return products;
	}
	@Override
	public ProductSeriesNumber findBySeriesNoAndProduct(String seriesNumber,
			Product product,Warehouse warehouse) {
		return productSeriesNumberDao.findBySeriesNoProductWarehouse(seriesNumber,product,warehouse);
	}
	
	
	@Override
	public List<Map<String, Object>> findSeriesUsage(String seriesNumber,
			Product product) {
		List<Map<String,Object>> maps = new ArrayList<Map<String,Object>>();
		// Each record can add up to two rows: a stock-in row with state 1 and a stock-out row with
		// state -1. For example, a number bought in with type 1 and sold out with type 2 yields
		// two rows, each with its own bill.
		List<ProductSeriesNumber> seriesNumbers = productSeriesNumberDao.findUnusedByNumber(seriesNumber,product);
		for(ProductSeriesNumber productSeriesNumber: seriesNumbers){
			if(null != productSeriesNumber.getInType()){//如果有进库记录
				Map<String,Object> productSeriesMap = new HashMap<String, Object>();
				productSeriesMap.put("seriesNumber", productSeriesNumber.toDisp(true));
				productSeriesMap.put("typeId", productSeriesNumber.getInType());
				productSeriesMap.put("state", 1);
				// This detail is looked up for every inType, but only types 1 and 12 use it, to
				// reach the master id. The other cases query by stockInID directly.
				ProductCommonDetail commonDetail = productCommonDetailDao.findDetailById(productSeriesNumber.getStockInID());
				
				// The inType code picks both the label stored under "type" and the DAO used to
				// load the bill stored under "master".
				switch (productSeriesNumber.getInType()) {
				case 1:
					productSeriesMap.put("type", "采购进货");
					ProductPurchaseMaster productpPurchaseMaster = productPurchaseDao.findById(commonDetail.getMaster().getId());
					productSeriesMap.put("master", productpPurchaseMaster.toDisp(true));
					
					break;
				case 12:
					productSeriesMap.put("type", "销售退货");
					ProductDeliveryReturnMaster productDeliveryReturnMaster = productDeliveryReturnDao.findById(commonDetail.getMaster().getId());
					productSeriesMap.put("master", productDeliveryReturnMaster.toDisp(true));
					break;
				case 33:
					productSeriesMap.put("type", "期初录入");
					// For type 33, stockInID is used as the PeriodStock id itself rather than as a
					// detail id.
					PeriodStock periodStock = periodStockDao.findById(productSeriesNumber.getStockInID());
					productSeriesMap.put("master", null == periodStock ? null : periodStock.toDisp(true));
					break;
				case 131:
					ProductTransferSameMaster productTransferSameMaster = productTransferSameDao.findMasterByDetailId(productSeriesNumber.getStockInID());
					productSeriesMap.put("type", "同价调入");
					productSeriesMap.put("master", null == productTransferSameMaster ? null : productTransferSameMaster.toDisp(true));
					break;
				case 141:
					ProductTransferDiffMaster productTransferDiffMaster = productTransferDiffDao.findMasterByDetailId(productSeriesNumber.getStockInID());
					productSeriesMap.put("type", "异价调入");
					productSeriesMap.put("master", null == productTransferDiffMaster ? null : productTransferDiffMaster.toDisp(true));
					break;
				case 5:
					InventoryCommonMaster inventoryCommonMaster =  inventoryProfitDao.findMasterByDetailId(productSeriesNumber.getStockInID());
					productSeriesMap.put("type", "盘盈");
					productSeriesMap.put("master", null == inventoryCommonMaster ? null : inventoryCommonMaster.toDisp(true));
					break;
				// A code with no case leaves "master" unset, so the check below drops the row.
				default:
					break;
				}
				if(null != productSeriesMap.get("master")){//仅保留找到对应单据的记录
					maps.add(productSeriesMap);
				}
			}
			if(null != productSeriesNumber.getOutType()){//如果有出库记录 
				Map<String,Object> productSeriesMap = new HashMap<String, Object>();
				productSeriesMap.put("typeId", productSeriesNumber.getOutType());
				productSeriesMap.put("seriesNumber", productSeriesNumber.toDisp(true));
				productSeriesMap.put("state", -1);
				// Same pattern as the stock-in side, using stockOutID and outType.
				ProductCommonDetail commonDetail = productCommonDetailDao.findDetailById(productSeriesNumber.getStockOutID());
				// Codes 2 and 11 go through the detail's master id. Codes 132, 142 and 6 ask their
				// DAO for the master that owns the detail id.
				switch (productSeriesNumber.getOutType()) {
				case 2:
					productSeriesMap.put("type", "销售出货");
					ProductDeliveryMaster productDeliveryMaster = productDeliveryDao.findById(commonDetail.getMaster().getId());
					productSeriesMap.put("master", productDeliveryMaster.toDisp(true));
					
					break;
				case 11:
					productSeriesMap.put("type", "采购退货");
					ProductPurchaseReturnMaster productpPurchaseReturnMaster = productPurchaseReturnDao.findById(commonDetail.getMaster().getId());
					productSeriesMap.put("master", productpPurchaseReturnMaster.toDisp(true));
					break;
				case 132:
					ProductTransferSameMaster ProductTransferSameMaster1 = productTransferSameDao.findMasterByDetailId(productSeriesNumber.getStockOutID());
					productSeriesMap.put("type", "同价调出");
					productSeriesMap.put("master", null == ProductTransferSameMaster1 ? null : ProductTransferSameMaster1.toDisp(true));
					break;
				case 142:
					ProductTransferDiffMaster productTransferDiffMaster = productTransferDiffDao.findMasterByDetailId(productSeriesNumber.getStockOutID());
					productSeriesMap.put("type", "异价调出");
					productSeriesMap.put("master", null == productTransferDiffMaster ? null : productTransferDiffMaster.toDisp(true));
					break;
				case 6:
					InventoryLossMaster inventoryLossMaster =  inventoryLossDao.findMasterByDetailId(productSeriesNumber.getStockOutID());
					productSeriesMap.put("type", "盘亏");
					productSeriesMap.put("master", null == inventoryLossMaster ? null : inventoryLossMaster.toDisp(true));
					break;
				default:
					break;
				}
				
				if(null != productSeriesMap.get("master")){//仅保留找到对应单据的记录
					maps.add(productSeriesMap);
				}
			}
		}
		return maps;
	}

@Override
public void stockOut(String[] sns, Product product, Warehouse warehouse,
		int outType, Long id) {
	// The public entry point only delegates, so the rules live in markStockOut.
	markStockOut(sns,product,warehouse,outType,id);//标记出库
}

/**
 * 标记出库<br>
 * 1.出库，则标记序列号为-1<br>
 * 2.若出库的序列号被占用，则抛异常；<br>
 * 3.无该序列号，则抛异常.
 * 
 * @param sns
 * @param product
 * @param warehouse
 * @param outType 若状态为-1，则类型为出库类型
 * @param id
 */
private void markStockOut(String[] sns, Product product,
		Warehouse warehouse,int outType, Long id) {
	// Numbers are handled in array order. When a later number fails checkExists, the updates for
	// earlier numbers have already been issued in this loop.
	for (String seriesNumber : sns) {
		// 目标序列号，状态为入库未使用1和取消占用0
		Integer[] originalStates = { 0, 1 };
		List<ProductSeriesNumber> exists = productSeriesNumberDao
				.findByProductWarehouseStatus(product,
						warehouse, originalStates, seriesNumber);
		checkExists(seriesNumber, exists);
		// Every matching record is marked, not just the first. So duplicate records for the same
		// number, product and warehouse all move to -1 with the same bill id, type and time.
		for (ProductSeriesNumber sn : exists) {
			sn.setStockOutTime(getCurrentTimestamp());
			sn.setState(-1);
			sn.setStockOutID(id);
			sn.setOutType(outType);
			productSeriesNumberDao.update(sn);
		}
	}
}

/**
 * 不存在，则抛异常
 * @param seriesNumber
 * @param exists
 */
private void checkExists(String seriesNumber,
		List<ProductSeriesNumber> exists) {
	// Both a null list and an empty list count as missing.
	if (null == exists || exists.isEmpty()) {
		throw new MessageException("pss.exception.notexist", seriesNumber);
	}
}

@Override
public void stockIn(String[] sns, Product product, Warehouse warehouse,int inType, Long billId) {
	// The duplicate check only looks at state-1 records. A number that is currently 0 or -1 in
	// this warehouse can be stocked in again, and this adds a new record beside the old one.
	for (String sn : sns) {
		// 标记序列号对象
		List<ProductSeriesNumber> seriesNumbers = productSeriesNumberDao.findByProductWarehouseStatus(product, warehouse, new Integer[]{ 1 } , sn);
		checkNotExists(sn, seriesNumbers);
		ProductSeriesNumber productSeriesNumber = new ProductSeriesNumber();
		productSeriesNumber.setProduct(product);
		productSeriesNumber.setWarehouse(warehouse);
		productSeriesNumber.setSeriesNumber(sn);
		productSeriesNumber.setStockInID(billId);// 序列号入库单据
		productSeriesNumber.setInType(inType);//设置入库类型
		productSeriesNumber.setStockInTime(this.getCurrentTimestamp());//记录入库时间
		productSeriesNumber.setState(1);//在库存中
		// A new row is saved each time, and earlier records for the same number are left
		// unchanged.
		productSeriesNumberDao.save(productSeriesNumber);
	}
	
}



@Override
public void transferSeries(String[] sns, Product product,
		Warehouse warehouse, int outType, Long billId) {
	// Only state-1 records qualify, so a number already in state 0 or -1 raises the not-exist
	// exception here.
	for (String seriesNumber : sns) {
		List<ProductSeriesNumber> exists = productSeriesNumberDao
				.findByProductWarehouseStatus(product,
						warehouse, new Integer[] { 1 }, seriesNumber);
		checkExists(seriesNumber, exists);
		// 将原有的序列号更新成取消占用状态
		for (ProductSeriesNumber sn : exists) {
			sn.setStockOutTime(getCurrentTimestamp());
			// State 0 keeps the record eligible for markStockOut, which accepts states 0 and 1.
			sn.setState(0);
			sn.setStockOutID(billId);
			sn.setOutType(outType);
			productSeriesNumberDao.update(sn);
		}
	}
	
}

private void checkNotExists(String sn,
		List<ProductSeriesNumber> seriesNumbers) {
	// The mirror of checkExists: any non-empty result means the number is already in stock, and
	// this raises an exception.
	if (null != seriesNumbers && !seriesNumbers.isEmpty()) {
		throw new MessageException("pss.exception.exist", sn);
	}
}


}
