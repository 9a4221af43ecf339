/*
 * A payment bill. Its newMaster lets the shared toDisp in AccountCommonMaster build an
 * AccountOutMaster.
 */
package cn.jalvelin.cd.domain.bill;

/**
 * 付款单
 */
public class AccountOutMaster extends AccountCommonMaster {

	private static final long serialVersionUID = 1L;

	@Override
	protected AccountOutMaster newMaster() {
		return new AccountOutMaster();
	}
}
