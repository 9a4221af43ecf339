/*
 * Keeps stock lot records for each warehouse and product, adding stock on insert and taking it off
 * on outbound, and returns the cost of what leaves according to the product's cost method. Inserts
 * go through saveOrMerge, which merges moving-average products into one record and, for
 * assigned-lot products carrying a source lot id, returns stock to that lot instead of inserting.
 * Outbound calls enter at calcStockCost or calcStockQuantity, which check the warehouse total
 * against the settings and then call deductStock, which picks the moving-average, assigned-lot or
 * lot-order routine. Deletes are refused once a record shows outbound quantity, and the query
 * methods pass through to the stock-detail, warehouse, type and region DAOs.
 */
package cn.jalvelin.cd.service.bill2;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.a.dao.ProductTypeDao;
import cn.jalvelin.cd.a.dao.RegionDao;
import cn.jalvelin.cd.a.dao.WarehouseDao;
import cn.jalvelin.cd.dao.bill.ProductStockDetailDao;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.ProductType;
import cn.jalvelin.cd.domain.base.Region;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.domain.bill.ProductStockDetail;
import cn.jalvelin.cd.d.base.AbstractCrudService;
import cn.jalvelin.cd.service.bill.ProductStockDetailService;
import cn.jalvelin.cd.d.service2.PssSettingService;
import cn.jalvelin.cd.util.CostMethod;
import cn.jalvelin.cd.util.exception.MessageException;
import cn.jalvelin.cd.util.math.NumberUtils;
import cn.jalvelin.cd.util.query.HqlQuery;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 库存明细Service类
 *
 */
@Service("productStockDetailService")
public class ProductStockDetailServiceImpl extends AbstractCrudService<ProductStockDetail> implements ProductStockDetailService {

    private ProductStockDetailDao productStockDetailDao;

    private WarehouseDao warehouseDao;

    private ProductTypeDao productTypeDao;

    private RegionDao regionDao;

    /**
     * Supplies the negative-stock and cost-calculation switches read by calcStockCost, and the
     * amount scale used to round each unit price worked out here.
     */
    private PssSettingService pssSettingService;

    @Override
    @Resource
    public void setPssSettingService(PssSettingService pssSettingService) {
        this.pssSettingService = pssSettingService;
    }

    @Resource
    public void setRegionDao(RegionDao regionDao) {
        this.regionDao = regionDao;
    }

    @Resource
    public void setProductTypeDao(ProductTypeDao productTypeDao) {
        this.productTypeDao = productTypeDao;
    }

    @Resource
    public void setWarehouseDao(WarehouseDao warehouseDao) {
        this.warehouseDao = warehouseDao;
    }

    @Resource
    public void setProductStockDetailDao(ProductStockDetailDao productStockDetailDao) {
        this.productStockDetailDao = productStockDetailDao;
    }

    /**
     * 删除库存前需要确定是否有出库数存在，否则无法删除
     *
     * @param entity 库存明细对象
     */
    protected void checkNoOutbound(ProductStockDetail entity) {
        // The base class's pre-delete step runs first, and the outbound check only adds a refusal
        // on top of it.
        super.beforeDelete(entity);
        if (NumberUtils.isPositive(entity.getOutquantity())) {
            //如果有出库数存在则不能删除库存的信息
            throw new MessageException("pss.exception", "批次已经有出库记录");
        }
    }

    /**
     * 保存或合并库存明细，移动平均法下如果已存在则累加入库数量与金额
     *
     * @param productStockDetail 库存明细
     * @return 更新库存明细的ID
     */
    public Long saveOrMerge(ProductStockDetail productStockDetail) {
        Product product = productStockDetail.getProduct();
        Long result = null;
        // The branch depends on the product's cost method, so the record must carry its product.
        switch (product.getCostMethod()) {
            case MOAV:
                // Moving-average products keep one record per warehouse and product, so incoming
                // stock is folded into the existing record. Example: existing in 10, amount 100
                // plus incoming in 5, amount 60 gives in 15, amount 160, and the existing id is
                // returned.
                ProductStockDetail exist = productStockDetailDao.findOneDetail(productStockDetail.getWarehouse(), product);
                if (null == exist) {
                    // super.insert is used in this method because this class's insert calls
                    // saveOrMerge, so this.insert would recurse.
                    result = super.insert(productStockDetail);
                } else {
                    exist.setAmount(exist.getAmount().add(productStockDetail.getAmount()));
                    exist.setInquantity(exist.getInquantity().add(productStockDetail.getInquantity()));
                    productStockDetailDao.update(exist);
                    result = exist.getId();
                }
                break;
            case ASSI:
                // A source lot id means stock is going back into that lot. Negating quantity and
                // amount makes the deduction raise the lot's remainder, no new record is made and
                // null is returned.
                if (productStockDetail.getStockDetailId() != null) {
                    //更新原来的库存数量
                    calcStockCost(productStockDetail.getWarehouse(),
                            productStockDetail.getProduct(),
                            productStockDetail.getInquantity().negate(),
                            productStockDetail.getAmount().negate(),
                            productStockDetail.getStockDetailId(),//原库存明细ID
                            false
                    );
                } else {
                    result = super.insert(productStockDetail);
                }
                break;
            default:
                result = super.insert(productStockDetail);
                break;
        }
        return result;
    }

