/*
 * Serves the service bills that group delivery and delivery-return bills, reading those bills and
 * presenting returns with negated amounts so that both kinds net together. Lifecycle hooks from
 * AbstractCrudService are routed to local methods: checkLogic regenerates the bill number until it
 * is unused, mergeWithDbRecord copies incoming fields onto the stored row, and afterSave inserts a
 * new contact and records the last used number. findAll is narrowed to overdue bills still in
 * service, and findById rebuilds the detail lines from the linked bills.
 */
package cn.jalvelin.cd.service.bill2;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.d.base.AbstractCrudService;
import cn.jalvelin.cd.dao.bill.ProductServiceBillService;
import cn.jalvelin.cd.domain.base.Contacts;
import cn.jalvelin.cd.domain.base.ItemBean;
import cn.jalvelin.cd.domain.bill.ProductCommonDetail;
import cn.jalvelin.cd.domain.bill.ProductCommonMaster;
import cn.jalvelin.cd.domain.bill.ProductDeliveryMaster;
import cn.jalvelin.cd.domain.bill.ProductDeliveryReturnMaster;
import cn.jalvelin.cd.domain.bill.ProductServiceDetail;
import cn.jalvelin.cd.domain.bill.ProductServiceMaster;
import cn.jalvelin.cd.d.service.ContactsService;
import cn.jalvelin.cd.service.bill.ProductServiceService;
import cn.jalvelin.cd.util.BeanCopyUtil;
import cn.jalvelin.cd.util.math.NumberUtils;
import cn.jalvelin.cd.util.state.ServiceState;
import cn.jalvelin.cd.vo.BillBaseInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;

