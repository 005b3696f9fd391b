package com.syroZo;

/**
 * A pair consisting of a column and the function used to compute it.
 */

class ColumnBinding {

  private Column column;
  private SQLFunction expression;

  public ColumnBinding(Column c, SQLFunction f) {
    this.column = c;
    this.expression = f;
  }

  Column getColumn() {
    return column;
  }

  SQLFunction getExpression() {
    return expression;
  }

  void setColumn(Column c) {
    this.column = c;
  }

  void setExpression(SQLFunction sf) {
    this.expression = sf;
  }
}
