/*
 * ProductType data access built on ExtendedDao's duplicate, reference, status and batch
 * operations. It adds a name lookup for a type and an Excel import of product types that also
 * receives a list of product codes.
 */
package cn.jalvelin.cd.d.service;

import cn.jalvelin.cd.core.ExtendedDao;
import cn.jalvelin.cd.domain.base.ProductType;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;

public interface ProductTypeDao extends ExtendedDao<ProductType> {

    /**
     * 键名
     */
    public static final String PRODUCT_TYPE_NAME_KEY = "productType";

    /**
     * Takes the ProductType node itself rather than an id.
     */
    public String getProductTypeName(ProductType node);

    /**
     * 导入货品类型
     *
     * @param excelFile
     * @param productCodeList
     * @throws InvocationTargetException
     * @throws IllegalAccessException
     * @throws NoSuchMethodException
     * @throws InvalidFormatException
     * @throws IOException
     */
    public void importProductTypes(File excelFile, List<String> productCodeList) throws IOException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, InvalidFormatException;
}
