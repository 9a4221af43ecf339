package cn.jalvelin.cd.util.state;

/**
 * A bill whose life is ruled by State.
 */
public interface IStateAble {
	State getState();

	void setState(State state);

	String getItem();
}
