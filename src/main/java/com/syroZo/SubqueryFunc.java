package com.syroZo;

import java.util.Vector;

/**
 * A query in an expression, or in a FROM clause. As an expression it gives
 * the first value of its first row, NULL when it has none.
 */
class SubqueryFunc extends SQLFunction {

  private SQL subquerySQL;
  private Catalog catalog;

  SubqueryFunc(SQL subquerySQL) {
    this.subquerySQL = subquerySQL;
    name = alias = "SUBQUERY";
  }

  SQL getSubquerySQL() {
    return subquerySQL;
  }

  // gives the Catalog that runs a statement to the subqueries among its
  // functions, which may run with no table
  static void setCatalog(Vector functions, Catalog catalog) {
    for (int i = 0; i < functions.size(); i++) {
      Vector subqueries = ((SQLFunction) functions.get(i)).collectFuncs(14);
      for (int k = 0; k < subqueries.size(); k++)
        ((SubqueryFunc) subqueries.get(k)).catalog = catalog;
    }
  }

  // runs the query on the Catalog that runs the outer statement
  public Value exec(SQLTable genTable, Record record) throws Exception {
    Catalog runner = genTable == null ? catalog : genTable.getTableSpace();
    Record first = subquerySQL.execute(runner).getFirstRecord();
    return applyRight(first == null ? new Value((Object) null) : first.getValue(0), genTable, record);
  }

  Vector collectFuncs(int kind) {
    return collectRight(kind, 14);
  }
}
