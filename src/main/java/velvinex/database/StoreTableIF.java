/*
 * One store table that hands out a reader for its records and a writer built from a field list.
 */
package velvinex.database;

import java.util.Properties;

public interface StoreTableIF {

  public String getName();
  public StoreTableReaderIF getReader() throws StoreException;
  public void create(StoreFieldIF[ ] fields) throws StoreException;
  public StoreTableWriterIF getWriter(StoreFieldIF[ ] fields)
    throws StoreException;
  public boolean isReadOnly();
  public Properties getTableProperties();
}
