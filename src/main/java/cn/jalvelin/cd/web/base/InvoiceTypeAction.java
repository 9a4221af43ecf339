/*
 * Save validation and service wiring for invoice types, on the shared jqGrid action base.
 */
package cn.jalvelin.cd.web.base;

import cn.jalvelin.cd.core.GenericDao;
import cn.jalvelin.cd.domain.base.InvoiceType;
import cn.jalvelin.cd.service.bill.InvoiceTypeService;
import cn.jalvelin.cd.web.JQGridUpFileAction;

import java.math.BigDecimal;

import javax.annotation.Resource;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 如果要获取多例，则一定要用Scope，否则单例
 */
@Controller("invoiceTypeAction")
@Scope("prototype")
public class InvoiceTypeAction extends JQGridUpFileAction<InvoiceType>
{
	private static final long serialVersionUID = 1L;

	// Service对象
	private InvoiceTypeService invoiceTypeService;

	/**
	 * 设置 Service 属性
	 */
	@Resource
	public void setInvoiceTypeService(InvoiceTypeService invoiceTypeService)
	{
		this.invoiceTypeService = invoiceTypeService;
	}
	
	/**
	 * The name is required. A tax rate below zero is rejected, so -0.05 fails while 0 or a null
	 * rate passes.
	 */
	@Override
	public void validateSave() {
		if(this.data.getName()==null||(this.data.getName()!=null&&this.data.getName().equals("")))
		{
			String errormsg = this.getText("pss.exception.empty",new String[]{this.getText("pss.invoicetype")});
			addActionError(errormsg);
		}
		// BigDecimal.compareTo returns -1 only when the rate is less than zero.
		if(this.data.getTaxRate()!=null&&this.data.getTaxRate().compareTo(BigDecimal.valueOf(0))==-1)
		{
			String errormsg = this.getText("pss.exception.lt",new String[]{"税率","0"});
			addActionError(errormsg);
		}
		
	}

	public InvoiceTypeAction()
	{
		// data is created up front so that request fields have an InvoiceType to bind into.
		data = new InvoiceType();// 编辑的时候能用
	}

	/**
	 * Supplies the injected InvoiceTypeService to the base class as its GenericDao.
	 */
	@Override
	protected GenericDao<InvoiceType> getService()
	{
		return invoiceTypeService;
	}


}
