/*
 * Fills in the pinyin field of an entity whose checkBlank reports true by converting its pySource
 * text with PinyinUtil, and leaves the field untouched when the result is blank.
 */
package cn.jalvelin.cd.util.logic.check;

import cn.jalvelin.cd.util.PinyinUtil;
import cn.jalvelin.cd.util.logic.ILogic;
import cn.jalvelin.cd.util.logic.ILogicChecker;
import cn.jalvelin.cd.util.logic.IPinYinLogic;

import org.apache.commons.lang.StringUtils;

public class PinYinChecker implements ILogicChecker {

	@Override
	public boolean CheckLogic(ILogic entity) {
		if (entity instanceof IPinYinLogic) {
			IPinYinLogic pinyinEntity = (IPinYinLogic) entity;
			if (pinyinEntity.checkBlank()) {
				String py = PinyinUtil.toPinyin(pinyinEntity.pySource());
				if (!StringUtils.isBlank(py))
					pinyinEntity.setPy(py);
			}
		}
		// The result is always false, whether or not a value was converted.
		return false;
	}
}
