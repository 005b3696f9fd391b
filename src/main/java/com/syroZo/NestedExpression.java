package com.syroZo;

import java.util.Vector;

import velvinex.utils.OtherUtils;

/**
 * An expression used as one operand, as in (a + b) * c or in a - b - c.
 */
class NestedExpression extends SQLFunction {

  NestedExpression(SQLFunction expression) {
    inner = expression;
    name = alias = expression.getAlias();
  }

  public Value exec(SQLTable genTable, Record record) throws Exception {
    return applyRight(inner.exec(genTable, record), genTable, record);
  }

  Vector collectFuncs(int kind) {
    Vector v = inner.collectFuncs(kind);
    OtherUtils.copyList(v, collectRight(kind, -1));
    return v;
  }
}
