/*
 * Data access for Product entities over an untyped BaseDao, mixing ObjectQuery lookups, hand-built
 * HQL and stock-level aggregates. The stock queries compute each product's balance as
 * SUM(inquantity) minus SUM(outquantity) over its ProductStockDetail rows in a correlated
 * subquery. They then compare that balance with minStock or maxStock. findByExample delegates to
 * findByItem. findByConditions checks a property path before splicing it into HQL and binds the
 * parsed ids as a parameter.
 */
package cn.jalvelin.cd.dao2;

import cn.jalvelin.cd.dao.support.BaseDao;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.ProductType;
import cn.jalvelin.cd.util.FieldOperation;
import cn.jalvelin.cd.util.query.ObjectQuery;
import cn.jalvelin.cd.util.query.QueryRule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Repository;

/**
 * 商品信息管理Dao层
 * 
 */
@Repository("productDao")
public class ProductDao extends BaseDao implements
		cn.jalvelin.cd.dao.base.ProductDao {

	@Override
	public Product findByType(ProductType productType) {

		ObjectQuery objectQuery = new ObjectQuery();
		// The condition carries its own ordering, so the first result is the product of that type
		// with the highest item; an empty result gives null.
		objectQuery.setCondition(
				"productType=:type order by item desc", "type", productType);
		List<Product> products = this.findByQuery(objectQuery);
		return products.isEmpty() ? null : products.get(0);
	}

	@Override
	public Long countDuplicates(Product product) {
		// The name must always match; marque and specification narrow the match only when they are
		// non-blank.
		String criteria = " o.name =:name ";
		Map<String, Object> paramValue = new HashMap<String, Object>();
		paramValue.put("item", product.getItem());
		paramValue.put("name", product.getName());

		if (!StringUtils.isBlank(product.getMarque())) {
			paramValue.put("marque", product.getMarque());
			criteria += " and o.marque =:marque ";
		}

		if (!StringUtils.isBlank(product.getSpecification())) {
			paramValue.put("specification", product.getSpecification());
			criteria += " and o.specification =:specification ";
		}

		// Final shape is item OR (name [and marque] [and specification]): item "P01", name "Pen",
		// specification "0.5" counts rows with item P01 or with name Pen and specification 0.5.
		String hql = "select count(o) from " + this.entityClass.getName()
				+ " o where ( o.item =:item  or ( " + criteria + " ) ) ";

		if (null != product.getId() ) {
			// Added after the parenthesized where, so the product's own row is left out of both
			// branches.
			hql += "  and o.id<>:id ";
			paramValue.put("id", product.getId());
		}
		return (Long) this.uniqueByHql(hql, paramValue);
	}

	public List<Product> findByItem(Product product) {
		// A null product or null item returns null, not an empty list, and findByExample passes
		// that null on.
		if (product != null && product.getItem() != null) {

			ObjectQuery objectQuery = new ObjectQuery();
			List<QueryRule> qrs = objectQuery.getQueryGroup().getRules();
			qrs.add(new QueryRule("item", FieldOperation.eq,
					product.getItem()));
			return findByQuery(objectQuery);
		}
		return null;
	}

	@Override
	public List<Product> findByConditions(String string, StringBuffer id) {
		// The property name goes into the HQL text, so it must be dot-separated Java identifiers:
		// "productType.id" passes, while anything with spaces or brackets is rejected.
		if (!isPropertyPath(string)) {
			throw new IllegalArgumentException("Invalid property: " + string);
		}
		List<Long> ids = new ArrayList<Long>();
		if (id != null) {
			// Blank pieces are skipped, so "1,,2," yields ids 1 and 2; a non-numeric piece throws
			// NumberFormatException.
			for (String part : id.toString().split(",")) {
				if (StringUtils.isNotBlank(part)) {
					ids.add(Long.valueOf(part.trim()));
				}
			}
		}
		String hql = "from Product p where p." + string + " in (:ids)";
		return findByNamedParam(hql, "ids", (Object) ids.toArray(new Long[ids.size()]));
	}

	private static boolean isPropertyPath(String path) {
		if (StringUtils.isBlank(path)) {
			return false;
		}
		// The -1 limit keeps trailing empty strings, so "a." and "a..b" produce an empty segment
		// and are rejected.
		for (String segment : path.split("\\.", -1)) {
			if (segment.length() == 0 || !Character.isJavaIdentifierStart(segment.charAt(0))) {
				return false;
			}
			for (int i = 1; i < segment.length(); i++) {
				if (!Character.isJavaIdentifierPart(segment.charAt(i))) {
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public Product findDefault() {
		// Highest id first; null when no product exists.
		List<?> products = super.findByHql("from Product order by id desc");
		return products.isEmpty() ? null : (Product) products.get(0);

	}

	@Override
	public List<Product> find(String values) {
		// One pattern is bound to both fields, so a match on either name or py is enough.
		String hql = "from Product p where p.name like :values or p.py like :values";
		return super.findByNamedParam(hql, "values", "%" + values + "%");

	}

	@Override
	public List<Product> findEnabled() {

		// Selects products whose minStock is set and non-zero and either greater than the stock
		// balance, or whose balance subquery is null, which covers products without detail rows.
		String hql = " SELECT p FROM Product p WHERE ( p.minStock is not null AND (p.minStock>(SELECT (SUM(o.inquantity)-SUM(o.outquantity)) FROM ProductStockDetail o WHERE  p.id=o.product.id AND o.inquantity <> o.outquantity OR o.outquantity IS NULL) OR (SELECT (SUM(a.inquantity)-SUM(a.outquantity)) FROM ProductStockDetail a WHERE  p.id=a.product.id AND a.inquantity <> a.outquantity OR a.outquantity IS NULL) " +
				" IS NULL)) " +
				" and ( " +
				" p.minStock<>0 ) ";
		return super.findByHqlAndParams(hql, null);

	}

	@Override
	public List<Product> findAvailable() {

		// Selects products whose maxStock is non-zero and lower than the computed stock balance.
		String hql = " SELECT p FROM Product p WHERE " +
				" p.maxStock<>0 and p.maxStock<(SELECT (SUM(o.inquantity)-SUM(o.outquantity)) FROM ProductStockDetail o WHERE  p.id=o.product.id AND o.inquantity <> o.outquantity OR o.outquantity IS NULL)";
		return super.findByHqlAndParams(hql, null);

	}

	@Override
	public Long countAll() {

		// Same condition as findEnabled but returns a count, so the two queries have to be changed
		// together.
		String hql = " SELECT COUNT(p.id) FROM Product p WHERE ( p.minStock is not null AND (p.minStock>(SELECT (SUM(o.inquantity)-SUM(o.outquantity)) FROM ProductStockDetail o WHERE  p.id=o.product.id AND o.inquantity <> o.outquantity OR o.outquantity IS NULL) OR (SELECT (SUM(a.inquantity)-SUM(a.outquantity)) FROM ProductStockDetail a WHERE  p.id=a.product.id AND a.inquantity <> a.outquantity OR a.outquantity IS NULL) " +
				" IS NULL)) " +
				" and ( " +
				" p.minStock<>0 ) ";

		return (Long) this.uniqueByHql(hql, null);
	}

	@Override
	public Long countAvailable() {

		// Count form of findAvailable's condition; keep the two in step.
		String hql = " SELECT COUNT(p.id) FROM Product p WHERE " +
				" p.maxStock<>0 and " +
				" p.maxStock<(SELECT (SUM(o.inquantity)-SUM(o.outquantity)) FROM ProductStockDetail o WHERE  p.id=o.product.id AND o.inquantity <> o.outquantity OR o.outquantity IS NULL)";

		return (Long) this.uniqueByHql(hql, null);
	}

	@Override
	public Long countByType(Long productTypeId) {
		// Counts products by the id of their productType association; the id is written into the
		// query text.
		String hql = " SELECT COUNT(p) FROM Product p WHERE p.productType.id="
				+ productTypeId;
		return (Long) this.uniqueByHql(hql, null);
	}

	@Override
	public List<Product> findByBarcode(String extendCode) {
		// Exact match on extendCode.
		String hql = "from Product p where p.extendCode=:extendCode";
		Map<String, Object> paramvalueMap = new HashMap<String, Object>();
		paramvalueMap.put("extendCode", extendCode);
		return findByHqlAndParams(hql, paramvalueMap);
	}

	@Override
	public List findByExample(Object o) {
		// The argument is cast to Product, so any other type throws ClassCastException; results
		// follow findByItem, including its null.
		return findByItem((Product) o);
	}

}
