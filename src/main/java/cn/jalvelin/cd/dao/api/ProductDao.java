package cn.jalvelin.cd.dao.api;

import cn.jalvelin.cd.dao.BaseDao;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.ProductType;

import java.util.List;

/**
 * Product lookups, stock-warning counts and code generation. Unlike find, findChild filters by
 * product type id as well as by keyword.
 */
public interface ProductDao extends BaseDao<Product>{

  public Long countDuplicate(Product product);

  public Product findByProductType(ProductType productType);
  /**
   * 产品列表查询条件
   * @param productTypeId	商品类别ID
   * @param keyWord	搜索关键字
   * @return
   */
  public List<Product> findChild(String productTypeId,StringBuffer keyWord);

  /**
   * 自动生成商品代码
   * @return
   */
  public Product findCode();

  /**
   * 根据商品名称或者商品代码或者助记符或商品规格搜索商品
   * @param  keyWord
   * @return
   */
  public List<Product> find(String  keyWord);
  /**
   * 获取最小库存预警的产品个数
   * @return
   */
  public Long minProductCount();

  /**
   * 获取最大库存预警的产品个数
   * @return
   */
  public Long maxProductCount();

  /**
   * Number of products in the given product type.
   */
  public Long getCountInProductTypeId(Long productTypeid);
}
