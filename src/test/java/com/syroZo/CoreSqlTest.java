/*
 * Tests the basic path through a Catalog: CREATE TABLE gives columns their kinds, INSERT converts
 * values to the column types, and SELECT filters, computes, sorts and removes duplicates. The
 * tests also read a result through its record cursor and typed getters, and write through records
 * to the stored rows. An SQLTable built in code can be registered and queried. Prepared statements
 * can be run again and are checked for the right statement kind.
 */
package com.syroZo;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * CREATE TABLE, INSERT and SELECT through the Catalog, and reading
 * the result.
 */
class CoreSqlTest extends SqlTestBase {

  @Test
  void createTableGivesColumnsTheKindsOfTheirTypes() throws Exception {
    createEmp();
    Columns columns = catalog.getTable("EMP").getTableColumns();
    // The kind codes the test expects for INT, VARCHAR, INT, DOUBLE and INT, in that order;
    // VARCHAR(20) also keeps length 20.
    int[] kinds = new int[columns.size()];
    for (int i = 0; i < kinds.length; i++)
      kinds[i] = columns.get(i).getKind();
    assertArrayEquals(new int[] { 2, 0, 2, 5, 2 }, kinds);
    assertEquals(20, columns.get(1).getLength());
  }

  @Test
  void insertConvertsValuesAndLeavesUnlistedColumnsNull() throws Exception {
    assertEquals(0, catalog.executeUpdate("CREATE TABLE emp (id INT, name VARCHAR(20), dept INT, salary DOUBLE, mgr INT)"));
    assertEquals(1, catalog.executeUpdate("INSERT INTO emp VALUES (1, 'Ann', 10, 3000, NULL)"));
    // The text '7' is converted for the INT id column, and dept, salary and mgr stay NULL because
    // they are not listed.
    assertEquals(1, catalog.executeUpdate("INSERT INTO emp (id, name) VALUES ('7', 'Eve')"));
    assertEquals(List.of("1 Ann 10 3000.0 null", "7 Eve null null null"), rows("SELECT * FROM emp"));
    // Row 1 holds an Integer, not the string that was inserted.
    assertEquals(Integer.valueOf(7), catalog.getTable("EMP").getRecord(1).getObject(0));
  }

  @Test
  void badInsertsRaiseSQLEngineException() throws Exception {
    createEmp();
    // A value that cannot be converted, an unknown table and an unknown column each raise
    // SQLEngineException.
    assertThrows(SQLEngineException.class, () -> update("INSERT INTO emp (id) VALUES ('abc')"));
    assertThrows(SQLEngineException.class, () -> update("INSERT INTO nobody VALUES (1)"));
    assertThrows(SQLEngineException.class, () -> update("INSERT INTO emp (nothing) VALUES (1)"));
  }

  @Test
  void selectComputesFiltersAndOrders() throws Exception {
    createEmp();
    // salary > 1800 keeps Ann, Bob and Cid, and NOT dept = 20 drops Cid; x is 3000*2+1 = 6001 for
    // Ann and 2000*2+1 = 4001 for Bob, and DESC on name puts Bob first. The alias comes back
    // upper-cased as X.
    SQLTable result = catalog.executeQuery(
     "SELECT name, salary * 2 + 1 AS x FROM emp WHERE salary > 1800 AND NOT dept = 20 ORDER BY name DESC");
    assertEquals(List.of("Bob 4001.0", "Ann 6001.0"), rows(result));
    assertEquals("X", result.getTableColumns().get(1).getName());
    assertEquals(Double.valueOf(4001), result.getRecord(0).getObject("X"));
  }

  @Test
  void selectStarDistinctPositionalOrderAndOr() throws Exception {
    createEmp();
    assertEquals("4 Dee null 1500.0 2", rows("SELECT * FROM emp").get(3));
    // DISTINCT lists 10, 20 and then NULL.
    assertEquals(List.of("10", "20", "null"), rows("SELECT DISTINCT dept FROM emp"));
    // ORDER BY 2 sorts on the second selected column.
    assertEquals(List.of("Ann 3000.0", "Cid 2500.0", "Bob 2000.0", "Dee 1500.0"),
     rows("SELECT name, salary FROM emp ORDER BY 2 DESC"));
    assertEquals(List.of("Ann", "Dee"), rows("SELECT name FROM emp WHERE name = 'Ann' OR id = 4"));
    // Zed joins Dee with a NULL dept; the sort puts both after the numbered depts and orders them
    // by name, so they are the last two of five.
    update("INSERT INTO emp (id, name) VALUES (5, 'Zed')");
    assertEquals(List.of("Dee", "Zed"), rows("SELECT name FROM emp ORDER BY dept, name").subList(3, 5));
  }

  @Test
  void eachComparisonKeepsItsRows() throws Exception {
    createEmp();
    String[] operators = { "=", "<>", "<", "<=", ">", ">=" };
    // Salaries are Ann 3000, Bob 2000, Cid 2500 and Dee 1500, and each list is in table order; for
    // example <= 2500 keeps Bob, Cid and Dee.
    String[] expected = { "[Cid]", "[Ann, Bob, Dee]", "[Bob, Dee]", "[Bob, Cid, Dee]", "[Ann]", "[Ann, Cid]" };
    for (int i = 0; i < operators.length; i++)
      assertEquals(expected[i], rows("SELECT name FROM emp WHERE salary " + operators[i] + " 2500").toString());
    // Text compares alphabetically, so Cid and Dee sort after Bob.
    assertEquals(List.of("Cid", "Dee"), rows("SELECT name FROM emp WHERE name > 'Bob'"));
  }

