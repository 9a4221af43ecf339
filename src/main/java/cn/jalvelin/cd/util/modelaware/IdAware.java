/*
 * Exposes an entity's identifier as a Serializable, whatever its concrete type.
 */
package cn.jalvelin.cd.util.modelaware;

import java.io.Serializable;

public interface IdAware {
	Serializable getId();
}
