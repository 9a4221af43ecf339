package cn.jalvelin.cd.util.logic;

/**
 * An entity that the logic checkers look at.
 */
public interface ILogic {
}
