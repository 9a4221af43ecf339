/*
 * Posts purchase bills into stock. validate writes one stock detail per bill line, with the
 * quantity converted to the base unit, and records series numbers for products that track them.
 * canUpdate returns the summed amount of the order bills linked to the bill. The fund account
 * balance is increased by the paid amount, and the business unit's payable by the ARAP amount
 * together with its date. The query methods and getDao use the purchase master DAO, and the plan
 * and order item lookups use their own purchase DAOs.
 */
package cn.jalvelin.cd.service.impl;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.dao.base.EmployeeDao;
import cn.jalvelin.cd.dao.bill.ProductOrderBillPurchaseDao;
import cn.jalvelin.cd.dao.bill.ProductPlanPurchaseDao;
import cn.jalvelin.cd.dao.bill.ProductPurchaseMasterDao;
import cn.jalvelin.cd.dao.bill2.ProductPurchaseDao;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.bill.ProductCommonDetail;
import cn.jalvelin.cd.domain.bill.ProductCommonMaster;
import cn.jalvelin.cd.domain.bill.ProductOrderBillMaster;
import cn.jalvelin.cd.domain.bill.ProductPurchaseMaster;
import cn.jalvelin.cd.domain.bill.ProductSeriesNumber;
import cn.jalvelin.cd.domain.bill.ProductStockDetail;
import cn.jalvelin.cd.util.query.ObjectQuery;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("productPurchaseService")
public class ProductPurchaseService extends ProductBillService implements
		ProductPurchaseDao {
	private ProductPurchaseMasterDao productPurchaseMasterDao;
	private ProductOrderBillPurchaseDao productOrderBillPurchaseDao;
	private EmployeeDao employeeDao;

	@Resource
	public void setEmployeeDao(EmployeeDao employeeDao) {
		this.employeeDao = employeeDao;
	}

	@Resource
	public void setProductOrderBillPurchaseDao(
			ProductOrderBillPurchaseDao productOrderBillPurchaseDao) {
		this.productOrderBillPurchaseDao = productOrderBillPurchaseDao;
	}

	private ProductPlanPurchaseDao productPlanPurchaseDao;
	@Resource
	public void setProductPlanPurchaseDao(
			ProductPlanPurchaseDao productPlanPurchaseDao) {
		this.productPlanPurchaseDao = productPlanPurchaseDao;
	}
	@Resource
	public void setProductPurchaseMasterDao(
			ProductPurchaseMasterDao productPurchaseMasterDao) {
		this.productPurchaseMasterDao = productPurchaseMasterDao;
	}
	@Override
	public GenericDao<ProductPurchaseMaster> getDao() {
		return productPurchaseMasterDao;
	}

	
		
	/**
	 * For each line, the product is reloaded by id so its series-number flag and unit data are
	 * read from storage. The base quantity is then computed, and a stock detail is saved with the
	 * bill's date, item, id and warehouse, the line's id, product and amount, the line memos and
	 * the employee's name. It returns true whenever the loop finishes; failures surface only as
	 * exceptions.
	 */
	protected Boolean postPurchase(ProductPurchaseMaster t) {
        for(ProductCommonDetail d  : t.getDetails()){
            Product product = productDao.getById(d.getProduct().getId());
            BigDecimal quantity = computeBaseQuantity(d, product);
            ProductStockDetail psdetail = new ProductStockDetail(
                    1,
                    t.getBillDate(),
                    t.getItem(),
                    t.getId(),
                    d.getId(),
                    t.getWarehouse(),
                    d.getProduct(),
                    quantity,
                    d.getAmount());
            psdetail.setMemos(d.getMemos());
            psdetail.setEmpName(employeeDao.getById(t.getEmployee().getId()).getName());
            psdetail.setProductCommonDetail(d);
            stockDetailDao.save(psdetail);
			// A null flag counts as false, so series records are written only for products whose
			// flag is explicitly true.
			if(null!=product.getUseSeriesNumber() && product.getUseSeriesNumber()){
				saveSeriesNumbers(d);
			}
		}
		return true;
	}

	/**
	 * Splits the comma-separated numbers entered on the line, validates them and then saves them.
	 * A null string becomes an empty array, so validation still runs but nothing is saved. Parts
	 * are not trimmed, so "A1, A2" stores "A1" and " A2".
	 */
	protected void saveSeriesNumbers(ProductCommonDetail detail){
		//得到前台录入的序列号
		String strNumber = detail.getSeriesNumbers();
		//序列号数组
		String[] seriesNumberArray={};
		if(null!=strNumber){
			seriesNumberArray = strNumber.split(",");
		}
		//序列号规则验证
		validateDetails(seriesNumberArray, detail);
		//序列号保存
		saveSeriesNumberRecords(seriesNumberArray, detail);
	}

	/**
	 * Each number becomes one record tied to the line's product, the master's warehouse and the
	 * line id as its stock-in id, with in-type 1 and state 1. In-type 1 is the code the series
	 * summary resolves through the purchase master DAO. The stock-in time comes from getDbTime.
	 */
	protected void saveSeriesNumberRecords(String[] seriesNumberArray, ProductCommonDetail detail) {
		for (String seriesNumber: seriesNumberArray) {
			ProductSeriesNumber productSeriesNumber = new ProductSeriesNumber();
			productSeriesNumber.setProduct(detail.getProduct());
			productSeriesNumber.setWarehouse(detail.getMaster().getWarehouse());
			productSeriesNumber.setSeriesNumber(seriesNumber);
			productSeriesNumber.setStockInID(detail.getId());
			productSeriesNumber.setInType(1);
			productSeriesNumber.setStockInTime(getDbTime());
			productSeriesNumber.setState(1);
			productSeriesNumberDao.save(productSeriesNumber);
		}
	}


	@Override
	protected Set collectPlanItems(Map planMap) {
		return productPlanPurchaseDao.findPlanItems(planMap);
	}
	@Override
	protected Set collectOrderItems(Map orderMap, BigDecimal backAmount) {
		return productOrderBillPurchaseDao.findOrderItems(orderMap,backAmount);
	}
	/**
	 * Gathers the order bills the bill refers to and lets the order DAO total their amounts; this
	 * total is what canUpdate returns.
	 */
	protected BigDecimal computeOrderAmount(ProductPurchaseMaster t){
		Set<ProductOrderBillMaster> productOrderBills = collectOrderBills(t);
		return productOrderBillPurchaseDao.sumOrderAmount(productOrderBills);
	}
	@Override
	protected void updateFundAccount(Serializable id, BigDecimal paid) {
		fundAccountDao.increaseBalance(id, paid);
	}

	@Override
	protected void updateUnitBalance(Serializable id, BigDecimal ARAP, Date lastDate) {
		businessUnitsDao.increasePayableWithDate(id, ARAP, lastDate);
	}

	@Override
	public List<ProductPurchaseMaster> queryMasters(
			ObjectQuery objectQuery) {
		return productPurchaseMasterDao.queryMasters(objectQuery);
	}

	@Override
	public List<ProductCommonMaster> queryCommonMasters(
			ObjectQuery objectQuery) {
		return productPurchaseMasterDao.queryCommonMasters(objectQuery);
	}


	@Override
	protected Boolean validate(ProductCommonMaster master) {
		return postPurchase((ProductPurchaseMaster) master);
	}

	@Override
	protected BigDecimal canUpdate(ProductCommonMaster master) {
		return computeOrderAmount((ProductPurchaseMaster)master);
	}




}
