/*
 * Reads and writes spreadsheets through Apache POI in both the xls and xlsx formats. It turns
 * cells back into Java values, lays out import headers and template headers from column settings,
 * and exports several report layouts by calling bean getters through reflection. The header
 * writers call setColumnFormat, whose text, integer and two-decimal format strings are the same
 * ones readCellValue checks for, so cells typed into such a column read back in a matching shape.
 * Each export builds its own workbook through createWorkbook, puts a title in row 0 and writes
 * records beneath it. Some exports then merge title cells, add running totals or split amounts
 * into columns by business type. The class keeps no state between calls; everything lives in the
 * Workbook that each method creates or receives.
 */
package cn.jalvelin.cd.util.poi;

import cn.jalvelin.cd.e.transform.ImportColumn;
import cn.jalvelin.cd.util.tree.AdjacencyNode;
import cn.jalvelin.cd.util.tree.BaseEntity;
import cn.jalvelin.cd.util.tree.LftComparator;
import cn.jalvelin.cd.util.tree.TreeBuilder;
import cn.jalvelin.cd.util.math.NumberUtils;
import cn.jalvelin.cd.vo.BillBaseInfo;
import cn.jalvelin.cd.vo.bill.BillDetailForExcel;

import java.beans.IntrospectionException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.poi.hssf.usermodel.DVConstraint;
import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.hssf.usermodel.HSSFDataValidation;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.Comment;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.DataFormat;
import org.apache.poi.ss.usermodel.DataValidation;
import org.apache.poi.ss.usermodel.DataValidationHelper;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.RichTextString;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.CellRangeAddressList;
import org.apache.poi.ss.util.NumberToTextConverter;
import org.apache.poi.xssf.usermodel.XSSFDataValidationConstraint;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * 导入导出
 */
public class ExcelUtil {
    /**
     * Excel2007版本
     **/
    public static final String XLSX_VERSION = "xlsx";
    /**
     * Excel2003版本
     **/
    public static final String XLS_VERSION = "xls";

    /**
     * 读取Excel表单元格数据
     *
     * @param cell     表单元格Cell
     * @param cellType 单元格数据类型
     */
    public static Object readCellValue(Cell cell, Integer cellType) {
        // Returns null for a null cell and for blank, error or unknown types. Otherwise it returns
        // a Date, a formatted String, a raw Double, a String or a Boolean, depending on the type
        // and the cell's data format string. The optional cellType overrides the cell's own type;
        // the formula branch depends on this to re-enter with the cached result type.
        Object ret = null;
        if (cell != null) {
            // With no type given, the cell's own type decides. The recursive formula call passes
            // the cached result type instead, so the second call reads the stored result rather
            // than the formula.
            if (cellType == null) {
                cellType = cell.getCellType();
            }
            // 整数格式0，保留2位小数格式0.00
            DecimalFormat intf = new DecimalFormat("0");
            // The formatters are built on every call and use DecimalFormat's default half-even
            // rounding. With pattern "0", 2.5 gives "2" and 3.5 gives "4". With pattern "0.00",
            // 3.14159 gives "3.14".
            DecimalFormat douf = new DecimalFormat("0.00");
            switch (cellType) {
                case Cell.CELL_TYPE_NUMERIC:
                    // This date test runs before the format-string checks, so a date-formatted
                    // number always comes back as a java.util.Date converted from the Excel serial
                    // day number and never as text.
                    if (DateUtil.isCellDateFormatted(cell)) {
                        ret = DateUtil.getJavaDate((double) cell.getNumericCellValue());
                        break;
                    }
                    // The exact strings "0", "0.00" and "@" are the ones setColumnFormat installs
                    // as column defaults. A number entered into an Integer column therefore reads
                    // back as whole-number text, and one entered into a Double column reads back
                    // with two decimals.
                    if ("0".equals(cell.getCellStyle().getDataFormatString())) {
                        ret = intf.format(cell.getNumericCellValue());
                        break;
                    }
                    if ("0.00".equals(cell.getCellStyle().getDataFormatString())) {
                        ret = douf.format(cell.getNumericCellValue());
                        break;
                    }
                    // A number stored in a text-formatted cell is converted to the text Excel
                    // would display. For example, 12345.0 becomes "12345" rather than "12345.0".
                    if ("@".equals(cell.getCellStyle().getDataFormatString())) {
                        ret = NumberToTextConverter.toText(cell.getNumericCellValue());
                        break;
                    }
                    // Any other numeric format yields the raw Double. Callers must therefore
                    // handle both Double and String results from numeric cells.
                    ret = cell.getNumericCellValue();
                    break;
                case Cell.CELL_TYPE_STRING:
                    ret = cell.getStringCellValue();
                    break;
                // A formula cell recurses once with its cached result type and returns the last
                // computed value. The formula is not re-evaluated here.
                case Cell.CELL_TYPE_FORMULA:
                    int formulaType = cell.getCachedFormulaResultType();
                    ret = readCellValue(cell, formulaType);
                    break;
                case Cell.CELL_TYPE_BOOLEAN:
                    ret = cell.getBooleanCellValue();
                    break;
                // Error, blank and unrecognised types all leave ret as null.
                case Cell.CELL_TYPE_ERROR:
                case Cell.CELL_TYPE_BLANK:
                default:
                    break;
            }

        }
        return ret;
    }

    /**
     * 构建excel title行
     *
     * @param sheet         sheet对象
     * @param transSettings 映射关系集合
     */

    public static void writeHeader(final Sheet sheet, final List<ImportColumn> transSettings) {
        // Writes the title row at row 0 with one string cell per setting at that setting's list
        // index, so column i always belongs to transSettings.get(i). A setting whose getNullAble
        // is false gets a required note and red text. Each column is then sized and given a
        // default data format derived from its property type.
        Row titleRow = sheet.createRow(0);

        for (int i = 0; i < transSettings.size(); i++) {
            ImportColumn setting = transSettings.get(i);
            Cell titleCell = titleRow.createCell(i, Cell.CELL_TYPE_STRING);
            String cellValue = setting.getDispName();
            titleCell.setCellValue(cellValue);
            if (!setting.getNullAble()) {
                addCellComment(titleCell, "必填项");
                applyRequiredStyle(titleCell);
            }
            // autoSizeColumn with useMergedCells true sizes the column to its content. The
            // byte-based check after it can only widen the column, never narrow it.
            sheet.autoSizeColumn(i, true);
            // 解决中文列宽自动设置无效问题---start---
            int columnWidth = sheet.getColumnWidth(i);
            // Column width is measured in 1/256 of a character. The byte length under the platform
            // default charset approximates the display width. Under UTF-8, a four-character
            // Chinese label is 12 bytes, giving 12 * 256 = 3072.
            int needWidth = cellValue.getBytes().length * 256;
            if (columnWidth < needWidth)
                sheet.setColumnWidth(i, needWidth);
            // 解决中文列宽自动设置无效问题---end---
            Class<?> propertyType = transSettings.get(i).getPropertyType();
            // Installs a default column style so values typed into the column later take the text,
            // integer or two-decimal format that matches the property type.
            setColumnFormat(sheet, i, propertyType);
        }
    }

    /**
     * 构建excel title行
     *
     * @param sheet         sheet对象
     * @param transSettings 映射关系集合
     * @param isTemplate    是否构建excel模板
     */

    public static void writeTemplateHeader(final Sheet sheet, final List<ImportColumn> transSettings,
                                           final Boolean isTemplate) {

        // Uses the same per-column steps as writeHeader. When isTemplate is true, a setting whose
        // getShowInTemplet is false gets no title, width or format. The skipped setting still
        // keeps its index, so a gap appears: with three settings and the middle one hidden, titles
        // land in columns 0 and 2 and column 1 stays empty.
        Row titleRow = sheet.createRow(0);

        for (int i = 0; i < transSettings.size(); i++) {
            ImportColumn setting = transSettings.get(i);

            // When isTemplate is false, every setting is written. isTemplate is a Boolean that is
            // unboxed here, so it must not be null.
            if (!isTemplate || (isTemplate && setting.getShowInTemplet())) {
                Cell titleCell = null;
                titleCell = titleRow.createCell(i, Cell.CELL_TYPE_STRING);

                String cellValue = setting.getDispName();
                titleCell.setCellValue(cellValue);
                if (!setting.getNullAble()) {
                    addCellComment(titleCell, "必填项");
                    applyRequiredStyle(titleCell);
                }
                sheet.autoSizeColumn(i, true);
                // 解决中文列宽自动设置无效问题---start---
                int columnWidth = sheet.getColumnWidth(i);
                int needWidth = cellValue.getBytes().length * 256;
                if (columnWidth < needWidth)
                    sheet.setColumnWidth(i, needWidth);
                // 解决中文列宽自动设置无效问题---end---
                Class<?> propertyType = transSettings.get(i).getPropertyType();
                setColumnFormat(sheet, i, propertyType);
            }
        }
    }

