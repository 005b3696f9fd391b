package com.syroZo;

import java.util.Vector;

/**
 * The items of an ORDER BY clause, all by column or all by position.
 */
class SortItems {

  private Vector items = new Vector();

  void add(SortItem item) {
    items.add(item);
  }

  int size() {
    return items.size();
  }

  SortItem get(int i) {
    return (SortItem) items.get(i);
  }

  boolean isPositional() {
    return size() > 0 && get(0).byPosition;
  }

  // positions name the result's columns, so only the result can be sorted
  boolean sortsResultOnly() {
    return isPositional();
  }

  // the items that are not in other
  SortItems subtract(SortItems other) {
    SortItems rest = new SortItems();
    for (int i = 0; i < size(); i++)
      if (!other.items.contains(get(i)))
        rest.add(get(i));
    return rest;
  }
}
