/*
 * Holds an UPDATE's target table name, SET bindings and WHERE predicates; execute runs updateWhere
 * on the table that table(catalog, tableName) gives and records its returned count.
 */
package com.syroZo;

import java.util.Vector;

/**
 * UPDATE table SET column = expression, ... [WHERE condition]
 */
class UpdateDML extends DML {
  private String tableName;
  private Vector bindings;
  private Vector predicates;

  UpdateDML(String tableName, Vector bindings, Vector predicates) {
    this.tableName = tableName;
    this.bindings = bindings;
    this.predicates = predicates;
  }

  void execute(Catalog catalog) throws Exception {
    catalog.setRowProcessedCount(table(catalog, tableName).updateWhere(bindings, predicates));
  }
}
