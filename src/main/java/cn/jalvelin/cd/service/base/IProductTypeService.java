/*
 * Extends the generic tree service for ProductType with code generation from a given ProductType.
 */
package cn.jalvelin.cd.service.base;

import cn.jalvelin.cd.domain.base.ProductType;
import cn.jalvelin.cd.service.IBaseTreeService;

public interface IProductTypeService extends IBaseTreeService<ProductType> {

    //增加分类编码
    String generateItem(ProductType productType);

}
