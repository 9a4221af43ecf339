/*
 * Service for combos whose pre-save hook counts duplicates through the combo DAO and refuses the
 * save with a business exception when any exist, then defers to the inherited check. findByName
 * reduces the DAO's list to a single combo.
 */
package cn.jalvelin.cd.service.base.impl;

import cn.jalvelin.cd.do_.do_.ComboDao;
import cn.jalvelin.cd.do_.BaseDao;
import cn.jalvelin.cd.domain.base.Combo;
import cn.jalvelin.cd.service.base.IComboService;
import cn.jalvelin.cd.service.impl.BaseServiceImpl;
import cn.jalvelin.cd.util.int_.BusinessException;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("comboService")
public class ComboServiceImpl extends BaseServiceImpl implements IComboService {

    private ComboDao comboDao;

    @Resource(name="comboDao")
    public void setComboDao(ComboDao comboDao) {
        this.comboDao = comboDao;
    }

    @Override
    public BaseDao<Combo> getBaseDao() {
        return (BaseDao) comboDao;
    }

    /**校验保存的套餐是否存在**/
    protected Boolean validateSave(Combo t){
        // A count of 0 lets the save continue to the inherited beforeSave.
        Long existRecord=comboDao.countDuplicate(t);
        if(existRecord>0){
            throw new BusinessException("pss.exception.exist", new String[]{"pss.combo"});
        }
        return super.beforeSave(t);
    }

    /**获取该名称的套餐**/
    @Override
    public Combo findByName(String name) {
        List<Combo> combos=comboDao.findByName(name);
        // If several combos share the name, the first match is returned. The result is null both
        // when the DAO returns null and when it returns an empty list.
        if(null!=combos && combos.size()>0){
            return combos.get(0);
        }
        return null;
    }

    public void afterSave(Combo t){

    }

    @Override
    protected Boolean beforeSave(Object x0) {
        return validateSave((Combo) x0);
    }

    @Override
    public void afterSave(Object x0) {
        afterSave((Combo) x0);
    }

}
