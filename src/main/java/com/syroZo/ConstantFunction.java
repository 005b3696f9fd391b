package com.syroZo;

import java.util.Vector;

/**
 * A literal, NULL or a parameter's value in an expression.
 */
class ConstantFunction extends SQLFunction {

  private Value value;

  ConstantFunction(Value value) {
    this.value = value;
    name = alias = value.toString();
  }

  public Value exec(SQLTable genTable, Record record) throws Exception {
    return applyRight((Value) value.clone(), genTable, record);
  }

  Vector collectFuncs(int kind) {
    return collectRight(kind, -1);
  }
}