    /**
     * 按树形邻接结构将记录写入Excel，关联属性（p.xxx / parent.xxx）取自父节点
     *
     * @param sheet             sheet对象
     * @param allreocrds        需要写入Excel的数据
     * @param transformSettings 属性字段注解映射对象集合
     */
    @SuppressWarnings("unchecked")
    public static <T extends BaseEntity> void writeRecords(final Sheet sheet, final List<T> allreocrds,
                                                           final List<ImportColumn> transformSettings) {
        // Writes the header row, then one row per adjacency node starting at row 1. Each row has
        // one cell per setting, at the same index as its header. The cell is filled from the node
        // itself or, for associated settings, from the node's parent.
        int rownum = 0;
        writeHeader(sheet, transformSettings);

        if (null != allreocrds && allreocrds.size() > 0) {
            // 排序，对Excel中的输出顺序进行了排序
            Collections.sort(allreocrds, new LftComparator());
            T t = allreocrds.get(0);
            // Collections.sort has already reordered the caller's list in place, so the adjacency
            // list is built from the sorted order and the caller also sees that order afterwards.
            List<AdjacencyNode<T>> adjacencyNodes = new TreeBuilder<T>().buildAdjacency(allreocrds);
            // Row 0 holds the header, so the first data row is row 1.
            rownum++;
            for (AdjacencyNode<T> adjacencyNode : adjacencyNodes) {
                Row row = sheet.createRow(rownum);
                int ndx = 0;
                for (ImportColumn transformSetting : transformSettings) {
                    // Every cell is created as a string cell before its value is known. A setting
                    // that yields no value still leaves an empty cell, which keeps the later
                    // columns aligned with their headers.
                    Cell typeCell = row.createCell(ndx, Cell.CELL_TYPE_STRING);

                    String propertyName = transformSetting.getPropertyName();

                    if (null != transformSetting) {
                        // A non-associated setting reads its property directly from the node,
                        // using BeanUtils property-name syntax.
                        if (true != transformSetting.getAsso()) {
                            writeCellProperty(typeCell, adjacencyNode.getNode(), propertyName);
                        } else {
                            // An associated property must split into exactly two dot-separated
                            // parts, and the first part must be p or parent in any letter case.
                            // "parent.name" reads name from the parent node. "p.a.b" (three parts)
                            // or "owner.name" leaves the cell empty.
                            String[] propertyNames = propertyName.split("\\.");
                            if (propertyNames.length == 2) {
                                String firstName = propertyNames[0];
                                if ("p".equalsIgnoreCase(firstName) || "parent".equalsIgnoreCase(firstName)) {
                                    // If getParent returns null, writeCellProperty writes an empty
                                    // string for this column.
                                    T parent = adjacencyNode.getParent();
                                    writeCellProperty(typeCell, parent, propertyNames[1]);
                                }
                            }
                        }
                    }
                    ndx++;
                }
                rownum++;
            }
        }

    }

