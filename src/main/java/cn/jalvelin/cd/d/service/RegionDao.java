package cn.jalvelin.cd.d.service;

import cn.jalvelin.cd.core.ExtendedDao;
import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.domain.base.Region;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * Data access for Region, with the checks of ExtendedDao. REGION_KEY is the string key that
 * callers use. importRegions returns a list of integers rather than a statistics map.
 */
public interface RegionDao extends ExtendedDao<Region> {

    /**
     * 键名
     */
    public static final String REGION_KEY = "region";

    /**
     * Card options for regions, returned as a GenericDao.
     */
    public GenericDao<Region> getCardOptions();

    /**
     * Returns the code for the given region.
     */
    public String getRegionCode(Region region);

    // 根据名称查找相对应的地区(与GenericDao中findByName方法冲突)
    public Region findByName3(String regionName);

    /**
     * 导出地区模板
     *
     * @param grouphql 查询条件
     * @return 导出的excel工作簿
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws NoSuchMethodException
     */
    public Workbook exportRegionTemplate(String grouphql) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException;

    /**
     * 导出地区
     *
     * @param grouphql
     * @throws IOException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws NoSuchMethodException
     */
    public org.apache.poi.ss.usermodel.Workbook exportRegions(String grouphql) throws IOException,
            IllegalAccessException, InvocationTargetException, NoSuchMethodException;

    /**
     * 导入地区
     *
     * @param excelFile
     * @throws IOException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws NoSuchMethodException
     * @throws InvalidFormatException
     */
    public List<Integer> importRegions(FileInputStream excelFile) throws IOException, IllegalAccessException,
            InvocationTargetException, NoSuchMethodException, InvalidFormatException;
}
