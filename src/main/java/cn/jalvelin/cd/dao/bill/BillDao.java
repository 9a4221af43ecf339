/*
 * Generic bill DAO; declares nothing beyond what CrudDao provides.
 */
package cn.jalvelin.cd.dao.bill;

public interface BillDao<T> extends CrudDao<T> {
}
