package com.syroZo;

import java.util.List;
import java.util.Vector;

/**
 * An index over key columns of a table: gives the rows whose keys equal the
 * values looked up, rows added after the index was made among them.
 */
public class HashIndex {

  private SQLTable table;
  private Columns keyColumns = new Columns();

  public HashIndex(SQLTable table, Columns columns) throws SQLEngineException {
    this.table = table;
    for (int i = 0; i < columns.size(); i++) {
      Column column = table.getTableColumns().get(columns.get(i));
      if (column == null)
        throw new SQLEngineException("Unknown column: " + columns.get(i).getFullName());
      keyColumns.add(column);
    }
  }

  // the rows whose keys equal the values, converted to the key columns' kinds
  public SQLTable lookup(List values) throws Exception {
    Vector key = new Vector();
    for (int i = 0; i < keyColumns.size(); i++) {
      Value value = new Value(values.get(i));
      value.convertType(keyColumns.get(i).getKind(), table.getFormatter());
      key.add(value.isNull() ? null : value.getObject());
    }
    SQLTable rows = table.createIndex(keyColumns.columnList).rowsFor(key);
    return rows != null ? rows : new SQLTable(table.getTableColumns());
  }
}
