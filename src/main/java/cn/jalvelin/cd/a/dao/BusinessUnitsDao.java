/*
 * Declares item and name lookups, a name-or-item duplicate count, a balance reset, a default unit
 * and credit-line checks for BusinessUnits.
 */
package cn.jalvelin.cd.a.dao;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.domain.base.BusinessUnits;

import java.util.List;

public interface BusinessUnitsDao extends GenericDao<BusinessUnits> {
    List<BusinessUnits> findByItem(String item);

    List<BusinessUnits> findByName(String name);

    Long countDuplicate(BusinessUnits account);

    void clearBalances();

    BusinessUnits findDefault();

    /**
     * ratio scales each unit's credit line; a unit qualifies when its receivable exceeds
     * creditLine times ratio.
     */
    List<BusinessUnits> findOverCreditLine(double ratio);

    Long countOverCreditLine(double ratio);

}
