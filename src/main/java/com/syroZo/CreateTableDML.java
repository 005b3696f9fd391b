package com.syroZo;

/**
 * CREATE TABLE name (column type [(length [, decimals])], ...)
 */
class CreateTableDML extends DML {
  private String tableName;
  private Columns columns;

  CreateTableDML(String tableName, Columns columns) {
    this.tableName = tableName;
    this.columns = columns;
  }

  void execute(Catalog catalog) throws Exception {
    catalog.registerTable(new SQLTable(columns), tableName);
    catalog.setRowProcessedCount(0);
  }
}
