/*
 * Contract for copying data between store tables and in-memory SQLTable objects, both in bulk and
 * one record or value at a time; every method may throw any Exception.
 */
package velvinex.database;

import com.syroZo.Record;
import com.syroZo.SQLTable;

public interface SQLTableAdapterIF {

  public SQLTable getSQLTable(StoreTableIF table) throws Exception;
  public void saveSQLTable(SQLTable table, StoreTableIF storeTable)
    throws Exception;
  public void appendStoreTable(SQLTable sqlTable, StoreTableIF table, int n)
    throws Exception;
  public StoreRecordIF getStoreRecord(int i, Record record) throws Exception;
  public Object convertObject(Object object, StoreFieldIF storeField, boolean b)
    throws Exception;
}
