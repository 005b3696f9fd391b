package com.syroZo;

import java.util.Vector;

/**
 * A query in an expression, or in a FROM clause. As an expression it gives
 * the first value of its first row, NULL when it has none.
 */
class SubqueryFunc extends SQLFunction {

  private SQL subquerySQL;

  SubqueryFunc(SQL subquerySQL) {
    this.subquerySQL = subquerySQL;
    name = alias = "SUBQUERY";
  }

  SQL getSubquerySQL() {
    return subquerySQL;
  }

  // runs the query on the Catalog that runs the outer statement
  public Value exec(SQLTable genTable, Record record) throws Exception {
    Record first = subquerySQL.execute(genTable.getTableSpace()).getFirstRecord();
    return applyRight(first == null ? new Value((Object) null) : first.getValue(0), genTable, record);
  }

  Vector collectFuncs(int nestMode) {
    return collectRight(nestMode, 14);
  }
}
