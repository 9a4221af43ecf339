/*
 * Adds a single-result lookup of ItemBean by its item value.
 */
package cn.jalvelin.cd.a.dao;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.domain.base.ItemBean;

public interface ItemBeanDao extends GenericDao<ItemBean> {

    ItemBean findByItem(String item);

}
