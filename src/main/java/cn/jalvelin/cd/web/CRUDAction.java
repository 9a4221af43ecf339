/*
 * Extends BaseAction with generic create, update, delete and view handling over a GenericDao that
 * each subclass supplies. The edited entity and the id strings are kept as request-bound fields.
 * save, delete and viewData each call the service, put the reply in actionJsonResult and return
 * the result name jsonList. The add*Error helpers resolve message keys through getText and record
 * them as action errors for the validateXxx hooks.
 */
package cn.jalvelin.cd.web;

import cn.jalvelin.cd.core.GenericDao;
import cn.jalvelin.cd.util.exception.ExceptionKeys;
import cn.jalvelin.cd.util.modelaware.DispAware;
import cn.jalvelin.cd.vo.common.ActionJsonResult;

import com.opensymphony.xwork2.Preparable;

import org.apache.commons.lang.StringUtils;

/**
 * 增删改查Action的基类: 编辑对象data, 请求参数id/ids, 保存/删除/查看.
 * prepareXxx()/validateXxx() 是Struts的准备与校验钩子.
 */
public abstract class CRUDAction<T> extends BaseAction implements Preparable {
	private static final long serialVersionUID = 1L;

	/** 编辑的对象 */
	protected T data;
	/** 对象id; 删除时可为逗号分隔的多个id */
	protected String id;
	/** 逗号分隔的关联id */
	protected String ids;

	/**
	 * 本Action的服务
	 */
	protected abstract GenericDao<T> getService();

	public abstract String listjson() throws Exception;

	public abstract String listall();

	@Override
	public void prepare() throws Exception {
	}

	/** 保存前准备data(通常new一个实体, 让请求参数绑定到它上面) */
	public void prepareSave() {
	}

	/** 保存前的校验, 错误用addActionError或下面的add*Error加入 */
	public void validateSave() {
	}

	/**
	 * id为空时新增, 否则更新; 返回保存后的对象.
	 */
	public String save() throws Exception {
		// Only the id field decides between insert and update. Blank text such as "  " counts as
		// new, and data's own id is not consulted.
		if (StringUtils.isNotBlank(id)) {
			getService().update(data);
		} else {
			getService().insert(data);
		}
		// The reply carries data after the insert or update, in display form when data is
		// DispAware.
		actionJsonResult = new ActionJsonResult(toDisp(data));
		return "jsonList";
	}

	/**
	 * 删除id(逗号分隔)对应的对象.
	 */
	public String delete() {
		// The whole id string, for example "3,5,8", is passed to the service unsplit. The reply is
		// a success with an empty message whenever the call returns without throwing.
		getService().delete(id);
		actionJsonResult = new ActionJsonResult(true, "");
		return "jsonList";
	}

	/**
	 * 按id查出对象并返回其显示形式; id经getId读取, 子类自己保存的id也能取到.
	 */
	public String viewData() throws Exception {
		data = getService().getByCode(getId());
		// A null from getByCode passes through toDisp unchanged, so the reply's resultObj is then
		// null.
		actionJsonResult = new ActionJsonResult(toDisp(data));
		return "jsonList";
	}

	@SuppressWarnings("rawtypes")
	private Object toDisp(Object entity) {
		if (entity instanceof DispAware) {
			// The cast is raw because the entity's type argument is not known here; true asks for
			// the detailed display form.
			return ((DispAware) entity).toDisp(true);
		}
		return entity;
	}

	/**
	 * "{0}不能为空", 参数为字段名的key(或字段名).
	 */
	protected void addEmptyFieldError(String fieldKey) {
		// The field key is translated first. For example, addEmptyFieldError("product.name") fills
		// {0} with that key's text, or with the key itself when no text exists for it.
		addActionError(getText(ExceptionKeys.EMPTY, new String[] { getText(fieldKey) }));
	}

	/**
	 * "{0}不能小于零".
	 */
	protected void addNegativeError(String fieldKey) {
		addActionError(getText(ExceptionKeys.LT_ZERO, new String[] { getText(fieldKey) }));
	}

	/**
	 * "{0}必须大于零".
	 */
	protected void addNotPositiveError(String fieldKey) {
		addActionError(getText(ExceptionKeys.LE_ZERO, new String[] { getText(fieldKey) }));
	}

	/**
	 * "{0}已存在".
	 */
	protected void addExistError(String fieldKey) {
		addActionError(getText(ExceptionKeys.EXIST, new String[] { getText(fieldKey) }));
	}

	/**
	 * "{0}不能为空" for a field that must be given.
	 */
	protected void addRequiredError(String fieldKey) {
		// Produces exactly the message that addEmptyFieldError produces.
		addEmptyFieldError(fieldKey);
	}

	/**
	 * "{0}不存在" for a reference that is missing or not found.
	 */
	protected void addInvalidError(String fieldKey) {
		addActionError(getText(ExceptionKeys.NOT_EXIST, new String[] { getText(fieldKey) }));
	}

	/**
	 * "{0}与{1}不相等".
	 */
	protected void addNotEqualError(String[] fieldKeys) {
		// Unlike the other helpers, the keys are not translated, so {0} and {1} show the given
		// strings as they are.
		addActionError(getText(ExceptionKeys.NOT_EQ, fieldKeys));
	}

	/**
	 * "{0}{1}不足" when a quantity exceeds what is available.
	 */
	protected void addExceedError(String availableKey, String fieldKey) {
		// Both keys are translated; availableKey fills {0} and fieldKey fills {1}.
		addActionError(getText(ExceptionKeys.NOT_ENOUGH, new String[] { getText(availableKey), getText(fieldKey) }));
	}

	/**
	 * A business rule message (a key or the text itself).
	 */
	protected void addBusinessError(String message) {
		addActionError(getText(message));
	}

	/**
	 * A message given as text.
	 */
	protected void addCustomError(String message) {
		addActionError(message);
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIds() {
		return ids;
	}

	public void setIds(String ids) {
		this.ids = ids;
	}
}
