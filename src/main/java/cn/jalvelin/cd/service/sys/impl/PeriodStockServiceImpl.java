/*
 * Manages opening stock per product and warehouse. findPage pages over products and gives each
 * product its period stock row, or a zero row if it has none. queryByWarehouseAndType widens a
 * product type to its sub-types before querying. Creates and edits use the base opening-period
 * checks. After a save, afterSave stores serial numbers and checks whole-number quantities against
 * the unit.
 */
package cn.jalvelin.cd.service.sys.impl;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.dao.bill.ProductSeriesNumberDao;
import cn.jalvelin.cd.a.dao.ProductDao;
import cn.jalvelin.cd.a.dao.ProductTypeDao;
import cn.jalvelin.cd.a.dao.ProductUnitDao;
import cn.jalvelin.cd.d.service.ProductUnitRelationDao;
import cn.jalvelin.cd.dao3.PeriodStockDao;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.ProductType;
import cn.jalvelin.cd.domain.base.ProductUnit;
import cn.jalvelin.cd.domain.base.ProductUnitRelation;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.domain.bill.ProductSeriesNumber;
import cn.jalvelin.cd.domain.sys.PeriodStock;
import cn.jalvelin.cd.d.d.service.PeriodStockService;
import cn.jalvelin.cd.util.Pager;
import cn.jalvelin.cd.util.StringUtil;
import cn.jalvelin.cd.util.exception.MessageException;
import cn.jalvelin.cd.util.query.HqlQuery;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;

