/*
 * Exercises statements that change a Catalog's contents, on the emp rows from SqlTestBase: UPDATE
 * and DELETE with their listener events, INSERT ... SELECT, CREATE TABLE ... AS and DROP TABLE,
 * hash indexes read as row sources, and function registration. setUp builds emp first and only
 * then attaches a listener that appends each RecordEvent to events, so the list holds only changes
 * made by the test body. executeUpdate returns the number of affected rows, and 0 for CREATE and
 * DROP.
 */
package com.syroZo;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * UPDATE, DELETE, INSERT ... SELECT, CREATE TABLE AS, DROP, hash
 * indexes and functions.
 */
class ChangeTest extends SqlTestBase {

  /**
   * A new list for each test instance, so events from one test never reach another.
   */
  List<RecordEvent> events = new ArrayList<>();

  @BeforeEach
  void setUp() throws Exception {
    createEmp();
    catalog.getTable("EMP").addSQLTableListener(events::add);
  }

  @Test
  void updateChangesMatchingRowsAndTellsListeners() throws Exception {
    // Only Ann and Bob are in dept 10, so the count is 2: 3000 + 100 = 3100 and 2000 + 100 = 2100,
    // both with mgr 9, while Cid keeps 2500 and mgr 1.
    assertEquals(2, catalog.executeUpdate("UPDATE emp SET salary = salary + 100, mgr = 9 WHERE dept = 10"));
    assertEquals(List.of("1 3100.0 9", "2 2100.0 9", "3 2500.0 1"), rows("SELECT id, salary, mgr FROM emp WHERE id < 4"));
    // The first event is Ann's row, carrying both the old record (3000) and the new one (3100).
    assertTrue(events.get(0).isUpdated());
    assertEquals(3000.0, events.get(0).getOldRec().getDouble("SALARY"));
    assertEquals(3100.0, events.get(0).getRec().getDouble("SALARY"));
    // Without WHERE every one of the four rows counts.
    assertEquals(4, catalog.executeUpdate("UPDATE emp SET mgr = 0"));
    assertThrows(SQLEngineException.class, () -> update("UPDATE emp SET nothing = 1"));
  }

  @Test
  void deleteRemovesMatchingRowsAndTellsListeners() throws Exception {
    // Dee is the only row with a NULL dept, and the delete event carries the removed record.
    assertEquals(1, catalog.executeUpdate("DELETE FROM emp WHERE dept IS NULL"));
    assertTrue(events.get(0).isDeleted());
    assertEquals("Dee", events.get(0).getRec().getString("NAME"));
    // With the row limit at 1 each delete touches one row: the unfiltered DELETE removes Bob and
    // leaves Cid for the check after the limit is reset.
    catalog.getTable("EMP").setMaxRows(1);
    assertEquals(1, catalog.executeUpdate("DELETE FROM emp WHERE id = 1"));
    assertEquals(1, catalog.executeUpdate("DELETE FROM emp"));
    catalog.getTable("EMP").setMaxRows(-1);
    assertEquals(List.of("Cid"), rows("SELECT name FROM emp"));
    assertEquals(1, catalog.executeUpdate("DELETE FROM emp"));
    assertTrue(catalog.getTable("EMP").isTableEmpty());
  }

  @Test
  void insertSelectFillsListedOrAllColumns() throws Exception {
    update("CREATE TABLE arch (id INT, name VARCHAR(20))");
    // The listed target columns and the form without a list both take the SELECT's columns in
    // order.
    assertEquals(2, catalog.executeUpdate("INSERT INTO arch (id, name) SELECT id, name FROM emp WHERE dept = 10"));
    assertEquals(1, catalog.executeUpdate("INSERT INTO arch SELECT id, name FROM emp WHERE dept = 20"));
    assertEquals(List.of("1 Ann", "2 Bob", "3 Cid"), rows("SELECT * FROM arch"));
  }

  @Test
  void createTableAsAndDropTable() throws Exception {
    // salary > 2000 is strict, so Bob's 2000 is left out, and the new table holds just the two
    // selected columns.
    assertEquals(0, catalog.executeUpdate("CREATE TABLE rich AS SELECT name, salary FROM emp WHERE salary > 2000"));
    assertEquals(List.of("Ann 3000.0", "Cid 2500.0"), rows("SELECT * FROM rich"));
    assertEquals(0, catalog.executeUpdate("DROP TABLE rich"));
    // After DROP the catalog no longer knows the table, so a query on it fails.
    assertNull(catalog.getTable("RICH"));
    assertThrows(SQLEngineException.class, () -> rows("SELECT * FROM rich"));
  }

  @Test
  void hashIndexFindsRowsAddedLaterUntilDropped() throws Exception {
    assertEquals(0, catalog.executeUpdate("CREATE INDEX emp_dept ON emp (dept)"));
    // An index name serves as a FROM source, with the key value in parentheses.
    assertEquals(List.of("Ann", "Bob"), rows("SELECT name FROM emp_dept(10) ORDER BY name"));
    // Eve is inserted after the index exists and is still found, so the index follows later
    // inserts.
    update("INSERT INTO emp (id, name, dept) VALUES (5, 'Eve', 10)");
    assertEquals(List.of("Ann", "Bob", "Eve"), rows("SELECT name FROM emp_dept(10) ORDER BY name"));
    assertEquals(List.of(), rows("SELECT name FROM emp_dept(99)"));
    assertEquals(0, catalog.executeUpdate("DROP INDEX emp_dept"));
    assertThrows(SQLEngineException.class, () -> rows("SELECT name FROM emp_dept(10)"));
    // A single-column key on ID builds an index in code, registered under by_id and read like one
    // made by CREATE INDEX.
    Columns key = new Columns();
    key.add(new Column("ID"));
    catalog.registerHashIndex(new HashIndex(catalog.getTable("EMP"), key), "by_id");
    assertEquals(List.of("Cid"), rows("SELECT name FROM by_id(3)"));
  }

  @Test
  void functionsAreRegisteredOnceByLoadableClass() throws Exception {
    // AVG is already registered by SqlTestBase, so registering the same name in lower case is
    // expected to fail.
    assertThrows(Exception.class, () -> Catalog.registerFunction("avg", "com.syroZo.AverageFunction"));
    // A class that cannot be loaded fails too, and leaves no entry under NOTHING.
    assertThrows(Exception.class, () -> Catalog.registerFunction("NOTHING", "com.syroZo.NoSuchFunction"));
    assertFalse(Arrays.asList(Catalog.getFunctionNames()).contains("NOTHING"));
    assertTrue(Arrays.asList(Catalog.getFunctionNames()).contains("AVG"));
    assertThrows(Exception.class, () -> rows("SELECT NEVER(salary) FROM emp"));
  }
}
