/*
 * Base for the engine tests: each test instance gets its own Catalog, helpers build the emp and
 * dept tables with fixed rows, and rows() turns a result table into one string per row for
 * comparison. AVG is registered once, in a static block.
 */
package com.syroZo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A Catalog with the tests' tables, AVG registered, and rows read as text.
 */
abstract class SqlTestBase {

  /**
   * A new Catalog for each test instance, so tables never carry over between tests.
   */
  Catalog catalog = new Catalog();

  static {
    try {
      // Function registration is shared by all Catalogs and refused when the name exists, so it
      // runs only when AVG is missing.
      if (!Arrays.asList(Catalog.getFunctionNames()).contains("AVG"))
        Catalog.registerFunction("AVG", "com.syroZo.AverageFunction");
    }
    catch (Exception e) {
      // Failing here stops every subclass from loading instead of letting it run without AVG.
      throw new ExceptionInInitializerError(e);
    }
  }

  /**
   * Runs the statements in order, stopping at the first that throws.
   */
  void update(String... statements) throws Exception {
    for (String statement : statements)
      catalog.executeUpdate(statement);
  }

  void createEmp() throws Exception {
    // Dee has a NULL dept and Ann a NULL mgr, and several tests rely on those gaps.
    update("CREATE TABLE emp (id INT, name VARCHAR(20), dept INT, salary DOUBLE, mgr INT)",
     "INSERT INTO emp VALUES (1, 'Ann', 10, 3000, NULL)",
     "INSERT INTO emp VALUES (2, 'Bob', 10, 2000, 1)",
     "INSERT INTO emp VALUES (3, 'Cid', 20, 2500, 1)",
     "INSERT INTO emp VALUES (4, 'Dee', NULL, 1500, 2)");
  }

  void createDept() throws Exception {
    update("CREATE TABLE dept (id INT, dname VARCHAR(20))",
     "INSERT INTO dept VALUES (10, 'Sales')",
     "INSERT INTO dept VALUES (20, 'Ops')",
     "INSERT INTO dept VALUES (30, 'Empty')");
  }

  List<String> rows(String query) throws Exception {
    return rows(catalog.executeQuery(query));
  }

  // each row's values joined by a blank, NULL as null
  static List<String> rows(SQLTable table) throws Exception {
    List<String> rows = new ArrayList<>();
    for (int r = 0; r < table.getRowCount(); r++) {
      Record record = table.getRecord(r);
      StringBuilder row = new StringBuilder();
      for (int i = 0; i < record.getValueCount(); i++)
        row.append(i > 0 ? " " : "").append(record.getString(i));
      rows.add(row.toString());
    }
    return rows;
  }
}
