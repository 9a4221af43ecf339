/*
 * Carries out a transfer bill between two warehouses. For each detail line it reloads the product,
 * computes the outgoing cost from the source warehouse and records that cost on the detail. It
 * then posts a stock entry to the destination warehouse valued at the line's own amount. Products
 * flagged for series numbers have their numbers moved by the inherited allocateSeriesNumbers.
 */
package cn.jalvelin.cd.service.bill.impl;

import cn.jalvelin.cd.do_.BaseDao;
import cn.jalvelin.cd.do_.if_.ProductTransferDiffDao;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.domain.bill.ProductStockDetail;
import cn.jalvelin.cd.domain.bill.ProductTransferDetail;
import cn.jalvelin.cd.domain.bill.ProductTransferDiffMaster;
import cn.jalvelin.cd.service.bill.IProductTransferDiffService;

import java.math.BigDecimal;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("productTransferDiffService")
public class ProductTransferDiffServiceImpl extends ProductTransferServiceAbstractImpl implements IProductTransferDiffService
{
	private ProductTransferDiffDao productTransferDiffDao;

	@Resource
	public void setProductTransferDiffDao(ProductTransferDiffDao productTransferDiffDao)
	{
		this.productTransferDiffDao = productTransferDiffDao;
	}

	protected void doTransfer(ProductTransferDiffMaster master)
	{
		Warehouse outWarehouse = master.getOutWarehouse();
		Warehouse inWarehouse = master.getInWarehouse();
		for (ProductTransferDetail detail : master.getDetails())
		{
			Product product = detail.getProduct();
			product = productDao.getById(product.getId());
			// Cost comes from the out warehouse and can be pinned to a given stock detail, while
			// the entry below keeps the line's entered amount, so cost and amount may differ.
			BigDecimal cost = productStockDetailDao.calculateCost(outWarehouse, product, detail.getQuantity(), detail.getStockDetailID());
			detail.setCostAmount(cost);
			//真正生效入库
			ProductStockDetail psdetail = new ProductStockDetail(5, master.getBillDate(), master.getItem(), master.getId(), detail.getId(),
					inWarehouse, product, detail.getQuantity(), detail.getAmount());
			productStockDetailDao.save(psdetail);
			//校验序列号
			if (null != product.getUseSeriesNumber() && product.getUseSeriesNumber())
			{
				allocateSeriesNumbers(detail, product);
			}
		}
	}

	@Override
	protected BaseDao<ProductTransferDiffMaster> getBaseDao()
	{
		return (BaseDao) productTransferDiffDao;
	}

	@Override
	protected void transfer(Object master)
	{
		// The untyped master from the parent is cast here; another master type raises a
		// ClassCastException.
		doTransfer((ProductTransferDiffMaster) master);
	}

}
