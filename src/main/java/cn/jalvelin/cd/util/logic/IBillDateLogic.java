/*
 * Entity whose bill date the logic checkers can read.
 */
package cn.jalvelin.cd.util.logic;

import java.util.Date;

public interface IBillDateLogic extends ILogic {
	Date getBillDate();
}
