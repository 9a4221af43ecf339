package cn.jalvelin.cd;

import cn.jalvelin.cd.d.service2.MaintenanceService;
import cn.jalvelin.cd.d.service2.PssSettingService;
import cn.jalvelin.cd.domain.sys.User;
import cn.jalvelin.cd.util.SystemInitializer;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.Callable;

import net.sf.json.JSONObject;

import com.opensymphony.xwork2.ActionContext;

import org.apache.struts2.StrutsSpringJUnit4TestCase;
import org.hibernate.FlushMode;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletContext;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.orm.hibernate5.SessionHolder;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * Runs action URLs the way a request does: through struts.xml, the Struts filter's dispatcher and
 * the program's Spring context, on the test database, with one Hibernate session per request as
 * the open-session-in-view filter gives it. The HTTP session is kept from call to call.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:applicationContext.xml")
public abstract class ActionTestBase extends StrutsSpringJUnit4TestCase<Object> {

	@Autowired
	protected SessionFactory sessionFactory;
	@Autowired
	private MaintenanceService systemService;
	@Autowired
	private PssSettingService pssSettingService;

	@Autowired
	private SystemInitializer systemInitializer;

	/**
	 * The application's SystemSettingMap as the program loads it from the stored settings: the values
	 * the jobs read. A test that needs another value for a case sets that one value here.
	 */
	protected Map<String, String> settings;

	/**
	 * The stored settings every job reads: on an empty test database they are loaded from the seed
	 * as the program loads them, and the system is opened from 2000-01-01 so that bills may be saved;
	 * then they are published as the start-up listener publishes them.
	 */
	@Before
	@SuppressWarnings("unchecked")
	public void storedSettings() throws Exception {
		if (pssSettingService.findSettingByCode("state") == null) {
			systemService.clearCache("systemSetting");
			pssSettingService.updateSetting("2000-01-01");
		}
		inRequestSession(() -> {
			systemInitializer.start(servletContext);
			return null;
		});
		settings = (Map<String, String>) servletContext.getAttribute("SystemSettingMap");
	}

	/** The web application's files (uploaded Excel files among them) lie under target/webapp. */
	@Override
	protected void initServletMockObjects() {
		super.initServletMockObjects();
		servletContext = new MockServletContext("target/webapp", new FileSystemResourceLoader());
	}

	/** Calls /uri with the parameters name1, value1, name2, value2 ... and answers the body. */
	protected String call(final String uri, String... params) throws Exception {
		newRequest(params);
		return inRequestSession(() -> executeAction(uri));
	}

	/** Starts a new request with these parameters in the same HTTP session, without the last action. */
	protected void newRequest(String... params) {
		ActionContext.setContext(null);
		MockHttpSession session = (MockHttpSession) request.getSession();
		request = new MockHttpServletRequest();
		response = new MockHttpServletResponse();
		request.setSession(session);
		for (int i = 0; i < params.length; i += 2) {
			request.addParameter(params[i], params[i + 1]);
		}
	}

	/** Runs the request's work with one Hibernate session bound, as the open-session-in-view filter does. */
	protected <R> R inRequestSession(Callable<R> work) throws Exception {
		Session hibernateSession = sessionFactory.openSession();
		hibernateSession.setHibernateFlushMode(FlushMode.MANUAL);
		TransactionSynchronizationManager.bindResource(sessionFactory, new SessionHolder(hibernateSession));
		try {
			return work.call();
		} finally {
			TransactionSynchronizationManager.unbindResource(sessionFactory);
			hibernateSession.close();
		}
	}

	/** Calls /uri and reads the answer as a JSON object. */
	protected JSONObject json(String uri, String... params) throws Exception {
		return JSONObject.fromObject(call(uri, params));
	}

	/** What a successful login leaves in the session: the user and its permitted URLs. */
	protected void loginAs(User user, Collection<String> permittedUrls) {
		request.getSession().setAttribute("loginUser", user);
		request.getSession().setAttribute("userResource", permittedUrls);
	}

	/** Runs one unit of work in its own session and transaction, e.g. to set up or read back rows. */
	protected <R> R inSession(java.util.function.Function<Session, R> work) {
		try (Session session = sessionFactory.openSession()) {
			session.beginTransaction();
			R result = work.apply(session);
			session.getTransaction().commit();
			return result;
		}
	}

	/** Stock quantity: what came in less what went out, per warehouse and product. */
	protected BigDecimal stock(Long product, Long wh) {
		return inSession(session -> {
			Object q = session.createQuery("select sum(o.inquantity - o.outquantity) from ProductStockDetail o"
					+ " where o.product.id=:p and o.warehouse.id=:w").setParameter("p", product).setParameter("w", wh)
					.uniqueResult();
			return q == null ? BigDecimal.ZERO : ((BigDecimal) q).stripTrailingZeros();
		});
	}

	/** Stock value: what came in less the cost of what went out, per warehouse and product. */
	protected BigDecimal value(Long product, Long wh) {
		return inSession(session -> {
			Object q = session.createQuery("select sum(o.amount) from ProductStockDetail o"
					+ " where o.product.id=:p and o.warehouse.id=:w").setParameter("p", product).setParameter("w", wh)
					.uniqueResult();
			return q == null ? BigDecimal.ZERO : ((BigDecimal) q).stripTrailingZeros();
		});
	}
}
