/*
 * Tests WHERE conditions and expressions on the emp rows from SqlTestBase: IN, LIKE, IS NULL,
 * three-valued logic with NULL, arithmetic precedence, named parameters in queries and inserts,
 * and scalar subqueries in WHERE, the select list, VALUES and HAVING. names() wraps a condition in
 * a query for the name column. Rows come back in table order unless ORDER BY is given.
 */
package com.syroZo;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * WHERE conditions, arithmetic, parameters and scalar subqueries.
 */
class WhereTest extends SqlTestBase {

  @BeforeEach
  void setUp() throws Exception {
    createEmp();
  }

  private List<String> names(String where) throws Exception {
    return rows("SELECT name FROM emp WHERE " + where);
  }

  @Test
  void inKeepsListedValuesAndNotInLeavesNullOut() throws Exception {
    assertEquals(List.of("Cid"), names("dept IN (20, 30)"));
    // Dee's NULL dept is neither in nor out of (10), so NOT IN keeps only Cid.
    assertEquals(List.of("Cid"), names("dept NOT IN (10)"));
  }

  @Test
  void likeMatchesWildcardsAndRefusesNumbers() throws Exception {
    assertEquals(List.of("Ann"), names("name LIKE 'A%'"));
    // % matches any run of characters and _ exactly one, so '_o_' matches Bob.
    assertEquals(List.of("Bob"), names("name LIKE '_o_'"));
    assertEquals(List.of("Bob", "Cid", "Dee"), names("name NOT LIKE 'A%'"));
    // LIKE on the numeric salary column is rejected.
    assertThrows(SQLEngineException.class, () -> names("salary LIKE '1%'"));
  }

  @Test
  void isNullAndIsNotNull() throws Exception {
    assertEquals(List.of("Dee"), names("dept IS NULL"));
    assertEquals(List.of("Bob", "Cid", "Dee"), names("mgr IS NOT NULL"));
  }

  @Test
  void nullComparesAsUnknown() throws Exception {
    // Dee's dept = 10 is unknown but mgr = 2 is true, so OR keeps her; NOT of an unknown stays
    // unknown, which drops her in the next query.
    assertEquals(List.of("Ann", "Bob", "Dee"), names("dept = 10 OR mgr = 2"));
    assertEquals(List.of("Cid"), names("NOT (dept = 10)"));
  }

  @Test
  void arithmeticKeepsPrecedenceAndLeftAssociativity() throws Exception {
    // 10 - 4 - 3 groups from the left to 3 (not 9), multiplication binds before addition to give
    // 14, and parentheses give 20.
    assertEquals(List.of("3 14 20"), rows("SELECT 10 - 4 - 3, 2 + 3 * 4, (2 + 3) * 4 FROM emp WHERE id = 1"));
    // 12 / 2 / 2 is (12 / 2) / 2 = 3, and the division yields a double.
    assertEquals(List.of("3.0"), rows("SELECT 12 / 2 / 2 FROM emp WHERE id = 1"));
  }

  @Test
  void parametersFillQueriesAndUpdates() throws Exception {
    Hashtable<String, Object> params = new Hashtable<>();
    params.put("d", 20);
    assertEquals(List.of("Cid"), rows(catalog.executeQuery("SELECT name FROM emp WHERE dept = :d", params)));
    // A name missing from the map, or no map at all, raises an error.
    assertThrows(SQLEngineException.class, () -> catalog.executeQuery("SELECT name FROM emp WHERE dept = :x", params));
    assertThrows(SQLEngineException.class, () -> catalog.executeQuery("SELECT name FROM emp WHERE dept = :d"));
    update("CREATE TABLE log (id INT, name VARCHAR(10), at DATE)");
    Date at = new Date(86400000L);
    params.put("id", 1);
    params.put("name", "x");
    params.put("at", at);
    assertEquals(1, catalog.executeUpdate("INSERT INTO log VALUES (:id, :name, :at)", params));
    // The date comes back with the value it was stored with.
    assertEquals(at, catalog.getTable("LOG").getRecord(0).getDate("AT"));
    // The map has no entry for nothing, so the insert fails.
    assertThrows(SQLEngineException.class, () -> catalog.executeUpdate("INSERT INTO log VALUES (:nothing)", params));
  }

  @Test
  void scalarSubqueryRunsOnTheOuterCatalog() throws Exception {
    // The subquery must find emp in this test's catalog, not in the static Catalog.instance.
    assertNotSame(Catalog.instance, catalog);
    // The average is 2250, which leaves Ann (3000) and Cid (2500).
    assertEquals(List.of("Ann", "Cid"), names("salary > (SELECT AVG(salary) FROM emp)"));
    assertEquals(List.of("Ann", "Cid"), rows("SELECT e.name FROM emp e WHERE e.salary > (SELECT AVG(salary) FROM emp)"));
  }

  @Test
  void scalarSubqueryInSelectListAndValues() throws Exception {
    assertEquals(List.of("Ann 2250.0"), rows("SELECT name, (SELECT AVG(salary) FROM emp) FROM emp WHERE id = 1"));
    // Cid's dept, 20, becomes Eve's dept.
    update("INSERT INTO emp VALUES (5, 'Eve', (SELECT dept FROM emp WHERE name = 'Cid'), 1000, NULL)");
    assertEquals(List.of("20"), rows("SELECT dept FROM emp WHERE id = 5"));
  }

  @Test
  void scalarSubqueryWithOrderByAndGroupBy() throws Exception {
    createDept();
    // Each salary minus 2250: 3000 gives 750, 2000 gives -250, 2500 gives 250 and 1500 gives -750.
    assertEquals(List.of("Ann 750.0", "Bob -250.0", "Cid 250.0", "Dee -750.0"),
     rows("SELECT name, salary - (SELECT AVG(salary) FROM emp) FROM emp ORDER BY name"));
    assertEquals(List.of("10 2500.0 2250.0", "20 2500.0 2250.0", "null 1500.0 2250.0"),
     rows("SELECT dept, AVG(salary), (SELECT AVG(salary) FROM emp) FROM emp GROUP BY dept ORDER BY dept"));
    // The subquery returns the Sales id 10, so only that group remains.
    assertEquals(List.of("10 2500.0"),
     rows("SELECT dept, AVG(salary) FROM emp GROUP BY dept HAVING dept = (SELECT id FROM dept WHERE dname = 'Sales')"));
    // No group averages above Ann's 3000, so no rows remain.
    assertEquals(List.of(), rows("SELECT dept, AVG(salary) FROM emp GROUP BY dept HAVING AVG(salary) > (SELECT salary FROM emp WHERE id = 1)"));
  }
}
