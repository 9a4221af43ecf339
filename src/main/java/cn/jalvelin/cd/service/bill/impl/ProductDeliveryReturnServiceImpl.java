/*
 * Handles return bills for delivered products. On save, the base class calls saveStockDetails,
 * which writes one inbound stock row for each detail, caps and records the returned quantity on
 * the linked source detail, and stores serial numbers for serial-tracked products. Fund account
 * and business unit updates go straight to their DAOs, and both memo hooks return null, so no memo
 * items are appended. A shortcut builds a return bill from a whole delivery bill, refusing if any
 * detail already has a returned quantity, then passes it to prepareBill and save.
 */
package cn.jalvelin.cd.service.bill.impl;

import cn.jalvelin.cd.do_.BaseBillDao;
import cn.jalvelin.cd.do_.if_.ProductDeliveryDao;
import cn.jalvelin.cd.do_.if_.ProductDeliveryReturnDao;
import cn.jalvelin.cd.do_.if_.ProductCommonDetailDao;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.bill.ProductCommonDetail;
import cn.jalvelin.cd.domain.bill.ProductDeliveryMaster;
import cn.jalvelin.cd.domain.bill.ProductDeliveryReturnMaster;
import cn.jalvelin.cd.domain.bill.ProductQuantity;
import cn.jalvelin.cd.domain.bill.ProductSeriesNumber;
import cn.jalvelin.cd.domain.bill.ProductStockDetail;
import cn.jalvelin.cd.service.base.IEmployeeService;
import cn.jalvelin.cd.service.bill.IProductDeliveryReturnService;
import cn.jalvelin.cd.util.ArrayUtil;
import cn.jalvelin.cd.util.BeanUtils;
import cn.jalvelin.cd.util.int_.BusinessException;
import cn.jalvelin.cd.util.new_.BigDecimalUtil;
import cn.jalvelin.cd.util.try_.ObjectQuery;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 产品退货单
 * 
 */
