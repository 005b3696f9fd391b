/*
 * Describes one stored field by name, SQL type, length, decimal places and extra properties.
 */
package velvinex.database;

import java.util.Properties;

public interface StoreFieldIF {

  public String getName();
  public String getSQLTypeName();
  public int getDecimalCount();
  public int getLength();
  public int getSQLType();
  public Properties getFieldProperties();
}
