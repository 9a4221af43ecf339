/*
 * Product type DAO on the tree-style TransactionalDao, adding a duplicate count and an id list
 * selected by a type and a status flag.
 */
package cn.jalvelin.cd.dao.base;

import cn.jalvelin.cd.dao.TransactionalDao;
import cn.jalvelin.cd.domain.base.ProductType;

import java.io.Serializable;
import java.util.List;

public interface ProductTypeDao extends TransactionalDao<ProductType> {

    public abstract Long countDuplicates(ProductType productType);

    public abstract List<Serializable> findIdsByFlag(Serializable type, boolean statusFlag);
}
