/*
 * Handles purchase return bills. For each detail it takes a cost from new__2.do__3, records the
 * return against the original stock line and, for serial-numbered products, marks the matching
 * serial records as out. ChangeStockCommonDetail caps the return at what the source line still
 * has, and deductSeriesNumbers requires exactly one serial per unit. The shortcut return builds a
 * complete return from a purchase bill with makeProductPurchaseReturnMaster, but only after
 * checkNotReturned finds no earlier returns; it then hands the bill to the inherited save. int__4
 * and for__3 are the generic hooks that route to processDetails and calcAmount.
 */
package cn.jalvelin.cd.service.bill.impl;

import cn.jalvelin.cd.do_.do__2;
import cn.jalvelin.cd.do_.if_.import_;
import cn.jalvelin.cd.do_.if_.native_;
import cn.jalvelin.cd.do_.if_.this_;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.bill.ProductCommonDetail;
import cn.jalvelin.cd.domain.bill.ProductCommonMaster;
import cn.jalvelin.cd.domain.bill.ProductPurchaseMaster;
import cn.jalvelin.cd.domain.bill.ProductPurchaseReturnMaster;
import cn.jalvelin.cd.domain.bill.ProductSeriesNumber;
import cn.jalvelin.cd.service.bill.IProductPurchaseReturnService;
import cn.jalvelin.cd.util.class_;
import cn.jalvelin.cd.util.if_;
import cn.jalvelin.cd.util.int_.do_;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

// 采购退货单的业务对象
@Service("productPurchaseReturnService")
public class ProductPurchaseReturnServiceImpl extends ProductPurchaseServiceAbstractImpl implements IProductPurchaseReturnService {

    //   采购退货单的数据对象
    private native_ productPurchaseReturnDao;
    /**
     * Reads and updates the stock lines that return details point at through their stock common
     * detail id.
     */
    private this_ productCommonDetailDao;
    private import_ productPurchaseDao;

    @Resource
    public void setProductCommonDetailDao(this_ productCommonDetailDao) {
        this.productCommonDetailDao = productCommonDetailDao;
    }

    @Resource
    public void setProductPurchaseReturnDao(native_ productPurchaseReturnDao) {
        this.productPurchaseReturnDao = productPurchaseReturnDao;
    }

    @Resource
    public void setProductPurchaseDao(import_ productPurchaseDao) {
        this.productPurchaseDao = productPurchaseDao;
    }


    @Override
    protected Set if__6(Map planMap) {
        return null;
    }

    @Override
    protected Set if__7(Map purchaseMap, BigDecimal quantity)
    {
        return  null;
    }
    /**
     * Always zero, so the amount hook for__3 reports zero for every return bill.
     */
    protected BigDecimal calcAmount(ProductPurchaseReturnMaster t){
        return  BigDecimal.ZERO;
    }

    @Override
    protected void case__3(Serializable id, BigDecimal cost) {
        ah.new__2(id,cost);
    }

    @Override
    protected void new__3(Serializable billId, BigDecimal ARAP, Date lastDate) {
        // 处理应付账款
        Z.do__3(billId, ARAP, lastDate);
    }

    /**
     * Details are handled one at a time. The product is reloaded by id, the cost is stored on the
     * detail, the source line is charged, and then serials are deducted. An exception from any
     * step stops the loop; otherwise the result is always true.
     */
    protected Boolean processDetails(ProductPurchaseReturnMaster t){
        for(ProductCommonDetail detail : t.getDetails()){
            Product product = al.getById(detail.getProduct().getId());
            // 获取对应的成本的数据
            BigDecimal cost = new__2.do__3(t.getWarehouse(), product, detail.getQuantity(),detail.getStockDetailID());
            // 退货单的成本金额
            detail.setCostAmount(cost);
            // 处理库存单据详细
            ChangeStockCommonDetail(detail,product);
            // 更新序列号的状态。。。
            if(null != product.getUseSeriesNumber() && product.getUseSeriesNumber()){
                // A null serial flag counts as false, so such products skip serial deduction.
                deductSeriesNumbers(detail);
            }
        }
        return true;
    }

