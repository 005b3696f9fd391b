package com.syroZo;

/**
 * DROP TABLE name
 */
class DropTableDML extends DML {
  private String tableName;

  DropTableDML(String tableName) {
    this.tableName = tableName;
  }

  void execute(Catalog catalog) throws Exception {
    catalog.dropTable(tableName);
    catalog.setRowProcessedCount(0);
  }
}