    /**
     * 写入单个属性值
     *
     * @param cell         单元格对象
     * @param obj          bean
     * @param propertyName 属性名
     */
    private static <T extends BaseEntity> void writeCellProperty(Cell cell, T obj, String propertyName) {
        // Writes the property as text through BeanUtils.getProperty, which returns the value
        // already converted to a String. A null bean gives an empty string. So does a value whose
        // text is null in any letter case. On a reflection failure the stack trace is printed and
        // setCellValue is skipped, so the cell keeps whatever it held before.
        try {
            String propertyValue = "";
            if (null != obj) {
                propertyValue = BeanUtils.getProperty(obj, propertyName);
                if ("null".equalsIgnoreCase(propertyValue)) {
                    propertyValue = "";
                }
            }
            cell.setCellValue(propertyValue);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * 给Sheet设置默认格式：通过获取propertyType数据的实际类型确定数据类型
     *
     * @param sheet        需要设置的Sheet
     * @param colunmNo     Sheet的所在的列
     * @param propertyType 当前列的数据类型
     */
    public static void setColumnFormat(Sheet sheet, int colunmNo, Class<?> propertyType) {
        // Chooses the format by exact class. Integer gets "0" and Double gets "0.00". String,
        // Boolean and every other type, including null and primitive classes such as int.class,
        // fall back to the text format "@". Each call creates a new CellStyle and sets it as the
        // column's default style, which readCellValue later recognises by its format string.
        String dataFormat = "@";
        if (String.class == propertyType || Boolean.class == propertyType) {
            dataFormat = "@";
        }
        if (Integer.class == propertyType) {
            dataFormat = "0";
        }
        if (Double.class == propertyType) {
            dataFormat = "0.00";
        }
        Workbook workBook = sheet.getWorkbook();
        CellStyle cellStyle = workBook.createCellStyle();
        DataFormat format = workBook.createDataFormat();
        cellStyle.setDataFormat(format.getFormat(dataFormat));
        sheet.setDefaultColumnStyle(colunmNo, cellStyle);

    }

    /**
     * 转换数据类型
     *
     * @param value 字段值
     * @param type  字段类型
     * @return 转换后的类型
     */
    public static Object convertValue(final Object value, final Class<?> type) {

        // Returns the value unchanged when it is null or already of the target class. Otherwise it
        // converts through the value's String form. A target type other than String, Boolean,
        // Date, Double, Long or Integer yields null.
        Object ret = null;
        if (null != value && value.getClass() != type) {// 判读真实类型
            if (String.class == type) {
                ret = String.valueOf(value);
            } else if (Boolean.class == type) {
                // Boolean.valueOf accepts only "true" in any letter case. Text such as "yes", "1"
                // or "Y" becomes false.
                ret = Boolean.valueOf(String.valueOf(value));
            } else if (Date.class == type) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    // Dates must be written as yyyy-MM-dd. A parse failure is printed and the
                    // method returns null. SimpleDateFormat is lenient by default, so an
                    // out-of-range month or day rolls over instead of failing.
                    ret = simpleDateFormat.parse(String.valueOf(value));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else if (Double.class == type) {
                // Unparseable text throws NumberFormatException to the caller. Unlike the Date
                // branch, this exception is not caught.
                ret = Double.parseDouble(String.valueOf(value));
            } else if (Long.class == type) {
                // Converting through BigDecimal.toPlainString first removes exponent notation, so
                // a Double 1.0E7 becomes "10000000" and parses. The fraction is then cut off
                // rather than rounded: 12.9 gives 12 and -3.7 gives -3. A value outside the long
                // range still throws NumberFormatException.
                String s = new BigDecimal(String.valueOf(value)).toPlainString();
                // 去掉小数部分
                if (s.indexOf(".") >= 0)
                    s = s.substring(0, s.indexOf("."));
                ret = Long.parseLong(s);
            } else if (Integer.class == type) {
                // Integer uses the same truncation: "42.0" gives 42. A value such as 3000000000
                // exceeds the int range, so Integer.parseInt throws NumberFormatException.
                String s = new BigDecimal(String.valueOf(value)).toPlainString();
                // 去掉小数部分
                if (s.indexOf(".") >= 0)
                    s = s.substring(0, s.indexOf("."));
                ret = Integer.parseInt(s);
            }

        } else {
            ret = value;
        }

        return ret;
    }

    /**
     * 列数字转列字母
     *
     * @param num 列号
     */
    public static char columnLetter(int num) {
        // Adds the index to the code of 'A' (65): 0 gives 'A', 2 gives 'C' and 25 gives 'Z'. Only
        // 0 to 25 map onto letters; 26 gives '['.
        return (char) (num + 65);
    }

    /**
     * 功能：添加批注
     *
     * @param cell        单元格
     * @param commentStr: 批注信息
     */
    public static void addCellComment(Cell cell, String commentStr) {
        // Attaches a note to the cell through the sheet's drawing patriarch. The note box starts
        // at the cell and extends two columns right and three rows down. For example, a cell at
        // column 1, row 0 gets a box from column 1, row 0 to column 3, row 3.
        Sheet sheet = cell.getSheet();

        Drawing drawing = sheet.createDrawingPatriarch();

        CreationHelper factory = sheet.getWorkbook().getCreationHelper();

        ClientAnchor anchor = factory.createClientAnchor();
        // The anchor places the comment at the cell; POI refuses two comments on one anchor cell.
        anchor.setCol1(cell.getColumnIndex());
        anchor.setCol2(cell.getColumnIndex() + 2);
        anchor.setRow1(cell.getRowIndex());
        anchor.setRow2(cell.getRowIndex() + 3);

        Comment comment = drawing.createCellComment(anchor);

        RichTextString str = factory.createRichTextString(commentStr);

        comment.setString(str);

        // Linking the comment to the cell ties the note to this cell. writeHeader relies on this
        // to mark required columns.
        cell.setCellComment(comment);
    }

    /**
     * 将单元格设置成必填风格
     *
     * @param cell Cell对象
     */
    public static void applyRequiredStyle(Cell cell) {
        // Replaces the cell's whole style with a new one that carries only a red font, so any
        // alignment or data format the cell had is dropped. Each call adds one font and one style
        // to the workbook, so writeHeader adds one pair per required column.
        Workbook wb = cell.getSheet().getWorkbook();
        Font ztFont = wb.createFont();
        // 字体颜色
        ztFont.setColor(Font.COLOR_RED);
        CellStyle ztStyle = wb.createCellStyle();// 样式对象
        ztStyle.setFont(ztFont);

        cell.setCellStyle(ztStyle);

    }

    /**
     * 获取ColumnRange
     *
     * @param colIndex 列号
     * @return CellRangeAddressList
     */
    public static CellRangeAddressList rangeForColumn(int colIndex) {
        // Covers rows 1 to 65535 of a single column. This leaves out the header at row 0 and ends
        // at the last row index an xls sheet can hold (65536 rows, index 65535).
        return new CellRangeAddressList(1, 65535, colIndex, colIndex);
    }

    /**
     * 创建Workbook对象
     *
     * @param xlsVersion Excel的版本{@value #XLS_VERSION}和{@value #XLSX_VERSION}
     * @return Workbook
     */
    public static Workbook createWorkbook(String xlsVersion) {
        // Matches the version string exactly and case-sensitively. "xls" gives an HSSFWorkbook and
        // "xlsx" gives an XSSFWorkbook. Anything else, including "XLSX" or null, returns null.
        Object o = null;
        if (XLS_VERSION.equals(xlsVersion)) {
            o = new HSSFWorkbook();
        }
        if (XLSX_VERSION.equals(xlsVersion)) {
            o = new XSSFWorkbook();
        }
        return (Workbook) o;
    }

    /**
     * Reads the workbook (xls or xlsx) in the file; the file is closed once it is read.
     */
    public static Workbook readWorkbook(File file) throws IOException, InvalidFormatException {
        try (FileInputStream in = new FileInputStream(file)) {
            // WorkbookFactory detects xls or xlsx from the stream content rather than from the
            // file extension.
            return WorkbookFactory.create(in);
        }
    }

    /**
     * 增加下拉数据
     *
     * @param sheet      {@link Sheet}
     * @param xlsVersion Excel的版本{@value #XLS_VERSION}和{@value #XLSX_VERSION}
     * @param name       下拉列表引用的名称
     * @param colIndex   列索引
     */
    public static void addDropDownValidation(final Sheet sheet, final DataValidationHelper helper, final String xlsVersion,
                                             final String name, int colIndex) {
        // Binds a list validation to rows 1 to 65535 of the column, with the allowed values taken
        // from the name or formula passed in. For xls the constraint is built directly and helper
        // is not used. For xlsx the helper must come from an XSSF sheet, because its constraint is
        // cast to XSSFDataValidationConstraint. Any other version string adds nothing.
        if (xlsVersion.equals(XLS_VERSION)) {
            // Generate data for drop-down list box
            DVConstraint constraint = DVConstraint.createFormulaListConstraint(name);
            // Rows from the second one down in the given column
            CellRangeAddressList regions = rangeForColumn(colIndex);
            // Bind the list to the column
            HSSFDataValidation dataValidation = new HSSFDataValidation(regions, constraint);
            sheet.addValidationData(dataValidation);
        }
        // The two checks are independent, but a version string can equal only one of the
        // constants, so at most one validation is added.
        if (xlsVersion.equals(XLSX_VERSION)) {
            XSSFDataValidationConstraint constraint = (XSSFDataValidationConstraint) helper
                    .createFormulaListConstraint(name);
            CellRangeAddressList regions = rangeForColumn(colIndex);
            DataValidation dataValidation = helper.createValidation(constraint, regions);
            sheet.addValidationData(dataValidation);
        }
    }

    /**
     * Exports a single bill by reflecting over the declared fields of master. Each field annotated
     * with BillDetailForExcel and a non-zero abscissa is placed at its abscissa row and ordinate
     * column as a label, followed by its value. The field whose annotation name is detail is
     * expanded into a table. Running totals for the detail columns quantity, price, amount and
     * completeQuantity go into a totals row at the bottom.
     */
    public static Workbook exportBill(Object master, final String xlsVersion, String sheetName, String title) {
        // 给合计变量赋初值为0
        BigDecimal quantity = BigDecimal.ZERO;
        // Totals are BigDecimal sums of each value's text, so they add exactly without binary
        // floating-point error.
        BigDecimal price = BigDecimal.ZERO;
        BigDecimal amount = BigDecimal.ZERO;
        BigDecimal completeQuantity = BigDecimal.ZERO;
        // Maps a detail column index to its running total as text. Each put overwrites the
        // previous one, so after the loop every entry holds the full sum for its column.
        Map<Integer, String> excelAmount = new HashMap<Integer, String>();
        // 1.创建工作簿对象
        Workbook workBook = createWorkbook(xlsVersion);
        // 2.创建工作表对象
        Sheet sheet = workBook.createSheet(sheetName);
        // 3.创建样式对象
        CellStyle centerStyle = workBook.createCellStyle();
        centerStyle.setAlignment(CellStyle.ALIGN_CENTER);
        CellStyle rightStyle = workBook.createCellStyle();
        rightStyle.setAlignment(CellStyle.ALIGN_RIGHT);
        // 4.创建Row/Cell对象，用于标题行
        Class classVo = master.getClass();
        // getDeclaredFields returns only the fields declared on master's own class, not inherited
        // ones. Their order decides which field writes last when two annotations share a cell.
        Field fields[] = classVo.getDeclaredFields();
        Row row = sheet.createRow(0);
        Cell cell = row.createCell(0);
        cell.setCellValue(title);
        cell.setCellStyle(centerStyle);

        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];
            try {
                // A PropertyDescriptor is built for every declared field, annotated or not, and it
                // needs both a getter and a setter. A field lacking them throws
                // IntrospectionException; the exception is printed and that field is skipped.
                PropertyDescriptor pd = new PropertyDescriptor(field.getName(), classVo);
                Method method = pd.getReadMethod();
                if (field.isAnnotationPresent(BillDetailForExcel.class)) {
                    BillDetailForExcel anno = (BillDetailForExcel) field
                            .getAnnotation(BillDetailForExcel.class);
                    // Fields with abscissa 0 are not placed as label and value pairs, which keeps
                    // row 0 free for the title. The detail field is handled by the name check
                    // below instead.
                    if (anno.abscissa() != 0) {
                        int abscissa = anno.abscissa();
                        // The target row may already exist from an earlier field with the same
                        // abscissa. Reusing it keeps the cells that field wrote.
                        int ordinate = anno.ordinate();
                        // 判断该行是否存在
                        if (sheet.getRow(abscissa) == null) {
                            row = sheet.createRow(abscissa);
                        } else {
                            row = sheet.getRow(abscissa);
                        }
                        cell = row.createCell(ordinate, Cell.CELL_TYPE_STRING);
                        cell.setCellValue(anno.name());
                        // The getter is called twice, once for the null test and once for the
                        // value. A null value leaves only the label cell in place.
                        if (method.invoke(master) != null) {
                            cell = row.createCell((ordinate + 1), Cell.CELL_TYPE_STRING);
                            cell.setCellValue(method.invoke(master).toString());
                        }
                    }
                    if ("detail".equals(anno.name())) {
                        // getLastRowNum + 2 leaves one blank row between the placed fields and the
                        // detail table. For example, placed fields ending at row 3 put the detail
                        // column names at row 5.
                        int rowNo = sheet.getLastRowNum() + 2;
                        List list = (List) method.invoke(master);
                        // detailMean is true only until the first element, so the column-name row
                        // is written once, from the first element's class. Later elements are
                        // written by field index, so they line up only if they declare the same
                        // fields in the same order.
                        Boolean detailMean = true;
                        for (int j = 0; j < list.size(); j++) {
                            Object o = list.get(j);
                            Class classDetailVo = o.getClass();
                            Field DetailFields[] = classDetailVo.getDeclaredFields();
                            if (detailMean) {
                                row = sheet.createRow(rowNo++);
                                for (int k = 0; k < DetailFields.length; k++) {
                                    Field detailField = DetailFields[k];
                                    // Every declared field of the detail class must carry
                                    // BillDetailForExcel, because the column name comes from its
                                    // annotation.
                                    BillDetailForExcel detailAnno = detailField
                                            .getAnnotation(BillDetailForExcel.class);
                                    cell = row.createCell(k);
                                    cell.setCellValue(detailAnno.name());
                                }
                                detailMean = false;
                            }
                            if (!detailMean) {
                                row = sheet.createRow(rowNo++);
                                for (int k = 0; k < DetailFields.length; k++) {
                                    String detailFieldType = DetailFields[k].getName();
                                    pd = new PropertyDescriptor(detailFieldType, classDetailVo);
                                    Method detailMethod = pd.getReadMethod();
                                    cell = row.createCell(k);
                                    Object detailValue = detailMethod.invoke(o);
                                    // String.valueOf writes every detail value as text, numbers
                                    // included.
                                    cell.setCellValue(String.valueOf(detailValue));
                                    // Only these four field names are totalled, and each running
                                    // sum is stored under its column index k. With quantities 2
                                    // and 3.5 in column 4, excelAmount ends holding 4 mapped to
                                    // "5.5".
                                    if (detailFieldType.equals("quantity") && detailValue != null) {
                                        BigDecimal number = new BigDecimal(detailValue.toString());
                                        quantity = quantity.add(number);
                                        excelAmount.put(k, quantity.toString());
                                    } else if (detailFieldType.equals("price") && detailValue != null) {
                                        BigDecimal number = new BigDecimal(detailValue.toString());
                                        price = price.add(number);
                                        excelAmount.put(k, price.toString());
                                    } else if (detailFieldType.equals("amount") && detailValue != null) {
                                        BigDecimal number = new BigDecimal(detailValue.toString());
                                        amount = amount.add(number);
                                        excelAmount.put(k, amount.toString());
                                    } else if (detailFieldType.equals("completeQuantity") && detailValue != null) {
                                        BigDecimal number = new BigDecimal(detailValue.toString());
                                        completeQuantity = completeQuantity.add(number);
                                        excelAmount.put(k, completeQuantity.toString());

                                    }
                                }
                            }
                        }
                    }
                }
            } catch (IntrospectionException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        // 合并单元格(参:startRow,endRow,startCol,endCol),参数是从0开始的
        sheet.addMergedRegion(new CellRangeAddress(0, 0, 0, row.getLastCellNum() - 2));
        // 设置超链接
        row = sheet.getRow(0);
        // The title merge above used row as the loop left it, i.e. the last row written. The merge
        // spans column 0 to one before that row's last column, since getLastCellNum is one past
        // the last index. The link cell goes into row 0 just past row 2's last cell, so row 2 must
        // exist, either from a field at abscissa 2 or from detail rows. With five cells in row 2,
        // the link lands in column 5.
        cell = row.createCell(sheet.getRow(2).getLastCellNum());
        // A formula cell holding a HYPERLINK formula shows a clickable link without a separate
        // Hyperlink object.
        cell.setCellType(Cell.CELL_TYPE_FORMULA);// 设置Cell为超链接类型
        cell.setCellFormula("HYPERLINK(\"http://www.vendor.example\",\"by示例软件\")");
        // 设置统一列宽
        for (int i = 0; i < row.getLastCellNum(); i++) {
            // Row 0 now ends at the link cell, so every column up to and including it gets a fixed
            // width of 14 characters (256 * 14 = 3584 units). In the example above, that is
            // columns 0 to 5.
            sheet.setColumnWidth(i, 256 * 14);
        }
        if (excelAmount.size() > 0) {
            // The totals row sits one blank row below the last written row. Its label is written
            // to column 0 first, so a total stored for column 0 would overwrite it.
            Row valueRow = sheet.createRow(sheet.getLastRowNum() + 2);
            Cell valueCell = valueRow.createCell(0, Cell.CELL_TYPE_STRING);
            valueCell.setCellValue("合计");
            for (Object o : excelAmount.keySet()) {
                // The keys are distinct column indexes, so HashMap iteration order does not affect
                // the result.
                valueCell = valueRow.createCell((Integer) o, Cell.CELL_TYPE_STRING);
                valueCell.setCellValue((String) excelAmount.get(o));
            }
        }

        return workBook;
    }


    /**
     * Exports a flat list. The visible ExcelAnnotation fields of the named class, ordered by
     * FieldOrderComparator, become header columns in row 1, and each element gets one data row
     * from row 2 on. Values come from getters found on each element's own class by field name.
     * BigDecimal values are rescaled, and a fixed set of named fields is totalled into a row
     * directly below the data.
     */
    public static Workbook exportByClassName(List voList, final String sheetName, final String className, String title,
                                             final String xlsVersion, final Integer roundingMode, final Integer amountScale)
            throws ClassNotFoundException, NoSuchMethodException, SecurityException,
            IntrospectionException, InvocationTargetException, IllegalAccessException {
        // 1.创建工作簿对象
        Workbook workBook = createWorkbook(xlsVersion);
        // 2.创建工作表对象
        Sheet sheet = workBook.createSheet(sheetName);
        // 3.创建标题行/单元格对象
        Row titleRow = sheet.createRow(0);
        // Row height is in twentieths of a point, so 20 * 20 = 400 gives a 20-point title row.
        titleRow.setHeight((short) (20 * 20));
        Cell titleCell = titleRow.createCell(0, Cell.CELL_TYPE_STRING);
        titleCell.setCellValue(title);

        // Class.forName throws ClassNotFoundException to the caller for an unknown name. The
        // header comes from this class's fields, while values are read from each element's runtime
        // class.
        Class clasVo = Class.forName(className);
        Field fields[] = clasVo.getDeclaredFields();
        // 标题样式
        CellStyle titleStyle = workBook.createCellStyle();
        titleStyle.setAlignment(CellStyle.ALIGN_CENTER);
        Font font = workBook.createFont();
        font.setFontHeightInPoints((short) 15);
        titleStyle.setFont(font);
        titleCell.setCellStyle(titleStyle);
        // 数字居中
        CellStyle centerStyle = workBook.createCellStyle();
        centerStyle.setAlignment(CellStyle.ALIGN_CENTER);
        // 数字居右
        CellStyle rightStyle = workBook.createCellStyle();
        rightStyle.setAlignment(CellStyle.ALIGN_RIGHT);

        Row fieldRow = null;
        int rowNo = 0;
        rowNo++;
        // The header loop and the data loop both walk this one sorted array, so each value column
        // stays under its header.
        Arrays.sort(fields, new FieldOrderComparator());
        fieldRow = sheet.createRow(rowNo);
        int colNo = 0;
        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];

            // Only visible annotated fields take a column, numbered one after another. Unlike
            // writeTemplateHeader, hidden fields leave no gap.
            if (field.isAnnotationPresent(ExcelAnnotation.class)) {
                ExcelAnnotation anno = (ExcelAnnotation) field.getAnnotation(ExcelAnnotation.class);
                boolean visible = anno.visible();
                if (true == visible) {
                    int asso = anno.asso();
                    Cell fieldCell = null;
                    fieldCell = fieldRow.createCell(colNo, Cell.CELL_TYPE_STRING);
                    fieldCell.setCellValue(anno.name());
                    fieldCell.setCellStyle(centerStyle);
                    colNo++;
                }
            }
        }

        // The title spans column 0 to one before the last header column, and the link cell takes
        // that last column in row 0. With five visible fields, getLastCellNum is 5, the merge
        // covers columns 0 to 3 and the link sits in column 4.
        sheet.addMergedRegion(new CellRangeAddress(0, 0, 0, (short) (fieldRow.getLastCellNum() - 2)));
        // 设置超链接
        titleCell = titleRow.createCell(fieldRow.getLastCellNum() - 1);
        titleCell.setCellType(Cell.CELL_TYPE_FORMULA);// 设置Cell为超链接类型
        titleCell.setCellFormula("HYPERLINK(\"http://www.vendor.example\",\"by示例软件\")");

        // One running total per known field name. Each adds the rescaled value, so a total uses
        // the same digits as the cells above it.
        BigDecimal quantity = BigDecimal.ZERO;
        BigDecimal amount = BigDecimal.ZERO;
        BigDecimal costAmount = BigDecimal.ZERO;
        BigDecimal grossProfitAmount = BigDecimal.ZERO;
        // 期初应收账款
        BigDecimal beginArap = BigDecimal.ZERO;
        // 本期应收账款
        BigDecimal addArap = BigDecimal.ZERO;
        // 本期收款
        BigDecimal decArap = BigDecimal.ZERO;
        // 期末应收账款
        BigDecimal endArap = BigDecimal.ZERO;

        // Maps a column index to its total's text. Later puts overwrite earlier ones, so each
        // entry ends as the full column sum.
        Map<Integer, String> excelAmount = new HashMap<Integer, String>();
        rowNo++;
        for (Object vo : voList) {
            // colNo restarts for each element and advances once per visible field, even when
            // reading the value fails, so the data stays under its header.
            colNo = 0;
            Class clazz = vo.getClass();
            Row valueRow = sheet.createRow(rowNo);
            for (int i = 0; i < fields.length; i++) {
                Field field = fields[i];
                if (field.isAnnotationPresent(ExcelAnnotation.class)) {
                    ExcelAnnotation anno = (ExcelAnnotation) field.getAnnotation(ExcelAnnotation.class);
                    boolean visible = anno.visible();
                    if (true == visible) {
                        // PropertyDescriptor needs a getter and a setter on the element's class.
                        // IntrospectionException is not caught here, so it ends the whole export.
                        PropertyDescriptor pd = new PropertyDescriptor(field.getName(), clazz);
                        String value;
                        Method method = pd.getReadMethod();
                        String fieldType = field.getName();
                        try {

                            Cell valueCell = valueRow.createCell(colNo, Cell.CELL_TYPE_STRING);
                            // A null value gives an empty cell, and the header name is used for
                            // the width check, so the column is at least as wide as its title.
                            if (null == method.invoke(vo)) {
                                valueCell.setCellValue("");
                                value = anno.name();
                            } else {
                                Object o = method.invoke(vo);
                                if (o instanceof BigDecimal) {
                                    BigDecimal cv = (BigDecimal) method.invoke(vo);
                                    // setScale receives amountScale as the scale and roundingMode
                                    // as a legacy BigDecimal rounding constant. With amountScale 2
                                    // and ROUND_HALF_UP (4), 12.345 becomes 12.35.
                                    cv = NumberUtils.decimalOrZero(cv).setScale(amountScale, roundingMode);
                                    int r = cv.compareTo(BigDecimal.ZERO);
                                    if (r == 0) {
                                        // Zero takes a separate path so the text shows amountScale
                                        // digits after the point. Plain notation keeps them,
                                        // e.g. amountScale 2 gives "0.00".
                                        valueCell.setCellValue(cv.toPlainString());
                                        value = cv.toPlainString();
                                    } else {
                                        valueCell.setCellValue(cv.toString());
                                        value = cv.toString();
                                    }
                                    // 增加总计
                                    if (fieldType.equals("quantity")) {
                                        // Totals are chosen by field name, and only BigDecimal
                                        // values are totalled. Each total is stored under the
                                        // current column: amounts 10.00 and 5.50 in column 3 leave
                                        // 3 mapped to "15.50".
                                        quantity = quantity.add(cv);
                                        excelAmount.put(colNo, quantity.toString());
                                    } else if (fieldType.equals("amount")) {
                                        amount = amount.add(cv);
                                        excelAmount.put(colNo, amount.toString());
                                    } else if (fieldType.equals("costAmount")) {
                                        costAmount = costAmount.add(cv);
                                        excelAmount.put(colNo, costAmount.toString());
                                    } else if (fieldType.equals("grossProfitAmount")) {
                                        grossProfitAmount = grossProfitAmount.add(cv);
                                        excelAmount.put(colNo, grossProfitAmount.toString());
                                    } else if (fieldType.equals("beginArap")) {
                                        beginArap = beginArap.add(cv);
                                        excelAmount.put(colNo, beginArap.toString());
                                    } else if (fieldType.equals("decArap")) {
                                        decArap = decArap.add(cv);
                                        excelAmount.put(colNo, decArap.toString());
                                    } else if (fieldType.equals("endArap")) {
                                        endArap = endArap.add(cv);
                                        excelAmount.put(colNo, endArap.toString());
                                    } else if (fieldType.equals("addArap")) {
                                        addArap = addArap.add(cv);
                                        excelAmount.put(colNo, addArap.toString());
                                    }
                                } else if (o instanceof Date) {
                                    // Dates are written as yyyy-MM-dd text, not as Excel date
                                    // values.
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                    Date cv = (Date) method.invoke(vo);
                                    valueCell.setCellValue(sdf.format(cv));
                                    value = sdf.format(cv);
                                } else {
                                    valueCell.setCellValue(method.invoke(vo).toString());
                                    value = method.invoke(vo).toString();
                                }
                                // Every non-null value is right-aligned; cells written for null
                                // values keep the default alignment.
                                valueCell.setCellStyle(rightStyle);
                            }
                            // 自动设置列宽
                            sheet.autoSizeColumn(colNo, true);
                            // 解决中文列宽自动设置无效问题---start---
                            int columnWidth = sheet.getColumnWidth(colNo);
                            // The byte-length width uses the displayed text or, for a null value,
                            // the header name. It only ever widens the column.
                            int needWidth = value.getBytes().length * 256;
                            if (columnWidth < needWidth)
                                sheet.setColumnWidth(colNo, needWidth);
                            // 解决中文列宽自动设置无效问题---end---
                            colNo++;
                        } catch (IllegalArgumentException e) {
                            // In each catch the failure is printed and colNo still advances, so
                            // the following fields stay under their own headers.
                            e.printStackTrace();
                            colNo++;
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                            colNo++;
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                            colNo++;
                        }
                    }
                }
            }
            rowNo++;
        }
        // 设置统一列宽
        for (int i = 1; i < colNo; i++) {
            // After the data, columns 1 onward are set to 15 characters (3840 units), replacing
            // their automatic widths; column 0 keeps its automatic width. colNo is the column
            // count from the last element, or the header count when voList is empty.
            sheet.setColumnWidth(i, 256 * 15);
        }
        if (excelAmount.size() > 0) {
            // The totals row directly follows the last data row at rowNo, with no blank row
            // between. It is written only if some known field held a BigDecimal value.
            Row valueRow = sheet.createRow(rowNo);
            Cell valueCell = valueRow.createCell(0, Cell.CELL_TYPE_STRING);
            valueCell.setCellValue("合计");
            valueCell.setCellStyle(rightStyle);
            for (Object o : excelAmount.keySet()) {
                valueCell = valueRow.createCell((Integer) o, Cell.CELL_TYPE_STRING);
                valueCell.setCellValue((String) excelAmount.get(o));
                valueCell.setCellStyle(rightStyle);
            }
        }
        return workBook;
    }

