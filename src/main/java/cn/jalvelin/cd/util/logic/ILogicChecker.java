/*
 * One check run on an ILogic entity, answered with a boolean.
 */
package cn.jalvelin.cd.util.logic;

public interface ILogicChecker {
	boolean CheckLogic(ILogic entity);
}
