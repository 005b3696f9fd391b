package com.syroZo;

/**
 * Hold a field or column to sort by and whether it is ascending order.
 */

class ExpressionOrder {

  SQLFunction expression; // expression to sort by
  boolean ascending = true; // order for sort

  ExpressionOrder(SQLFunction ref, boolean ascend) {
    this.expression = ref;
    this.ascending = ascend;
  }

  ExpressionOrder(SQLFunction ref) {
    this.expression = ref;
  }
}