    /**
     * 带归集的vo对象的导出
     *
     * @param voList         {@link List}
     * @param sheetName      工作表的名字
     * @param className      带包名的类名称
     * @param title          标题
     * @param xlsVersion     Excel版本（2003、2007）
     * @param roundingMode   指定舍入行为的模式
     * @param amountScale    保留小数位数
     * @return {@link Workbook}
     * @throws ClassNotFoundException   类不存在
     * @throws NoSuchMethodException    方法找不到
     * @throws SecurityException        未授权访问
     * @throws IntrospectionException
     */
    public static Workbook exportByClassNameWithSummary(List voList, final String sheetName, final String className,
                                                        String title, final String xlsVersion, final Integer roundingMode, final Integer amountScale)
            throws ClassNotFoundException, NoSuchMethodException, SecurityException, IntrospectionException {
        // 1.创建工作簿对象
        Workbook workBook = createWorkbook(xlsVersion);
        // 2.创建工作表对象
        Sheet sheet = workBook.createSheet(sheetName);
        // 3.创建标题行/单元格对象
        Row titleRow = sheet.createRow(0);
        // Works like exportByClassName but adds no totals and no link. Associated fields expand
        // into several columns, type codes become labels, and for BillBaseInfo the amount is split
        // into two columns by the current business type. ArapSummary gets an extra group row above
        // the header. The title row is 25 * 20 = 500 twentieths, i.e. 25 points, high.
        titleRow.setHeight((short) (25 * 20));
        Cell titleCell = null;
        titleCell = titleRow.createCell(0, Cell.CELL_TYPE_STRING);
        titleCell.setCellValue(title);

        Class clasVo = Class.forName(className);
        Field fields[] = clasVo.getDeclaredFields();
        // 标题样式
        CellStyle titleStyle = workBook.createCellStyle();
        titleStyle.setAlignment(CellStyle.ALIGN_CENTER);
        Font font = workBook.createFont();
        font.setFontHeightInPoints((short) 20);
        titleStyle.setFont(font);
        titleCell.setCellStyle(titleStyle);
        // 数字居中
        CellStyle centerStyle = workBook.createCellStyle();
        centerStyle.setAlignment(CellStyle.ALIGN_CENTER);
        // 数字居右
        CellStyle rightStyle = workBook.createCellStyle();
        rightStyle.setAlignment(CellStyle.ALIGN_RIGHT);

        Row fieldRow = null;
        int rowNo = 0;
        // === 归集的单元行 ===
        if ("cn.jalvelin.cd.vo.ArapSummary".equals(className)) {
            // For ArapSummary, row 1 carries two group labels at columns 1 and 5, across as many
            // cells as the class declares fields, which pushes the column header row down to row
            // 2. This loop runs before the sort but only uses the field count, so field order does
            // not matter here.
            rowNo++;
            fieldRow = sheet.createRow(rowNo);
            for (int i = 0; i < fields.length; i++) {
                Cell cell = null;
                if (i == 1) {
                    cell = fieldRow.createCell(i, Cell.CELL_TYPE_STRING);
                    cell.setCellValue("应收账款");
                } else if (i == 5) {
                    cell = fieldRow.createCell(i, Cell.CELL_TYPE_STRING);
                    cell.setCellValue("应付账款");
                } else {
                    cell = fieldRow.createCell(i, Cell.CELL_TYPE_STRING);
                    cell.setCellValue("");
                }
                cell.setCellStyle(centerStyle);
            }
        }
        // The header loop and the data loop share this sorted array, which keeps each value column
        // under its header.
        Arrays.sort(fields, new FieldOrderComparator());
        rowNo++;
        fieldRow = sheet.createRow(rowNo);
        int colNo = 0;
        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];

