package com.syroZo;

import java.util.Vector;

public class InsertDML extends DML {
  /*
  Columns names order used in INSERT DML.
   May be null
   */
  Columns columns = null;

  /*
  Values to be inserted using INSERT DML.
  */
  Vector funcs = null;

  /*
  Name of the primary table (in which new records are inserted)
  */
  String primaryTableName = null;

  public InsertDML(Columns columns, Vector funcs, String primaryTableName) {
    this.columns = columns;
    this.funcs = funcs;
    this.primaryTableName = primaryTableName;
  }

  public InsertDML(Vector funcs, String primaryTableName) {
    this.funcs = funcs;
    this.primaryTableName = primaryTableName;
  }

  void execute(Catalog catalog) throws Exception {
    SQLTable table = catalog.getTable(primaryTableName);
    if (table == null) {
      throw new SQLEngineException(messages[0] + primaryTableName + messages[1]);
    }

    SubqueryFunc.setCatalog(funcs, catalog);
    int rowsAdded = 0;
    if (columns != null) {
      rowsAdded = table.insertFromExpressions(columns, funcs);
    }
    else {
      // No column list given: values follow the table's own column order
      rowsAdded = table.insertFromExpressions(table.getTableColumns(), funcs);
    }
    catalog.setRowProcessedCount(rowsAdded); // For INSERT DML
  }

  /*
  Returns the name of the table on which the DML is executed.
  */
  public String getPrimaryTableName() {
    return primaryTableName;
  }

  /*
  Returns the values to be inserted.
  */
  public Vector getFuncs() {
    return funcs;
  }

  private static String[] messages = {
  ("").intern(),
  ("").intern(),
  };
}
