package com.syroZo;

/**
 * CREATE INDEX name ON table (column, ...): a HashIndex registered under the
 * name.
 */
class CreateIndexDML extends DML {
  private String indexName;
  private String tableName;
  private Columns columns;

  CreateIndexDML(String indexName, String tableName, Columns columns) {
    this.indexName = indexName;
    this.tableName = tableName;
    this.columns = columns;
  }

  void execute(Catalog catalog) throws Exception {
    catalog.registerHashIndex(new HashIndex(table(catalog, tableName), columns), indexName);
    catalog.setRowProcessedCount(0);
  }
}
