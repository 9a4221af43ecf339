package cn.jalvelin.cd.domain.bill;

/**
 * 收款单
 */
public class AccountInMaster extends AccountCommonMaster {

	private static final long serialVersionUID = 1L;

	/**
	 * Id of the service bill (ProductServiceMaster) this receipt settles, kept as text; null when
	 * the receipt is not linked to a service bill.
	 */
	private String productServiceMasterId;

	public String getProductServiceMasterId() {
		return productServiceMasterId;
	}

	public void setProductServiceMasterId(String productServiceMasterId) {
		this.productServiceMasterId = productServiceMasterId;
	}

	@Override
	protected AccountInMaster newMaster() {
		return new AccountInMaster();
	}
}
