/*
 * Extends IBaseService for Querydata with a loadFilter query that takes one filter string.
 */
package cn.jalvelin.cd.service.base;

import cn.jalvelin.cd.domain.base.Querydata;
import cn.jalvelin.cd.service.IBaseService;

import java.util.List;

public interface IQuerydataService extends IBaseService<Querydata> {
    List<Querydata> loadFilter(String filter);

}
