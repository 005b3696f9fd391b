/*
 * Sequential record source; getSQLTable calls nextRecord until it returns null, then close.
 */
package velvinex.database;

public interface StoreTableReaderIF {

  public StoreRecordIF nextRecord() throws StoreException;
  public StoreFieldIF[ ] getFields() throws StoreException;
  public void close() throws StoreException;
}
