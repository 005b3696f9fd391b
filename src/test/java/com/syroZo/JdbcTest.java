/*
 * Moves data between the engine and an in-memory H2 database over JDBC. An SQLTable built from a
 * connection and query, or from a ResultSet, takes H2's column names, kinds, values and NULLs, and
 * can then be registered and queried. saveDataToDB writes a table's rows back, and its flag
 * decides whether the target's existing rows are replaced or kept. A query result read through
 * getResultSet supports the scrolling, typed getters and metadata of java.sql.ResultSet. Each test
 * opens its own named in-memory database, so the tests share no H2 state.
 */
package com.syroZo;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.*;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import org.junit.jupiter.api.Test;

/** An SQLTable loaded from and saved to H2, and read as a java.sql.ResultSet. */
class JdbcTest extends SqlTestBase {

  static final Date DAY = Date.valueOf("2024-03-05");
  /**
   * Named parameters, keyed without the leading colon; createEngineTable reuses the map for both
   * inserts, and a test may add more keys.
   */
  final Hashtable<String, Object> params = new Hashtable<>();

  /**
   * Binds the values to the ? markers in order; JDBC parameter indexes start at 1.
   */
  static void insert(Connection con, String sql, Object... values) throws SQLException {
    try (PreparedStatement statement = con.prepareStatement(sql)) {
      for (int i = 0; i < values.length; i++)
        statement.setObject(i + 1, values[i]);
      statement.executeUpdate();
    }
  }

  // each row's values as text joined by a blank
  static List<String> databaseRows(Connection con, String query) throws SQLException {
    List<String> rows = new ArrayList<>();
    try (ResultSet rs = con.createStatement().executeQuery(query)) {
      while (rs.next()) {
        StringBuilder row = new StringBuilder();
        for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
          row.append(i > 1 ? " " : "").append(rs.getString(i));
        rows.add(row.toString());
      }
    }
    return rows;
  }

  // engine table t: (1, 10000000000, 2.25, 1.5, 'Ann', DAY), (2, NULLs)
  void createEngineTable() throws Exception {
    update("CREATE TABLE t (id INT, big BIGINT, amount DOUBLE, ratio REAL, name VARCHAR(10), born DATE)");
    // The date goes in as a java.util.Date with the same millisecond value as DAY.
    params.put("id", 1); params.put("big", 10000000000L); params.put("amount", 2.25);
    params.put("ratio", 1.5f); params.put("name", "Ann"); params.put("born", new java.util.Date(DAY.getTime()));
    catalog.executeUpdate("INSERT INTO t VALUES (:id, :big, :amount, :ratio, :name, :born)", params);
    // Only id changes; the second INSERT lists id alone, so the other five columns of row 2 stay
    // NULL.
    params.put("id", 2);
    catalog.executeUpdate("INSERT INTO t (id) VALUES (:id)", params);
  }

  @Test
  void loadedTableKeepsNamesKindsValuesAndNullsAndAnswersQueries() throws Exception {
    try (Connection con = DriverManager.getConnection("jdbc:h2:mem:jdbcLoad")) {
      con.createStatement().execute(
       "CREATE TABLE T (I INTEGER, B BIGINT, R REAL, D DOUBLE, \"word\" VARCHAR(10), DT DATE, TS TIMESTAMP)");
      String insert = "INSERT INTO T VALUES (?, ?, ?, ?, ?, ?, ?)";
      insert(con, insert, 1, 10000000000L, 1.5f, 2.25, "abc", DAY, Timestamp.valueOf("2024-03-05 10:20:30"));
      insert(con, insert, 2, null, null, null, null, null, null);
      String query = "SELECT * FROM T ORDER BY I";
      SQLTable table = new SQLTable(con, query);
      List<String> columns = new ArrayList<>();
      for (int i = 0; i < 7; i++)
        columns.add(table.getTableColumns().get(i).getName() + " " + table.getTableColumns().get(i).getKind());
      // Names come back upper-cased, even the quoted lower-case word, and DATE and TIMESTAMP both
      // map to kind 3.
      assertEquals(List.of("I 2", "B 4", "R 1", "D 5", "WORD 0", "DT 3", "TS 3"), columns);
      Record first = table.getRecord(0);
      // Each JDBC type keeps a matching Java class: Integer, Long, Float, Double and String.
      assertEquals(List.of(1, 10000000000L, 1.5f, 2.25, "abc"), List.of(first.getRecordObjects()).subList(0, 5));
      assertEquals(DAY.getTime(), ((java.util.Date) first.getObject(5)).getTime());
      // The TIMESTAMP is the same day plus 10:20:30, that is 10*3600000 + 20*60000 + 30000 =
      // 37230000 ms.
      assertEquals(DAY.getTime() + 37230000, ((java.util.Date) first.getObject(6)).getTime());
      Record second = table.getRecord(1);
      for (int i = 1; i < 7; i++) {
        // SQL NULLs are stored as NullValue objects rather than Java null, and isNull reports
        // them.
        assertInstanceOf(NullValue.class, second.getRecordObjects()[i]);
        assertTrue(second.isNull(i));
      }
      // Loading from a connection and query and loading from an open ResultSet give the same rows.
      assertEquals(rows(table), rows(new SQLTable(con.createStatement().executeQuery(query))));
      catalog.registerTable(table, "T");
      params.put("b", 10000000000L);
      // Registered under T, the table answers lower-case column names and a :b parameter, and only
      // row 1 has that big value.
      assertEquals(List.of("1 abc"), rows(catalog.executeQuery("SELECT i, word FROM t WHERE b = :b", params)));
    }
  }

