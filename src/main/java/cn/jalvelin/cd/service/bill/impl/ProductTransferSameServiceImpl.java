/*
 * Carries out a transfer bill in which stock moves at cost. Each detail's product is reloaded, and
 * its cost from the source warehouse is written to the detail as both cost and amount. A stock
 * entry at that cost is then saved for the destination warehouse. Products that track series
 * numbers have their numbers moved by the inherited allocateSeriesNumbers, which can throw after
 * the entry is saved.
 */
package cn.jalvelin.cd.service.bill.impl;

import cn.jalvelin.cd.do_.BaseDao;
import cn.jalvelin.cd.do_.if_.ProductTransferSameDao;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.domain.bill.ProductStockDetail;
import cn.jalvelin.cd.domain.bill.ProductTransferDetail;
import cn.jalvelin.cd.domain.bill.ProductTransferSameMaster;
import cn.jalvelin.cd.service.bill.IProductTransferSameService;

import java.math.BigDecimal;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("productTransferSameService")
public class ProductTransferSameServiceImpl extends ProductTransferServiceAbstractImpl implements IProductTransferSameService
{
	private ProductTransferSameDao productTransferSameDao;

	@Resource
	public void setProductTransferSameDao(ProductTransferSameDao productTransferSameDao)
	{
		this.productTransferSameDao = productTransferSameDao;
	}

	@Override
	protected BaseDao<ProductTransferSameMaster> getBaseDao()
	{
		return (BaseDao) productTransferSameDao;
	}

	protected void doTransfer(ProductTransferSameMaster master)
	{
		Warehouse outWarehouse = master.getOutWarehouse();
		Warehouse inWarehouse = master.getInWarehouse();
		for (ProductTransferDetail detail : master.getDetails())
		{
			Product product = detail.getProduct();
			product = productDao.getById(product.getId());
			BigDecimal cost = productStockDetailDao.calculateCost(outWarehouse, product, detail.getQuantity(), detail.getStockDetailID());
			detail.setCostAmount(cost);
			// Overwriting the amount with the cost keeps the line's value equal to what the stock
			// entry below records.
			detail.setAmount(cost);

			//入库
			ProductStockDetail psdetail = new ProductStockDetail(5, master.getBillDate(), master.getItem(), master.getId(), detail.getId(),
					inWarehouse, product, detail.getQuantity(), cost);
			productStockDetailDao.save(psdetail);
			if (null != product.getUseSeriesNumber() && product.getUseSeriesNumber())
			{
				allocateSeriesNumbers(detail, product);
			}
		}
	}

	@Override
	protected void transfer(Object master)
	{
		// The untyped master from the parent is cast here; another master type raises a
		// ClassCastException.
		doTransfer((ProductTransferSameMaster) master);
	}
}
