package cn.jalvelin.cd.a.dao;

import cn.jalvelin.cd.dao.TransactionalDao;
import cn.jalvelin.cd.domain.base.ProductType;

import java.io.Serializable;
import java.util.List;

/**
 * Extends TransactionalDao, unlike most DAOs here. countChildren returns a count, so zero means a
 * leaf.
 */
public interface ProductTypeDao extends TransactionalDao<ProductType> {

    /**
     * 功能描述：判断是否已经存在同名的类型。
     * @param productType
     * @return
     */
    Long countDuplicate(ProductType productType);

    /**
     * 功能描述：返回该实体是否有子节点。
     * @param productType
     * @return
     */
    Long countChildren(ProductType productType);

    /**
     * 通过类型ID，返回该类型及其子类型ID。
     *
     * @param id
     * @param isRelated  true表示需要将子类型ID一并列出，否则仅返回此ID
     * @return
     */
    List<Serializable> findChildIds(Serializable id, boolean isRelated);


    ProductType findByCode(String name);


}
