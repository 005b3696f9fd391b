package com.syroZo;

import java.util.Set;

public class InsertQueryDML extends DML {
  String tableName = null;
  Columns columns = null;
  SQL query = null;

  InsertQueryDML(Columns columns, SQL query, String tableName) {
    this.query = query;
    this.columns = columns;
    this.tableName = tableName;
  }

  InsertQueryDML(SQL query, String tableName) {
    this.query = query;
    this.tableName = tableName;
  }

  void execute(Catalog catalog) throws Exception {
    SQLTable table = table(catalog, tableName) ;
    SQLTable queryTable = catalog.executeQuery( query);

    int rowsAdded = 0;
    if (columns != null) {
        rowsAdded = table.insertAll(columns, queryTable);
    }
    else {
        rowsAdded = table.insertTable(queryTable);
    }
    catalog.setRowProcessedCount(rowsAdded); // For INSERT DML
  }

  public String getPrimaryTableName() {
    return tableName;
  }

  public Set getUsedTableNames() {
    // This must return a list that contains the table name on which the DML
    // is executed and also all the table names used in the select query.
    Set usedTables = query.getUsedTableNames();
    usedTables.add(tableName);

    return usedTables;
  }
}
