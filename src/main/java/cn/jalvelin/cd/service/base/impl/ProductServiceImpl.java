/*
 * Manages products on top of a generic base service. Insert and update hooks give each product an
 * item code made from its type's prefix and a seven-digit serial, reject duplicates, guard changes
 * of cost method, and register unknown units as base data. The spreadsheet methods build an .xlsx
 * file with a product sheet and a product type sheet that feeds a dropdown. They read uploaded
 * files back into Product objects by column position and check required cells, and each imported
 * row either updates a single matching record or is saved as new. The stock reports compare each
 * product's current amount against its minimum and maximum, and the Object-typed overrides at the
 * end forward base-class hooks to the typed methods.
 */
package cn.jalvelin.cd.service.base.impl;

import cn.jalvelin.cd.do_.do_.do_;
import cn.jalvelin.cd.do_.do_.goto_;
import cn.jalvelin.cd.do_.do_.if_;
import cn.jalvelin.cd.do_.do_.long_;
import cn.jalvelin.cd.do_.do__2;
import cn.jalvelin.cd.do_.if_.return_;
import cn.jalvelin.cd.domain.base.BaseData;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.ProductType;
import cn.jalvelin.cd.service.base.IProductService;
import cn.jalvelin.cd.service.impl.BaseServiceImpl;
import cn.jalvelin.cd.util.CostMethod;
import cn.jalvelin.cd.util.FieldOperation;
import cn.jalvelin.cd.util.Pager;
import cn.jalvelin.cd.util.for_.int_;
import cn.jalvelin.cd.util.state.basedata.DataStateManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataValidation;
import org.apache.poi.ss.usermodel.Name;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.util.CellRangeAddressList;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFDataValidation;
import org.apache.poi.xssf.usermodel.XSSFDataValidationConstraint;
import org.apache.poi.xssf.usermodel.XSSFDataValidationHelper;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.stereotype.Service;

@Service("productService")
public class ProductServiceImpl extends BaseServiceImpl implements IProductService{
	/**
	 * Used only by saveUnit, to find the base data type under which new units are filed.
	 */
	private if_  			baseDataTypeDao;	
	
	@Resource
	public void setBaseDataTypeDao(if_ baseDataTypeDao) {
		this.baseDataTypeDao = baseDataTypeDao;
	}

	private goto_  productDao;
	
	@Resource
	public void setProductDao(goto_ productDao) {
		this.productDao = productDao;
	}
	@Resource
	public void setBaseDataDao(do_ baseDataDao) {
		this.baseDataDao = baseDataDao;
	}

	/**
	 * Source of types for item prefixes, for the type sheet, and for name lookups on import.
	 */
	private long_  productTypeDao;
	

	/**
	 * Supplies the amounts (findAmountByProduct, and do__3 with a null first argument) that decide
	 * whether a cost method may change and that feed minProduct and maxProduct.
	 */
	private return_  productStockDetailDao;
		

	private do_  baseDataDao;

	@Resource
	public void setProductTypeDao(long_ productTypeDao) {
		this.productTypeDao = productTypeDao;
	}

	@Resource
	public void setProductStockDetailDao(return_ productStockDetailDao){
		this.productStockDetailDao=productStockDetailDao;
	}

