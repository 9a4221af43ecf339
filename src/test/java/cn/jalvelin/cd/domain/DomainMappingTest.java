/*
 * Saves entities through the application's SessionFactory and reads them back in new sessions. The
 * checks cover three things: a bill master keeps its subclass, state, amount and ordered details;
 * a product keeps its unit relations; and the nested-set bounds of regions select exactly a
 * parent's descendants. Each save commits in its own session and records what it saved. After
 * every test, deleteSaved merges and deletes those entities in reverse order, so later rows, which
 * may point at earlier ones, go first.
 */
package cn.jalvelin.cd.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.ProductUnit;
import cn.jalvelin.cd.domain.base.ProductUnitRelation;
import cn.jalvelin.cd.domain.base.Region;
import cn.jalvelin.cd.domain.bill.ProductCommonDetail;
import cn.jalvelin.cd.domain.bill.ProductCommonMaster;
import cn.jalvelin.cd.domain.bill.ProductPurchaseMaster;
import cn.jalvelin.cd.util.state.State;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/** What the jobs rest on, saved and reloaded through the program's own sessionFactory. */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:applicationContext.xml")
public class DomainMappingTest {

	@Autowired
	private SessionFactory sessionFactory;

	/** What a test saved, deleted again after it, last first, so no half-made rows stay for other tests. */
	private final List<Object> saved = new ArrayList<Object>();

	@After
	public void deleteSaved() {
		try (Session session = sessionFactory.openSession()) {
			Transaction tx = session.beginTransaction();
			// Reversing puts the latest saves first. In productKeepsItsUnitRelations the list
			// [unit, product, relation] is deleted as relation, product, unit.
			Collections.reverse(saved);
			for (Object entity : saved) {
				// The recorded entities are detached from the sessions that saved them. merge
				// gives a managed copy in this session that delete can remove.
				session.delete(session.merge(entity));
			}
			tx.commit();
		}
	}

	/**
	 * Saves all given entities in one transaction and answers the id of the last one, which is why
	 * callers put the entity they read back last. The cast assumes Long ids.
	 */
	private Long save(Object... entities) {
		try (Session session = sessionFactory.openSession()) {
			Transaction tx = session.beginTransaction();
			Long id = null;
			for (Object entity : entities) {
				id = (Long) session.save(entity);
				saved.add(entity);
			}
			tx.commit();
			return id;
		}
	}

	@Test
	public void billMasterKeepsItsDetailsAndSubclass() {
		Product product = new Product();
		product.setName("bill product " + System.nanoTime());
		save(product);
		ProductPurchaseMaster master = new ProductPurchaseMaster();
		master.setItem("JH" + System.nanoTime());
		master.setBillDate(new Date());
		master.setState(State.AUDITED);
		master.setAmount(new BigDecimal("12.5000"));
		for (int i = 1; i <= 2; i++) {
			ProductCommonDetail detail = new ProductCommonDetail();
			detail.setMaster(master);
			detail.setProduct(product);
			detail.setOrders(i);
			detail.setQuantity(new BigDecimal(i));
			master.getDetails().add(detail);
		}
		// Only the master is passed to save, so the two details reach the database only through a
		// cascade from master to details. Without it, the size check below fails.
		Long id = save(master);

		try (Session session = sessionFactory.openSession()) {
			// Querying the base type ProductCommonMaster and getting a ProductPurchaseMaster back
			// shows the row is loaded as its subclass.
			ProductCommonMaster loaded = (ProductCommonMaster) session
					.createQuery("from ProductCommonMaster m where m.id = :id").setParameter("id", id)
					.uniqueResult();
			assertTrue(loaded instanceof ProductPurchaseMaster);
			assertEquals(State.AUDITED, loaded.getState());
			// compareTo ignores scale, so the saved 12.5000 matches 12.5 whatever scale the column
			// gives back.
			assertEquals(0, new BigDecimal("12.5").compareTo(loaded.getAmount()));
			assertEquals(2, loaded.getDetails().size());
			// Expecting orders 1 at index 0 relies on the details list coming back in the order
			// they were added.
			assertEquals(Integer.valueOf(1), loaded.getDetails().get(0).getOrders());
			assertEquals(product.getId(), loaded.getDetails().get(1).getProduct().getId());
		}
	}

	@Test
	public void productKeepsItsUnitRelations() {
		ProductUnit unit = new ProductUnit("box " + System.nanoTime());
		save(unit);
		Product product = new Product();
		product.setName("unit product " + System.nanoTime());
		ProductUnitRelation relation = new ProductUnitRelation();
		relation.setProduct(product);
		relation.setProductUnit(unit);
		relation.setBaseUnitRatio(12);
		product.getProductUnitRelations().add(relation);
		// The relation is saved explicitly after the product it refers to, in the same
		// transaction, so the reload does not depend on a cascade from product to relation.
		save(product, relation);

		try (Session session = sessionFactory.openSession()) {
			Product loaded = session.get(Product.class, product.getId());
			assertEquals(1, loaded.getProductUnitRelations().size());
			ProductUnitRelation loadedRelation = loaded.getProductUnitRelations().get(0);
			assertEquals(Integer.valueOf(12), loadedRelation.getBaseUnitRatio());
			assertEquals(unit.getName(), loadedRelation.getProductUnit().getName());
		}
	}

	@Test
	public void treeNodeStandsInsideItsParent() {
		try (Session session = sessionFactory.openSession()) {
			Transaction tx = session.beginTransaction();
			// Removes any rows an earlier run left in this bound range, so the query below can
			// find exactly one region inside the parent.
			session.createQuery("delete from Region r where r.lft >= 100001 and r.rgt <= 100004").executeUpdate();
			tx.commit();
		}
		Region parent = new Region("parent " + System.nanoTime());
		// Bounds far above those of other tests' regions keep this pair apart from them. The
		// child's 100002..100003 lies strictly inside the parent's 100001..100004.
		parent.setLft(100001);
		parent.setRgt(100004);
		Region child = new Region("child " + System.nanoTime());
		child.setLft(100002);
		child.setRgt(100003);
		save(parent, child);

		try (Session session = sessionFactory.openSession()) {
			// A node is inside another when its lft is larger and its rgt smaller. The parent
			// fails its own strict comparison, so only the child is counted.
			List<?> inside = session
					.createQuery("from Region r where r.lft > :lft and r.rgt < :rgt order by r.lft")
					.setParameter("lft", parent.getLft()).setParameter("rgt", parent.getRgt()).list();
			assertEquals(1, inside.size());
			assertEquals(child.getName(), ((Region) inside.get(0)).getName());
		}
	}
}
