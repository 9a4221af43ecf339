/*
 * Spring repository "productDao" for Product rows, built on BaseDao's query helpers: most methods
 * build an HQL string or an HqlQuery and return one product, a list or a count. Duplicate checks
 * leave out the product's own id when it has one, so editing a saved product does not match
 * itself. Stock-level queries compare minStock or maxStock with the stock left, which is the sum
 * of inquantity minus the sum of outquantity over the product's ProductStockDetail rows.
 * findByExample and findByItem(Product) share one item-equality lookup.
 */
package cn.jalvelin.cd.dao.impl;

import cn.jalvelin.cd.dao.support.BaseDao;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.ProductType;
import cn.jalvelin.cd.util.FieldOperation;
import cn.jalvelin.cd.util.query.HqlQuery;
import cn.jalvelin.cd.util.query.QueryRule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Repository;

@Repository("productDao")
public class ProductDao extends BaseDao<Product> implements cn.jalvelin.cd.a.dao.ProductDao{

	@Override
	public Product findByType(ProductType productType) {
		HqlQuery objectQuery = new HqlQuery();
		// The sort clause is carried inside the condition text, so the first row is the product of
		// that type with the highest item; null when the type has none.
		objectQuery.addCondition("productType=:type order by item desc", "type",
				productType);
		List<Product> products = findByQuery(objectQuery);
		return products.isEmpty() ? null : products.get(0);
	}

	 
	@Override
	public Long countDuplicate(Product product) {
		// A product is a duplicate when another row has the same item, or has the same name plus
		// every attribute among marque, specification and property1 to property3 that is not blank
		// here. Blank attributes are left out of the comparison rather than matched. Example: name
		// "Pen", marque "X" and all else blank matches any row named "Pen" with marque "X",
		// whatever its other fields.
		String criteria = " o.name =:name ";
		Map<String, Object> paramValue = new HashMap<String, Object>();
		paramValue.put("item", product.getItem());
		paramValue.put("name", product.getName());
		if(!StringUtils.isBlank(product.getMarque()))
		{
			paramValue.put("marque", product.getMarque());
			criteria = criteria + " and o.marque =:marque ";
		}
		if(!StringUtils.isBlank(product.getSpecification()))
		{
			paramValue.put("specification", product.getSpecification());
			criteria = criteria + " and o.specification =:specification ";
		}
		if(null != product.getProperty1() && !StringUtils.isBlank(product.getProperty1()))
		{
			paramValue.put("property1", product.getProperty1());
			criteria = criteria + " and  o.property1 =:property1 ";
		}
		if(null != product.getProperty2() && !StringUtils.isBlank(product.getProperty2()))
		{
			paramValue.put("property2", product.getProperty2());
			criteria = criteria + " and o.property2=:property2 ";
		}
		if(null != product.getProperty3() && !StringUtils.isBlank(product.getProperty3()))
		{
			paramValue.put("property3", product.getProperty3());
			criteria = criteria + " and o.property3 =:property3 ";
		}
		// The item test and the attribute block sit together in parentheses, so the id exclusion
		// added below applies to both branches.
		String hql = "select count(o) from " + entityClass.getName()
			+ " o where ( o.item =:item  or ( "+criteria+" ) ) ";
		if(null!=product.getId()){
			hql =hql + "  and o.id<>:id ";
			paramValue.put("id", product.getId());
		}
		return (Long) findUnique(hql,paramValue);
	}


	public List<Product> findByItem(Product product) {
		// Returns null, not an empty list, when the product or its item is missing; findByExample
		// passes this through.
		if(product==null||product.getItem()==null)	return null;
		HqlQuery objectQuery=new HqlQuery();
		List<QueryRule> rules=objectQuery.getQueryGroup().getRules();
		rules.add(new QueryRule("item", FieldOperation.eq,
				product.getItem()));
		return findByQuery(objectQuery);
	}
 
	@Override
	public List<Product> findByKeyword(String id1, StringBuffer id2) {
		// The property name goes into the HQL, so it must be a dot-separated identifier path; the
		// comma-separated ids are bound as one list.
		if (!isPropertyPath(id1)) {
			throw new IllegalArgumentException("Invalid property: " + id1);
		}
		List<Long> ids = new ArrayList<Long>();
		if (id2 != null) {
			// Blank pieces are skipped and the others trimmed, so "1,,2, 3" yields ids 1, 2 and 3;
			// a piece that is not a number makes Long.valueOf throw NumberFormatException.
			for (String part : id2.toString().split(",")) {
				if (StringUtils.isNotBlank(part)) {
					ids.add(Long.valueOf(part.trim()));
				}
			}
		}
		if (ids.isEmpty()) {
			return new ArrayList<Product>();
		}
		String hql = "from Product p where p."+id1+" in (:ids)";
		return findByNamedParam(hql, "ids", ids);
	}

