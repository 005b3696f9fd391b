package com.syroZo;

/**
 * DROP INDEX name
 */
class DropIndexDML extends DML {
  private String indexName;

  DropIndexDML(String indexName) {
    this.indexName = indexName;
  }

  void execute(Catalog catalog) throws Exception {
    catalog.dropHashIndex(indexName);
    catalog.setRowProcessedCount(0);
  }
}
