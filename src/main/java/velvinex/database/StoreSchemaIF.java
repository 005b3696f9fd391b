/*
 * A named set of store tables that can be created from field descriptions, deleted, and looked up
 * singly or by a name pattern.
 */
package velvinex.database;

import java.util.Properties;

public interface StoreSchemaIF {

  public void createStoreTable(String name, StoreFieldIF[ ] tables,
      Properties properties) throws StoreException;
  public void deleteStoreTable(String tableName) throws StoreException;
  public StoreTableIF getStoreTable(String name) throws StoreException;
  public StoreTableIF[ ] getStoreTables(String pattern) throws StoreException;
  public Properties getSchemaProperties();
}
