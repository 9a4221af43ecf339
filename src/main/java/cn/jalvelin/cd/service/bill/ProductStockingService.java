package cn.jalvelin.cd.service.bill;

import cn.jalvelin.cd.domain.bill.ProductStockingMaster;

import org.springframework.transaction.annotation.Transactional;

//@formatter:off
/**
 * 商品盘点接口
 */
//@formatter:on
public interface ProductStockingService extends BillService<ProductStockingMaster> {

	/**
	 * Finds a stocking bill by its number string, inside a transaction.
	 */
	@Transactional
	public ProductStockingMaster findByNo(String id);

	/**
	 * Redeclares BillService.audit with the same signature and annotation.
	 */
	@Override
	@Transactional
	public void audit(String id);
}
