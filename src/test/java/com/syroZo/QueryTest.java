/*
 * Checks queries that combine tables or steps, on the emp and dept tables that setUp creates for
 * each test. It covers the four join kinds and the cross join, self joins, GROUP BY with
 * aggregates and HAVING, DISTINCT, UNION and UNION ALL, and a subquery used as a FROM source.
 * Expected rows are the text produced by SqlTestBase.rows.
 */
package com.syroZo;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Joins, GROUP BY / HAVING, DISTINCT, UNION and FROM subqueries.
 */
class QueryTest extends SqlTestBase {

  @BeforeEach
  void setUp() throws Exception {
    createEmp();
    createDept();
  }

  /**
   * An empty type gives a plain JOIN; rows are sorted by employee name, and a row without an
   * employee sorts last.
   */
  private List<String> join(String type) throws Exception {
    return rows("SELECT e.name, d.dname FROM emp e " + type + " JOIN dept d ON e.dept = d.id ORDER BY e.name");
  }

  @Test
  void joinsKeepMatchingAndOuterRows() throws Exception {
    List<String> inner = List.of("Ann Sales", "Bob Sales", "Cid Ops");
    // Dee's NULL dept matches no department and dept 30 has no employee, so LEFT adds Dee, RIGHT
    // adds Empty and FULL adds both.
    assertEquals(inner, join(""));
    assertEquals(List.of("Ann Sales", "Bob Sales", "Cid Ops", "Dee null"), join("LEFT OUTER"));
    assertEquals(List.of("Ann Sales", "Bob Sales", "Cid Ops", "null Empty"), join("RIGHT"));
    assertEquals(List.of("Ann Sales", "Bob Sales", "Cid Ops", "Dee null", "null Empty"), join("FULL"));
    // Without a condition every pairing is kept: 4 employees times 3 departments.
    assertEquals(12, rows("SELECT * FROM emp, dept").size());
  }

  @Test
  void selfJoinLeavesTheTableAsItWas() throws Exception {
    // Ann has no manager and drops out; each other row pairs with the row whose id is its mgr.
    assertEquals(List.of("Bob Ann", "Cid Ann", "Dee Bob"),
     rows("SELECT e.name, m.name FROM emp e JOIN emp m ON e.mgr = m.id ORDER BY e.name"));
    // Aliasing emp twice leaves the table's own column names unchanged, and later queries by table
    // name still work.
    assertEquals("EMP.ID", catalog.getTable("EMP").getTableColumns().get(0).getFullName());
    assertEquals("1 Ann", rows("SELECT emp.id, name FROM emp").get(0));
  }

  @Test
  void badJoinColumnsRaiseSQLEngineException() throws Exception {
    assertThrows(SQLEngineException.class, () -> rows("SELECT * FROM emp e JOIN dept d ON e.nothing = d.id"));
    // The ON condition must link the two tables; comparing two emp columns is rejected.
    assertThrows(SQLEngineException.class, () -> rows("SELECT * FROM emp e JOIN dept d ON e.dept = e.id"));
  }

  @Test
  void groupByAggregatesEachGroupAndHavingFilters() throws Exception {
    SQLTable grouped = catalog.executeQuery("SELECT dept, AVG(salary) AS a FROM emp GROUP BY dept ORDER BY dept");
    // Dept 10 averages (3000 + 2000) / 2 = 2500, dept 20 has only Cid's 2500, and the NULL dept
    // forms its own group with Dee's 1500.
    assertEquals(List.of("10 2500.0", "20 2500.0", "null 1500.0"), rows(grouped));
    assertEquals("A", grouped.getTableColumns().get(1).getName());
    assertEquals(List.of("10 2500.0", "20 2500.0"),
     rows("SELECT dept, AVG(salary) FROM emp GROUP BY dept HAVING AVG(salary) > 2000"));
  }

  @Test
  void aggregateWithoutGroupByGivesOneRow() throws Exception {
    // (3000 + 2000 + 2500 + 1500) / 4 = 2250; on an empty table the single row holds NULL.
    assertEquals(List.of("2250.0"), rows("SELECT AVG(salary) FROM emp"));
    update("DELETE FROM emp");
    assertEquals(List.of("null"), rows("SELECT AVG(salary) FROM emp"));
  }

  @Test
  void havingWithoutGroupByTakesTheWhereRowsOnly() throws Exception {
    // WHERE leaves only Ann, so the average is 3000, and HAVING then keeps or drops that one row.
    assertEquals(List.of("3000.0"), rows("SELECT AVG(salary) FROM emp WHERE id = 1 HAVING AVG(salary) > 0"));
    assertEquals(List.of(), rows("SELECT AVG(salary) FROM emp WHERE id = 1 HAVING AVG(salary) > 5000"));
  }

  @Test
  void columnOutsideTheGroupsIsNamedInTheError() throws Exception {
    for (String query : new String[] { "SELECT name, AVG(salary) FROM emp",
     "SELECT name, AVG(salary) FROM emp GROUP BY dept" }) {
      SQLEngineException e = assertThrows(SQLEngineException.class, () -> rows(query));
      // The message must name the column that is outside the groups.
      assertTrue(e.getMessage().contains("NAME"), e.getMessage());
    }
  }

  @Test
  void distinctKeepsOneRowAValue() throws Exception {
    assertEquals(List.of("10", "20", "null"), rows("SELECT DISTINCT dept FROM emp"));
  }

  @Test
  void unionDropsDuplicatesAndUnionAllKeepsThem() throws Exception {
    assertEquals(List.of("1", "2", "3", "4", "10", "20", "30"),
     rows("SELECT id FROM emp UNION SELECT id FROM dept ORDER BY 1"));
    assertEquals(7, rows("SELECT dept FROM emp UNION ALL SELECT id FROM dept").size());
    // Both SELECTs must have the same number of columns.
    assertThrows(SQLEngineException.class, () -> rows("SELECT id, name FROM emp UNION SELECT id FROM dept"));
  }

  @Test
  void subqueryInFromIsReadUnderItsAlias() throws Exception {
    assertEquals(List.of("Bob"),
     rows("SELECT t.name FROM (SELECT name, salary FROM emp WHERE dept = 10) t WHERE t.salary < 2500"));
  }
}