  @Test
  void unknownColumnRaisesSQLEngineException() throws Exception {
    createEmp();
    assertThrows(SQLEngineException.class, () -> catalog.executeQuery("SELECT nothing FROM emp"));
  }

  @Test
  void resultIsReadThroughCursorAndTypedGetters() throws Exception {
    createEmp();
    SQLTable result = catalog.executeQuery("SELECT id, name, mgr FROM emp ORDER BY id");
    assertTrue(result.toString().contains("Bob"));
    // Each cursor move returns the record it reaches: next from the first gives Bob, and previous
    // goes back to Ann.
    result.firstRecord();
    assertEquals("Bob", result.nextRecord().getString("NAME"));
    assertEquals(1, result.prevRecord().getInt("ID"));
    result.lastRecord();
    // After lastRecord the cursor position indexes the last row, id 4, read here as a long.
    assertEquals(4L, result.getRecord(result.getCursorPos()).getLong("ID"));
    Record first = result.getFirstRecord();
    assertEquals(1.0, first.getDouble("ID"));
    assertTrue(first.isNull("MGR"));
    // The row limit caps getRowCount at 2, and nextRecord is expected to return null from the
    // cursor left on the last row.
    result.setMaxRows(2);
    assertEquals(2, result.getRowCount());
    assertNull(result.nextRecord());
  }

  @Test
  void recordChangesReachTheTableRow() throws Exception {
    createEmp();
    SQLTable emp = catalog.getTable("EMP");
    // The record from getRecord writes through to the stored row, and the text '3500' becomes a
    // Double for the DOUBLE column.
    emp.getRecord(0).setObject(new Column("SALARY"), "3500");
    assertEquals(Double.valueOf(3500), emp.getRecord(0).getObject(3));
    // setRecord copies Cid's values into row 1.
    emp.setRecord(1, emp.getRecord(2));
    assertEquals("Cid", emp.getRecord(1).getString("NAME"));
    assertTrue(emp.getRecord(3).valuesEqual(new Record(emp.getTableColumns(), new Object[] { 4, "Dee", null, 1500.0, 2 })));
    Columns other = new Columns();
    other.add(new Column("X"));
    // A record whose only column is X does not fit emp's columns and is rejected.
    assertThrows(SQLEngineException.class, () -> emp.setRecord(0, new Record(other)));
  }

  @Test
  void tableMadeInCodeIsQueriedAndHeard() throws Exception {
    Columns columns = new Columns();
    // ID gets kind 2, the code the INT columns above receive; NAME takes the constructor's
    // default.
    columns.add(new Column("ID", 2));
    columns.add(new Column("NAME"));
    SQLTable table = new SQLTable(columns);
    List<RecordEvent> events = new ArrayList<>();
    table.addSQLTableListener(events::add);
    table.insert(columns, new Object[] { 1, "Ann" });
    table.insert(new Record(columns, new Object[] { 2, "Bob" }));
    // The catalog keeps this same table object, so rows inserted after clear() are seen by later
    // queries.
    catalog.registerTable(table, "people");
    assertEquals(List.of("Bob"), rows("SELECT name FROM people WHERE id = 2"));
    // Both insert forms reached the listener, one event each.
    assertEquals(2, events.size());
    assertTrue(events.get(1).isInserted());
    assertEquals("Bob", events.get(1).getRec().getString("NAME"));
    table.clear();
    assertEquals(0, table.getRowCount());
    table.insert(columns, new Object[] { 3, "Cid" });
    assertEquals(List.of("Cid"), rows("SELECT name FROM people"));
  }

  @Test
  void preparedStatementsRunAgainAndWrongKindsRaise() throws Exception {
    createEmp();
    SQL query = catalog.prepareQuery("SELECT AVG(salary) FROM emp");
    // A prepared query runs again with the same result.
    assertEquals(rows(catalog.executeQuery(query)), rows(catalog.executeQuery(query)));
    DML insert = catalog.prepareUpdate("INSERT INTO emp (id) VALUES (9)");
    catalog.executeUpdate(insert);
    // Running the prepared insert twice adds two rows: 4 + 2 = 6.
    assertEquals(1, catalog.executeUpdate(insert));
    assertEquals(6, catalog.getTable("EMP").getRowCount());
    // prepareUpdate refuses a SELECT, prepareQuery refuses a DELETE, and a malformed query fails
    // while it is prepared.
    assertThrows(SQLEngineException.class, () -> catalog.prepareUpdate("SELECT id FROM emp"));
    assertThrows(SQLEngineException.class, () -> catalog.prepareQuery("DELETE FROM emp"));
    assertThrows(SQLEngineException.class, () -> catalog.prepareQuery("SELECT id emp WHERE"));
  }

  @Test
  void executeRunsOneStatement() throws Exception {
    // execute returns null for a statement that yields no rows, and the result table for a SELECT.
    assertNull(catalog.execute("CREATE TABLE t (id INT)"));
    catalog.execute("INSERT INTO t VALUES (5)");
    assertEquals(List.of("5"), rows(catalog.execute("SELECT id FROM t")));
  }
}
