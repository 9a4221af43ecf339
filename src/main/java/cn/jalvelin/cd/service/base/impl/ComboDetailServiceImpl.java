/*
 * Service for combo detail rows that gives BaseServiceImpl the combo detail DAO and hooks into
 * saving, so that any existing matching row blocks the save with a business exception before the
 * inherited pre-save check runs. The duplicate count and the lookup by combo id pass straight
 * through to the same DAO.
 */
package cn.jalvelin.cd.service.base.impl;

import cn.jalvelin.cd.do_.do_.ComboDetailDao;
import cn.jalvelin.cd.do_.BaseDao;
import cn.jalvelin.cd.domain.base.ComboDetail;
import cn.jalvelin.cd.service.base.IComboDetailService;
import cn.jalvelin.cd.service.impl.BaseServiceImpl;
import cn.jalvelin.cd.util.int_.BusinessException;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("comboDetailService")
public class ComboDetailServiceImpl extends BaseServiceImpl implements IComboDetailService {

    private ComboDetailDao comboDetailDao;

    @Resource(name="comboDetailDao")
    public void setComboDetailDao(ComboDetailDao comboDetailDao) {
        this.comboDetailDao = comboDetailDao;
    }

    @Override
    public BaseDao<ComboDetail> getBaseDao() {
        // The raw cast lets the typed DAO serve as the generic BaseDao that BaseServiceImpl asks
        // for. No conversion takes place.
        return (BaseDao) comboDetailDao;
    }

    /**校验保存的套餐物品是否存在**/
    protected Boolean validateSave(ComboDetail t){
        Long existRecord=comboDetailDao.checkExist(t);
        // Any count above zero (for example 1) rejects the save. The second argument carries the
        // entity key along with the error key.
        if(existRecord>0){
            throw new BusinessException("pss.exception.exist", new String[]{"pss.combodetail"});
        }
        return super.beforeSave(t);
    }

    /**统计已存在的相同套餐物品数量**/
    @Override
    public Long checkExist(ComboDetail comboDetail) {
        return comboDetailDao.checkExist(comboDetail);
    }

    /**由套餐id获取套餐详情**/
    @Override
    public List<ComboDetail> findByComboID(Long comboID) {
        return comboDetailDao.findByComboID(comboID);
    }

    @Override
    protected Boolean beforeSave(Object x0) {
        // Routes the untyped pre-save hook to validateSave. An argument that is not a ComboDetail
        // fails here with a ClassCastException.
        return validateSave((ComboDetail) x0);
    }

}
