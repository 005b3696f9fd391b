package com.syroZo;

import java.util.Vector;

import velvinex.utils.OtherUtils;

/**
 * Compares two expressions with =, <>, <, <=, > or >= (Value's codes); unknown
 * when either is NULL.
 */
class ComparisonPredicate extends Clause {
  SQLFunction left;
  SQLFunction right;
  int operator;

  ComparisonPredicate(SQLFunction left, SQLFunction right, int operator) {
    this.left = left;
    this.right = right;
    this.operator = operator;
  }

  void reset() {
    left.reset();
    right.reset();
  }

  Vector collectFuncs(int kind) {
    Vector v = left.collectFuncs(kind);
    OtherUtils.copyList(v, right.collectFuncs(kind));
    return v;
  }

  Boolean evaluate(SQLTable genTable, Record record) throws Exception {
    return Value.compareSupportNull(left.exec(genTable, record), right.exec(genTable, record), operator);
  }
}
