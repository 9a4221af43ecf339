package cn.jalvelin.cd.dao.api;

import cn.jalvelin.cd.dao.BaseDao;
import cn.jalvelin.cd.domain.base.Employee;
import cn.jalvelin.cd.domain.sys.ActionResource;
import cn.jalvelin.cd.domain.sys.User;

import java.util.List;

/**
 * Employee lookups by user, item, or name and py. countDuplicate leaves out the employee's own row
 * when it has an id.
 */
public interface EmployeeDao extends BaseDao<Employee> {
	/**
	 * 使用 User 对象来查寻唯一的 Employee 对象
	 * 
	 * @param user
	 * @return
	 */
	public Employee findByUser(User user);

	/**
	 * 模糊查询
	 * 
	 * @param q
	 * @return
	 */
	public List<Employee> searchByNameOrPy(String q);

	/**
	 * 获取该员工所拥有的可操作的资源
	 * 
	 * @param employee
	 * @return
	 */
	public List<ActionResource> findActionResources(Employee employee);

	/**
	 * Exact match on item that returns a single employee.
	 */
	public Employee findByItem(String item);

	/**
	 * 数据重复性判断(limited condition name)
	 * 
	 * @param t
	 * @return
	 */
	public Long countDuplicate(Employee t);
}
