/*
 * Single-method contract whose implementers expose reloadCache, so callers can trigger a cache
 * reload.
 */
package cn.jalvelin.cd.dao3;

public interface Reloadable {
    void reloadCache();
}
