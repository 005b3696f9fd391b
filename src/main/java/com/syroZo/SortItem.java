package com.syroZo;

/**
 * Contains information about a column to be used as a sort criterion.
 */

class SortItem {

  Column column = null; // column to sort by
  int position = -1; // column position to sort by
  boolean ascending = true; // order for sort
  boolean byPosition = false;

  SortItem(Column column, boolean ascending) {
    this.column = column;
    this.ascending = ascending;
  }

  SortItem(Column column) {
    this.column = column;
  }

  SortItem(int position) {
    this.position = position;
    byPosition = true;
  }

  SortItem(int position, boolean ascending) {
    this.position = position;
    this.ascending = ascending;
    byPosition = true;
  }
}
