/*
 * Service for VIP card types: it inherits CRUD handling from AbstractCrudService, rejects a type
 * before the parent's checks when the DAO reports a duplicate, and looks types up by name.
 */
package cn.jalvelin.cd.businessunit.service;

import cn.jalvelin.cd.domain.base.VipType;
import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.a.dao.VipTypeDao;
import cn.jalvelin.cd.d.base.AbstractCrudService;
import cn.jalvelin.cd.util.exception.MessageException;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 会员卡类型业务实现类。
 */
@Service("vipTypeService")
public class VipTypeServiceImpl extends AbstractCrudService<VipType> implements cn.jalvelin.cd.d.service.VipTypeDao {
    private VipTypeDao vipTypeDao ; // 注入数据库层
    @Resource(name = "vipTypeDao")
    public void setVipTypeDao(VipTypeDao vipTypeDao) {
        this.vipTypeDao = vipTypeDao;
    }

    @Override
    public GenericDao<VipType> getCardOptions() {
        return vipTypeDao;
    }// 重写抽象父类方法

    @Override
    protected void checkLogic(VipType t){
        // Any count above zero raises MessageException with the exist key and the viptype label,
        // and the parent checkLogic is then skipped.
        Long existRecord = vipTypeDao.countDuplicate(t) ;
        if (existRecord > 0) {
            throw new MessageException("pss.exception.exist",
                    "pss.viptype");
        }
        // 保存业务数据之前对业务数据进行处理
        super.checkLogic(t) ;
    }

    @Override
    public VipType findByTypeName(String name) {
        // Returns the first match when several types share the name, or null when none matches.
        List<VipType> vipTypes = vipTypeDao.findByName(name) ;
        if (null != vipTypes && vipTypes.size() > 0) return vipTypes.get(0);
        return null;
    }
}