	/**
	 * Gives the base service productDao as its DAO; importFromXlsx also reaches it through this
	 * method to flush.
	 */
	@Override
	public do__2<Product> getBaseDao() {
		return productDao;
	}
	/**
	 * 在插入之前做的额外操作
	 */
	protected Boolean beforeInsert(Product product){
		//生成货号
		product.setItem(generateItem(product.getProductType()));
		//检查是否存在
		if(productDao.do__3(product)>0){
			// Runs after the item is set, so the check sees the generated item; any count above
			// zero aborts the insert with key pss.exception.exist, and neither saveUnit nor the
			// base hook runs.
			throw new cn.jalvelin.cd.util.int_.do_("pss.exception.exist", new String[]{"pss.product"});
		}

		// Reached only after the duplicate check passes, so a rejected product leaves no new unit
		// behind.
		saveUnit(product.getUnit());
		return super.for__2(product);
	}
	/**
	 * 在更新之前做的额外操作
	 */
	protected Boolean beforeUpdate(Product product){
		// Loaded first because both item regeneration and the cost method guard compare against
		// the stored values.
		Product dbRecord = productDao.getById(product.getId());

		//生成货号
		//修改前防止出现非法参数
		Long dbTypeId = (dbRecord.getProductType()==null?null:dbRecord.getProductType().getId());
		// Regenerates when the stored or new type is missing or the ids differ; e.g. moving from
		// type 3 to type 5 gives a fresh serial under type 5's prefix, while an edit that keeps
		// type 3 keeps the old item. A null new type makes generateItem return null and clears the
		// item.
		if(dbTypeId==null || product.getProductType()==null || !product.getProductType().getId().equals(dbTypeId)){
			product.setItem(generateItem(product.getProductType()));
		}
		// Counted after the item may have changed, so the check uses the final item.
		Long duplicateCount = productDao.do__3(product);
		do__3(duplicateCount, "pss.product");
		//判断商品的计算成本方法是否允许改变
		if(StringUtils.isNotBlank(product.getId()+"") && !dbRecord.getCostMethod().equals(product.getCostMethod())){
			// Reached only when the stored and submitted cost methods differ, which needs a
			// non-null cost method on the stored record; the amount is looked up for the stored
			// record, not the submitted one.
			BigDecimal decimal = productStockDetailDao.findAmountByProduct(dbRecord);
			// Any non-zero amount, such as 0.4, keeps the cost method from changing.
			if(decimal.signum()!=0){
				throw new cn.jalvelin.cd.util.int_.do_("pss.exception.notsupport", new String[]{"修改计算成本方法，除非产品已经销售完毕。"});
			}
		}
		saveUnit(product.getUnit());
		// As in beforeInsert, the unit is saved only once every check has passed, and the base
		// hook decides the result.
		return super.if__3(product);
	}
	/**
	 * 判断商品名称是否改变
	 */
	protected boolean isNameChanged(Product product, Product dbRecord) {
		// Uses equals on the submitted name, so that name must be non-null; differences in case or
		// whitespace count as a change.
		return !product.getName().equals(dbRecord.getName());
	}
	