@Service("productDeliveryReturnService")
public class ProductDeliveryReturnServiceImpl extends ProductDeliveryServiceAbstractImpl<ProductDeliveryReturnMaster>
		implements IProductDeliveryReturnService {
	private ProductDeliveryReturnDao productDeliveryReturnDao;
	private ProductCommonDetailDao productCommonDetailDao;
	private IEmployeeService employeeService;
	private ProductDeliveryDao productDeliveryDao;

	@Resource
	public void setEmployeeService(final IEmployeeService employeeService) {
		this.employeeService = employeeService;
	}

	@Resource
	public void setProductCommonDetailDao(ProductCommonDetailDao productCommonDetailDao) {
		this.productCommonDetailDao = productCommonDetailDao;
	}

	@Resource
	public void setProductDeliveryReturnDao(ProductDeliveryReturnDao productDeliveryReturnDao) {
		this.productDeliveryReturnDao = productDeliveryReturnDao;
	}

	@Resource
	public void setProductDeliveryDao(ProductDeliveryDao productDeliveryDao) {
		this.productDeliveryDao = productDeliveryDao;
	}

	/**
	 * Returning null makes the base memo update append nothing for plans.
	 */
	@Override
	protected Set<String> getPlanMemoItems(Map<Long, List<ProductQuantity>> planMap) {
		return null;
	}

	/**
	 * Returning null makes the base memo update append nothing for orders, whatever the paid
	 * amount.
	 */
	@Override
	protected Set<String> getOrderMemoItems(Map<Long, List<ProductQuantity>> orderMap, BigDecimal paid) {
		return null;
	}

	/**
	 * Ignores the bill and always yields zero, so calcAmount reports zero for every return bill.
	 */
	protected BigDecimal calcReturnAmount(ProductDeliveryReturnMaster t) {
		BigDecimal amount = BigDecimal.ZERO;
		return amount;
	}

	@Override
	protected void updateFundAccount(Serializable id, BigDecimal paid) {
		// The amount is handed to the DAO unchanged, with no sign flip.
		fundAccountDao.updateBalance(id, paid);
	}

	@Override
	protected void updateBusinessUnit(Serializable id, BigDecimal arap, Date lastDate) {
		businessUnitsDao.updateArap(id, arap, lastDate);
	}

	/**
	 * Each detail gets a stock row that counts its quantity as inbound and zero as outbound,
	 * tagged with bill type 3. The product is reloaded by id to read its name and serial flag.
	 */
	protected Boolean saveReturnStockDetails(ProductDeliveryReturnMaster t) {
		for (ProductCommonDetail detail : t.getDetails()) {
			Product product = (Product) productDao.getById(detail.getProduct().getId());
			ProductStockDetail psdetail = new ProductStockDetail();
			psdetail.setWarehouse(t.getWarehouse());
			psdetail.setProduct(detail.getProduct());
			psdetail.setInquantity(detail.getQuantity());// 现存数量 入库数量
			psdetail.setOutquantity(BigDecimal.ZERO);
			psdetail.setBillType(3);
			psdetail.setBillDate(t.getBillDate());
			psdetail.setBillItem(t.getItem());
			psdetail.setBillId(t.getId());
			psdetail.setProductCommonDetail(detail);
			// The bill must carry an employee whose id resolves, or this lookup fails before
			// anything is saved for this detail.
			psdetail.setEmpName(employeeService.getById(t.getEmployee().getId()).getName());
			psdetail.setMemos(detail.getMemos());
			BigDecimal costAmount = detail.getCostAmount();
			// 有关联单据且成本不为空时，按关联单据详情的成本单价计算金额
			if (detail.getStockDetailID() != null && !BigDecimalUtil.isNullOrZero(costAmount)) {
				// The price comes from the linked detail's cost divided by its quantity, so that
				// quantity must be non-zero. Example: cost 100 over 3 at price scale 2, rounding
				// half up, gives 33.33, and returning 2 gives 66.66.
				ProductCommonDetail commdetail = (ProductCommonDetail) productCommonDetailDao.getById(detail.getStockDetailID());
				// Rounding and scales come from the shared bill settings, so price and amount
				// follow the same rules as other bills.
				Integer roundingMode = BillSettings.getRoundingMode();
				Integer priceScale = BillSettings.getPriceScale();
				Integer amountScale = BillSettings.getAmountScale();
				// 单价-公式
				BigDecimal price = commdetail.getCostAmount().divide(commdetail.getQuantity(), priceScale, roundingMode);
				// 金额=批次单价*数量 入库数量
				psdetail.setAmount(price.multiply(psdetail.getInquantity()).setScale(amountScale, roundingMode));
			} else {
				// With no linked detail, or with a null or zero cost, the detail's own cost is
				// stored as it is, even when that cost is null.
				psdetail.setAmount(costAmount);
			}
			// The stock row is saved before the return-quantity check, so that check can throw
			// after the row is saved.
			productStockDetailDao.save(psdetail);
			// 变更详情的库存申请的退货数量
			ChangeStockCommonDetail(detail, product);
			// 退货入库默认 序列号状态改为1 未出库
			if (null != product.getUseSeriesNumber() && product.getUseSeriesNumber()) {
				saveSeriesNumbers(detail);
			}
		}
		return true;
	}

	/**
	 * 保存入库单详情的序列号
	 */
	protected void saveSeriesNumbers(ProductCommonDetail detail) {
		String strNumber = detail.getSeriesNumbers();
		String[] snb = new String[] {};
		if (null != strNumber) {
			// A null string gives no serials. Java's split drops trailing empty strings, so "A,B,"
			// yields two.
			snb = strNumber.split(",");
		}
		// 序列号个数须与数量一致
		if (snb.length != detail.getQuantity().intValue()) {
			// intValue truncates, so a quantity of 2.5 expects two serials. "A,B" with a quantity
			// of 3 throws.
			throw new BusinessException("pss.exception.noteq", new String[] { new String("序列号数"), new String("录入数") });
		}
		// 序列号统计
		for (String seriesNumber : snb) {
			ProductSeriesNumber productSeriesNumber = new ProductSeriesNumber();
			productSeriesNumber.setProduct(detail.getProduct());
			productSeriesNumber.setWarehouse(detail.getMaster().getWarehouse());
			productSeriesNumber.setSeriesNumber(seriesNumber);
			// Each serial points back to the return detail's id, with in-type 3 marking it as a
			// return.
			productSeriesNumber.setStockInID(detail.getId());
			productSeriesNumber.setInType(3);
			productSeriesNumber.setState(1);
			productSeriesNumberDao.save(productSeriesNumber);
		}
	}

	/**
	 * 保存入库后，修改关联单据详情数据
	 */
	public void ChangeStockCommonDetail(ProductCommonDetail detail, Product product) {
		// 若根据批次出库，会有关联单据对应的单据详情存在
		Long stockCommonDetailID = detail.getStockCommonDetailID();

		// Only details that point at a source detail are capped. Others pass through unchecked.
		if (stockCommonDetailID != null) {
			ProductCommonDetail stockCommonDetail = (ProductCommonDetail) productCommonDetailDao.getById(stockCommonDetailID);
			// 退货数量要能保存
			BigDecimal quantity = stockCommonDetail.getQuantity();
			BigDecimal refundQuantity = stockCommonDetail.getReturnQuantity() != null ? stockCommonDetail.getReturnQuantity() : BigDecimal.ZERO;
			// Remaining equals quantity minus what was already returned. Example: 10 with 4
			// returned leaves 6, so returning 7 throws and returning 6 raises the total to 10.
			BigDecimal quan = quantity.subtract(refundQuantity);
			if (quan.compareTo(detail.getQuantity()) == -1) {
				// 退货数量达到上限不能保存该商品
				throw new BusinessException("", new String[] { new String(product.getName() + "该单据中可退货数量为" + quan.doubleValue() + ",退货数量达到上限，无法退货功能！") });
			}
			// The new total is stored on the source detail before the serial check below runs.
			stockCommonDetail.setReturnQuantity(detail.getQuantity().add(refundQuantity));
			productCommonDetailDao.update(stockCommonDetail);
			// The return detail must have non-null serial numbers here, or the split throws.
			if (Boolean.TRUE.equals(product.getUseSeriesNumber())) {
				// 获取入库单的序列号
				List<ProductSeriesNumber> productSeriesNumbers = productSeriesNumberDao.findByStockId(stockCommonDetail.getId());// 已入库的
				// 退货单详情的序列号
				String[] snb = detail.getSeriesNumbers().split(",");
				// 组装入库单序列号
				String stockSnbs = "";
				// Joins the stored serials with commas. The trailing comma vanishes when the
				// string is split again.
				for (ProductSeriesNumber productSeriesNumber : productSeriesNumbers) {
					stockSnbs = stockSnbs + productSeriesNumber.getSeriesNumber() + ",";
				}
				String[] stockSnb = stockSnbs.split(",");
				// 入库单含有退货单所有的序列号
				Boolean snbTry = ArrayUtil.containsAll(stockSnb, snb);
				if (!snbTry) {
					throw new BusinessException("", new String[] { new String("部分序列号产品已经出货，无法一键退货。") });
				}
			}
		}
	}

	@Override
	protected BaseBillDao<ProductDeliveryReturnMaster> getBaseDao() {
		// A raw cast adapts the specific DAO to the generic type the base class expects.
		return (BaseBillDao) productDeliveryReturnDao;
	}

	/**
	 * 查询未完成的产品入库单据
	 */
	@Override
	public List<ProductDeliveryReturnMaster> findAllUnFinished(ObjectQuery objectQuery) {
		return productDeliveryReturnDao.findAllUnFinished(objectQuery);
	}

	/**
	 * Returns false only when no delivery bill has this id. If any detail was already returned, an
	 * exception is thrown instead.
	 */
	@Override
	public Boolean productDeliveryReturnForShortcut(int id) {
		// Converts the int id to a Long by parsing its decimal text.
		Long idL = Long.parseLong(id + "");
		// An unknown id gives null, which leads to the false result rather than an exception.
		ProductDeliveryMaster productDeliveryMaster = (ProductDeliveryMaster) productDeliveryDao.getById(idL);
		if (null != productDeliveryMaster) {
			// 复制更改、保存
			checkNotReturned(productDeliveryMaster);
			ProductDeliveryReturnMaster master = makeProductDeliveryReturnMaster(productDeliveryMaster);
			prepareBill(master);
			save(master);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The id, item and details are not copied. Each detail copy records the source bill's item in
	 * its memos and points stockCommonDetailID at the source detail. That pointer lets the return
	 * be limited by the remaining quantity. A new item is generated from the database time.
	 */
	public ProductDeliveryReturnMaster makeProductDeliveryReturnMaster(ProductDeliveryMaster productDeliveryMaster) {
		ProductDeliveryReturnMaster data = new ProductDeliveryReturnMaster();
		// The id, item and details are left out so the copy gets its own identity and detail list.
		BeanUtils.copyProperties(productDeliveryMaster, data, new String[] { "item", "id", "details" });
		List<ProductCommonDetail> details = productDeliveryMaster.getDetails();
		for (ProductCommonDetail detail : details) {
			ProductCommonDetail deliveryReturnDetail = new ProductCommonDetail();
			BeanUtils.copyProperties(detail, deliveryReturnDetail, new String[] { "id", "master", "memos", "refundQuantity" });
			deliveryReturnDetail.setMaster(data);
			deliveryReturnDetail.setMemos(productDeliveryMaster.getItem());// 原单据编号
			// Both links point at the same source detail. stockDetailID drives cost pricing in
			// saveReturnStockDetails, and stockCommonDetailID drives the quantity cap in
			// ChangeStockCommonDetail.
			deliveryReturnDetail.setStockDetailID(detail.getId());
			data.getDetails().add(deliveryReturnDetail);
			deliveryReturnDetail.setStockDetailID(detail.getId());
			// 产品申请的对应的单据详情 退货数量的变更
			deliveryReturnDetail.setStockCommonDetailID(detail.getId());
		}
		// The item comes from database time rather than the local clock.
		data.setItem(productDeliveryReturnDao.generateItem(getDBTime()));
		return data;
	}

	/**
	 * 查看订单总详情是否有退货标志
	 */
	protected Boolean checkNotReturned(ProductDeliveryMaster master) {
		// Any detail with a non-zero returned quantity aborts the shortcut. longValue truncates,
		// so a returned quantity of 0.5 counts as zero and passes.
		for (ProductCommonDetail detail : master.getDetails()) {
			BigDecimal quantity = detail.getReturnQuantity();
			if (null != quantity && 0 != quantity.longValue()) {
				throw new BusinessException("", new String[] { new String("销售单据为" + detail.getMemos() + " 的单据,部分或全部商品已经退过货,无法使用一键退货功能！") });
			}
		}
		// Reached only when no detail has been returned, so the result is always true.
		return true;
	}

	@Override
	protected Boolean saveStockDetails(ProductDeliveryReturnMaster master) {
		// The base save flow reaches the return-specific stock logic through this hook.
		return saveReturnStockDetails(master);
	}

	@Override
	protected BigDecimal calcAmount(ProductDeliveryReturnMaster master) {
		// Delegates to calcReturnAmount, so the amount is always zero.
		return calcReturnAmount(master);
	}
}
