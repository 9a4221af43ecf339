package cn.jalvelin.cd.util.state;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 单据状态规则: the state a new bill gets, the changes a state allows and what a bill may
 * undergo in each state. A bill is saved audited, so its effects are posted at once; it is
 * closed by completing or discarding it.
 */
public class StateManager {

	private static final Map<State, Set<State>> CHANGES = new EnumMap<State, Set<State>>(State.class);

	static {
		CHANGES.put(State.NEW, EnumSet.of(State.NEW, State.AUDITING, State.AUDITED, State.DISCARD));
		CHANGES.put(State.AUDITING, EnumSet.of(State.AUDITING, State.AUDITED, State.AUDITFAIL, State.DISCARD));
		CHANGES.put(State.AUDITFAIL, EnumSet.of(State.AUDITFAIL, State.NEW, State.AUDITING, State.AUDITED, State.DISCARD));
		CHANGES.put(State.AUDITED, EnumSet.of(State.PROCESS, State.COMPLETE, State.STOP, State.SUSPEND, State.DISCARD));
		CHANGES.put(State.PROCESS, EnumSet.of(State.COMPLETE, State.STOP, State.SUSPEND, State.DISCARD));
		CHANGES.put(State.SUSPEND, EnumSet.of(State.AUDITED, State.PROCESS, State.STOP, State.DISCARD));
		CHANGES.put(State.STOP, EnumSet.noneOf(State.class));
		CHANGES.put(State.COMPLETE, EnumSet.noneOf(State.class));
		CHANGES.put(State.DISCARD, EnumSet.noneOf(State.class));
	}

	/** States of bills still open (their arap may still be settled). */
	private static final List<State> UNCOMPLETE_STATES = Collections.unmodifiableList(Arrays.asList(
			State.AUDITED, State.PROCESS, State.SUSPEND));

	/** States whose content has not been posted yet. */
	private static final Set<State> EDITABLE_STATES = EnumSet.of(State.NEW, State.AUDITING, State.AUDITFAIL);

	public static State getDefaultState() {
		return State.AUDITED;
	}

	public static List<State> getUnCompleteStates() {
		return UNCOMPLETE_STATES;
	}

	/**
	 * Only a bill not posted yet may keep its state when saved again: entering AUDITED or DISCARD
	 * anew would post or revert its effects twice.
	 */
	public static boolean canChangeTo(State from, State to) {
		if (from == null || to == null) {
			return false;
		}
		return CHANGES.get(from).contains(to);
	}

	public static boolean canChangeTo(IStateAble bill, State to) {
		return canChangeTo(bill.getState(), to);
	}

	public static boolean canDelete(IStateAble bill) {
		return EDITABLE_STATES.contains(bill.getState());
	}

	public static boolean canEditContent(IStateAble bill) {
		return EDITABLE_STATES.contains(bill.getState());
	}

	/** The effects of a bill are posted when it is audited. */
	public static boolean canPost(IStateAble bill) {
		return State.AUDITED == bill.getState();
	}
}