	@Override
	public List<Product> findChild(String name, StringBuffer id) {
		return productDao.findChild(name, id);
	}
	@Override
	public Product findCode() {
		return productDao.findCode();
	}
	@Override
	public List<Product> find(String values) {
		return productDao.find(values);
	}
	@Override
	public String generateItem(ProductType productType) {
		if(productType!=null){
			// Reloaded by id so the prefix comes from the stored type rather than from whatever
			// the caller's object carries.
			productType = productTypeDao.getById(productType.getId());
			// The returned product's item supplies the serial to continue from; null starts a new
			// sequence.
			Product record = productDao.do__3(productType);
			if(record == null){
				// With prefix A01 this gives A010000001.
				return productType.getItem()+String.format("%07d", 1);
			}else{
				// The serial is whatever follows the prefix; e.g. item A010000041 under prefix A01
				// leaves 0000041, and 41+1 formats back to A010000042. Serials beyond seven digits
				// grow longer, and a non-numeric remainder makes Integer.valueOf throw
				// NumberFormatException.
				String snTmp = record.getItem().substring(productType.getItem().length());
				//为空的情况 防止出现脏数据
				if(StringUtils.isBlank(snTmp))
					snTmp = "0";
				Integer value = Integer.valueOf(snTmp)+1;
				return productType.getItem()+String.format("%07d", value);
			}
		}
		// A null type yields a null item, which callers then store.
		return null;
	}
	@Override
	public XSSFWorkbook getImportTemplate(Boolean editProductType) throws IOException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		// Passing null products gives headers, validations and the type sheet, but no data rows.
		XSSFWorkbook workBook = buildWorkbook(editProductType, null);
		return workBook;
	}
	/**
	 * 创建商品导入导出用的workbook对象
	 */
	private XSSFWorkbook buildWorkbook(Boolean editProductType, List<Product> products) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		//创建一个workbook 对应一个excel应用文件
		XSSFWorkbook workBook = new XSSFWorkbook();
		// Created before the type sheet, so it gets index 0; fillWorkbook later finds both sheets
		// by these exact names.
		XSSFSheet productSheet = workBook.createSheet("product");

		XSSFSheet typeSheet =buildTypeSheet(workBook);
		//根据editProductType 隐藏商品类型sheet页
		if(true != editProductType){
			// VERY_HIDDEN keeps the sheet out of Excel's unhide menu. The sheet still exists, so
			// the type dropdown's formula can still refer to it.
			workBook.setSheetHidden(workBook.getSheetIndex(typeSheet), XSSFWorkbook.SHEET_STATE_VERY_HIDDEN);
		}
		
		// The same settings list drives headers, validations and cell order: column j always
		// corresponds to transSettings.get(j).
		List<cn.jalvelin.cd.int_.if_.do_> transSettings = new cn.jalvelin.cd.int_.if_.if_().Y();
		cn.jalvelin.cd.util.poi.do_.do__3(productSheet, transSettings);
		fillWorkbook(workBook,transSettings, products);
		// Makes the product sheet the one shown on opening, since the type sheet was created after
		// it.
		workBook.setActiveSheet(workBook.getSheetIndex(productSheet));
		return workBook;
	}
	/**
	 * 填充workBook
	 */
	private void fillWorkbook(XSSFWorkbook workBook, List<cn.jalvelin.cd.int_.if_.do_> transSettings, List<Product> products) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {

		// Both sheets must already exist under these names, which buildWorkbook ensures by
		// creating them first.
		XSSFSheet typeSheet = workBook.getSheet("productType");
		XSSFSheet productSheet = workBook.getSheet("product");
		int rowCount = 0;
		if(null!=products && products.size()>0){
			rowCount = products.size();
		}else{
			rowCount = 1;
		}
		int transSize = transSettings.size();		
		XSSFDataValidationHelper helper = new XSSFDataValidationHelper(
		        productSheet);
		for(int j=0;j<transSize;j++){
			
			// Only two properties get dropdowns; every other column is left without validation.
			if("productTypeName".equals(transSettings.get(j).getPropertyName())){
				//设置商品类型为数据有效性
				Name type = workBook.createName();
				String name = "type";
				type.setNameName(name);
				// The named range starts at A3 of the type sheet, and its height is the count of
				// non-empty cells in column B minus two; e.g. 12 filled B cells give the 10 cells
				// A3:A12.
				type.setRefersToFormula("OFFSET("+typeSheet.getSheetName()+"!$A$3,0,0,COUNTA("+typeSheet.getSheetName()+"!$B:$B)-2)");
				XSSFDataValidationConstraint constraint = (XSSFDataValidationConstraint) helper
						.createFormulaListConstraint(name);
				// break__2 receives the column index j and supplies the cells that the validation
				// covers.
				CellRangeAddressList regions = cn.jalvelin.cd.util.poi.do_
						.break__2(j);
				DataValidation dataValidation = helper
						.createValidation(constraint, regions);
				productSheet.addValidationData(dataValidation);
			}else if("costMethod".equals(transSettings.get(j).getPropertyName())){
				// The options are the display names of the CostMethod constants in declaration
				// order; on import a cell is accepted only if CostMethod.getNameMap() has an entry
				// for its text.
				int len =CostMethod.values().length;
				String[] costNames = new String[len];
				for(int ci=0;ci<len;ci++){
					costNames[ci] = CostMethod.values()[ci].getMethodName();
				}
				XSSFDataValidationConstraint constraint = (XSSFDataValidationConstraint) helper
						.createExplicitListConstraint(costNames);
				CellRangeAddressList addressList = cn.jalvelin.cd.util.poi.do_
						.break__2(j);
				XSSFDataValidation validation = (XSSFDataValidation) helper
						.createValidation(constraint, addressList);
				// 验证
				validation.setShowErrorBox(true);
				// With the error box on, Excel shows an error for entries that are not in the
				// list.
				productSheet.addValidationData(validation);
			}
		}
		//如果是从数据库导出数据
		if(null != products && products.size()>0){
			// Data starts at row index 1, leaving row 0 untouched by this loop.
			int rowNumber = 1;
			for(Product product: products){
				XSSFRow row = productSheet.createRow(rowNumber++);
				for(int i=0;i<transSize;i++){
					cn.jalvelin.cd.int_.if_.do_ transformSetting = transSettings.get(i);
					XSSFCell cell = row.createCell(i);
					Class<?>propertyType = transformSetting.getPropertyType();
					// The cell type is set from the property's Java type before the value is
					// written; types not listed keep the default.
					if(String.class==propertyType){
						cell.setCellType(XSSFCell.CELL_TYPE_STRING);	//设置单元类型cell_type_string 为字符串
					}else if(Boolean.class==propertyType){
						cell.setCellType(XSSFCell.CELL_TYPE_BOOLEAN); //设置单元类型为cell_type_boolean 为布尔型
					}else if(Integer.class==propertyType||Float.class==propertyType||Long.class==propertyType
							||Double.class==propertyType||BigInteger.class==propertyType||BigDecimal.class==propertyType){
						cell.setCellType(XSSFCell.CELL_TYPE_NUMERIC);	//设置单元类型为cell_type_numeric 为数字型
					}
					//不是关联关系 采用反射的方式解决
					if(!(transformSetting.X())){
						//利用反射的方式
						String propValue = BeanUtils.getProperty(product, transformSetting.getPropertyName());
						// BeanUtils.getProperty returns the value as a String, so numeric
						// properties are written as text too.
						cell.setCellValue(propValue);
					}else{ //关联属性的处理
						if("productTypeName".equals(transformSetting.getPropertyName())){
							// The two association columns are filled from the related objects,
							// which must be non-null here; any other association setting leaves
							// its cell empty.
							cell.setCellValue(product.getProductType().getName());
						}else if("costMethod".equals(transformSetting.getPropertyName())){
							cell.setCellValue(product.getCostMethod().getMethodName());
						}		
					}
				}
			}
		}
	}
	/**
	 * 生成商品类型的sheet表
	 */
	private XSSFSheet buildTypeSheet(XSSFWorkbook workBook) {
		// One column per setting from Z(); this sheet is what the type dropdown's named range
		// reads.
		XSSFSheet typeSheet = workBook.createSheet("productType");
		int rownum = 0;
		//建立商品类型sheet页
		List<cn.jalvelin.cd.int_.if_.do_> productTypeSettings = new cn.jalvelin.cd.int_.if_.if_().Z();
		cn.jalvelin.cd.util.poi.do_.do__3(typeSheet, productTypeSettings);
		List<ProductType> allTypes = productTypeDao.getAll();
		// Sorted by ProductType's natural order before char__2 builds the node list, so the output
		// rows follow that order.
		Collections.sort(allTypes);	//商品类型排序
		//构建邻接类型的对象列表
		List<cn.jalvelin.cd.util.for_.do_<ProductType>> adjacencyNodes = new int_().char__2(allTypes);
		// Row 0 is skipped, so the first type lands at index 1.
		rownum++;
		for (cn.jalvelin.cd.util.for_.do_<ProductType> adjacencyNode : adjacencyNodes) {
			XSSFRow row = typeSheet.createRow(rownum);
			int ndx = 0;
			for (cn.jalvelin.cd.int_.if_.do_ productTypeSetting : productTypeSettings) {
				XSSFCell typeCell = row.createCell(ndx, XSSFCell.CELL_TYPE_STRING);
				// A null setting, or one whose X() is true, gets the parent's item instead of a
				// property value; types without a parent leave this cell blank.
				if(null == productTypeSetting || true == productTypeSetting.X()){
					//得到商品分类编码的上级类型
					ProductType parent = adjacencyNode.getParent();
					if(null != parent){
						typeCell.setCellValue(parent.getItem());
					}
				}else{
					// Reflection failures are only printed, which leaves that cell empty while the
					// rest of the sheet is still built.
					try {
						typeCell.setCellValue(BeanUtils.getProperty(adjacencyNode.ar(), productTypeSetting.getPropertyName()));
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					} catch (NoSuchMethodException e) {
						e.printStackTrace();
					}
				}
				ndx++;
			}
			rownum++;
		}
		return typeSheet;
	}	
	@Override
	public Map<String,Object> importFromXlsx(File file) throws IOException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		Map<String,Object> counts = new HashMap<String, Object>();
		Integer count = 0;
		Integer updateCount = 0;
		Integer saveCount = 0;
		//得到所有的商品对象集合 
		FileInputStream fis = new FileInputStream(file);
		// The stream is closed in finally even if parsing fails, and every product is read before
		// any database work starts.
		List<Product> products;
		try{
			products = readProducts(fis);
		}finally{
			fis.close();
		}
		// Built fresh with Y(), as readProducts does, so the property order matches the columns
		// that were read.
		List<cn.jalvelin.cd.int_.if_.do_> productSettings = new cn.jalvelin.cd.int_.if_.if_().Y();
		List<String> pys = new ArrayList<String>();
		for(Product product:products){
			// A positive count sends the row down the update path; otherwise it is saved as new.
			boolean exist = (productDao.do__3(product) > 0);
			if(exist){
				//获得同名的记录对象 单个对象操作
				List<Product> sames = productDao.findByExample(product);
				// Updates happen only for exactly one match; zero or several matches leave the row
				// unchanged and out of updateCount, though it still adds to count.
				if(sames != null && sames.size()==1){
					Product dbRecord = (Product)sames.get(0);
					for(cn.jalvelin.cd.int_.if_.do_ transformSetting : productSettings){
						String propertyName = transformSetting.getPropertyName();
						if(true != transformSetting.X()){
							// Plain columns are copied as strings through BeanUtils, which
							// converts them to the target property type.
							BeanUtils.copyProperty(dbRecord,propertyName,BeanUtils.getProperty(product, propertyName));
						}else{
							if(CostMethod.class == transformSetting.getPropertyType()){
								CostMethod newCostMethod = product.getCostMethod();
								// The new cost method is applied only when char__2 returns true
								// for the amount; otherwise the stored method is kept without
								// raising, unlike beforeUpdate.
								if((cn.jalvelin.cd.util.new_.if_.char__2(productStockDetailDao.do__3(null, dbRecord)))){
									//库存为零时允许修改成本计算方法
									dbRecord.setCostMethod(newCostMethod);
								}
							}
						}
					}
					// A type change moves the record and gives it a fresh item under the new
					// type's prefix.
					if(!dbRecord.getProductType().equals(product.getProductType())){
						dbRecord.setProductType(product.getProductType());
						dbRecord.setItem(generateItem(product.getProductType()));
					}
					// Written through productDao.update directly, not through beforeUpdate.
					productDao.update(dbRecord);
					updateCount++;
				}
			}else{
				// save runs beforeInsert, so a new product gets its item and duplicate check here.
				save(product);
				saveUnit(product.getUnit());
				saveCount++;
			}
			checkPyStr(product.getName(),pys);
			saveUnit(product.getUnit());
			count++;
			// Flushing after every 1000 rows (e.g. after rows 1000 and 2000) keeps pending work
			// bounded in a long import.
			if(count%1000==0){
				getBaseDao().flush();
			}
		}
		counts.put("pyStr", pys);
		// Both counts are stored as strings, while pyStr holds the list that checkPyStr filled.
		counts.put("saveCount", saveCount+"");
		counts.put("updateCount", updateCount+"");
		return counts;
	}
	/**
	 * 从xlsx的product页读取商品对象列表
	 */
	private List<Product> readProducts(FileInputStream fis) throws IOException, IllegalAccessException, InvocationTargetException {
		// Builds the workbook from the open stream; the caller owns and closes the stream.
		XSSFWorkbook workBook = new XSSFWorkbook(fis);
		XSSFSheet productSheet = workBook.getSheet("product");
		List<Product> products = new ArrayList<Product>();
		List<cn.jalvelin.cd.int_.if_.do_> transSettings = null;
		if(null != productSheet){
			Iterator<Row> rowIterator = productSheet.rowIterator();
			//默认第一行就是标题行
			boolean title = true;					
			int rowNo = 0;
			while(rowIterator.hasNext()){
				Row row = rowIterator.next();
				rowNo++;
				Product product = null;
				// The first row only triggers building the settings; its header text is never
				// read.
				if(title){
					//读取表头
					//根据实体类Product构建设置对象列表
					transSettings = new cn.jalvelin.cd.int_.if_.if_().Y();
					title = !(title);
				}else{
					//真正的数据对象
					product = new Product();
					Map<String, CostMethod> nameMap = CostMethod.getNameMap();
					// Cell i is matched to setting i by position alone, so a row with more cells
					// than settings makes get(i) throw.
					for(int i=0;i<row.getLastCellNum();i++){
						Cell cell =row.getCell(i);
						cn.jalvelin.cd.int_.if_.do_ transformSetting = transSettings.get(i);
						String propertyName = transformSetting.getPropertyName();
						Object cellValue = cn.jalvelin.cd.util.poi.do_.do__3(cell, (Integer) null);

						if(CostMethod.class==transformSetting.getPropertyType()){
							//产品的计算成本方法
							setCostMethodProperty(product, nameMap, propertyName, cellValue);
						}else if("productTypeName".equals(propertyName)){
							//设置产品所对应的类型
							cn.jalvelin.cd.util.try_.do_ objectQuery = new cn.jalvelin.cd.util.try_.do_();
							objectQuery.aP().aR().add(new cn.jalvelin.cd.util.try_.int_("name", FieldOperation.ca, cellValue));
							// The type is looked up with the cell text as its name; if none
							// matches, the product is dropped and the rest of the row is skipped.
							ProductType productType = productTypeDao.if__3(objectQuery);
							if(productType==null){
								product = null;
								break;
							}
							product.setProductType(productType);
						}else if("safeStock".equals(propertyName)){
							//安全库存量属性
							if(null != cellValue && !"".equals(cellValue)){
								// An empty or missing cell becomes zero; other values go through
								// new BigDecimal, so non-numeric text throws
								// NumberFormatException.
								product.setSafeStock(new BigDecimal(cellValue.toString()));
							}else{
								product.setSafeStock(new BigDecimal("0"));
							}
						}else{
							// Other columns rely on BeanUtils to convert the cell value to the
							// Product property type.
							BeanUtils.setProperty(product, propertyName, cellValue);
						}
					}
				}
				if(null!= product){
					// When getDataState is null, setState receives DataStateManager.DEFAULTSTATE
					// before the product is collected.
					if(null == product.getDataState())
					{
						product.setState( DataStateManager.DEFAULTSTATE);
					}
					products.add(product);
					logger.debug(product.toString());
				}
			}
		}
		return products;
	}
	/**
	 * 设置商品的计算成本方法
	 */
	private void setCostMethodProperty(Product product,
			Map<String, CostMethod> nameMap, String propertyName,
			Object cellValue) throws IllegalAccessException,
			InvocationTargetException {
		// The cast expects a String for this column; a name with no entry in nameMap throws
		// pss.exception.empty, and readProducts does not catch it, so the whole read stops.
		String strValue = (String)cellValue;
		CostMethod costMethod = nameMap.get(strValue);
		if(null != costMethod){
			BeanUtils.setProperty(product, propertyName, costMethod);
		}else{
			throw new cn.jalvelin.cd.util.int_.do_("pss.exception.empty", new String[]{"pss.product.costmethod"});
		}
	}
	@Override
	public XSSFWorkbook exportProducts(Boolean editProductType) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		// Exports every product from getAll, one row each, in the same layout as the import
		// template.
		XSSFWorkbook workBook = buildWorkbook(editProductType, productDao.getAll());
		return workBook;
	}
	public Pager<Product> findPager(Long productTypeId) {
		productTypeDao.do__3(productTypeId,true);
		return null;
	}
	@Override
	public List<Map> minProduct() {
		List<Product> allList = productDao.getAll();
		List<Map> minList = new ArrayList<Map>();
		for(Product product : allList){
			// The comparison is strict, so a product exactly at its minimum is not listed.
			BigDecimal nowStock = productStockDetailDao.do__3(null, product);
			BigDecimal minStock = product.getMinStock();
			BigDecimal safeStock = product.getSafeStock();
			if(minStock!=null && nowStock.compareTo(minStock)<0){
				Map<String,Object> productMap = new HashMap<String,Object>();
				productMap.put("product", product);
				productMap.put("nowStock", nowStock);
				if(safeStock==null){
					// Without a safe level the entry carries a message string in place of a
					// number, so readers of purchaseNum must handle both types.
					productMap.put("purchaseNum", "该产品没有设置安全数量");
				}else{
					// Tops up to the safe level; e.g. minimum 10, current 4, safe 20 gives 16.
					BigDecimal purchaseNum = safeStock.subtract(nowStock);
					productMap.put("purchaseNum", purchaseNum);
				}
				minList.add(productMap);
			}
		}
		return minList;
	}
	@Override
	public List<Map> maxProduct() {
		List<Product> allList = productDao.getAll();
		List<Map> maxList = new ArrayList<Map>();
		for(Product product : allList){
			BigDecimal nowStock = productStockDetailDao.do__3(null, product);
			BigDecimal maxStock = product.getMaxStock();
			// Strict again: with maxStock 50, a current amount of 50 is not reported but 51 is.
			if(maxStock!=null && nowStock.compareTo(maxStock)>0){
				Map<String,Object> productMap = new HashMap<String,Object>();
				productMap.put("product", product);
				productMap.put("nowStock", nowStock);
				maxList.add(productMap);
			}
		}
		return maxList;
	}
	@Override
	public Long minProductCount() {
		return productDao.minProductCount();
	}
	@Override
	public Long maxProductCount() {
		return productDao.maxProductCount();
	}
	@Override
	public List<String> checkXlsx(File file) throws IOException,IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		// Collects messages only; an empty list means no required cell was found empty.
		List<String> errorMsgs = new ArrayList<String>();
		//创建一个workbook对象 对应一个excel应有文件
		XSSFWorkbook workBook;
		FileInputStream fis = new FileInputStream(file);
		try{
			// The whole workbook is parsed before the stream closes, so the sheet can be read
			// after the finally block.
			workBook = new XSSFWorkbook(fis);
		}finally{
			fis.close();
		}
		XSSFSheet productSheet = workBook.getSheet("product");
		List<cn.jalvelin.cd.int_.if_.do_> transSettings = null;
		//在excel中中英文对照表
		if(null != productSheet){
			//获得数据行的迭代器
			Iterator<Row> rowIterator = productSheet.rowIterator();
			boolean title = true;
			// rowNo counts the header too, so the first data row after it is reported as row 2.
			int rowNo = 0;
			while(rowIterator.hasNext()){
				Row row = rowIterator.next();
				rowNo++;
				Product product = null;
				if(title){
					//设置列的中英文对应表
					transSettings = new cn.jalvelin.cd.int_.if_.if_().Y();
					title = !(title);
				}else{
					product = new Product();
					Map<String, CostMethod> nameMap = CostMethod.getNameMap();
					for(int i=0;i<row.getLastCellNum();i++){
						Cell cell =row.getCell(i);
						cn.jalvelin.cd.int_.if_.do_ transformSetting = transSettings.get(i);
						String propertyName = transformSetting.getPropertyName();
						Object cellValue = cn.jalvelin.cd.util.poi.do_.do__3(cell, (Integer) null);
						//单元格不能为空且内容属性不能为空
						if(null == cellValue && false == transformSetting.W() && i==0){
							errorMsgs.add("第"+String.valueOf(rowNo)+"行<"+transformSetting.getDispName()+">数据项不能为空");
						}else if(null == cellValue && false == transformSetting.W()){
							errorMsgs.add("第"+String.valueOf(rowNo)+"行<"+transformSetting.getDispName()+">数据项不能为空");
						}
					}
				}
			}
		}
		return errorMsgs;
	}
	@Override
	public Long getCountInProductTypeId(Long productTypeId) {
		return productDao.getCountInProductTypeId(productTypeId);
	}
	public void saveUnit(String unit) {
		BaseData baseData = null;
		// Null or empty units are ignored, so products without a unit add nothing.
		if(null != unit && !"".equals(unit)){
			baseData = baseDataDao.for__2(unit);
			//该计量单位不存在 添加入基础数据中 
			if(null == baseData)
			{
				// An unknown unit becomes a new base data entry under the type from
				// findBySN("productUnit"); a known unit is left as it is.
				baseData = new BaseData(unit, "", "", false, baseDataTypeDao.findBySN("productUnit"));
				baseDataDao.save(baseData);
			}	
		}				
	}

	public Long save(Product product) {
		// beforeInsert runs first, so the item, duplicate check and unit handling happen before py
		// is trimmed.
		beforeInsert(product);
		String py = product.getPy();
		String[] pys = {};
		if(null!=py && !"".equals(py)){
			// Keeps only the first comma-separated entry; e.g. "zs,zc" is stored as "zs", while a
			// single value is unchanged.
			pys = py.split(",");
			if(pys.length>1){
				product.setPy(pys[0]);
			}
		}
		super.save(product);
		// The id is read back from the product after super.save.
		return product.getId();
	}

	/**
	 * The base-class hooks take Object; these overrides cast to Product and forward to the typed
	 * methods, so a non-Product argument fails with ClassCastException.
	 */
	@Override
	protected boolean do__4(Object product, Object dbRecord) {
		return isNameChanged((Product) product, (Product) dbRecord);
	}

	@Override
	protected Boolean if__3(Object product) {
		return beforeUpdate((Product) product);
	}

	@Override
	protected Boolean for__2(Object product) {
		return beforeInsert((Product) product);
	}

	/**
	 * Sends untyped saves through save(Product), so beforeInsert and the py trimming apply to them
	 * as well.
	 */
	@Override
	public Long save(Object product) {
		return save((Product) product);
	}
}