	/**
	 * Accepts segments joined by dots, each a Java identifier: "productType.id" passes, while
	 * "a..b", ".a", "a." and "1a" fail. The -1 split limit keeps trailing empty segments, so a
	 * trailing dot is caught.
	 */
	private static boolean isPropertyPath(String path) {
		if (StringUtils.isBlank(path)) {
			return false;
		}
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
		// The product with the highest id comes first; with ids 4 and 9, product 9 is returned.
		List<?> list = super.findByHql("from Product order by id desc");
		return list.isEmpty() ? null : (Product) list.get(0);
	}


	@Override
	public List<Product> find(String values) {
		String hql = "from Product p where p.name like :values or p.py like :values";
		// The text is wrapped as %text%, so a match anywhere in name or py counts.
		return super.findByNamedParam(hql, "values", "%" + values + "%");
	} 
	
	// 库存低于最低库存（或无库存记录）的产品
	@Override
	public  List<Product> findEnabled(){
		// Detail rows whose in and out are equal are left out of the stock sum. SUM skips null
		// values, so rows with in 10 and out 4 plus in 5 and out null give 15 minus 4 = 11; if
		// every out is null, the difference is null and the product is included.
		String hql =" SELECT p FROM Product p WHERE ( p.minStock is not null AND (p.minStock>(SELECT " +
				"(SUM(o.inquantity)-SUM(o.outquantity)) FROM ProductStockDetail o WHERE  " +
				"p.id=o.product.id AND (o.inquantity <> o.outquantity OR o.outquantity IS NULL)) OR " +
				"(SELECT (SUM(a.inquantity)-SUM(a.outquantity)) FROM ProductStockDetail a WHERE  " +
				"p.id=a.product.id AND (a.inquantity <> a.outquantity OR a.outquantity IS NULL))" +
				"  IS NULL))  and (  p.minStock<>0 ) ";
		return super.findListByMap(hql, null);
	}
	
	// 库存高于最高库存的产品
	@Override
	public List<Product> findAllActive() {
		// A null stock result, such as when no detail rows remain, never compares true here, so
		// such products are left out.
		String hql =" SELECT p FROM Product p WHERE  p.maxStock<>0 and p.maxStock<(SELECT " +
				"(SUM(o.inquantity)-SUM(o.outquantity)) FROM ProductStockDetail o WHERE  " +
				"p.id=o.product.id AND (o.inquantity <> o.outquantity OR o.outquantity IS NULL))";
		return super.findListByMap(hql, null);
	}
	
	// 统计库存低于最低库存（或无库存记录）的产品数
	@Override
	public Long countAll() {
		// Same condition as findEnabled, counted rather than listed, so the two strings must
		// change together.
		String hql =" SELECT COUNT(p.id) FROM Product p WHERE ( p.minStock is not null AND (p.minStock>(SELECT " +
				"(SUM(o.inquantity)-SUM(o.outquantity)) FROM ProductStockDetail o WHERE  " +
				"p.id=o.product.id AND (o.inquantity <> o.outquantity OR o.outquantity IS NULL)) OR " +
				"(SELECT (SUM(a.inquantity)-SUM(a.outquantity)) FROM ProductStockDetail a WHERE  " +
				"p.id=a.product.id AND (a.inquantity <> a.outquantity OR a.outquantity IS NULL))" +
				"  IS NULL))  and (  p.minStock<>0 ) ";
		return (Long) findUnique(hql,null);
	}
	
	// 统计库存高于最高库存的产品数
	@Override
	public Long countEnabled() {
		// Same condition as findAllActive, counted by product id.
		String hql =" SELECT COUNT(p.id) FROM Product p WHERE  p.maxStock<>0 and " +
				" p.maxStock<(SELECT (SUM(o.inquantity)-SUM(o.outquantity)) FROM " +
				"ProductStockDetail o WHERE  p.id=o.product.id AND (o.inquantity" +
				" <> o.outquantity OR o.outquantity IS NULL))";
		return (Long) findUnique(hql,null);
	}


	@Override
	public Long countByType(Long productTypeId) {
		String hql =" SELECT COUNT(p) FROM Product p WHERE p.productType.id="+productTypeId;
		return (Long) findUnique(hql,null);
	}
	
	@Override
	public Product findByCode(String extendCode) {
		String hql =  "from Product p where p.extendCode=:extendCode";
		Map<String, Object> paramvalueMap = new HashMap<String, Object>();
		paramvalueMap.put("extendCode", extendCode);
		List<Product> productList = findListByMap(hql,paramvalueMap);
		// When several products share the code, only the first row is returned.
		return productList.size() !=0 ? productList.get(0) :null;
	}
	@Override
	public List<Product> findByItem(String item) {
		String hql =  "from Product p where p.item=:item";
		Map<String, Object> paramvalueMap = new HashMap<String, Object>();
		paramvalueMap.put("item", item);
		return findListByMap(hql,paramvalueMap);
	}


	@Override
	public List<Product> findByExample(Product example) {
		// Only the example's item is matched; its other fields are ignored.
		return findByItem(example);
	}
 
}