@Service("productServiceMasterService")
public class ProductServiceMasterServiceImpl<T extends ProductServiceMaster> extends
		AbstractCrudService<ProductServiceMaster> implements ProductServiceService {

	/**
	 * Every query in this class goes through this object, and it is also returned as the
	 * GenericDao.
	 */
	protected ProductServiceBillService productServiceMasterDao;
	
	protected ContactsService contactsService;
	
	/**
	 * This key is shared by generateNo and the ItemBean lookup, so generated numbers and the
	 * stored last number refer to the same sequence.
	 */
	private String entityName = "ProductServiceMaster";
	
	
	@Resource
	public void setContactsService(ContactsService contactsService) {
		this.contactsService = contactsService;
	}

	
	@Resource
	public void setProductServiceMasterDao(
			ProductServiceBillService productServiceMasterDao) {
		this.productServiceMasterDao = productServiceMasterDao;
	}

	@Override
	protected GenericDao<ProductServiceMaster> getCardOptions() {
		return productServiceMasterDao;
	}

	/**
	 * 根据产品服务单id,查询出销售单和销售退货单列表
	 * 
	 * @param masterId
	 */
	@Override
	public List<ProductCommonMaster> findCommonMasters(Long masterId) {
		List<ProductCommonMaster> returnList = new ArrayList<ProductCommonMaster>();

		List<ProductDeliveryMaster> deliveryMasterList = productServiceMasterDao
				.findDeliveriesByServiceId(masterId);

		List<ProductDeliveryReturnMaster> deliveryReturnMasterList = productServiceMasterDao
				.findDeliveryReturnsByServiceId(masterId);

		// 遍历销售单列表
		for (ProductCommonMaster productDeliveryMaster : deliveryMasterList) {
			// Deliveries are tagged with bill type 2 and returns with 12, the same codes
			// findBillInfos uses.
			productDeliveryMaster
					.setBillType(2);
			returnList.add(productDeliveryMaster);
		}

		// 遍历销售退货单列表
		for (ProductCommonMaster productDeliveryReturnMaster : deliveryReturnMasterList) {
			productDeliveryReturnMaster
					.setBillType(12);
			// Negation changes the objects the DAO returned, so a return with amount 80 is listed
			// with -80. Its subTotal and arap are negated in the same way.
			productDeliveryReturnMaster.setAmount(productDeliveryReturnMaster
					.getAmount().negate());
			productDeliveryReturnMaster
					.setSubTotal(productDeliveryReturnMaster.getSubTotal()
							.negate());
			productDeliveryReturnMaster.setArap(productDeliveryReturnMaster
					.getArap().negate());
			returnList.add(productDeliveryReturnMaster);
		}

		return returnList;

	}

	@Override
	public List<ProductServiceMaster> findAll() {
		List<ProductServiceMaster> list = productServiceMasterDao.getAll();
		List<ProductServiceMaster> returnList = new ArrayList<ProductServiceMaster>();
		// The current time comes from the DAO rather than the local clock.
		Date nowTime = productServiceMasterDao.currentTimestamp();

		for (ProductServiceMaster productServiceMaster : list) {
			// 服务延期时限
			Long serviceDays = Long.parseLong(productServiceMaster
					.getServiceDays().toString());
			// 服务接受时间
			Date receiveTime = productServiceMaster.getReceiveTime();
			Long receiveTimeLong = receiveTime.getTime() + serviceDays * 24
					* 60 * 60 * 1000;

			// 如果应维修完成日期小于当前日期且为服务中状态，则显示
			if (receiveTimeLong < nowTime.getTime()
					&& productServiceMaster.getServiceState().equals(
							ServiceState.SERVICEING)) {
				returnList.add(productServiceMaster.toDisp(true));
			}

		}
		return returnList;
	}

	@Override
	public ProductServiceMaster findById(Long productServiceMasterId) {
		ProductServiceMaster productServiceMaster = productServiceMasterDao
				.findById(productServiceMasterId);

		// 对该产品服务单中的详细进行处理
		List<ProductCommonMaster> list = productServiceMasterDao
				.findCommonsByServiceId(productServiceMasterId);

		// One service detail is built for each detail line of each linked bill and appended to the
		// loaded master's details.
		for (ProductCommonMaster m : list) {
			List<ProductCommonDetail> details = m.getDetails();

			for (ProductCommonDetail p : details) {
				ProductServiceDetail producServiceDetail = new ProductServiceDetail();
				// 如果是销售单
				if (m instanceof ProductDeliveryMaster) {
					producServiceDetail.setIsDelivery(true);
					producServiceDetail.setAmount(p.getAmount());
					producServiceDetail.setQuantity(p.getQuantity());
					producServiceDetail.setSubTotal(p.getSubTotal());
				} else {
					producServiceDetail.setIsDelivery(false);
					producServiceDetail.setAmount(p.getAmount().negate());
					producServiceDetail.setQuantity(p.getQuantity().negate());
					producServiceDetail.setSubTotal(p.getSubTotal().negate());
				}
				if (StringUtils.isNotBlank(p.getSeriesNumbers())) {
					producServiceDetail.setSeriesNumbers(p.getSeriesNumbers());
				}
				
				producServiceDetail.setEmployee(m.getEmployee());
				producServiceDetail.setProductUnit(p.getProductUnit());
				producServiceDetail.setProduct(p.getProduct());
				producServiceDetail.setBaseUnitRatio(p.getBaseUnitRatio());
				producServiceDetail.setCostAmount(p.getCostAmount());
				producServiceDetail.setMaster(productServiceMaster);
				producServiceDetail.setOrders(p.getOrders());
				producServiceDetail.setPrice(p.getPrice());
				// The memo of each line is the item of the bill it came from, which links the line
				// back to that bill.
				producServiceDetail.setMemos(m.getItem());
				producServiceDetail.setWarehouse(m.getWarehouse());
				productServiceMaster.getDetails().add(producServiceDetail);
			}

		}

		return productServiceMaster;

	}

	@Override
	public BigDecimal getTotalAmount(Long masterId) {
		List<ProductDeliveryMaster> deliveryMasterList = productServiceMasterDao
				.findDeliveriesByServiceId(masterId);

		List<ProductDeliveryReturnMaster> deliveryReturnMasterList = productServiceMasterDao
				.findDeliveryReturnsByServiceId(masterId);

		// What is still owed: each linked delivery adds arap minus paidArap and each return takes
		// its own off (the DAO returns only bills with an open balance), as the bill panel nets them.
		BigDecimal amount = BigDecimal.ZERO;

		// 遍历销售单列表
		for (ProductCommonMaster productDeliveryMaster : deliveryMasterList) {
			// For example, a delivery with arap 100 and paid 40 plus a return with arap 30 and
			// paid 10 gives 60 - 20 = 40.
			amount = amount.add(productDeliveryMaster.getArap()
					.subtract(productDeliveryMaster.getPaidArap()));
		}

		// 遍历销售退货单列表
		for (ProductCommonMaster productDeliveryReturnMaster : deliveryReturnMasterList) {
			amount = amount.subtract(productDeliveryReturnMaster.getArap().subtract(
					productDeliveryReturnMaster.getPaidArap()));
		}

		return amount;

	}

	@Override
	@SuppressWarnings("unchecked")
	public List<BillBaseInfo> findBillInfos(Long productServiceMasterId) {
		List<BillBaseInfo> arBills = new ArrayList();

		List<ProductDeliveryMaster> deliverys = productServiceMasterDao
				.findDeliveriesByServiceId(productServiceMasterId);

		for (ProductDeliveryMaster delivery : deliverys) {
			BillBaseInfo billInfo = new BillBaseInfo();
			// Details, warehouse and employee are left out of the copy. The employee is set below
			// as a name string, and needPay is set as arap minus paidArap.
			BeanCopyUtil.copyProperties(delivery, billInfo, "details",
					"warehouse", "employee");
			billInfo.setBillType(2);
			billInfo.setEmployee(delivery.getEmployee() == null ? ""
					: delivery.getEmployee().getName());
			billInfo.setNeedPay(delivery.getArap().subtract(
					delivery.getPaidArap()));
			arBills.add(billInfo);
		}

		// 销售退货单在面板中显示为负
		List<ProductDeliveryReturnMaster> deliveryReturns = productServiceMasterDao
				.findDeliveryReturnsByServiceId(productServiceMasterId);
		// The employee becomes its name, or "" when there is none. Values are
		// negated, so needPay comes out negative: arap 50 and paidArap 20 give -50 - (-20) = -30.
		for (ProductDeliveryReturnMaster dr : deliveryReturns) {
			BillBaseInfo billInfo = new BillBaseInfo(
					Integer.valueOf(12), dr.getId(),
					dr.getBillDate(), dr.getItem(), dr.getEmployee() == null ? ""
							: dr.getEmployee().getName());
			billInfo.setAmount(dr.getAmount().negate());
			// A null discount becomes zero before negation, while the other amounts are negated
			// directly.
			billInfo.setDiscount(NumberUtils.decimalOrZero(dr.getDiscount()).negate());
			billInfo.setArap(dr.getArap().negate());
			billInfo.setPaidArap(dr.getPaidArap().negate());// 已付，应为负
			billInfo.setEmployee(dr.getEmployee() == null ? ""
					: dr.getEmployee().getName());
			billInfo.setNeedPay(billInfo.getArap().subtract(
					billInfo.getPaidArap()));
			arBills.add(billInfo);
		}
		return arBills;
	}

	@Override
	public ProductServiceMaster findByItem(String item) {
		return productServiceMasterDao.findByServiceNo(item);
	}

	@Override
	public String generateItem() {
		return generateNo(entityName);
	}
	
	protected ProductServiceMaster persistNew(ProductServiceMaster t) {
		// The stored row is loaded by the incoming id and then overwritten with the incoming
		// fields, so t must carry the id of an existing record.
		ProductServiceMaster productServiceMaster=productServiceMasterDao.findById(t.getId());
		
		BeanCopyUtil.copyProperties(t, productServiceMaster);
		// Calling super here stops the recursion, because the mergeWithDbRecord override in this
		// class calls persistNew.
		return super.mergeWithDbRecord(productServiceMaster);
	}
	/**
	 * 确保单号不重复
	 * @param t
	 */
	protected void assignUniqueItem(ProductServiceMaster t) {
		// 单号重复则重新生成
		while (productServiceMasterDao.existsByItem(t.getItem())) {
			t.setItem(generateNo(this.entityName));
		}
		// The inherited checks run only after the number is made unique.
		super.checkLogic(t);
	}

	
	
	protected void saveWithContacts(ProductServiceMaster master) {
		// 如果联系人不存在，则先保存联系人
		if (master.getContactor().getId() == null) {
			contactsService.insert(master.getContactor());
		}
		// 更新单据最后编号
		ItemBean itemBean = itemBeanDao.findByItem(entityName);
		if (itemBean != null) {
			itemBean.setLastItem(master.getItem());
			itemBeanDao.update(itemBean);
		} else {
			itemBeanDao.save(new ItemBean(entityName, master.getItem()));
		}
		// 保存联系人
		Contacts contacts = master.getContactor();
		// This second insert runs only when the contact still has no id and has a non-blank name.
		if (null == contacts.getId() && StringUtils.isNotBlank(contacts.getName())) {
			contactsService.insert(contacts);
		}
		super.afterSave(master);
	}

	@Override
	protected ProductServiceMaster mergeWithDbRecord(ProductServiceMaster entity) {
		// Routes the base merge step through persistNew.
		return persistNew(entity);
	}

	@Override
	protected void checkLogic(ProductServiceMaster entity) {
		// Routes the base validation step through assignUniqueItem, which ends with the inherited
		// checks.
		assignUniqueItem(entity);
	}

	@Override
	protected void afterSave(ProductServiceMaster entity) {
		// Routes the base post-save step through saveWithContacts, which ends with the inherited
		// afterSave.
		saveWithContacts(entity);
	}
	
}