@Service("periodStockService")
public class PeriodStockServiceImpl extends AbstractPeriodInitService<PeriodStock>
		implements
			PeriodStockService {

	private PeriodStockDao periodStockDao;
	private ProductDao productDao;
	private ProductTypeDao productTypeDao;
	private ProductSeriesNumberDao productSeriesNumberDao;
	private ProductUnitDao productUnitDao;
	/**
	 * Holds a ProductUnitRelationDao. It is used only in afterSave, to find a product's default
	 * unit when the record names none.
	 */
	private ProductUnitRelationDao productUnitRelationService;

	@Resource
	public void setProductUnitRelationService(
			ProductUnitRelationDao productUnitRelationService) {
		this.productUnitRelationService = productUnitRelationService;
	}

	@Resource
	public void setProductUnitDao(ProductUnitDao productUnitDao) {
		this.productUnitDao = productUnitDao;
	}

	@Resource
	public void setProductSeriesNumberDao(
			ProductSeriesNumberDao productSeriesNumberDao) {
		this.productSeriesNumberDao = productSeriesNumberDao;
	}

	@Resource
	public void setProductTypeDao(ProductTypeDao productTypeDao) {
		this.productTypeDao = productTypeDao;
	}

	@Resource
	public void setPeriodStockDao(PeriodStockDao periodStockDao) {
		this.periodStockDao = periodStockDao;
	}

	@Resource
	public void setProductDao(ProductDao productDao) {
		this.productDao = productDao;
	}

	@Override
	public GenericDao<PeriodStock> getCardOptions() {
		return periodStockDao;
	}

	@Override
	public Pager<PeriodStock> findPage(HqlQuery objectQuery) {

		// 先分页.然后查询出每个产品在该仓库中的期初.
		Pager<Product> productPager = productDao.pageByQuery(objectQuery);
		// Paging is driven by products, so each product on this page yields exactly one row in the
		// result.
		List<Product> products = productPager.getRows();
		HqlQuery psQuery = new HqlQuery();
		psQuery.setGroup("product");
		// Stock rows are fetched with the same query object as the products, then matched to the
		// products in memory below.
		List<PeriodStock> periodStocks = periodStockDao.findByQuery(objectQuery);
		List<PeriodStock> ret = new ArrayList<PeriodStock>();
		// For each product, the first stock row whose product id equals the product's id is used.
		// A product with no row gets a new PeriodStock with zero values, so a page of 10 products
		// always returns 10 rows.
		for (Product product : products) {
			boolean added = false;
			for (PeriodStock ps : periodStocks) {
				if (ps.getProduct().getId().equals(product.getId())) {
					ret.add(ps);
					added = true;
					break;
				}
			}
			if (!added) {
				PeriodStock tmpStock = new PeriodStock(product, BigDecimal.ZERO,
						BigDecimal.ZERO);
				ret.add(tmpStock);
			}
		}
		// Page number, size and totals are copied from the product pager, so they count products
		// rather than stock rows.
		return new Pager<PeriodStock>(productPager.getPageNo(),
				productPager.getPageSize(), productPager.getTotalRows(),
				productPager.getTotalPages(), ret);

	}

	@Override
	public List<PeriodStock> queryByWarehouseAndType(Warehouse warehouse,
			ProductType productType, HqlQuery objectQuery) {

		// Without a type, types stays null and is passed on as is. With a type, the type and its
		// sub-types (findChildIds for that type id) are passed instead.
		List<ProductType> types = null;
		if (null != productType) {
			types = new ArrayList<ProductType>();
			// Each returned id is loaded back into a ProductType, with one findById per id.
			for (java.io.Serializable typeId : productTypeDao.findChildIds(productType.getId(), true)) {
				types.add(productTypeDao.findById(typeId));
			}
		}
		List<PeriodStock> pss = periodStockDao.findStocksByWarehouse(warehouse,
				types, objectQuery);
		return pss;
	}

	@Override
	protected Long countDuplicates(PeriodStock t) {
		// findStocks is handed a probe with only the period, product and warehouse set, and the
		// count is the size of the list it returns.
		PeriodStock ps = new PeriodStock();
		ps.setAccountingPeriod(t.getAccountingPeriod());
		ps.setProduct(t.getProduct());
		ps.setWarehouse(t.getWarehouse());
		List<PeriodStock> duplicates = periodStockDao.findStocks(ps);
		return new Long(duplicates.size());
	}

	@Override
	protected void throwExistError(PeriodStock t) {
		Product dbRecord = productDao.findById(t.getProduct().getId());
		throw new MessageException("pss.exception.exist", dbRecord.getName());
	}

	@Override
	protected void afterSave(PeriodStock data) {
		super.afterSave(data);
		// 没有使用序列号的产品.在其他信息栏中不用输入序列号. 序列号以逗号分开输入.
		Product product = productDao.findById(data.getProduct().getId());
		if (product.getUseSeriesNumber()) {
			String strNumber = data.getSeriesNumbers();
			String[] snb = new String[]{};
			// The string is split on commas with no trimming, so "A1, B2" stores " B2" with its
			// leading space. A null string saves no serial numbers.
			if (null != strNumber) {
				snb = strNumber.split(",");
				saveSeriesNumbers(snb, data);
			}
		}
		// 单位不允许小数时数量必须为整数.
		String productUnitStr = data.getProductUnit();
		// When the record names no unit, the name of the product's default unit relation is used
		// instead.
		if (StringUtils.isBlank(productUnitStr)) {
			ProductUnitRelation productUnitRelation = productUnitRelationService
					.findDefault(product.getId());
			productUnitStr = productUnitRelation.getProductUnit().getName();
		}
		ProductUnit productUnit = productUnitDao.findByCode(productUnitStr);
		// A getAllowScale of 0 forbids fractions. The quantity's string form must then pass
		// StringUtil.isInteger, or the save fails with a message naming the product and the unit.
		if (0 == productUnit.getAllowScale()
				&& !StringUtil.isInteger(data.getQuantity().toString())) {
			throw new MessageException("pss.exception.notsupport", "产品："
					+ product.getName() + "中使用的单位：(" + productUnitStr
					+ ")数量只支持整数");
		}
	}

	/**
	 * Saves one ProductSeriesNumber per entry, tied to the record's product and warehouse. It is
	 * called from afterSave, after the record has been saved, and stores data.getId() as the
	 * stock-in id.
	 */
	protected void saveSeriesNumbers(String[] snb, PeriodStock data) {
		for (String seriesNumber : snb) {
			ProductSeriesNumber productSeriesNumber = new ProductSeriesNumber();
			productSeriesNumber.setProduct(data.getProduct());
			productSeriesNumber.setWarehouse(data.getWarehouse());
			productSeriesNumber.setSeriesNumber(seriesNumber);
			productSeriesNumber.setStockInID(data.getId());
			productSeriesNumber.setInType(33);
			productSeriesNumber.setStockInTime(getCurrentTimestamp());
			productSeriesNumber.setState(1);
			productSeriesNumberDao.save(productSeriesNumber);
		}
	}
}