    /**
     * 计算出库成本并扣减库存，需要返回库存的成本价，如果是用于计算数量可以忽略返回值。
     *
     * @param warehouse   仓库
     * @param product     商品
     * @param outQuantity 出库数量
     * @param outAmount   出库金额
     * @param detailId    库存明细
     * @param showWarn    是否提示数量不足
     * @return 当前库存对应的成本
     */
    @Override
    public BigDecimal calcStockCost(Warehouse warehouse, Product product, BigDecimal outQuantity, BigDecimal outAmount,
                                      Long detailId, boolean showWarn) {
        // Both checks come before any setting is read, so a missing warehouse or product is
        // refused even when negative stock is allowed.
        if (null == warehouse) {
            throw new MessageException("pss.exception.empty", "pss.warehouse.out");
        }
        if (null == product) {
            throw new MessageException("pss.exception.empty", "pss.product");
        }
        if (pssSettingService.isNegativeStockAllowed()) {
            return deductStock(warehouse, product, outQuantity, outAmount, detailId);
        }
        // The check is against the summed quantity of all records for this warehouse and product,
        // not against a named lot.
        BigDecimal sumRealStock = productStockDetailDao.sumStockQuantity(warehouse, product);
        if (outQuantity.compareTo(sumRealStock) > 0) {//找到的记录不足抵扣需要出库的数量
            // A shortfall goes through only when cost calculation is on, the product uses moving
            // average and showWarn is false. With showWarn true it gets the generic quantity
            // message, and every other shortfall gets the message naming the product.
            if (pssSettingService.isCostCalcEnabled()) {
                if (CostMethod.MOAV.equals(product.getCostMethod())) {
                    if (showWarn) {
                        throw new MessageException("pss.exception.notenough", "pss.product", "pss.quantity");
                    } else {
                        return deductStock(warehouse, product, outQuantity, outAmount, detailId);
                    }
                }
            }
            throw new MessageException("pss.exception.notenough", "pss.stockquantity", product.getName());
        }
        return deductStock(warehouse, product, outQuantity, outAmount, detailId);
    }

    @Override
    public BigDecimal calcStockQuantity(Warehouse warehouse, Product product, BigDecimal outQuantity, Long detailId, boolean showWarn) {
        // A null amount makes the moving-average routine price the outflow from the stored amount.
        // Callers that only need the quantity change can ignore the result.
        return calcStockCost(warehouse, product, outQuantity, null, detailId, showWarn);
    }

