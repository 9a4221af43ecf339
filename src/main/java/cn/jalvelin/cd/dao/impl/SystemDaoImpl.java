/*
 * Seeds two lookup tables with fixed rows using native SQL. reloadCache first inserts eight type
 * rows into BASEDATATYPE, then twenty-three BASEDATA rows that point at those types through
 * DATATYPE_ID. Both statements run on the current session of the injected Hibernate
 * SessionFactory, one after the other.
 */
package cn.jalvelin.cd.dao.impl;

import cn.jalvelin.cd.dao3.Reloadable;

import javax.annotation.Resource;

import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.stereotype.Repository;

@Repository("systemDao")
public class SystemDaoImpl implements Reloadable {
	private SessionFactory sessionFactory;

	@Resource
	public void setSessionFactory(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}

	private Session getSession() {
		// getCurrentSession returns the session bound to the caller's context, so both inserts in
		// reloadCache run on that same session and its transaction.
		return sessionFactory.getCurrentSession();
	}
	/**
	 * Backtick quoting and insert ignore make both statements MySQL-specific. IDs are explicit, rows
	 * already stored under them are kept, and BASEDATA.DATATYPE_ID values 1 to 5 refer to these rows.
	 */
	private final String datatypeInsertSql="  insert ignore into `BASEDATATYPE`(`ID`,`NAME`,`PY`,`SN`,`DESCS`,`MEMO`) values (1,'供应商级别','gysjb','supplierLevel',NULL,NULL),(2,'供应商类别','gyslb','supplierType',NULL,NULL),(3,'客户级别','khjb','customerLevel',NULL,NULL),(4,'客户类别','khlb','customerType',NULL,NULL),(5,'产品单位','cpdw,cpsw,cpcw','productUnit',NULL,NULL),(6,'产品属性1','cpsx1,cpzx1','productExtProp1',NULL,NULL),(7,'产品属性2','cpsx2,cpzx2','productExtProp2',NULL,NULL),(8,'产品属性3','cpsx3,cpzx3','productExtProp3',NULL,NULL) ";
	/**
	 * IDs run 1 to 23, and DATATYPE_ID groups them as 3, 2, 4, 5 and 9 rows under types 1 to 5.
	 * Types 6 to 8 get no rows here.
	 */
	private final String baseDataInsertSql="insert ignore into `BASEDATA`(`ID`,`NAME`,`PY`,`VALUE`,`VALUETYPE`,`DESCS`,`SEQUENCE`,`SYSTEMATTR`,`MEMOS`,`DATATYPE_ID`) values (1,'一级供应商','yjgys',NULL,NULL,NULL,NULL,NULL,NULL,1),(2,'二级供应商','ejgys',NULL,NULL,NULL,NULL,NULL,NULL,1),(3,'临时供应商','lsgys',NULL,NULL,NULL,NULL,NULL,NULL,1),(4,'批发','pf',NULL,NULL,NULL,NULL,NULL,NULL,2),(5,'零售','ls',NULL,NULL,NULL,NULL,NULL,NULL,2),(6,'黄金客户','hjkh',NULL,NULL,NULL,NULL,NULL,NULL,3),(7,'白银客户','bykh',NULL,NULL,NULL,NULL,NULL,NULL,3),(8,'普通会员','ptky,pthy',NULL,NULL,NULL,NULL,NULL,NULL,3),(9,'临时客户','lskh',NULL,NULL,NULL,NULL,NULL,NULL,3),(10,'政府部门','zfbm',NULL,NULL,NULL,NULL,NULL,NULL,4),(11,'国营企业','gyqy',NULL,NULL,NULL,NULL,NULL,NULL,4),(12,'外(合)资企业','wgzqy,whzqy',NULL,NULL,NULL,NULL,NULL,NULL,4),(13,'民营企业','myqy',NULL,NULL,NULL,NULL,NULL,NULL,4),(14,'个体商户','gtsh,gbsh',NULL,NULL,NULL,NULL,NULL,NULL,4),(15,'个','g',NULL,NULL,NULL,NULL,NULL,NULL,5),(16,'瓶','p',NULL,NULL,NULL,NULL,NULL,NULL,5),(17,'条','t',NULL,NULL,NULL,NULL,NULL,NULL,5),(18,'支','z',NULL,NULL,NULL,NULL,NULL,NULL,5),(19,'筒','t',NULL,NULL,NULL,NULL,NULL,NULL,5),(20,'张','z',NULL,NULL,NULL,NULL,NULL,NULL,5),(21,'米','m',NULL,NULL,NULL,NULL,NULL,NULL,5),(22,'台','t',NULL,NULL,NULL,NULL,NULL,NULL,5),(23,'套','t',NULL,NULL,NULL,NULL,NULL,NULL,5)";

	@Override
	public void reloadCache() {
		SQLQuery datatypeQuery = getSession().createSQLQuery(datatypeInsertSql);
		// The returned row count is discarded. On a repeat call, insert ignore makes this affect
		// zero rows instead of failing on duplicate IDs.
		datatypeQuery.executeUpdate();

		// Must run after the data types insert so every DATATYPE_ID it uses already exists.
		SQLQuery sqlQuery = getSession().createSQLQuery(baseDataInsertSql);
		sqlQuery.executeUpdate();
	}
}
