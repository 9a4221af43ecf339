package cn.jalvelin.cd.service.bill;

import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.ProductType;
import cn.jalvelin.cd.domain.base.Region;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.domain.bill.ProductStockDetail;
import cn.jalvelin.cd.service.IBaseService;
import cn.jalvelin.cd.util.try_.do_;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

/**
 * 库存单明细 接口
 */
public interface IProductStockDetailService extends IBaseService<ProductStockDetail> {

    /**
     * 按仓库查询最新库存
     * @param ws
     * @return
     */
    List<Map<String, Object>> findRealStock(List<Warehouse> ws);

    /**
     * 按仓库按商品类查询最新库存
     * @param w
     * @param pt
     * @return
     */
    List<Map<String, Object>> findRealStock(Warehouse w, ProductType pt);

    /**
     * 按条件查询最新库存
     * @param w
     * @param pt
     * @param r
     * @param doWithSize
     * @return
     */
    List<Map<String, Object>> findRealStock(Warehouse w, ProductType pt, Region r, do_ doWithSize);

    /**
     * 按多个条件查询最新库存
     * @param d
     * @return
     */
    List<Map<String, Object>> findRealStock(do_ d);

    /**
     * 按 仓库 商品  来查询实时库存数量
     * @param w
     * @param p
     * @return
     */
    BigDecimal findRealStockQuantity(Warehouse w, Product p);

    /**
     * 按时间先后查询库存明细单（产品按仓库）
     */
    List<ProductStockDetail> findDetailASC(Warehouse w, Product p);

    /**
     * 查询商品各个仓库的实时数量 统计图
     * @param p
     * @return
     */
    List<Map<String, Object>> inventoryDistribution(Product p);

    /**
     * 按商品查询最小的采购价格
     * @param p
     * @return
     */
    BigDecimal findMinPurchasePrice(Product p);

    /**
     * 按商品查询总共金额
     * @param p
     * @return
     */
    BigDecimal findAmountByProduct(Product p);
}
