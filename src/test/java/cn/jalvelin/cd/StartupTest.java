/*
 * Brings up the program's Spring context from applicationContext.xml and asks the database,
 * through a fresh Hibernate session, which schema the connection uses. The test passes only when
 * the answer is pss_test, so a run pointed at any other database fails here first.
 */
package cn.jalvelin.cd;

import static org.junit.Assert.assertEquals;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/** The program's own Spring context comes up against MariaDB and its sessionFactory answers. */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:applicationContext.xml")
public class StartupTest {

	@Autowired
	private SessionFactory sessionFactory;

	@Test
	public void sessionFactoryReachesTheDatabase() {
		try (Session session = sessionFactory.openSession()) {
			Object db = session.createNativeQuery("select database()").uniqueResult();
			assertEquals("pss_test", db);
		}
	}
}
