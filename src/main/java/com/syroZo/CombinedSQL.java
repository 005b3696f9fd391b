package com.syroZo;

import java.util.Set;

/**
 * Contains two SQL commands combined together with a UNION or UNION ALL
 * statement.
 */
class CombinedSQL extends SQL {
  SQL left, right; // operands
  int operation; // union or union all
  static final int UNION = 0;
  static final int UNION_ALL = 1;

  CombinedSQL(SQL a, SQL b, int operation) {
    left = a;
    right = b;
    this.operation = operation;
  }

  SQLTable execute(Catalog catalog) throws Exception {
    SQLTable result1 = left.execute(catalog);
    SQLTable result2 = right.execute(catalog);
    SQLTable results = null;

    switch (operation) {
      case UNION:
        result1.unite(result2);
        results = result1.distinct();
        break;
      case UNION_ALL:
        result1.unite(result2);
        results = result1;
        break;
    }

    return results;
  }

  public Set getUsedTableNames() {
    Set names = left.getUsedTableNames();
    names.addAll(right.getUsedTableNames());
    return names;
  }
}