    /**
     * 减少库存，并获取成本
     *
     * @param warehouse   仓库
     * @param product     产品
     * @param outQuantity 出库数量
     * @param outAmount   出库金额
     * @param detailId    库存明细对应ID
     * @return 已经消耗的成本
     */
    public BigDecimal deductStock(Warehouse warehouse, Product product, BigDecimal outQuantity, BigDecimal outAmount, Long detailId) {
        BigDecimal cost = null;
        // A product with no cost method has nothing deducted and gets a null cost back.
        CostMethod costMethod = product.getCostMethod();
        if (null != costMethod) {
            List<ProductStockDetail> psdetails = null;
            switch (costMethod) {
                case MOAV: //移动加权平均法
                    psdetails = findStockHistory(warehouse, product);
                    // With no record in the warehouse yet, a placeholder holding only the outbound
                    // quantity is added. consumeMovingAverage sees its null id, saves it and
                    // charges zero cost.
                    if (psdetails.isEmpty()) { //没有库存记录时，需要保存一条出库记录
                        ProductStockDetail p = new ProductStockDetail();
                        p.setWarehouse(warehouse);
                        p.setProduct(product);
                        p.setOutquantity(outQuantity);
                        p.setAmount(BigDecimal.ZERO);
                        p.setInquantity(BigDecimal.ZERO);
                        psdetails.add(p);
                    }
                    cost = consumeMovingAverage(outQuantity, outAmount, psdetails);
                    break;
                case ASSI://计算分配类型（具体）
                    cost = consumeAssigned(outQuantity, outAmount, detailId);
                    break;
                case FIFO: { //先进先出法需要以入库的时间顺序扣减数量与成本
                    psdetails = findStockHistory(warehouse, product);
                    // FIFO and LIFO differ only in the DAO list they read. namedLotFirst moves the
                    // lot matching detailId to the front so it is drawn on before the others.
                    cost = consumeLots(outQuantity, outAmount, namedLotFirst(psdetails, detailId));
                    break;
                }
                case LIFO: { //后进先出法需要以入库的逆序扣减数量与成本
                    psdetails = findStockDetails(warehouse, product);
                    cost = consumeLots(outQuantity, outAmount, namedLotFirst(psdetails, detailId));
                }
                default:
            }
        }
        return cost;
    }

    /**
     * Puts the lot a call names (the one its bill put in, taken back by a discard) before the others.
     */
    private List<ProductStockDetail> namedLotFirst(List<ProductStockDetail> psdetails, Long detailId) {
        // Only the first matching lot is moved, and a null detailId matches nothing. The list is
        // reordered in place and the same list is returned.
        for (int i = 0; i < psdetails.size(); i++) {
            if (psdetails.get(i).getId().equals(detailId)) {
                psdetails.add(0, psdetails.remove(i));
                break;
            }
        }
        return psdetails;
    }

    /**
     * 按批次扣减，用于先进先出与后进先出。
     *
     * @param iquantity 数量
     * @param outAmount 金额
     * @param psdetails 库存明细
     */
    private BigDecimal consumeLots(BigDecimal iquantity, BigDecimal outAmount, List<ProductStockDetail> psdetails) {
        // quantity counts down what is still owed. Example: 8 wanted from lots with 6 left at
        // amount 60 and 5 left at amount 40. The first lot is drained for 60, leaving 2 owed. The
        // second gives 40/5 = 8.00 × 2 = 16, so 76 is returned and that lot keeps 24.
        BigDecimal quantity = iquantity;
        BigDecimal cost = BigDecimal.ZERO;

        // Lots are taken in list order: a named lot first, then oldest first for FIFO, newest first
        // for LIFO. For example, a lot with in 10, out 4 and amount 60 has 6 left. Taking 2 from it
        // costs 10.00 times 2, which is 20, and leaves an amount of 40.
        for (ProductStockDetail psDetail : psdetails) { //遍历库存的每一批次货物进行扣减
            BigDecimal subQuantity = psDetail.getInquantity().subtract(psDetail.getOutquantity());
            BigDecimal oldAmount = psDetail.getAmount();

            //如果该批次的货物不足以扣减出库数量，则消耗本批库存
            if (subQuantity.compareTo(quantity) < 0) {
                //最大出库数量，就是进库的数量
                psDetail.setOutquantity(psDetail.getInquantity());
                //获取未处理完的成本:即原来未扣减的成本
                cost = cost.add(oldAmount);
                //清空原来未扣减的成本
                psDetail.setAmount(BigDecimal.ZERO);
            } else if (subQuantity.compareTo(quantity) > 0) {
                //用于计算成本金额=(金额/此批次)*出库数量
                BigDecimal costAmount = oldAmount
                            .divide(subQuantity, pssSettingService.getAmountScale(), BigDecimal.ROUND_HALF_UP)
                            .multiply(new BigDecimal(quantity.toString()));
                //增加出库数量
                psDetail.setOutquantity(psDetail.getOutquantity().add(quantity));
                //更新单价总额
                psDetail.setAmount(oldAmount.subtract(costAmount));
                cost = cost.add(costAmount);
                // Returns at once, because a lot holding more than is owed covers the rest of the
                // request.
                return cost;
            } else {
                //将本批的成本全部计算出库成本
                cost = cost.add(oldAmount);
                psDetail.setOutquantity(psDetail.getOutquantity().add(quantity));
                psDetail.setAmount(BigDecimal.ZERO);
            }
            update(psDetail);
            // The amount owed drops by the lot's remainder. The loop stops early only when the
            // amount goes below zero. If the lots run out first, the cost of everything taken so
            // far is returned.
            quantity = quantity.subtract(subQuantity);
            //判断是否已经扣减完毕
            if (quantity.compareTo(BigDecimal.ZERO) < 0) {
                break;
            }
        }
        return cost;
    }

