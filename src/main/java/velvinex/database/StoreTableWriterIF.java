/*
 * Applies batches of records to a table as inserts, updates or deletes, and is closed when done.
 */
package velvinex.database;

public interface StoreTableWriterIF {

  void insertRecords(StoreRecordIF[] records) throws StoreException;
  void updateRecords(StoreRecordIF[] records) throws StoreException;
  void deleteRecords(StoreRecordIF[] records) throws StoreException;
  public void close() throws StoreException;
}
