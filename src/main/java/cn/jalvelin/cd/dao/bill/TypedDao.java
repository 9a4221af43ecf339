/*
 * CrudDao over type T; declares no methods of its own.
 */
package cn.jalvelin.cd.dao.bill;

public interface TypedDao<T> extends CrudDao<T> {
}