    /**
     * 扣减指定的库存明细。
     *
     * @param outQuantity 数量明细
     * @param outAmount   出库金额
     * @param detailId    库存ID
     */
    private BigDecimal consumeAssigned(BigDecimal outQuantity, BigDecimal outAmount, Long detailId) {
        BigDecimal oq = outQuantity;
        BigDecimal cost = BigDecimal.ZERO;

        //查找出指定的库存明细
        ProductStockDetail detail = (ProductStockDetail) this.getById(detailId);
        BigDecimal subQuantity = detail.getInquantity().subtract(detail.getOutquantity());
        // A batch with nothing left is rejected before the division by its remaining quantity,
        // unless the call returns quantity to it.
        if (!NumberUtils.isPositive(subQuantity) && oq.signum() >= 0) {
            throw new MessageException("pss.exception.notenough", "pss.product", "pss.quantity");
        }
        BigDecimal oldAmount = detail.getAmount();
        //获取批次单价
        BigDecimal price = NumberUtils.isPositive(subQuantity)
                ? oldAmount.divide(subQuantity, pssSettingService.getAmountScale(), BigDecimal.ROUND_HALF_UP)
                : null;


        // A negative quantity puts stock back. Example: in 10, out 10, amount 0, given -3 with
        // amount -30. There is no price, so out becomes 7, the cost is -30 and the amount rises to
        // 30.
        if ((NumberUtils.isPositive(subQuantity) || oq.signum() < 0)
                && subQuantity.compareTo(oq) >= 0) {
            //批次数量足够扣减，增加出库数量
            detail.setOutquantity(detail.getOutquantity().add(oq));
            //判断批次的剩余数量是否大于出库数量
            if (subQuantity.compareTo(oq) > 0) { //使用单价乘以数量得到部分成本
                // With a unit price known, outAmount is ignored. It only counts when the lot had
                // nothing left and stock is being returned.
                cost = cost.add(price != null ? price.multiply(oq)
                        : (outAmount != null ? outAmount : BigDecimal.ZERO));
            } else { //将此件全部的成本
                // Taking exactly the remainder moves the whole stored amount, so no rounding
                // leftover stays on the lot.
                cost = oldAmount;
            }
            detail.setAmount(oldAmount.subtract(cost));
            update(detail);
        } else {
            throw new MessageException("pss.exception.gt",
                    "pss.bill.outquantity", "pss.stockquantity", detail.getProduct().getName());
        }

        return cost;
    }

    /**
     * 在移动加权平均算法扣减数量与成本。
     *
     * @param outQuantity 出库数量
     * @param cost        出库成本
     * @param psdetails   库存明细
     */
    private BigDecimal consumeMovingAverage(BigDecimal outQuantity, BigDecimal cost,
                                            List<ProductStockDetail> psdetails) {
        //新建的出库记录直接保存
        if (psdetails.get(0).getId() == null) {
            // The placeholder built in deductStock arrives here without an id and is stored as is.
            productStockDetailDao.save(psdetails.get(0));
            return BigDecimal.ZERO;
        }
        //在移动加权平均算法扣减数量与成本
        for (ProductStockDetail detail : psdetails) {
            BigDecimal realQuantity = detail.getInquantity().subtract(detail.getOutquantity());
            //未传入出库成本时按库存单价计算
            if (null == cost) {
                // BigDecimal.equals also compares scale, so 5 against 5.00 takes the unit-price
                // route below.
                if (realQuantity.equals(outQuantity)) { //数量一致消耗所有的成本
                    //全部成本作为出库成本
                    cost = detail.getAmount();
                    //清零成本
                    detail.setAmount(BigDecimal.ZERO);
                } else {
                    BigDecimal price = BigDecimal.ZERO;
                    // A zero remainder leaves the price at zero instead of dividing by zero.
                    // Example: amount 100 with 10 left and 4 going out gives price 10.00, cost
                    // 40.00 and amount 60.
                    if (realQuantity.compareTo(BigDecimal.ZERO) != 0) {
                        price = detail.getAmount().divide(realQuantity, pssSettingService.getAmountScale(), BigDecimal.ROUND_HALF_UP);
                    }
                    //分摊出库单价
                    cost = price.multiply(outQuantity);
                    //扣减成本所用成本
                    detail.setAmount(detail.getAmount().subtract(cost));
                }
            } else {
                // When a cost was passed in, or set by an earlier record in this loop, that same
                // cost is taken off this record.
                detail.setAmount(detail.getAmount().subtract(cost));
            }
            // Outflow here lowers the in-quantity instead of raising the out-quantity.
            detail.setInquantity(detail.getInquantity().subtract(outQuantity));
            update(detail);
        }
        return cost;
    }

