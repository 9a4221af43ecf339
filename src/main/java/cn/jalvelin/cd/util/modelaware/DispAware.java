package cn.jalvelin.cd.util.modelaware;

/**
 * An entity that gives a copy of itself for display: with or without its details.
 */
public interface DispAware<T> {
	T toDisp(boolean withDetail);
}
