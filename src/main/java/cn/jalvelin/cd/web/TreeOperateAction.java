/*
 * Serves tree nodes as JSON: listjson returns the root that the tree service's batchSave builds
 * from every node, listall returns the flat list, and save and delete go through the same service,
 * with pid naming the parent; each reply is left in actionJsonResult under "jsonList".
 */
package cn.jalvelin.cd.web;

import cn.jalvelin.cd.core.ExtendedDao;
import cn.jalvelin.cd.util.IdArrayUtils;
import cn.jalvelin.cd.util.TreeNode;
import cn.jalvelin.cd.util.exception.ExceptionKeys;
import cn.jalvelin.cd.util.modelaware.IdAware;
import cn.jalvelin.cd.vo.common.ActionJsonResult;
import cn.jalvelin.cd.vo.common.ActionJsonResult.MessageType;

import java.io.Serializable;
import java.util.List;

/**
 * 树形(左右值)数据的Action: 整棵树的列表, 在父节点pid下新增或移动节点, 删除节点.
 */
public abstract class TreeOperateAction<T> extends JQGridUpFileAction<T> {
	private static final long serialVersionUID = 1L;

	/** 父节点id, 为空表示根节点 */
	protected Long pid;

	/**
	 * 本Action的树服务
	 */
	protected abstract ExtendedDao<T> getTreeService();

	/**
	 * 整棵树: 根节点及其子节点.
	 */
	@Override
	public String listjson() {
		List<T> nodes = getTreeService().getAll();
		TreeNode<T> root = getTreeService().batchSave(nodes);
		actionJsonResult = new ActionJsonResult(root);
		return "jsonList";
	}

	/**
	 * 所有节点(不成树).
	 */
	@Override
	public String listall() {
		actionJsonResult = new ActionJsonResult(getTreeService().getAll());
		return "jsonList";
	}

	/**
	 * data没有id时在pid下新增节点, 否则更新节点并把它移到pid下.
	 */
	@Override
	public String save() throws Exception {
		// data must implement IdAware; a null id selects checkUnique and any other id selects
		// checkReferenced, both given pid.
		Serializable dataId = ((IdAware) data).getId();
		Boolean saved;
		if (dataId == null) {
			saved = getTreeService().checkUnique(data, pid);
		} else {
			saved = getTreeService().checkReferenced(data, pid);
		}
		// Only an explicit FALSE gives a warning; TRUE or null returns data as the result.
		if (Boolean.FALSE.equals(saved)) {
			actionJsonResult = new ActionJsonResult(false, MessageType.WARN,
					getText(ExceptionKeys.CANNOT_PERFORM));
		} else {
			actionJsonResult = new ActionJsonResult(data);
		}
		return "jsonList";
	}

	/**
	 * 删除id(逗号分隔)对应的节点.
	 */
	@Override
	public String delete() {
		// Ids arrive comma-separated, so "3,7" becomes [3, 7] and both are removed in one
		// removeAll call.
		getTreeService().removeAll((Serializable[]) IdArrayUtils.toLongArray(id.split(",")));
		actionJsonResult = new ActionJsonResult(true, "");
		return "jsonList";
	}

	public Long getPid() {
		return pid;
	}

	public void setPid(Long pid) {
		this.pid = pid;
	}
}
