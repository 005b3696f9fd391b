package com.syroZo;

import java.util.Vector;

/**
 * A reference to a column of the row being read, written C or T.C.
 */
class ColumnRef extends SQLFunction {

  Column columnName;

  ColumnRef(Column column) {
    columnName = column;
    name = alias = column.getName();
  }

  String getDisplayName() {
    return columnName.getFullName();
  }

  public Value exec(SQLTable genTable, Record record) throws Exception {
    Value value = record.getColumnValue(columnName);
    if (value == null)
      throw new SQLEngineException("Unknown column: " + getDisplayName());
    return applyRight(value, genTable, record);
  }

  Vector collectFuncs(int kind) {
    return collectRight(kind, 11);
  }
}
