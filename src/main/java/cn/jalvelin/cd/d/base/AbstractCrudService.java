/*
 * Base CRUD service that hands storage to the DAO returned by getCardOptions and adds hooks and
 * checks around it. An insert runs initObject, the logic check, save, handleObject and afterSave,
 * in that order. An update passes the object through checkObject, merges it onto the stored record
 * and then runs two after-update hooks. Lookups by id throw message exceptions for a null id or a
 * missing record, and deletes resolve each id through that lookup first. generateNo builds
 * sequential numbers from a configured pattern and the last number kept by itemBeanDao, then steps
 * past any number already stored.
 */
package cn.jalvelin.cd.d.base;

import cn.jalvelin.cd.a.dao.ItemBeanDao;
import cn.jalvelin.cd.domain.base.ItemBean;
import cn.jalvelin.cd.core.GenericDao;
import cn.jalvelin.cd.d.service2.PssSettingService;
import cn.jalvelin.cd.util.BeanCopyUtil;
import cn.jalvelin.cd.util.CodeGeneratorUtil;
import cn.jalvelin.cd.util.IdArrayUtils;
import cn.jalvelin.cd.util.ItemSetting;
import cn.jalvelin.cd.util.Pager;
import cn.jalvelin.cd.util.exception.MessageException;
import cn.jalvelin.cd.util.logic.ILogic;
import cn.jalvelin.cd.util.logic.ILogicChecker;
import cn.jalvelin.cd.util.logic.check.PinYinChecker;
import cn.jalvelin.cd.util.modelaware.IdAware;
import cn.jalvelin.cd.util.query.HqlQuery;

