package com.syroZo;

import java.util.Set;

/**
 * An SQL that is ordered, if the sort items are not null.
 */

class OrderedSQL extends SQL {

  SortItems sortItems = null;
  SQL source = null;

  OrderedSQL(SQL selectSQL, SortItems sortItems) {
    this.sortItems = sortItems;
    this.source = selectSQL;
  }

  SQLTable execute(Catalog catalog) throws Exception {

    SQLTable result = source.execute(catalog);
    if (sortItems != null) {
      result.sort(sortItems);
    }
    return result;

  }

  public Set getUsedTableNames() {
    return source.getUsedTableNames();
  }
}
