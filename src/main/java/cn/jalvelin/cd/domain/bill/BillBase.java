/*
 * Abstract base for numbered bills, holding fields every bill shares: handling employee, bill
 * date, an info component, item code, state and bill type. Subclasses supply the display form
 * required by DispAware through the type parameter T. Subclass constructors may write these
 * protected fields directly instead of calling the setters.
 */
package cn.jalvelin.cd.domain.bill;

import cn.jalvelin.cd.domain.IdModel;
import cn.jalvelin.cd.domain.base.Employee;
import cn.jalvelin.cd.domain.sys.InfoComponent;
import cn.jalvelin.cd.util.code.IItemAble;
import cn.jalvelin.cd.util.logic.IBillDateLogic;
import cn.jalvelin.cd.util.modelaware.DispAware;
import cn.jalvelin.cd.util.state.IStateAble;
import cn.jalvelin.cd.util.state.State;

import java.util.Date;

/**
 * 具有编号生成规则的单据基类
 */
public abstract class BillBase<T> extends IdModel implements IItemAble,
        IBillDateLogic, DispAware<T>, IStateAble, Cloneable {

    private static final long serialVersionUID = 2662861531827038227L;
    protected Employee employee;
    protected Date billDate;
    /**
     * Created with the bill, so getInfo is non-null unless setInfo is given null.
     */
    protected InfoComponent info = new InfoComponent();
    /**
     * The bill's item code, returned by getItem for IItemAble.
     */
    protected String item;
    /**
     * Held as a State object, not an integer code.
     */
    protected State state;
    /**
     * 单据类型 (bill type code; subclasses may preset it)
     */
    protected Integer billType;
    
    public Employee getEmployee() {
        return employee;
    }

    public void setEmployee(Employee employee) {
        this.employee = employee;
    }

    public InfoComponent getInfo() {
        return info;
    }

    @Override
    public String getItem() {
        return item;
    }

    public Date getBillDate() {
        return billDate;
    }

    public void setBillDate(Date billDate) {
        this.billDate = billDate;
    }

    public void setInfo(InfoComponent info) {
        this.info = info;
    }
    
    /**
     * Stores the given value as the bill's item code.
     */
    public void setItem(String planItem) {
        this.item = planItem;
    }
    
    public State getState() {
        return state;
    }
    
    public void setState(State state) {
        this.state = state;
    }

    public Integer getBillType() {
        return billType;
    }

    public void setBillType(Integer billType) {
        this.billType = billType;
    }

}