import java.io.Serializable;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractCrudService<T extends Object> implements GenericDao<T> {

	/**
	 * Accepts one order-by item: a name made of letters, digits, underscores and dots that does
	 * not start with a digit or dot, optionally followed by whitespace and asc or desc in any
	 * case; "t.code DESC" matches, "code;" does not.
	 */
	private static final Pattern ORDER_ITEM = Pattern.compile("[A-Za-z_][A-Za-z0-9_.]*(\\s+(?i:asc|desc))?");

	protected final Logger logger = LoggerFactory.getLogger(getClass());
	protected PssSettingService settingService;
	/**
	 * Used by checkLogic on every insert of an ILogic object; subclasses can replace it because it
	 * is protected.
	 */
	protected ILogicChecker logicChecker = new PinYinChecker();
	private ILogicChecker checkerOverride;
	/**
	 * Holds the last issued number per item type, which generateNo reads.
	 */
	protected ItemBeanDao itemBeanDao;

	/**
	 * 返回 Service 处理的 卡片操作
	 */
	protected abstract cn.jalvelin.cd.dao.GenericDao<T> getCardOptions();

	@Override
	public Long insert(T t) {
		// The logic check runs before save and afterSave runs after it. The returned id is cast to
		// Long, so the DAO must produce Long ids. initObject prepares the new object first;
		// handleObject acts on it once it is saved (and so has its id).
		initObject(t);
		checkLogic(t);
		Serializable saveId = getCardOptions().save(t);
		handleObject(t);
		afterSave(t);
		return (Long) saveId;
	}

	/** Prepares a new object before its check and save. */
	protected void initObject(Object t) {
	}

	/** Acts on a new object once it is saved. */
	protected void handleObject(Object t) {
	}

	/** Checks an object before it is merged into its stored record; returns the object to merge. */
	protected Object checkObject(Object t) {
		return t;
	}

	/** Acts on the stored record once it is updated. */
	protected void afterUpdateObject(Object t) {
	}

	protected void afterSave(T t) {
	}

	/**
	 * Only objects implementing ILogic are checked; any other object passes with no check.
	 */
	protected void checkLogic(T t) {
		if (t instanceof ILogic)
			logicChecker.CheckLogic((ILogic) t);
	}

	/**
	 * 把实体的字段复制到数据库中对应的记录，并返回该记录
	 */
	protected T mergeWithDbRecord(T t) {
		// t must implement IdAware or the cast fails. The stored record is loaded by t's id and
		// receives t's properties, so the returned object is the stored one, not t.
		T dbRecord = getCardOptions().findById(((IdAware)t).getId());
		BeanCopyUtil.copyProperties(t, dbRecord);
		return dbRecord;
	}

	protected void beforeDelete(T t) {
	}

	@Override
	public void deleteById(Long id) {
		// getById throws for a null id or a missing record, so a missing id surfaces as a
		// not-exist message.
		T t = this.getById(id);
		beforeDelete(t);
		if (t == null) {
			throw new MessageException("pss.exception.cannotdelete");
		}
		this.getCardOptions().delete(t);
	}

	@Override
	public void delete(String ids) {
		// Ids are comma separated, so "3,7" deletes record 3 and then record 7. The first id that
		// fails stops the loop, and the ids after it are not deleted.
		Long[] longids = this.splitIds(ids);

		for (Long longid : longids) {
			deleteById(longid);
		}
	}

	protected Long[] splitIds(String ids) {
		return IdArrayUtils.toLongArray(ids.split(","));
	}

	@Override
	@SuppressWarnings("unchecked")
	public void update(T t) {
		// checkObject may return a different object to merge. The DAO update and both after-update
		// hooks all receive the stored record, not the caller's t.
		T dbRecord = mergeWithDbRecord((T) checkObject(t));
		getCardOptions().update(dbRecord);
		afterUpdate(dbRecord);
		afterUpdateObject(dbRecord);
	}

	protected void afterUpdate(T t) {
	}

	@Override
	public T getById(Serializable id) {
		if (null == id) {
			throw new MessageException("pss.exception.empty", "ID");
		}
		T model = getCardOptions().findById(id);
		if (null == model) {
			throw new MessageException("pss.exception.notexist", id.toString());
		}
		return model;
	}

	@Override
	public T getByCode(String id) {
		Long longValue = null;
		// Unlike getById, a missing record comes back as null; only a string that Long.valueOf
		// cannot parse, null included, raises an error.
		try {
			longValue = Long.valueOf(id);
		} catch (Exception e) {
			throw new RuntimeException("解析id出错");
		}

		return getCardOptions().findById(longValue);
	}

	@Override
	public List<T> getAll() {
		return getCardOptions().getAll();
	}

	@Override
	public Pager<T> findPage(HqlQuery objectQuery) {
		return getCardOptions().pageByQuery(objectQuery);
	}

	@Override
	public List executeQuery(String hql, String orders, Object... values) {
		if (StringUtils.isNotBlank(orders)) {
			// checkOrders rejects any item that does not match ORDER_ITEM before the text is
			// appended to the HQL; the values go to the DAO separately as parameters.
			hql = hql + " order by " + checkOrders(orders);
		}
		return getCardOptions().findByParams(hql, values);
	}

	private static String checkOrders(String orders) {
		// Splitting on commas lets "name asc, id desc" pass as two items, each trimmed before
		// matching; the input is returned unchanged.
		for (String item : orders.split(",")) {
			if (!ORDER_ITEM.matcher(item.trim()).matches()) {
				throw new IllegalArgumentException("invalid order clause: " + orders);
			}
		}
		return orders;
	}

	@Override
	public List findByName(String hql) {
		return getCardOptions().findByHql(hql);
	}

	@Override
	public void updateByKeys(String prop, String propvalue) throws Exception {
		// A non-blank value is split on commas, so "a,b" hands [a, b] to the DAO; a blank or null
		// value passes null instead.
		if (StringUtils.isNotBlank(propvalue)) {
			String[] props = propvalue.split(",");
			getCardOptions().delete(prop, props);
		} else
			getCardOptions().delete(prop, null);
	}

	@Override
	public List<T> findList(HqlQuery objectQuery) {
		return getCardOptions().findByQuery(objectQuery);
	}

	@Override
	public Timestamp getCurrentTimestamp() {
		return getCardOptions().currentTimestamp();
	}

	@Override
	public T findOne(HqlQuery objectQuery) {
		// A null query becomes an empty HqlQuery, so the DAO always receives a query object.
		if (objectQuery == null) {
			objectQuery = new HqlQuery();
		}
		return getCardOptions().findUniqueByQuery(objectQuery);
	}

	@Override
	public T findFirst(HqlQuery objectQuery) {
		if (objectQuery == null) {
			objectQuery = new HqlQuery();
		}
		// Any order the caller set is replaced by id descending.
		objectQuery.setOrderField("id");
		objectQuery.setOrderType("desc");
		return getCardOptions().findUniqueByQuery(objectQuery);
	}

	@Resource
	public void setPssSettingService(PssSettingService pssSettingService) {
		this.settingService = pssSettingService;
	}

	@Resource(name = "itemBeanDao")
	public void setItemBeanDao(ItemBeanDao itemBeanDao) {
		this.itemBeanDao = itemBeanDao;
	}

	/**
	 * 验证属性是否唯一
	 * 
	 * @param duplicateCount
	 *            重复的数量
	 * @param modelKey
	 *            异常消息的key
	 */
	protected void checkDuplicate(Long duplicateCount, String modelKey) {
		// duplicateCount is unboxed, so it must not be null. Zero passes, and any positive count
		// throws with modelKey as the message argument.
		if (duplicateCount > 0L) {
			throw new MessageException("pss.exception.exist", modelKey);
		}
	}

	@Override
	public String generateNo(String itemTypeStr) {
		CodeGeneratorUtil codeGeneratorUtil = CodeGeneratorUtil.getInstance();
		Map<String, ItemSetting> itemSettingMap = codeGeneratorUtil.getSettings();
		ItemSetting itemSetting = itemSettingMap.get(itemTypeStr);
		String regx = itemSetting.getRegex();
		String newItem = "";
		String lastItem = "";
		// The pattern has three parts: the prefix between the outer braces, the date format
		// between the outer brackets, and a counter whose width is the length of the text between
		// the outer parentheses. For "{PO}[yyyy](0000)" this gives prefix PO, date format yyyy and
		// "%04d".
		String firstStr = regx.substring(regx.indexOf("{") + 1, regx.lastIndexOf("}"));
		String dateStr = regx.substring(regx.indexOf("[") + 1, regx.lastIndexOf("]"));
		String numStr = "%0" + regx.substring(regx.indexOf("(") + 1, regx.lastIndexOf(")")).length() + "d";
		// The date comes from the DAO's current timestamp, not from the local clock.
		Date nowDate = getCardOptions().currentTimestamp();
		ItemBean itemBean = itemBeanDao.findByItem(itemTypeStr);
		if (null != itemBean) {
			// The stored number is cut after the length of the prefix plus the date text. With the
			// pattern above, a last item of PO, a four-digit year and 0007 yields counter 0007 and
			// that year. A blank counter counts as 0.
			lastItem = itemBean.getLastItem().substring(firstStr.length() + dateStr.length());
			String yyyy = itemBean.getLastItem().substring(firstStr.length(), firstStr.length() + dateStr.length());
			if (StringUtils.isBlank(lastItem))
				lastItem = "0";
			Integer newItemValue = Integer.valueOf(lastItem) + 1;
			// The counter continues only when the stored date text equals the current formatted
			// date. In that case the number after 0007 ends in 0008. Otherwise, as when nothing is
			// stored yet, the counter restarts at 1.
			if (yyyy.equals(new SimpleDateFormat(dateStr).format(nowDate))) {
				newItem = firstStr + new SimpleDateFormat(dateStr).format(nowDate) + String.format(numStr, newItemValue);
			} else {
				newItem = firstStr + new SimpleDateFormat(dateStr).format(nowDate) + String.format(numStr, 1);
			}
		} else {
			newItem = firstStr + new SimpleDateFormat(dateStr).format(nowDate) + String.format(numStr, 1);
		}
		Boolean isNewItem = false;
		// Keeps incrementing until no record of the DAO's entity has the candidate as its item.
		while (!isNewItem) {// 如果新增的编号存在，就重复，
			// The query counts rows of the DAO's entity whose item equals the candidate. A hit
			// advances the counter by one and checks again, so the result is the first free number
			// at or after the candidate. The ItemBean record is only read here.
			if (getCardOptions().countByNamedParam("select count(*) from " + getCardOptions().getEntityClass().getName()
					+ " where item = :item", "item", newItem) > 0L) {
				lastItem = newItem.substring(firstStr.length() + dateStr.length());
				Integer newItemValue = Integer.valueOf(lastItem) + 1;
				newItem = firstStr + new SimpleDateFormat(dateStr).format(nowDate) + String.format(numStr, newItemValue);
			} else {
				isNewItem = true;
			}
		}
		return newItem;
	}
}
