/*
 * Purchase-order service that gives AbstractProductOrderBillService the purchase order and
 * purchase plan DAOs, plus the payment and refund hooks with purchase signs. List queries and
 * reloads by id go straight to the order DAO. Export wraps the master in a view object before the
 * workbook is built.
 */
package cn.jalvelin.cd.service.bill2;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.a.dao.FundAccountDao;
import cn.jalvelin.cd.dao.bill.ProductBillDao;
import cn.jalvelin.cd.dao.bill.ProductOrderBillPurchaseDao;
import cn.jalvelin.cd.dao.bill.ProductPlanPurchaseDao;
import cn.jalvelin.cd.domain.bill.ProductOrderBillPurchaseMaster;
import cn.jalvelin.cd.domain.bill.ProductPlanPurchaseMaster;
import cn.jalvelin.cd.util.poi.ExcelUtil;
import cn.jalvelin.cd.util.query.HqlQuery;
import cn.jalvelin.cd.vo.bill.ProductOrderBillVO;

import java.util.List;

import javax.annotation.Resource;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.stereotype.Service;

/**
 * Purchase order bill, with signs opposite to delivery. Paid 100 lowers the fund balance by 100
 * and changes the payable by -100. The refund methods add 100 back to each.
 */
@Service("productOrderBillPurchaseService")
public class ProductOrderBillPurchaseService extends
		AbstractProductOrderBillService<ProductOrderBillPurchaseMaster> implements
		cn.jalvelin.cd.service.bill.ProductOrderPurchaseService {

	private ProductOrderBillPurchaseDao productOrderBillPurchaseDao;
	private FundAccountDao fundAccountDao;
	private ProductPlanPurchaseDao productPlanPurchaseDao;

	@Resource
	public void setFundAccountDao(FundAccountDao fundAccountDao) {
		this.fundAccountDao = fundAccountDao;
	}

	@Resource
	public void setProductPlanPurchaseDao(
			ProductPlanPurchaseDao productPlanPurchaseDao) {
		this.productPlanPurchaseDao = productPlanPurchaseDao;
	}

	@Resource
	public void setProductOrderBillPurchaseDao(
			ProductOrderBillPurchaseDao productOrderBillPurchaseDao) {
		this.productOrderBillPurchaseDao = productOrderBillPurchaseDao;
	}

	/**
	 * Returns what the order DAO's filtered finder yields. queryAll differs only in calling
	 * findAllByFilter instead.
	 */
	@Override
	public List<ProductOrderBillPurchaseMaster> queryList(
			HqlQuery objectQuery) {
		return productOrderBillPurchaseDao.findByFilter(objectQuery);
	}

	@Override
	public List<ProductOrderBillPurchaseMaster> queryAll(HqlQuery objectQuery) {
		return productOrderBillPurchaseDao.findAllByFilter(objectQuery);
	}

	@Override
	protected GenericDao<ProductOrderBillPurchaseMaster> getCardOptions() {
		return productOrderBillPurchaseDao;
	}
	/**
	 * Plan DAO that purchase orders are linked against.
	 */
	@Override
	protected ProductBillDao<ProductPlanPurchaseMaster> getPlanDao() {
		return productPlanPurchaseDao;
	}

	@Override
	protected void updateBusinessUnit(ProductOrderBillPurchaseMaster master) {
		// Paid is negated, and the bill date is passed as the last date.
		businessUnitsService.addPayable(master
				.getBusinessUnit().getId(), master.getPaid().negate(),
				master.getBillDate());
	}

	/**
	 * Both the fund account and the paid amount are read from the master, so a master with no fund
	 * account or a null paid amount throws here before any balance changes.
	 */
	@Override
	protected void updateFundAccount(ProductOrderBillPurchaseMaster master) {
		fundAccountService.adjustBalance(master
				.getFundAccount().getId(), master.getPaid().negate());
	}

	/**
	 * Reads the stored bill by the submitted master's id, so the result holds saved values rather
	 * than the edited copy.
	 */
	protected ProductOrderBillPurchaseMaster loadDbMaster(
			ProductOrderBillPurchaseMaster master) {
		return productOrderBillPurchaseDao.findById(master.getId()); 
	}

	@Override
	protected String getMasterClassName() {
		return "ProductOrderBillPurchaseMaster";
	}

	@Override
	protected void refundFundAccount(ProductOrderBillPurchaseMaster master){
		fundAccountService.adjustBalance(master
				.getFundAccount().getId(), master.getPaid());
	}

	@Override
	protected void refundBusinessUnit(ProductOrderBillPurchaseMaster master){
		// Reverses updateBusinessUnit by the positive paid amount. No bill date is passed.
		businessUnitsService.addPayable(master.getBusinessUnit().getId(), master.getPaid());
	}

	/**
	 * Adds no purchase-specific validation, so this hook never rejects a master.
	 */
	@Override
	protected void checkMaster(ProductOrderBillPurchaseMaster master) {
	}
	protected ProductOrderBillPurchaseMaster createMaster(){
		return new ProductOrderBillPurchaseMaster();
	}
	/**
	 * The workbook is built from the view object, with the master's item, the requested format and
	 * the sheet title passed on unchanged.
	 */
	@Override
	public Workbook exportExcel(ProductOrderBillPurchaseMaster master, String xlsVersion, String sheetTitle) {
		ProductOrderBillVO newMaster = new ProductOrderBillVO(master);
		return ExcelUtil.exportBill(newMaster, xlsVersion, master.getItem(), sheetTitle);
	}
	/**
	 * Both newBill and createMaster return a new ProductOrderBillPurchaseMaster on each call.
	 */
	@Override
	protected ProductOrderBillPurchaseMaster newBill() {
		return createMaster();
	}
}
