package cn.jalvelin.cd.util.state.basedata;

/**
 * Turns the Integer state of base data into its DataState.
 */
public class DataStateManager {

	/** The state a new or imported record gets: enabled. */
	public static final Integer DEFAULTSTATE = 1;

	public static DataState convert(Integer state) {
		if (state == null) {
			return null;
		}
		return DEFAULTSTATE.equals(state) ? DataState.ENABLED : DataState.DISABLED;
	}
}
