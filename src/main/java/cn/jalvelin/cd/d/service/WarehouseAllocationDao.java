/*
 * Warehouse allocation data access. It adds a lookup by code, Excel template and data exports that
 * take a flag and a query string, and a transactional import from an input stream that returns an
 * Integer.
 */
package cn.jalvelin.cd.d.service;

import cn.jalvelin.cd.core.GenericDao;
import cn.jalvelin.cd.domain.base.WarehouseAllocation;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.transaction.annotation.Transactional;

public interface WarehouseAllocationDao extends GenericDao<WarehouseAllocation> {

    /** 键名 */
    public static final String WAREHOUSE_ALLOCATION_KEY = "warehouseallocation";
    /**
     * Holds "warehouse", the same value as WarehouseDao.WAREHOUSE_NAME_KEY, while the allocation
     * key above is all lower case.
     */
    public static final String WAREHOUSE_KEY = "warehouse";

    /** 根据编号查询仓库分配信息 */
    public List findAllocations(String code);

    /**
     * 导出仓库分配模板
     *
     * @param grouphql 查询条件
     * @return 导出的excel工作簿
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws NoSuchMethodException
     */
    public Workbook exportAllocationTemplate(Boolean isData, String grouphql) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException;

    /**
     * The data export declares IOException; the template export above does not.
     */
    public Workbook exportAllocations(Boolean isData, String grouphql) throws IOException, IllegalAccessException, InvocationTargetException, NoSuchMethodException;

    /** 导入仓库分配 */
    @Transactional
    public Integer importAllocations(FileInputStream excelFile) throws IOException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, InvalidFormatException;
}
