package cn.jalvelin.cd.d.service;

import cn.jalvelin.cd.core.GenericDao;
import cn.jalvelin.cd.domain.base.Region;
import cn.jalvelin.cd.domain.base.Warehouse;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.transaction.annotation.Transactional;

public interface WarehouseDao extends GenericDao<Warehouse> {

    /** 键名 */
    //模型属性名称
    public static final String WAREHOUSE_NAME_KEY = "warehouse";
    /**
     * Key for a warehouse's region.
     */
    public static final String WAREHOUSE_REGION_KEY = "warehouseRegion";

    /**
     * 根据关键字查询
     *
     * @param queryString
     */
    public List findWarehousesByKeyword(String queryString, StringBuffer grouphql);

    /**
     * 根据前台输入的查询对象，查询符合条件的所有仓库集合
     *
     * @param queryString 前台查询参数
     * @return 查询的仓库集合
     */
    public List<Warehouse> find(String queryString);

    /**
     * 根据地区查询仓库信息集合
     *
     * @param region
     */
    public List<Warehouse> findByRegion(Region region);

    /**
     * 从Excel中读取仓库编号
     *
     * @param excelFile
     * @throws IOException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws NoSuchMethodException
     */
    public List<String> readWarehouseCodes(File excelFile) throws IOException, IllegalAccessException,
            InvocationTargetException, NoSuchMethodException, InvalidFormatException;

    /**
     * 导入仓库
     *
     * @param excelFile 包含仓库信息的Excel文档
     * @return 与导入相关的统计数据
     * @throws InvocationTargetException
     * @throws IllegalAccessException
     * @throws NoSuchMethodException
     * @throws InvalidFormatException
     */
    @Transactional
    public Map<String, Object> importWarehouses(File excelFile) throws IOException, IllegalAccessException,
            InvocationTargetException, NoSuchMethodException, InvalidFormatException;

    /**
     * 导出仓库模板
     *
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws NoSuchMethodException
     */
    public Workbook exportWarehouseTemplate(Boolean isData, String grouphql) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException;

    /**
     * 仓库信息导出功能
     */
    public Workbook exportWarehouses(Boolean isData, String grouphql) throws IOException, IllegalAccessException, InvocationTargetException, NoSuchMethodException;

    /** 根据ID数组获取仓库集合 */
    public List<Warehouse> findWarehousesByIds(Long[] id);

}
