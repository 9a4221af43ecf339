/*
 * Delivery order-bill controller that adds numbering, submission, a full unfinished-bill listing
 * and spreadsheet export to the shared order-bill validation. Each call goes to the injected
 * ProductOrderDeliveryService, which getService also hands to the base class.
 */
package cn.jalvelin.cd.web.bill;

import cn.jalvelin.cd.core.GenericDao;
import cn.jalvelin.cd.service.bill.ProductOrderDeliveryService;
import cn.jalvelin.cd.domain.bill.ProductOrderBillDeliveryMaster;
import cn.jalvelin.cd.util.ExcelExporter;
import cn.jalvelin.cd.util.Pager;
import cn.jalvelin.cd.vo.common.ActionJsonResult;

import java.io.IOException;
import java.util.List;

import javax.annotation.Resource;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller("productOrderBillDeliveryAction")
@Scope("prototype")
public class ProductOrderBillDeliveryAction extends ProductOrderBillCommonAction<ProductOrderBillDeliveryMaster> {
	private static final long serialVersionUID = 1L;
	private ProductOrderDeliveryService productOrderBillDeliveryService;

	@Resource
	public void setProductOrderBillDeliveryService(ProductOrderDeliveryService productOrderBillDeliveryService) {
		this.productOrderBillDeliveryService = productOrderBillDeliveryService;
	}

	public ProductOrderBillDeliveryAction() {
		data = new ProductOrderBillDeliveryMaster();
	}

	/**
	 * 生成单据编号
	 */
	public String getItem() {
		actionJsonResult = new ActionJsonResult((Object) productOrderBillDeliveryService.generateItem());
		return "jsonList";
	}

	/**
	 * Submits the bill with the request's id, replaces data with the master the service returns,
	 * and sends back its display form.
	 */
	public String submit() {
		data = productOrderBillDeliveryService.submit(id);
		actionJsonResult = new ActionJsonResult(data.toDisp(false));
		return "jsonList";
	}

	@Override
	protected GenericDao<ProductOrderBillDeliveryMaster> getService() {
		return productOrderBillDeliveryService;
	}
	/**
	 * 获取所有未执行完的单据
	 */
	public String findallunfinished() throws CloneNotSupportedException {
		buildObjectQuery();
		List<ProductOrderBillDeliveryMaster> rows = productOrderBillDeliveryService.queryList(objectQuery);
		// Works like the parent's findunfinished, but converts the whole result through toDispList
		// onto a single page.
		Pager<ProductOrderBillDeliveryMaster> uncompletePager = new Pager<ProductOrderBillDeliveryMaster>(1,
				rows.size(), rows.size(), (long) 1, toDispList(rows));
		actionJsonResult = new ActionJsonResult(uncompletePager);
		return "jsonList";
	}
	public String exportToXlsx() {
		String xlsVersion = "xls";
		String sheetTitle = "销售订单";
		// When given, the xlsVersion parameter becomes both the file extension and the format
		// passed to the service; otherwise it is "xls".
		xlsVersion = getRequest().getParameter("xlsVersion") != null ? getRequest().getParameter("xlsVersion") : xlsVersion;
		// masterId is required: a missing or non-numeric value makes Long.valueOf throw
		// NumberFormatException.
		Long id = Long.valueOf(getRequest().getParameter("masterId"));
		ProductOrderBillDeliveryMaster master = this.productOrderBillDeliveryService.getById(id);
		// An unknown id writes nothing and falls through to "jsonAll".
		if (master != null) {
			String fileTitle = "销售订单"+master.getItem();
			try {
				Workbook workBook = this.productOrderBillDeliveryService.exportExcel(master, xlsVersion, sheetTitle);
				ExcelExporter.writeWorkbook(getResponse(), fileTitle + "." + xlsVersion, workBook);
				// The workbook is already written to the response, so the "none" result renders no
				// view.
				return "none";
			} catch (IOException e) {
				// Write failures are only printed, and then "jsonAll" is returned.
				e.printStackTrace();
				return "jsonAll";
			}
		}
		return "jsonAll";
	}

}
