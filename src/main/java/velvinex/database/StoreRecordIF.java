/*
 * One stored row with an integer ID, whose values can be read by position, by field name or all at
 * once.
 */
package velvinex.database;

public interface StoreRecordIF {

  public int getSize();

  public int getID();
  public Object getObject(int index) throws StoreException;
  public Object getObject(String fieldName) throws StoreException;
  public Object[] getObjects() throws StoreException;
  public StoreFieldIF[] getFields() throws StoreException;
}
