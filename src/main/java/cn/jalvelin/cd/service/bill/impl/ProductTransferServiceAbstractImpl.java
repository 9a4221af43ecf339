/*
 * Shared base for the transfer services. It holds the product, stock-detail and series-number DAOs
 * that subclasses use while posting transfers, and it overrides its parent's prepareState and
 * loadMaster hooks. prepareState gives a master the default state when it has none, and loadMaster
 * re-reads the master by id. allocateSeriesNumbers moves each listed series number from the source
 * warehouse to the destination warehouse.
 */
package cn.jalvelin.cd.service.bill.impl;

import cn.jalvelin.cd.do_.if_.ProductDao;
import cn.jalvelin.cd.do_.if_.ProductSeriesNumberDao;
import cn.jalvelin.cd.do_.if_.ProductStockDetailDao;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.bill.ProductSeriesNumber;
import cn.jalvelin.cd.domain.bill.ProductTransferDetail;
import cn.jalvelin.cd.domain.bill.ProductTransferMaster;
import cn.jalvelin.cd.util.int_.BusinessException;
import cn.jalvelin.cd.util.state.IDoWithState;
import cn.jalvelin.cd.util.state.StateManager;

import java.util.List;

import javax.annotation.Resource;

public abstract class ProductTransferServiceAbstractImpl<T extends ProductTransferMaster> extends BillStateServiceImpl
		implements IDoWithState<T>
{

	protected ProductStockDetailDao productStockDetailDao;
	protected ProductDao productDao;
	protected ProductSeriesNumberDao productSeriesNumberDao;

	@Override
	@Resource
	public void setProductSeriesNumberDao(ProductSeriesNumberDao productSeriesNumberDao)
	{
		this.productSeriesNumberDao = productSeriesNumberDao;
	}

	@Override
	public void setProductDao(ProductDao productDao)
	{
		this.productDao = productDao;
	}

	public void setProductStockDetailDao(ProductStockDetailDao productStockDetailDao)
	{
		this.productStockDetailDao = productStockDetailDao;
	}

	protected void initState(T master)
	{
		if (master.getState() == null)
		{
			master.setState(StateManager.getDefaultState());
		}
	}

	protected T findById(T master)
	{
		return (T) getById(master.getId());
	}

	protected void allocateSeriesNumbers(ProductTransferDetail detail, Product product)
	{
		String strNumber = detail.getSeriesNumbers();
		String snb[] = new String[] {};
		if (null != strNumber)
		{
			snb = strNumber.split(",");
		}
		// The comma-separated list must hold exactly as many numbers as the line quantity
		// truncated to an int, so a quantity of 3 needs "A,B,C". A null list counts as zero
		// numbers.
		if (snb.length != detail.getQuantity().intValue())
		{
			throw new BusinessException("pss.exception.noteq", new String[] { new String("序列号数"), new String("录入数") });
		}
		String exStr = "";
		for (String seriesNumber : snb)
		{
			// The lookup passes the product, the source warehouse, the value 1 and the number.
			// When several records match, only the first is moved: it is set to state -1 with out
			// type 6, and a new state 1 record with in type 5 is saved for the destination
			// warehouse.
			List<ProductSeriesNumber> list = productSeriesNumberDao.findSeriesNumbers(product, detail.getMaster().getOutWarehouse(),
					Integer.valueOf(1), seriesNumber);
			if (list.size() > 0)
			{
				ProductSeriesNumber outProductSeriesNumber = list.get(0);
				outProductSeriesNumber.setState(-1);
				outProductSeriesNumber.setStockOutID(detail.getId());
				outProductSeriesNumber.setOutType(6);
				productSeriesNumberDao.update(outProductSeriesNumber);
				//向新仓库 添加 序列号
				ProductSeriesNumber inProductSeriesNumber = new ProductSeriesNumber();
				inProductSeriesNumber.setProduct(detail.getProduct());
				inProductSeriesNumber.setWarehouse(detail.getMaster().getInWarehouse());
				inProductSeriesNumber.setSeriesNumber(seriesNumber);
				inProductSeriesNumber.setStockInID(detail.getId());
				inProductSeriesNumber.setInType(5);
				inProductSeriesNumber.setState(1);
				productSeriesNumberDao.save(inProductSeriesNumber);
			}
			else
			{
				// Missing numbers are collected instead of thrown at once, so every found number
				// is still moved. With "A,B,C" and B missing, exStr becomes "B," and the message
				// lists "B" once the trailing comma is cut.
				exStr += (seriesNumber + ",");
			}
		}
		if (!exStr.equals(""))
		{
			exStr = exStr.substring(0, exStr.length() - 1);
			throw new BusinessException("pss.exception.notexist", new String[] { new String(exStr) });
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void prepareState(Object master)
	{
		initState((T) master);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Object loadMaster(Object master)
	{
		return findById((T) master);
	}

}