            if (field.isAnnotationPresent(ExcelAnnotation.class)) {
                ExcelAnnotation anno = (ExcelAnnotation) field.getAnnotation(ExcelAnnotation.class);
                boolean visible = anno.visible();
                if (true == visible) {
                    int asso = anno.asso();
                    // An associated field's annotation name is a comma-separated list with one
                    // header column per entry; for example, "code,name" gives two columns.
                    if (asso == 1) {
                        // 关联字段按名称拆成多列
                        String[] ArrName = anno.name().split(",");
                        for (String n : ArrName) {
                            Cell fieldCell = null;
                            fieldCell = fieldRow.createCell(colNo, Cell.CELL_TYPE_STRING);
                            fieldCell.setCellValue(n);
                            fieldCell.setCellStyle(centerStyle);
                            colNo++;
                        }
                    } else {
                        Cell fieldCell = null;
                        fieldCell = fieldRow.createCell(colNo, Cell.CELL_TYPE_STRING);
                        fieldCell.setCellValue(anno.name());
                        fieldCell.setCellStyle(centerStyle);
                        colNo++;
                    }
                }
            }
        }
        if ("cn.jalvelin.cd.vo.ArapSummary".equals(className)) {
            // The two group labels are merged over columns 1 to 4 and 5 to 8 of row 1, matching
            // the positions where the labels were written.
            sheet.addMergedRegion(new CellRangeAddress(1, 1, 1, 4));
            sheet.addMergedRegion(new CellRangeAddress(1, 1, 5, 8));
        }
        // The title spans every header column, from 0 to colNo - 1.
        sheet.addMergedRegion(new CellRangeAddress(0, 0, 0,(short) colNo-1));
        // businessType is set when a BusinessType or BillType cell is written, and the
        // BillBaseInfo amount columns 4 and 5 read it. It is not reset between rows, so the type
        // field must come before those columns in the sorted order for a row to use its own type.
        int businessType = -1;
        rowNo++;
        for (Object vo : voList) {
            colNo = 0;
            Class clazz = vo.getClass();
            Row valueRow = sheet.createRow(rowNo);
            for (int i = 0; i < fields.length; i++) {
                Field field = fields[i];
                if (field.isAnnotationPresent(ExcelAnnotation.class)) {
                    ExcelAnnotation anno = (ExcelAnnotation) field.getAnnotation(ExcelAnnotation.class);
                    boolean visible = anno.visible();
                    if (true == visible) {
                        int asso = anno.asso();
                        PropertyDescriptor pd = new PropertyDescriptor(field.getName(), clazz);
                        // The field name with its first letter capitalised is compared with
                        // BusinessType, BillType and GroupByObject below; for example, field
                        // businessType gives BusinessType.
                        String fieldType = field.getName().substring(0, 1).toUpperCase() + field.getName().substring(1);
                        Method method = pd.getReadMethod();
                        try {
                            String value = null;
                            Cell valueCell = null;
                            valueCell = valueRow.createCell(colNo, Cell.CELL_TYPE_STRING);
                            // 是否存在关联
                            if (asso == 1) {
                                Object obj = null;
                                obj = method.invoke(vo);
                                if (null != obj) {
                                    // The getters are looked up on the field's declared type.
                                    // getMethod throws NoSuchMethodException for a missing getter;
                                    // this is not caught here and ends the export.
                                    Class cla = Class.forName(field.getType().getName());
                                    String[] ArrFieldName = anno.fieldName().split(",");
                                    for (String n : ArrFieldName) {
                                        valueCell = valueRow.createCell(colNo, Cell.CELL_TYPE_STRING);
                                        Method amethod = cla.getMethod("get" + n);
                                        Object result = null;
                                        result = amethod.invoke(obj);
                                        valueCell.setCellValue(null == result ? "" : result.toString());
                                        value = null == result ? "" : result.toString();
                                        valueCell.setCellStyle(centerStyle);
                                        colNo++;
                                    }
                                } else {
                                    valueCell = valueRow.createCell(colNo, Cell.CELL_TYPE_STRING);
                                    valueCell.setCellValue("");
                                    value = anno.name();
                                    colNo += anno.name().split(",").length;
                                }
                                // The associated branch advances colNo itself, so it skips the
                                // width check and the single increment used for plain fields.
                                valueCell.setCellStyle(centerStyle);
                            } else {
                                valueCell = valueRow.createCell(colNo, Cell.CELL_TYPE_STRING);
                                if (null == method.invoke(vo)) {
                                    valueCell.setCellValue("");
                                    value = anno.name();
                                } else {
                                    BigDecimal amount = null;
                                    BigDecimal paid = null;
                                    if ("BusinessType".equals(fieldType) || "BillType".equals(fieldType)) {
                                        // The code is parsed from the value's text and stored in
                                        // businessType for the amount columns. The cell shows the
                                        // code's label from getBusinessTypeName.
                                        businessType = Integer.parseInt(method.invoke(vo).toString());
                                        String cn1 = getBusinessTypeName(businessType);
                                        valueCell.setCellValue(cn1);
                                        value = cn1;
                                    } else if ("GroupByObject".equals(fieldType)) {
                                        // The grouping object's class decides the header. Its
                                        // fully qualified name, taken from getClass().toString()
                                        // with the class prefix removed, goes through
                                        // getDomainCnName and is written into row 1 at this
                                        // column, overwriting that header cell on every row. The
                                        // data cell gets the object's getName. Row 1 must already
                                        // have a cell at this column.
                                        Object o = method.invoke(vo);
                                        String clz = o.getClass().toString().replace("class", "").trim();
                                        Cell c = sheet.getRow(1).getCell(colNo);
                                        c.setCellValue(getDomainCnName(clz));
                                        Class cla = Class.forName(clz);
                                        Method method1 = cla.getMethod("getName");
                                        String n = (String) method1.invoke(o);
                                        valueCell.setCellValue(n);
                                        value = n;
                                    } else if (colNo == 4 && "cn.jalvelin.cd.vo.BillBaseInfo".equals(className)) {
                                        valueCell.setCellValue("");
                                        value = "";
                                        Method method1 = clazz.getMethod("getAmount");
                                        amount = (BigDecimal) method1.invoke(vo);
                                        method1 = clazz.getMethod("getPaid");
                                        paid = (BigDecimal) method1.invoke(vo);
                                        // 格式化金额
                                        amount = NumberUtils.decimalOrZero(amount).setScale(amountScale, roundingMode);
                                        paid = NumberUtils.decimalOrZero(paid).setScale(amountScale, roundingMode);
                                        if (businessType == 2 || businessType == 3 || businessType == 8
                                                || businessType == 9 || businessType == 11) {
                                            valueCell.setCellValue(amount.toString());
                                            value = amount.toString();
                                        }
                                        if (businessType == 191) {
                                            valueCell.setCellValue(paid.toString());
                                            value = paid.toString();
                                        }
                                        valueCell.setCellStyle(rightStyle);
                                    } else if (colNo == 5 && "cn.jalvelin.cd.vo.BillBaseInfo".equals(className)) {
                                        valueCell.setCellValue("");
                                        value = "";
                                        Method method1 = clazz.getMethod("getAmount");
                                        amount = (BigDecimal) method1.invoke(vo);
                                        method1 = clazz.getMethod("getPaid");
                                        paid = (BigDecimal) method1.invoke(vo);
                                        // 格式化金额
                                        amount = NumberUtils.decimalOrZero(amount).setScale(amountScale, roundingMode);
                                        paid = NumberUtils.decimalOrZero(paid).setScale(amountScale, roundingMode);
                                        if (businessType == 1 || businessType == 4 || businessType == 7
                                                || businessType == 10 || businessType == 12 || businessType == 19) {
                                            valueCell.setCellValue(amount.toString());
                                            value = amount.toString();
                                        }
                                        if (businessType == 192) {
                                            valueCell.setCellValue(paid.toString());
                                            value = paid.toString();
                                        }
                                        valueCell.setCellStyle(rightStyle);
                                    } else {
                                        Object o = method.invoke(vo);
                                        if (o instanceof BigDecimal) {
                                            BigDecimal cv = (BigDecimal) method.invoke(vo);
                                            cv = NumberUtils.decimalOrZero(cv).setScale(amountScale, roundingMode);
                                            int r = cv.compareTo(BigDecimal.ZERO);
                                            // For a zero value the text starts with "0." followed
                                            // by 0 zero-padded to amountScale digits, built with
                                            // String.format rather than from the BigDecimal.
                                            if (r == 0) {
                                                valueCell.setCellValue("0."
                                                        + String.format("%0" + String.valueOf(amountScale) + "d%n", 0));
                                                value = "0."
                                                        + String.format("%0" + String.valueOf(amountScale) + "d%n", 0);
                                            } else {
                                                valueCell.setCellValue(cv.toString());
                                                value = cv.toString();
                                            }
                                        } else if (o instanceof Date) {
                                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                            Date cv = (Date) method.invoke(vo);
                                            valueCell.setCellValue(sdf.format(cv));
                                            value = sdf.format(cv);
                                        } else {
                                            valueCell.setCellValue(method.invoke(vo).toString());
                                            value = method.invoke(vo).toString();
                                        }
                                        valueCell.setCellStyle(rightStyle);
                                    }
                                }
                                // 自动设置列宽
                                sheet.autoSizeColumn(colNo, true);
                                // 解决中文列宽自动设置无效问题---start---
                                int columnWidth = sheet.getColumnWidth(colNo);
                                // The width check measures whatever value holds: the displayed
                                // text or, for a null getter, the header name.
                                int needWidth = value.getBytes().length * 256;
                                if (columnWidth < needWidth)
                                    sheet.setColumnWidth(colNo, needWidth);
                                // 解决中文列宽自动设置无效问题---end---
                                colNo++;
                            }
                        } catch (IllegalArgumentException e) {
                            // Reflection failures in this method are printed, and the loop moves
                            // on to the next field.
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
            rowNo++;
        }
        return workBook;
    }

    /**
     * 应收应付关联单据的导出
     *
     * @param voList         {@link List}
     * @param sheetName      工作表的名字
     * @param title          标题
     * @param xlsVersion     Excel版本（2003、2007）
     * @param roundingMode   指定舍入行为的模式
     * @param amountScale    保留小数位数
     * @return {@link Workbook}
     * @throws ClassNotFoundException   类不存在
     * @throws NoSuchMethodException    方法找不到
     * @throws SecurityException        未授权访问
     */

    public static Workbook exportBillBaseInfos(List<BillBaseInfo> voList, final String sheetName,
                                               String title, final String xlsVersion, final Integer roundingMode, final Integer amountScale)
            throws ClassNotFoundException, NoSuchMethodException, SecurityException {
        // 1.创建工作簿对象
        Workbook workBook = createWorkbook(xlsVersion);
        // 2.创建工作表对象
        Sheet sheet = workBook.createSheet(sheetName);
        // 3.创建标题行/单元格对象
        Row titleRow = sheet.createRow(0);
        // Exports BillBaseInfo records in a fixed seven-column layout. The title is in row 0, a
        // two-row header fills rows 1 and 2, and each record gets one row from row 3 on. The title
        // row is 25 points high.
        titleRow.setHeight((short) (25 * 20));
        Cell titleCell = null;
        titleCell = titleRow.createCell(0, Cell.CELL_TYPE_STRING);
        titleCell.setCellValue(title);
        // 标题样式
        CellStyle titleStyle = workBook.createCellStyle();
        titleStyle.setAlignment(CellStyle.ALIGN_CENTER);
        Font font = workBook.createFont();
        font.setFontHeightInPoints((short) 20);
        titleStyle.setFont(font);
        titleCell.setCellStyle(titleStyle);
        // 数字居右
        CellStyle rightStyle = workBook.createCellStyle();
        rightStyle.setAlignment(CellStyle.ALIGN_RIGHT);
        // 数字居中
        CellStyle centerStyle = workBook.createCellStyle();
        centerStyle.setAlignment(CellStyle.ALIGN_CENTER);

        Row fieldRow = null;
        int rowNo = 0;
        rowNo++;
        fieldRow = sheet.createRow(rowNo);
        /****************** 应收账款和应付账款的归总行 ********************/
        for (int i = 0; i < 6; i++) {
            // Row 1 holds the group labels, receivable at column 3 and payable at column 5,
            // written across six cells, columns 0 to 5.
            Cell cell = null;
            if (i == 3) {
                cell = fieldRow.createCell(i, Cell.CELL_TYPE_STRING);
                cell.setCellValue("应收账款");
            } else if (i == 5) {
                cell = fieldRow.createCell(i, Cell.CELL_TYPE_STRING);
                cell.setCellValue("应付账款");
            } else {
                cell = fieldRow.createCell(i, Cell.CELL_TYPE_STRING);
                cell.setCellValue("");
            }
            cell.setCellStyle(centerStyle);
        }
        rowNo++;
        fieldRow = sheet.createRow(rowNo);
        int colNo = 0;
        // Row 2 holds the seven column labels for columns 0 to 6. Columns 3 and 4, and again 5 and
        // 6, repeat the same increase and decrease pair under each group.
        for (int i = 0; i <= 6; i++) {
            Cell cell = null;
            if (i == 0) {
                cell = fieldRow.createCell(i, Cell.CELL_TYPE_STRING);
                cell.setCellValue("业务类型");
            }
            if (i == 1) {
                cell = fieldRow.createCell(i, Cell.CELL_TYPE_STRING);
                cell.setCellValue("单据日期");
            }
            if (i == 2) {
                cell = fieldRow.createCell(i, Cell.CELL_TYPE_STRING);
                cell.setCellValue("单据编号");
            }
            if (i == 3) {
                cell = fieldRow.createCell(i, Cell.CELL_TYPE_STRING);
                cell.setCellValue("本期增加");
            }
            if (i == 4) {
                cell = fieldRow.createCell(i, Cell.CELL_TYPE_STRING);
                cell.setCellValue("本期减少");
            }
            if (i == 5) {
                cell = fieldRow.createCell(i, Cell.CELL_TYPE_STRING);
                cell.setCellValue("本期增加");
            }
            if (i == 6) {
                cell = fieldRow.createCell(i, Cell.CELL_TYPE_STRING);
                cell.setCellValue("本期减少");
            }
            cell.setCellStyle(centerStyle);
        }
        // Columns 0 to 2 are merged down across rows 1 and 2. Their labels are then copied into
        // row 1, because a merged region shows its top-left cell's value. Row 1 has no cell at
        // column 6, but merging columns 5 to 6 still spreads the payable label over both.
        sheet.addMergedRegion(new CellRangeAddress(1, 2, 0, 0));
        sheet.addMergedRegion(new CellRangeAddress(1, 2, 1, 1));
        sheet.addMergedRegion(new CellRangeAddress(1, 2, 2, 2));
        sheet.getRow(1).getCell(0).setCellValue("业务类型");
        sheet.getRow(1).getCell(1).setCellValue("单据日期");
        sheet.getRow(1).getCell(2).setCellValue("单据编号");
        sheet.addMergedRegion(new CellRangeAddress(1, 1, 3, 4));
        sheet.addMergedRegion(new CellRangeAddress(1, 1, 5, 6));

        // The title spans all seven columns.
        sheet.addMergedRegion(new CellRangeAddress(0, 0, 0, 6));
        int businessType = -1;
        rowNo++;
        // Each record gets one row from row 3 on, and each of the seven cells is filled by a fixed
        // rule based on its column index.
        for (BillBaseInfo bbi : voList) {
            colNo = 0;
            Row valueRow = sheet.createRow(rowNo);
            for (colNo = 0; colNo <= 6; colNo++) {
                System.out.println(colNo);
                String value = null;
                Cell valueCell = null;
                valueCell = valueRow.createCell(colNo, Cell.CELL_TYPE_STRING);
                if (colNo == 0) {
                    // The type label gets a fixed suffix character. An unknown type shows only the
                    // suffix, since getBusinessTypeName returns an empty string for it.
                    String v = getBusinessTypeName(bbi.getBillType());
                    valueCell.setCellValue(v + "单");
                    value = v + "单";
                    valueCell.setCellStyle(centerStyle);
                }
                if (colNo == 1) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Date billDate = bbi.getBillDate();
                    // The bill date is written as yyyy-MM-dd text.
                    valueCell.setCellValue(sdf.format(billDate));
                    value = sdf.format(billDate);
                    valueCell.setCellStyle(centerStyle);
                }
                if (colNo == 2) {
                    valueCell.setCellValue(bbi.getItem());
                    value = bbi.getItem();
                    valueCell.setCellStyle(centerStyle);
                }
                // The columns are fixed. Column 3 is receivable increase (arap of type 2) and
                // column 4 is receivable decrease (arap of type 12, amount of types 3 and 8).
                // Column 5 is payable increase (arap of type 1) and column 6 is payable decrease
                // (arap of types 7 and 11, amount of type 4). Any other type leaves these cells
                // empty but right-aligned.
                if (colNo == 3) {
                    valueCell.setCellValue("");
                    value = "";
                    if (bbi.getBillType() == 2) {
                        // The arap value goes through NumberUtils.decimalOrZero and then setScale
                        // with amountScale digits under the legacy rounding constant roundingMode.
                        // For example, 7.005 at scale 2 with ROUND_HALF_UP becomes 7.01.
                        BigDecimal arap = bbi.getArap();//金额
                        // 格式化金额
                        arap = NumberUtils.decimalOrZero(arap).setScale(amountScale, roundingMode);
                        int r = arap.compareTo(BigDecimal.ZERO);
                        // A zero in column 3 is shown through toPlainString, e.g. "0.00" at scale
                        // 2. Columns 4 to 6 build their zero text with String.format instead.
                        if (r == 0) {
                            valueCell.setCellValue(arap.toPlainString());
                            value = arap.toPlainString();
                        } else {
                            valueCell.setCellValue(arap.toString());
                            value = arap.toString();
                        }
                    }
                    valueCell.setCellStyle(rightStyle);
                }
                if (colNo == 4) {
                    valueCell.setCellValue("");
                    value = "";
                    if (bbi.getBillType() == 12) {
                        BigDecimal arap = bbi.getArap();//金额
                        // 格式化金额
                        arap = NumberUtils.decimalOrZero(arap).setScale(amountScale, roundingMode);
                        int r = arap.compareTo(BigDecimal.ZERO);
                        if (r == 0) {
                            valueCell.setCellValue(
                                    "0." + String.format("%0" + String.valueOf(amountScale) + "d%n", 0));
                            value = "0." + String.format("%0" + String.valueOf(amountScale) + "d%n", 0);
                        } else {
                            valueCell.setCellValue(arap.toString());
                            value = arap.toString();
                        }
                    }
                    // Types 3 and 8 put amount rather than arap into the decrease column. A bill
                    // type can match only one of the two tests in this column, so the cell is
                    // filled at most once.
                    if (bbi.getBillType() == 3 || bbi.getBillType() == 8) {
                        BigDecimal amount = bbi.getAmount();//金额
                        // 格式化金额
                        amount = NumberUtils.decimalOrZero(amount).setScale(amountScale, roundingMode);
                        int r = amount.compareTo(BigDecimal.ZERO);
                        if (r == 0) {
                            valueCell.setCellValue(
                                    "0." + String.format("%0" + String.valueOf(amountScale) + "d%n", 0));
                            value = "0." + String.format("%0" + String.valueOf(amountScale) + "d%n", 0);
                        } else {
                            valueCell.setCellValue(amount.toString());
                            value = amount.toString();
                        }
                    }
                    valueCell.setCellStyle(rightStyle);
                }
                if (colNo == 5) {
                    valueCell.setCellValue("");
                    value = "";
                    if (bbi.getBillType() == 1) {
                        BigDecimal arap = bbi.getArap();//金额
                        // 格式化金额
                        arap = NumberUtils.decimalOrZero(arap).setScale(amountScale, roundingMode);
                        int r = arap.compareTo(BigDecimal.ZERO);
                        if (r == 0) {
                            valueCell.setCellValue(
                                    "0." + String.format("%0" + String.valueOf(amountScale) + "d%n", 0));
                            value = "0." + String.format("%0" + String.valueOf(amountScale) + "d%n", 0);
                        } else {
                            valueCell.setCellValue(arap.toString());
                            value = arap.toString();
                        }
                    }
                    valueCell.setCellStyle(rightStyle);
                }
                if (colNo == 6) {
                    valueCell.setCellValue("");
                    value = "";
                    if (bbi.getBillType() == 7 || bbi.getBillType() == 11) {
                        BigDecimal arap = bbi.getArap();//金额
                        // 格式化金额
                        arap = NumberUtils.decimalOrZero(arap).setScale(amountScale, roundingMode);
                        int r = arap.compareTo(BigDecimal.ZERO);
                        if (r == 0) {
                            valueCell.setCellValue(
                                    "0." + String.format("%0" + String.valueOf(amountScale) + "d%n", 0));
                            value = "0." + String.format("%0" + String.valueOf(amountScale) + "d%n", 0);
                        } else {
                            valueCell.setCellValue(arap.toString());
                            value = arap.toString();
                        }
                    }
                    // Type 4 takes amount, while types 7 and 11 take arap. Each type matches only
                    // one test, so the cell is filled at most once.
                    if (bbi.getBillType() == 4) {
                        BigDecimal amount = bbi.getAmount();//金额
                        // 格式化金额
                        amount = NumberUtils.decimalOrZero(amount).setScale(amountScale, roundingMode);
                        int r = amount.compareTo(BigDecimal.ZERO);
                        if (r == 0) {
                            valueCell.setCellValue(
                                    "0." + String.format("%0" + String.valueOf(amountScale) + "d%n", 0));
                            value = "0." + String.format("%0" + String.valueOf(amountScale) + "d%n", 0);
                        } else {
                            valueCell.setCellValue(amount.toString());
                            value = amount.toString();
                        }
                    }
                    valueCell.setCellStyle(rightStyle);
                }
                // 自动设置列宽
                sheet.autoSizeColumn(colNo, true);
                // 解决中文列宽自动设置无效问题---start---
                int columnWidth = sheet.getColumnWidth(colNo);
                // The width only grows here. Money columns that stay empty set value to an empty
                // string, so the automatic width stands for them.
                int needWidth = value.getBytes().length * 256;
                if (columnWidth < needWidth)
                    sheet.setColumnWidth(colNo, needWidth);
                // 解决中文列宽自动设置无效问题---end---
            }
            rowNo++;
        }
        return workBook;
    }

    /**
     * 获取关联单据的中文名称
     *
     * @param discriminator 单据类型
     */
    public static String getBusinessTypeName(int discriminator) {
        // Maps a bill type code to its display label and returns an empty string for an unknown
        // code. Several codes share one label: 131 and 132, 141 and 142, and 19, 191 and 192, so
        // the code cannot be recovered from the text. Both summary exports call it with
        // BusinessType or BillType values.
        String CN = "";
        switch (discriminator) {
            /** 1采购收货单 */
            case 1:
                CN = "采购收货";
                break;
            /** 2销售出货单 */
            case 2:
                CN = "销售出货";
                break;
            /** 3销售收款单 */
            case 3:
                CN = "销售收款";
                break;
            /** 4采购付款单 */
            case 4:
                CN = "采购付款";
                break;
            /** 5盘盈单 */
            case 5:
                CN = "盘盈";
                break;
            /** 6盘亏单 */
            case 6:
                CN = "盘亏";
                break;
            /** 7采购订单 */
            case 7:
                CN = "采购订单";
                break;
            /** 8销售订单 */
            case 8:
                CN = "销售订单";
                break;
            /** 9其他收入 */
            case 9:
                CN = "其他收入";
                break;
            /** 10其他支出 */
            case 10:
                CN = "其他支出";
                break;
            /** 11采购退货单 */
            case 11:
                CN = "采购退货";
                break;
            /** 12销售退货单 */
            case 12:
                CN = "销售退货";
                break;
            /** 19账号互转单 */
            case 19:
                CN = "账号互转";
                break;
            /** 20组装拆卸单 */
            case 20:
                CN = "组装拆卸";
                break;
            /** 131仓库同价调拨单 */
            case 131:
                CN = "同价调拨";
                break;
            case 132:
                CN = "同价调拨";
                break;
            /** 141仓库异价调拨单 */
            case 141:
                CN = "异价调拨";
                break;
            case 142:
                CN = "异价调拨";
                break;
            /** 191往来金额互转-付款 */
            case 191:
                CN = "账号互转";
                break;
            /** 192往来金额互转-收款 */
            case 192:
                CN = "账号互转";
                break;
            default:
        }
        return CN;
    }

    /**
     * Maps four fully qualified domain class names to header labels and returns null for any other
     * name. The match is on exact names, so subclasses also return null.
     * exportByClassNameWithSummary passes it the runtime class name of a grouping object.
     */
    public static String getDomainCnName(String className) {
        String cnName = null;
        if ("cn.jalvelin.cd.domain.base.Warehouse".equals(className)) {
            cnName = "仓库";
        }
        if ("cn.jalvelin.cd.domain.base.Product".equals(className)) {
            cnName = "商品";
        }
        if ("cn.jalvelin.cd.domain.base.Employee".equals(className)) {
            cnName = "经手人";
        }
        if ("cn.jalvelin.cd.domain.base.BusinessUnits".equals(className)) {
            cnName = "往来单位";
        }
        return cnName;

    }


}
