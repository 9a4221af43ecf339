/*
 * Spring service for the action resource tree: it turns resource lists from ActionResourceDao into
 * lists of link addresses, looks resources up by link address or code, and guards saves and
 * deletes. It extends TreeService, and getCardOptions exposes the same DAO as a GenericDao. The
 * checkLogic and beforeDelete overrides run checkAddable and checkDeletable, which throw
 * MessageException to stop the operation.
 */
package cn.jalvelin.cd.d.d.service;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.dao3.ActionResourceDao;
import cn.jalvelin.cd.domain.sys.ActionResource;
import cn.jalvelin.cd.d.base.TreeService;
import cn.jalvelin.cd.d.service2.ActionResourceService;
import cn.jalvelin.cd.util.ConstValue;
import cn.jalvelin.cd.util.FieldOperation;
import cn.jalvelin.cd.util.Pager;
import cn.jalvelin.cd.util.exception.MessageException;
import cn.jalvelin.cd.util.query.HqlQuery;
import cn.jalvelin.cd.util.query.QueryGroup;
import cn.jalvelin.cd.util.query.QueryRule;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;

@Service("actionResourceService")
public class ActionResourceServiceImpl extends TreeService<ActionResource> implements ActionResourceService {

	/**
	 * Injected through the setter below, and used by every query and check in this class.
	 */
	private ActionResourceDao actionResourceDao;

	@Resource
	public void setActionResourceDao(ActionResourceDao actionResourceDao) {
		this.actionResourceDao = actionResourceDao;
	}

	@Override
	public GenericDao<ActionResource> getCardOptions() {
		return actionResourceDao;
	}

	@Override
	public List<String> getResourceUrls() {
		// Resources found with enabled = false are turned into link addresses.
		List<ActionResource> allActionResources = actionResourceDao.findByEnabled(false);
		// extractLinkAddresses drops blank addresses, so the result can be shorter than the
		// resource list.
		List<String> allAddresses = extractLinkAddresses(allActionResources);
		return allAddresses;
	}

	@Override
	public List<String> getResourceNames() {
		// Despite the method name, this returns link addresses, taken from the same query that
		// listAllResources runs.
		List<ActionResource> initActionResources = actionResourceDao.findByTypeAndEnabled(ConstValue.SYS_STATE_INIT, null);
		List<String> initAddresses = extractLinkAddresses(initActionResources);
		return initAddresses;
	}

	@Override
	public List<ActionResource> listAllResources() {
		return actionResourceDao.findByTypeAndEnabled(ConstValue.SYS_STATE_INIT, null);
	}

	/**
	 * Link addresses are returned in list order. Null, empty and whitespace-only addresses are
	 * skipped.
	 */
	private List<String> extractLinkAddresses(List<ActionResource> allActionResources) {
		List<String> allAddresses = new ArrayList<String>();
		for (ActionResource actionResource : allActionResources) {
			String linkAddress = actionResource.getLinkAddress();
			if (StringUtils.isNotBlank(linkAddress)) {
				allAddresses.add(linkAddress);
			}
		}
		return allAddresses;
	}

	protected void checkAddable(ActionResource t) {
		// A missing state defaults to SYS_STATE_NOTCARE before the duplicate check, so exists sees
		// the defaulted value.
		if (null == t.getState()) {
			// This changes the caller's entity, so the defaulted state stays on it after the
			// check.
			t.setState(ConstValue.SYS_STATE_NOTCARE);
		}
		if (actionResourceDao.exists(t)) {
			// The entity's name is passed as the argument for the message key.
			throw new MessageException("pss.exception.exist", t.getName());
		}
	}

	@Override
	public ActionResource findResourceByCode(String linkAddress) {
		// A null address returns null without calling the DAO.
		if (linkAddress != null) {
			return actionResourceDao.findByLinkAddress(linkAddress);
		}
		return null;
	}

	@Override
	public Pager<ActionResource> findPage(HqlQuery objectQuery) {
		// When no order field is given, results are sorted by lft ascending.
		if (StringUtils.isBlank(objectQuery.getOrderField())) {
			// The order type is overwritten only when the order field is blank, so a caller that
			// sets only an order type still gets ascending by lft.
			objectQuery.setOrderType("asc");
			objectQuery.setOrderField("lft");
		}
		return super.findPage(objectQuery);
	}

	protected void checkDeletable(ActionResource t) {
		if (actionResourceDao.isReferenced(t)) {
			// Both arguments are message keys. The check relies only on isReferenced.
			throw new MessageException("pss.exception.cannotdelete", "pss.user");
		}
	}

	@Override
	public List<ActionResource> listMenuResources() {
		// A fresh query with one rule group and no order field, so the DAO decides the result
		// order.
		HqlQuery objectQuery = new HqlQuery();
		QueryGroup queryGroup = new QueryGroup();
		// Matches resources whose link address contains sys/.
		queryGroup.getRules().add(new QueryRule("linkAddress", FieldOperation.cn, "%sys/%"));
		objectQuery.setQueryGroup(queryGroup);
		return actionResourceDao.findByQuery(objectQuery);
	}

	@Override
	public List<ActionResource> listResourcesByRole(String resource) {
		// An unknown code gives an empty list. A found root is evicted from the session before its
		// tree nodes are loaded.
		ActionResource actionResource = actionResourceDao.findByCode(resource);
		if (actionResource != null) {
			actionResourceDao.evict(actionResource);
			// Only the root's id is passed on, together with the flag true.
			List<ActionResource> findTreeNodes = actionResourceDao.listByStatus(actionResource.getId(), true);
			return findTreeNodes;
		}
		return new ArrayList<ActionResource>();
	}

	@Override
	protected void beforeDelete(ActionResource entity) {
		// Deletion stops with MessageException while the resource is referenced.
		checkDeletable(entity);
	}

	@Override
	protected void checkLogic(ActionResource entity) {
		// Checks run here may set the state before the duplicate test.
		checkAddable(entity);
	}


}
