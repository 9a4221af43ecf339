/*
 * Spring service for the product type tree, built on TreeService, that derives hierarchical item
 * codes and imports types from a spreadsheet. A child's item is its parent's item plus a two-digit
 * sequence found from the last child and moved past any codes already taken, and the first root
 * gets A1. checkUnique sets that item before delegating. The Excel import reads the productType
 * sheet row by row, resolves each parent by its code, and then updates, validates or creates the
 * type. Duplicates are rejected on insert and merge, and a type that still has products cannot be
 * deleted.
 */
package cn.jalvelin.cd.businessunit.service;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.a.dao.ProductDao;
import cn.jalvelin.cd.a.dao.ProductTypeDao;
import cn.jalvelin.cd.domain.base.ProductType;
import cn.jalvelin.cd.e.transform.ImportColumn;
import cn.jalvelin.cd.e.transform.TemplateColumns;
import cn.jalvelin.cd.d.base.TreeService;
import cn.jalvelin.cd.util.CostMethod;
import cn.jalvelin.cd.util.exception.MessageException;
import cn.jalvelin.cd.util.logic.ILogic;
import cn.jalvelin.cd.util.poi.ExcelUtil;
import cn.jalvelin.cd.util.query.HqlQuery;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.stereotype.Service;

@Service("productTypeService")
public class ProductTypeService extends TreeService<ProductType>  implements cn.jalvelin.cd.d.service.ProductTypeDao {
	private ProductTypeDao productTypeDao;
	private ProductDao productDao;
	@Resource(name = "productDao")
	public void setProductDao(ProductDao productDao) {
		this.productDao = productDao;
	}

	@Resource(name="productTypeDao")
	public void setProductTypeDao(ProductTypeDao productTypeDao) {
		this.productTypeDao = productTypeDao;
	}

	@Override
	public GenericDao<ProductType> getCardOptions() {
		return productTypeDao;
	}


	@Override
	protected void checkLogic(ProductType t) {
		if (productTypeDao.countDuplicate(t)>0) {
			throw new MessageException("pss.exception.exist", "pss.producttype");
		}
		super.checkLogic(t);
	}

	@Override
	protected ProductType mergeWithDbRecord(ProductType t) {
		Long existRecord =productTypeDao.countDuplicate(t);
		checkDuplicate(existRecord, "pss.producttype");
        return (ProductType) super.mergeWithDbRecord(t);
	}


	@Override
	protected void beforeDelete(ProductType productType) {
		// Counts products that reference this type. Deletion is refused while any remain, so no
		// product is left pointing at a removed type.
		Long countInProductType=productDao.countByType(productType.getId());
		if(countInProductType>0){
			throw new MessageException(productType.getName()+"类别下还有商品，不能删除！");
		}
		super.beforeDelete(productType);
	}

	/**
	 * 保存同时维护Item流水号
	 */
	@Override
	public Boolean checkUnique(ProductType t, Serializable pid) {
		// A null pid means a root type, so getProductTypeName(null) yields A1 only while the table
		// is empty, and null otherwise.
		t.setItem(getProductTypeName(pid == null ? null : (ProductType)productTypeDao.findById(pid)));
		return super.checkUnique(t, pid);
	}

	@Override
	public String getProductTypeName(ProductType productType) {
		if (productType != null) {
			ProductType lastChild =productTypeDao.findLastChild(productType);
			if (lastChild == null) {
				// The first child of a parent with item A1 gets A101.
				return productType.getItem()+String.format("%02d", 1);
			} else {
				// Strips the parent prefix from the last child's item. For A1 and A103 this leaves
				// 03, so the next value is 4 and the candidate is A104. A blank suffix counts as
				// 0.
				String lastItem = lastChild.getItem().substring(productType.getItem().length());
				if (StringUtils.isBlank(lastItem)) {
					lastItem = "0";
				}
				Integer newItemValue = Integer.valueOf(lastItem) + 1;
				String newItem = productType.getItem()+String.format("%02d", newItemValue);
				// Skips past codes that already exist, so a taken A104 gives A105. Above 99 the
				// format widens to three digits.
				while (productTypeDao.countByNamedParam("select count(*) from ProductType where item = :item", "item", newItem) > 0L) {
					newItemValue = Integer.valueOf(newItemValue) + 1;
					newItem = productType.getItem()+ String.format("%02d", newItemValue);
				}
				return newItem;
			}
		} else {
			// Casting null selects the HqlQuery overload. When the table is not empty and there is
			// no parent, the method falls through to null.
			if (productTypeDao.countByQuery((HqlQuery) null) == 0) {
				return "A1";
			}
		}
		return null;
	}

	@Override
	public void importProductTypes(File file, List<String> errorMsgs) throws IOException,
			InvalidFormatException, InvocationTargetException, IllegalAccessException {
		Workbook workBook = ExcelUtil.readWorkbook(file);
		Sheet productTypeSheet = workBook.getSheet("productType");
		List<ImportColumn> transSettings = null;
		if (null != productTypeSheet) {//导入商品类别
			Iterator<Row> rowIterator = productTypeSheet.rowIterator();
			boolean title = true;
			int rowNo = 0;
			while (rowIterator.hasNext()) {
				Row row = rowIterator.next();
				rowNo++;
				ProductType productType = null;
				// The first row is the header and only loads the column mapping. Later cells are
				// matched to that mapping by index.
				if (title) {
					transSettings = new TemplateColumns().getProductTypeColumns();
					title = !title;
				} else {
					// pId stays 0 when the row names no parent or the parent code is not found. A
					// pId of 0 later means no new record is created.
					Long pId=0L;
					productType = new ProductType();
					CostMethod.getNameMap();
					for (int i = 0; i < row.getLastCellNum(); i++) {
						Cell cell = row.getCell(i);
						ImportColumn transformSetting = transSettings.get(i);
						String propertyName = transformSetting.getPropertyName();
						Object cellValue = ExcelUtil.readCellValue(cell, null);
						if ("p.item".equals(propertyName)){
							String pItem=cellValue.toString();
							// The lookup goes to the database, so only parents already stored can
							// be resolved, including rows imported earlier in this loop.
							ProductType productTypeP=productTypeDao.findByCode(pItem);
							if(productTypeP!=null){
								pId=productTypeP.getId();
							}else if (StringUtils.isNotBlank(pItem)){
								errorMsgs.add("产品类别表，第"+String.valueOf(rowNo)+"行。没有找到父类编号为："+ pItem+"的产品类别，如果在文档中存在请放在该行的上方。");
							}
						}else {
							BeanUtils.setProperty(productType, propertyName, cellValue);//excel单元格数据拷贝值productType
						}
					}
						// A row is processed only when countChildren for the built type is below
						// one. Otherwise it is skipped without a message.
						if(productTypeDao.countChildren(productType)<1){//没有子类型
							if (StringUtils.isBlank(productType.getItem())) {
								productType.setItem(getProductTypeName( productTypeDao.findById(pId)));
							}else {
								if(productTypeDao.countDuplicate(productType)>0){
									// An existing code turns the row into an update of the stored
									// type, and clearing pId stops the create step below from
									// running for it.
									productType.setId((productTypeDao.findByCode(productType.getItem())).getId());//直接更新
									update(productType);
									pId=0L;
								}
							}
							if (productType instanceof ILogic ){
								logicChecker.CheckLogic(productType);
							}
							// New types are created through checkUnique, which also overwrites the
							// item with the next code under the parent.
							if (pId != 0L){//存在pId时才执行新建
								checkUnique(productType, pId);
							}
						}
				}
			}
		}
	}


}
