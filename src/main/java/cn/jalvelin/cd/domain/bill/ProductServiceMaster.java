/*
 * Holds a repair/after-sales order: the customer unit and contact, an outside service unit or
 * in-house flag, the product and quantity received, receive time, service days, service state, an
 * optional linked delivery bill and its detail lines. The detail list is created with the object
 * and kept for its whole life. setDetails refills that same list and never replaces it, so a list
 * obtained from getDetails stays current. toDisp builds a detached display copy, shortening every
 * reference to its toDisp(false) form and, when detail is asked for, copying each line without its
 * master link.
 */
package cn.jalvelin.cd.domain.bill;

import cn.jalvelin.cd.domain.base.BusinessUnits;
import cn.jalvelin.cd.domain.base.Contacts;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.util.BeanCopyUtil;
import cn.jalvelin.cd.util.state.ServiceState;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 维修单（售后服务）
 */
public class ProductServiceMaster extends BillBase<ProductServiceMaster> {

	private static final long serialVersionUID = 1L;

	private BusinessUnits contactsBusinessUnit;	//客户单位
	private Contacts contactor;
	private String contactorPhone;
	/**
	 * Sits beside ourCompanyService. No code here keeps the two consistent, so both may be set at
	 * once.
	 */
	private BusinessUnits serviceBusinessUnit;	//外修单位
	private Boolean ourCompanyService;
	private Product product;
	private BigDecimal quantity;
	private Date receiveTime;
	/**
	 * A plain count stored as set. Nothing here derives a due date from it and receiveTime.
	 */
	private Integer serviceDays;
	private ServiceState serviceState;
	private ProductDeliveryMaster productDeliveryMaster;
	private String memos;
	/**
	 * Initialised here and only changed in place by setDetails, so getDetails never returns null.
	 */
	private List<ProductServiceDetail> details = new ArrayList<ProductServiceDetail>();

	public BusinessUnits getContactsBusinessUnit() {
		return contactsBusinessUnit;
	}

	public void setContactsBusinessUnit(BusinessUnits contactsBusinessUnit) {
		this.contactsBusinessUnit = contactsBusinessUnit;
	}

	public Contacts getContactor() {
		return contactor;
	}

	public void setContactor(Contacts contactor) {
		this.contactor = contactor;
	}

	public String getContactorPhone() {
		return contactorPhone;
	}

	public void setContactorPhone(String contactorPhone) {
		this.contactorPhone = contactorPhone;
	}

	public BusinessUnits getServiceBusinessUnit() {
		return serviceBusinessUnit;
	}

	public void setServiceBusinessUnit(BusinessUnits serviceBusinessUnit) {
		this.serviceBusinessUnit = serviceBusinessUnit;
	}

	public Boolean getOurCompanyService() {
		return ourCompanyService;
	}

	public void setOurCompanyService(Boolean ourCompanyService) {
		this.ourCompanyService = ourCompanyService;
	}

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public BigDecimal getQuantity() {
		return quantity;
	}

	public void setQuantity(BigDecimal quantity) {
		this.quantity = quantity;
	}

	public Date getReceiveTime() {
		return receiveTime;
	}

	public void setReceiveTime(Date receiveTime) {
		this.receiveTime = receiveTime;
	}

	public Integer getServiceDays() {
		return serviceDays;
	}

	public void setServiceDays(Integer serviceDays) {
		this.serviceDays = serviceDays;
	}

	public ServiceState getServiceState() {
		return serviceState;
	}

	public void setServiceState(ServiceState serviceState) {
		this.serviceState = serviceState;
	}

	public ProductDeliveryMaster getProductDeliveryMaster() {
		return productDeliveryMaster;
	}

	public void setProductDeliveryMaster(ProductDeliveryMaster productDeliveryMaster) {
		this.productDeliveryMaster = productDeliveryMaster;
	}

	public String getMemos() {
		return memos;
	}

	public void setMemos(String memos) {
		this.memos = memos;
	}

	public List<ProductServiceDetail> getDetails() {
		return details;
	}

	/** Refills the held list (a stored order's mapped one) with the given lines. */
	public void setDetails(List<ProductServiceDetail> details) {
		// The same list is skipped because clearing it first would wipe the very lines being
		// assigned.
		if (details != this.details) {
			// The snapshot is taken before clear so that an argument that reads through to the
			// held list still supplies its lines. A null argument throws here, before the held
			// list is touched.
			List<ProductServiceDetail> lines = new ArrayList<ProductServiceDetail>(details);
			// Clearing and refilling, instead of reassigning, keeps the held list's identity.
			// Example: with held [a, b] and argument [c], the same list object ends as [c].
			this.details.clear();
			this.details.addAll(lines);
		}
	}

	/**
	 * A display copy: references become their display forms, and with detail each detail is
	 * copied without its master link.
	 */
	@Override
	public ProductServiceMaster toDisp(boolean withDetail) {
		ProductServiceMaster master = new ProductServiceMaster();
		// The named properties are skipped by the copy and set one by one below. The details list
		// is left out too, so the copy's own fresh list is filled only when detail is asked for.
		BeanCopyUtil.copyProperties(this, master, "details", "employee", "contactsBusinessUnit",
				"contactor", "serviceBusinessUnit", "product", "productDeliveryMaster");
		// The employee field belongs to the parent bill type. Each reference gets the same null
		// guard, so a partly loaded order still copies.
		master.setEmployee(employee == null ? null : employee.toDisp(false));
		master.setContactsBusinessUnit(contactsBusinessUnit == null ? null : contactsBusinessUnit.toDisp(false));
		master.setContactor(contactor == null ? null : contactor.toDisp(false));
		master.setServiceBusinessUnit(serviceBusinessUnit == null ? null : serviceBusinessUnit.toDisp(false));
		master.setProduct(product == null ? null : product.toDisp(false));
		// The delivery bill's toDisp result is cast to the field's type before it is set.
		master.setProductDeliveryMaster(productDeliveryMaster == null ? null
				: (ProductDeliveryMaster) productDeliveryMaster.toDisp(false));
		// The details check is kept although setDetails cannot null the list. Without detail, the
		// copy's lines stay empty.
		if (withDetail && details != null) {
			for (ProductServiceDetail detail : details) {
				ProductServiceDetail copy = new ProductServiceDetail();
				// The master link is skipped and never set on the copy, so display lines carry no
				// route back to an order.
				BeanCopyUtil.copyProperties(detail, copy, "master", "product", "employee", "warehouse");
				copy.setProduct(detail.getProduct() == null ? null : detail.getProduct().toDisp(false));
				copy.setEmployee(detail.getEmployee() == null ? null : detail.getEmployee().toDisp(false));
				copy.setWarehouse(detail.getWarehouse() == null ? null : detail.getWarehouse().toDisp(false));
				master.getDetails().add(copy);
			}
		}
		return master;
	}
}
