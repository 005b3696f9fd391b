package com.syroZo;

import java.util.Vector;

/**
 * DELETE FROM table [WHERE condition]
 */
class DeleteDML extends DML {
  private String tableName;
  private Vector predicates;

  DeleteDML(String tableName, Vector predicates) {
    this.tableName = tableName;
    this.predicates = predicates;
  }

  void execute(Catalog catalog) throws Exception {
    catalog.setRowProcessedCount(table(catalog, tableName).deleteWhere(predicates));
  }
}
