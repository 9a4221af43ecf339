/*
 * Extends IBaseService for Contacts with a query by department id string and a month-of-birth
 * query that returns raw Map rows.
 */
package cn.jalvelin.cd.service.base;

import cn.jalvelin.cd.domain.base.Contacts;
import cn.jalvelin.cd.service.IBaseService;

import java.util.List;
import java.util.Map;

public interface IContactsService extends IBaseService<Contacts> {

    //查询出联系人
    List<Contacts> find(String departmentId);

    //联系人按月生日查询
    List<Map> findByBirth(int curMonth);

}