    /**
     * 减去产品相关序列号的库存
     * @param detail
     */
    protected void deductSeriesNumbers(ProductCommonDetail detail)
    {
        String strNumber = detail.getSeriesNumbers();
        // Starts empty, so a missing serial string gives zero serials, which passes the count
        // check only when the detail quantity is zero.
        String[] snb = new  String[0];
        if(null!=strNumber)
        {
            snb = strNumber.split(",");
        }
        // intValue drops any fraction. For example, a quantity of 3 needs exactly three
        // comma-separated serials such as "A,B,C"; two or four serials throw.
        if (snb.length != detail.getQuantity().intValue()) {
            throw  new do_("pss.exception.noteq",new String[]{new String("序列号数"), new String("录入数")});
        }
        String exStr="";
        for(String seriesNumber : snb){
            // Queried with the detail's product, the master's warehouse and the value 1 for each
            // entered serial; only the first returned record is changed.
            List<ProductSeriesNumber> list = aD.do__3(detail.getProduct(), detail.getMaster().getWarehouse(), 1,seriesNumber);
            if(list.size()>0)
            {
                ProductSeriesNumber productSeriesNumber = list.get(0);
                //设置状态【0入库 -1出库】
                productSeriesNumber.setState(-1);
                productSeriesNumber.setStockOutID(detail.getId());
                productSeriesNumber.setOutType(2);
                aD.update(productSeriesNumber);
            }
            else
            {//判断是否是在库存中存在
                // Missing serials are collected rather than thrown one by one, so a single
                // exception lists them all. Serials that were found have already been updated by
                // the time it is thrown.
                exStr+=seriesNumber+",";
            }
        }
        if(!exStr.equals(""))
        {
            // Drops the trailing comma, e.g. "X9,Y7," becomes "X9,Y7".
            exStr=exStr.substring(0,exStr.length()-1);
            throw new do_("pss.exception.notexist", new String[]{new String(exStr)});
        }
    }
    /**
     * (出库单)退货单处理库存单据详细
     *
     */
    public void ChangeStockCommonDetail(ProductCommonDetail detail, Product product){
        // Details without a source stock line id skip both the limit check and the update.
        Long stockCommonDetailID = detail.getStockCommonDetailID();
        if(stockCommonDetailID!=null){
            //获取出库的子单
            ProductCommonDetail stockCommonDetail = productCommonDetailDao.getById(stockCommonDetailID);
            //获取数量
            BigDecimal quantity = stockCommonDetail.getQuantity();
            //获取已退货数量
            BigDecimal refundQuantity = stockCommonDetail.getReturnQuantity()!=null?stockCommonDetail.getReturnQuantity():BigDecimal.ZERO;
            //计算是否可退的数值(计算逻辑如下:总数量-已退货数量)
            BigDecimal quan=quantity.subtract(refundQuantity);
            //判断修改操作是否错误[可退数量<输入数量]
            if(quan.compareTo(detail.getQuantity())==-1){
                // For example, a source quantity of 10 with 3 already returned leaves 7. Asking
                // for 8 throws here; asking for 7 passes and later sets the returned quantity to
                // 10.
                throw new do_("",new String[] { new String( product.getName()+"该单据中可退货数量为"+quan.doubleValue()+",退货数量达到上限，无法退货功能！")});
            }
            //如果用序列号
            if(Boolean.TRUE.equals(product.getUseSeriesNumber())){
                //查询已出库序列号的产品
                List<ProductSeriesNumber> productSeriesNumbers = aD.try__3(stockCommonDetail.getId());
                //查询已输入的序列号
                String[] snb = null != detail.getSeriesNumbers() ? detail.getSeriesNumbers().split(",") : new String[0];
                //定义接受的字符串
                String stockSnbs="";
                //遍历
                for (ProductSeriesNumber productSeriesNumber : productSeriesNumbers) {
                    //序列号以,隔开
                    stockSnbs+=productSeriesNumber.getSeriesNumber()+",";
                }
                //查询出来已出库的序列号
                String[] stockSnb = stockSnbs.split(",");
                //判断已出库的序列号是否全部存在于已输入的序列号内
                Boolean snbTry = class_.do__3(stockSnb, snb);
                //不存在的话抛出异常
                if(!snbTry){
                    // A false result from class_.do__3 aborts here, before the source line's
                    // returned quantity is written.
                    throw new do_("",new String[] { new String("部分序列号产品已经出货，无法一键退货。")});
                }
            }
            //退货数量加入
            stockCommonDetail.setReturnQuantity(detail.getQuantity().add(refundQuantity));
            //修改
            productCommonDetailDao.update(stockCommonDetail);
        }
    }

