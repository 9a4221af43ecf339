/*
 * Shared base for the two transfer-bill services. It holds the DAOs, which are injected through
 * @Resource setters and read directly by subclasses, and it supplies the common steps.
 * prepareMaster fills in a default state, loadMaster reloads the bill by id, and
 * computeBaseQuantity converts a detail line's quantity into the product's base unit using the
 * stored unit relation. Subclasses add their own bill DAO and a handleMaster step that moves stock
 * and serial numbers.
 */
package cn.jalvelin.cd.service.impl;

import cn.jalvelin.cd.dao.bill.ProductStockDetailDao;
import cn.jalvelin.cd.dao.bill.ProductSeriesNumberDao;
import cn.jalvelin.cd.dao.base.ProductDao;
import cn.jalvelin.cd.dao.base.ProductUnitDao;
import cn.jalvelin.cd.dao.base.ProductUnitRelationDao;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.ProductUnit;
import cn.jalvelin.cd.domain.base.ProductUnitRelation;
import cn.jalvelin.cd.domain.bill.ProductTransferDetail;
import cn.jalvelin.cd.domain.bill.ProductTransferMaster;
import cn.jalvelin.cd.util.state.IDoWithState;
import cn.jalvelin.cd.util.state.StateManager;

import java.math.BigDecimal;

import javax.annotation.Resource;

public abstract class BaseProductTransferService<T extends ProductTransferMaster> extends AbstractBillService
        implements IDoWithState<T> {
    /**
     * Subclasses use these when costing stock out and writing stock and serial-number records.
     */
    protected ProductStockDetailDao productStockDetailDao;

    protected ProductDao productDao;

    protected ProductSeriesNumberDao productSeriesNumberDao;

    protected ProductUnitRelationDao productUnitRelationDao;

    protected ProductUnitDao productUnitDao;
    @Override
    @Resource
    public void setProductUnitDao(ProductUnitDao productUnitDao) {
		this.productUnitDao = productUnitDao;
	}

	@Override
	@Resource
    public void setProductUnitRelationDao(
			ProductUnitRelationDao productUnitRelationDao) {
		this.productUnitRelationDao = productUnitRelationDao;
	}

    @Override
    @Resource
    public void setProductSeriesNumberDao(
			ProductSeriesNumberDao productSeriesNumberDao) {
		this.productSeriesNumberDao = productSeriesNumberDao;
	}

	@Override
	@Resource
    public void setProductDao(ProductDao productDao) {
        this.productDao = productDao;
    }

    @Resource
    public void setProductStockDetailDao(ProductStockDetailDao purchaseStockDao) {
        this.productStockDetailDao = purchaseStockDao;
    }

    // 设置状态的默认值
    protected void initDefaultState(T master) {
        // Only a null state is replaced, so a state already set on the bill is kept.
        if (master.getState() == null) {
            master.setState(StateManager.getDefaultState());
        }
    }

	// 按主键重新加载单据
	@SuppressWarnings("unchecked")
	protected T save2(T master) {

        // Returns the stored copy looked up by id rather than the passed object, so callers see
        // what was persisted; the cast to T is unchecked.
        return (T) getById(master.getId());
	}
	/**
     * 根据换算率，计算数量
     */
    public BigDecimal computeBaseQuantity(ProductTransferDetail detail,Product product) {
    	//根据名字取得计量单位
    	String productUnitStr = detail.getProductUnit();  
    	// The unit is found by its name; an unknown name leaves the relation null, and the entered
    	// quantity is returned unchanged.
    	ProductUnit productUnit = productUnitDao.findByName(productUnitStr);
    	ProductUnitRelation productUnitRelation = null;
    	if(null !=productUnit)
    		productUnitRelation = productUnitRelationDao.findByUnitAndProduct(
    				productUnit, product);
    	//取得换算率
    	Integer num = null;
    	if(null != productUnitRelation)
    		num = productUnitRelation.getBaseUnitNum();
    	//计算数量
    	BigDecimal quantity = null ;
    	// Example: 2.5 entered in a unit whose relation has base unit number 12 gives 30; with no
    	// relation or a null number the quantity is not scaled.
    	if(null != num)
    		quantity = detail.getQuantity().multiply(new BigDecimal(num.intValue()));
    	else
    		quantity = detail.getQuantity();
		return quantity;
    	 
    }
    @Override
	protected void prepareMaster(Object o) {
		initDefaultState((T) o);
	}
	@Override
	protected Object loadMaster(Object o) {
		return save2((T) o);
	}
    
}