  @Test
  void savingReplacesOrAddsToTheRowsOfTheDatabaseTable() throws Exception {
    try (Connection con = DriverManager.getConnection("jdbc:h2:mem:jdbcSave")) {
      con.createStatement().execute("CREATE TABLE T (ID INT, NAME VARCHAR(10), BORN DATE)");
      insert(con, "INSERT INTO T VALUES (?, ?, ?)", 9, "old", Date.valueOf("2020-01-01"));
      createEngineTable();
      SQLTable table = catalog.getTable("t");
      String query = "SELECT ID, NAME, BORN FROM T ORDER BY ID";
      // With false, the existing row 9 stays and the two engine rows are added.
      table.saveDataToDB(con, con.createStatement().executeQuery("SELECT * FROM T"), "T", false);
      assertEquals(List.of("1 Ann 2024-03-05", "2 null null", "9 old 2020-01-01"), databaseRows(con, query));
      // With true, the target's rows are replaced, so row 9 is gone.
      table.saveDataToDB(con, con.createStatement().executeQuery("SELECT * FROM T"), "T", true);
      assertEquals(List.of("1 Ann 2024-03-05", "2 null null"), databaseRows(con, query));
    }
  }

  @Test
  void queryResultSetScrollsReadsAndDescribesItsColumns() throws Exception {
    createEngineTable();
    // The result set starts before the first row, so next() is needed before any getter; labels
    // match in any case, as ratio finds RATIO.
    ResultSet rs = catalog.executeQuery("SELECT * FROM t ORDER BY id").getResultSet();
    assertTrue(rs.next());
    assertEquals("1", rs.getString(1));
    assertEquals(10000000000L, rs.getLong("BIG"));
    assertEquals(2.25, rs.getDouble(3));
    assertEquals(1.5f, rs.getFloat("ratio"));
    assertEquals("Ann", rs.getString("NAME"));
    // wasNull refers to the last value read.
    assertFalse(rs.wasNull());
    assertEquals(DAY, rs.getDate("BORN"));
    // A DATE column read as a Timestamp gives midnight of that day.
    assertEquals(Timestamp.valueOf("2024-03-05 00:00:00"), rs.getTimestamp(6));
    assertEquals(10000000000L, rs.getObject(2));
    assertTrue(rs.next());
    assertEquals(2, rs.getInt("ID"));
    assertNull(rs.getObject("NAME"));
    assertTrue(rs.wasNull());
    // After the second and last row next() is false, and previous() from there returns to row 2.
    assertFalse(rs.next());
    assertTrue(rs.previous());
    assertEquals(2, rs.getInt(1));
    assertTrue(rs.first());
    assertEquals(1, rs.getInt(1));
    assertTrue(rs.last());
    assertEquals(2, rs.getInt(1));
    assertTrue(rs.absolute(1));
    assertEquals(1, rs.getInt(1));
    // absolute(3) is past the two rows and returns false.
    assertFalse(rs.absolute(3));
    rs.beforeFirst();
    assertFalse(rs.previous());
    assertTrue(rs.next());
    assertEquals(1, rs.getInt(1));
    rs.afterLast();
    assertTrue(rs.previous());
    assertEquals(2, rs.getInt(1));
    // findColumn is 1-based and ignores case.
    assertEquals(5, rs.findColumn("name"));
    ResultSetMetaData meta = rs.getMetaData();
    assertEquals(6, meta.getColumnCount());
    List<Object> names = new ArrayList<>(), types = new ArrayList<>(), classes = new ArrayList<>();
    for (int i = 1; i <= 6; i++) {
      names.add(meta.getColumnName(i));
      types.add(meta.getColumnType(i));
      classes.add(meta.getColumnClassName(i).replace("java.lang.", ""));
    }
    assertEquals(List.of("ID", "BIG", "AMOUNT", "RATIO", "NAME", "BORN"), names);
    assertEquals(List.of(Types.INTEGER, Types.BIGINT, Types.DOUBLE, Types.REAL, Types.VARCHAR, Types.DATE), types);
    // The DATE column reports java.util.Date as its class; the java.lang. prefix is stripped from
    // the others only to shorten the comparison.
    assertEquals(List.of("Integer", "Long", "Double", "Float", "String", "java.util.Date"), classes);
  }

  @Test
  void unknownLabelThrowsSQLException() throws Exception {
    createEngineTable();
    ResultSet rs = catalog.executeQuery("SELECT * FROM t").getResultSet();
    assertTrue(rs.next());
    // Both findColumn and a getter with an unknown label throw SQLException.
    assertThrows(SQLException.class, () -> rs.findColumn("NOPE"));
    assertThrows(SQLException.class, () -> rs.getString("NOPE"));
  }
}