    /**
     * The injected return DAO has to implement do__2 as well, or this cast fails at run time.
     */
    @Override
    protected do__2<ProductPurchaseReturnMaster> getBaseDao() {
        return (do__2<ProductPurchaseReturnMaster>) productPurchaseReturnDao;
    }
    @Override
    public List<ProductPurchaseReturnMaster> findAllUnFinished(cn.jalvelin.cd.util.try_.do_ objectQuery) {
        return productPurchaseReturnDao.findAllUnFinished(objectQuery);
    }
    /**
     * 一键退货
     * @param id
     * @return
     */
    @Override
    public boolean saveProductPurchaseReturnForShortcut(int id) {
        // Converts the int through its decimal string, e.g. 42 becomes "42" and then 42L, which is
        // the Long key getById receives.
        Long idL=Long.parseLong(id+"");
        //获取进货单
        ProductPurchaseMaster productPurchaseMaster = productPurchaseDao.getById(idL);
        //如果不为空
        if(null!=productPurchaseMaster)
        {
            //检查是否已有商品退过货,有则抛出异常
            checkNotReturned(productPurchaseMaster);
            //创建退货单
            ProductPurchaseReturnMaster master = makeProductPurchaseReturnMaster(productPurchaseMaster);
            // Persisted through the inherited save. A true result only signals that the purchase
            // existed; check failures surface as exceptions instead.
            this.save(master);
            return true;
        }
        // An unknown id returns false and creates nothing.
        return false;
    }
    public ProductPurchaseReturnMaster makeProductPurchaseReturnMaster(
            ProductPurchaseMaster productPurchaseMaster) {
        ProductPurchaseReturnMaster data = new ProductPurchaseReturnMaster();
        //数据拷贝[除编号、id和明细外]
        if_.do__3(productPurchaseMaster,data,new String[]{"item","id","details"});
        //获取采购单的所有子单
        List<ProductCommonDetail> purchases = productPurchaseMaster.getDetails();
        //定义总金额
        BigDecimal masterAmount = BigDecimal.ZERO;
        // One return detail is made per purchase detail, in the same order. Each points back to
        // the purchase bill by stock detail id and to its purchase line by stock common detail id,
        // which ChangeStockCommonDetail later uses to cap the quantity.
        for(ProductCommonDetail purchase : purchases)
        {
            ProductCommonDetail purchaseReturnDetail = new ProductCommonDetail();
            //数据拷贝[将子单的信息拷贝到退货单的字表中]
            if_.do__3(purchase, purchaseReturnDetail, new String[]{"id","master","memos","refundQuantity"});
            //退货单的基本信息
            purchaseReturnDetail.setMaster(data);
            //明细备注设为进货单的编号
            purchaseReturnDetail.setMemos(productPurchaseMaster.getItem());
            //设置出入库明细单的关联的id(进货或者出库明细的主单的id)
            purchaseReturnDetail.setStockDetailID(productPurchaseMaster.getId());
            //设置出入库明细单关联的id(是 出入明细单的id)
            purchaseReturnDetail.setStockCommonDetailID(purchase.getId());
            //退货序列号
            purchaseReturnDetail.setSeriesNumbers(purchase.getSeriesNumbers());
            //将明细添加到退货单中
            data.getDetails().add(purchaseReturnDetail);
        }
        //生成编号
        data.setItem(productPurchaseReturnDao.generateItem(getDBTime()));
        //单据日期:数据库时间
        data.setBillDate(productPurchaseReturnDao.getDBTime());
        // The bill date copied from the purchase is overwritten with database time, and the item
        // comes from generateItem because it was left out of the copy. A purchase with no details
        // yields a return with no lines.
        return data;
    }

    protected Product getProductById(Long productId){
        return  al.getById(productId);
    }

    /*判断是否有已退货的,有则抛出异常*/
    protected Boolean checkNotReturned(ProductPurchaseMaster master){
        // The whole purchase is rejected if any one line has a recorded return; the check stops at
        // the first such line.
        for(ProductCommonDetail detail : master.getDetails()){
            BigDecimal quantity = detail.getReturnQuantity();
            // longValue drops the fraction before the comparison with zero, so a returned quantity
            // of 2.5 compares as 2 and throws.
            if(null != quantity && 0.0 != quantity.longValue()) {
                throw new do_("", new String[]{new String("进货单据为"+master.getItem()+" 的单据,部分或全部商品已经退过货,无法使用一键退货功能！")});
            }
        }
        return true;
    }

    @Override
    protected Boolean int__4(ProductCommonMaster t) {
        // Casts the generic master to a return master before delegating; any other subtype raises
        // ClassCastException.
        return processDetails((ProductPurchaseReturnMaster)t);
    }
    @Override
    protected BigDecimal for__3(ProductCommonMaster t) {
        return calcAmount((ProductPurchaseReturnMaster)t);
    }
}
