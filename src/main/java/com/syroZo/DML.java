package com.syroZo;

/**
 * A statement that changes the data or the Catalog; executing it sets the
 * Catalog's row count.
 */
public abstract class DML {

  abstract void execute(Catalog catalog) throws Exception;

  // the catalog's table of that name; an unknown name raises SQLEngineException
  static SQLTable table(Catalog catalog, String tableName) throws SQLEngineException {
    SQLTable table = catalog.getTable(tableName);
    if (table == null)
      throw new SQLEngineException("Unknown table: " + tableName);
    return table;
  }
}