    /**
     * 根据仓库列表查询库存结果.
     *
     * @param warehouses 仓库列表，为空时查询全部仓库
     * @return 库存信息
     */
    @Override
    public List<Map<String, Object>> queryStockByWarehouses(List<Warehouse> warehouses) {
        // A null list and an empty list both mean every warehouse.
        if (null == warehouses) {
            warehouses = warehouseDao.getAll();
        } else if (warehouses.isEmpty()) {
            warehouses = warehouseDao.getAll();
        }

        return productStockDetailDao.findInventoryByWarehouses(warehouses);
    }

    @Override
    public BigDecimal getStockQuantity(Warehouse warehouse, Product product) {
        return productStockDetailDao.sumStockQuantity(warehouse, product);
    }

    @Override
    protected GenericDao<ProductStockDetail> getCardOptions() {
        // Returns the stock-detail DAO as the GenericDao the base class asks for.
        return productStockDetailDao;
    }

    @Override
    public List<Map<String, Object>> queryStockSummary(HqlQuery objectQuery) {
        return productStockDetailDao.findInventoryByQuery(objectQuery);
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public List<Map<String, Object>> queryStockByType(Warehouse warehouse, ProductType productType) {
        List<ProductType> types = null;
        if (null != productType) {
            // The findChildIds result is cast to a raw list and used as the type filter. With no
            // type given, the lookup starts from a null id.
            types = (List) productTypeDao.findChildIds(productType.getId(), true);
        } else {
            types = (List) productTypeDao.findChildIds((Serializable) null, true);
        }


        return productStockDetailDao.findInventoryByType(warehouse, types);
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public List<Map<String, Object>> queryStockByTypeRegion(Warehouse warehouse, ProductType productType, Region region, HqlQuery objectQuery) {
        // Warehouses come from the region's child ids and from the single given warehouse. One
        // warehouse can be listed twice, and the list stays empty when neither is given.
        List<Warehouse> warehouses = new ArrayList<Warehouse>();
        List<ProductType> types = null;

        List<Region> regions = null;
        if ((null != region) && (null != region.getId())) {
            regions = (List) regionDao.findChildIds(region.getId(), true);
            warehouses.addAll(warehouseDao.findByRegions(regions));
        }
        if ((null != warehouse) && (null != warehouse.getId())) {
            warehouses.add(warehouse);
        }

        // Types stay null when no type with an id is given, unlike queryStockByType, which then
        // starts from a null id.
        if (null != productType && null != productType.getId()) {
            types = (List) productTypeDao.findChildIds(productType.getId(), true);
        }
        return productStockDetailDao.findInventoryByWarehousesAndTypes(warehouses, types, objectQuery);
    }

    @Override
    public List<ProductStockDetail> findStockDetails(Warehouse warehouse, Product product) {
        return productStockDetailDao.findDetails(warehouse, product);
    }

    @Override
    public List<ProductStockDetail> findStockHistory(Warehouse warehouse, Product product) {
        // FIFO and moving-average deduction walk the lots in this ascending DAO order.
        return productStockDetailDao.findDetailASC(warehouse, product);
    }

    @Override
    public List<Map<String, Object>> queryStockByProductIds(Product product, Long[] longs) {
        return productStockDetailDao.inventoryDistribution(product);
    }

    @Override
    public BigDecimal getAveragePrice(Product product) {
        return productStockDetailDao.findMinPurchasePrice(product);
    }

    @Override
    public BigDecimal getLatestPrice(Product product) {
        return productStockDetailDao.findAmountByProduct(product);
    }

    @Override
    protected void beforeDelete(ProductStockDetail entity) {
        // Sends this hook to checkNoOutbound, which also runs the base hook.
        this.checkNoOutbound(entity);
    }

    @Override
    public Long insert(ProductStockDetail entity) {
        // Every insert through this service goes through saveOrMerge, so moving-average merging
        // and assigned-lot returns apply here too.
        return this.saveOrMerge(entity);
    }
}
