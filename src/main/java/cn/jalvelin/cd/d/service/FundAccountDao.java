/*
 * FundAccount data access that adds a lookup by an array of ids and a balance adjustment declared
 * to run inside a transaction.
 */
package cn.jalvelin.cd.d.service;

import cn.jalvelin.cd.core.GenericDao;
import cn.jalvelin.cd.domain.base.FundAccount;

import java.math.BigDecimal;
import java.util.List;

import org.springframework.transaction.annotation.Transactional;

public interface FundAccountDao extends GenericDao<FundAccount> {
	/**
	 * 根据相应的ID进行查找相对应的账户
	 * @param expendType
	 */
	public List<FundAccount> findByIds(Long[] expendType);
	/**
	 * 累加账号余额
	 */
	@Transactional
	void adjustBalance(Long id, BigDecimal money);

}
