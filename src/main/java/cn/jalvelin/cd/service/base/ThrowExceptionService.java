package cn.jalvelin.cd.service.base;

import cn.jalvelin.cd.core.GenericDao;
import cn.jalvelin.cd.domain.base.Employee;

/**
 * 员工服务, 保存后抛出运行时异常(用于检验事务回滚)
 */
public interface ThrowExceptionService extends GenericDao<Employee> {
}
