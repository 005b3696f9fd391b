/*
 * Holds the metadata of one store table field; name and type are fixed at construction, while
 * length and decimal count stay 0 until set.
 */
package velvinex.database;

import java.sql.JDBCType;
import java.util.Properties;

/**
 * A field of a store table: a name, a java.sql.Types type, a length and a
 * decimal count.
 */
public class DefaultStoreField implements StoreFieldIF {
  private String name;
  private int sqlType;
  private int length = 0;
  private int decimalCount = 0;
  private Properties properties = new Properties();

  public DefaultStoreField(String name, int sqlType) {
    this.name = name;
    this.sqlType = sqlType;
  }

  public String getName() {
    return name;
  }

  public String getSQLTypeName() {
    // JDBCType.valueOf throws IllegalArgumentException when sqlType is not a java.sql.Types code.
    return JDBCType.valueOf(sqlType).getName();
  }

  public int getDecimalCount() {
    return decimalCount;
  }

  public void setDecimalCount(int decimalCount) {
    this.decimalCount = decimalCount;
  }

  public int getLength() {
    return length;
  }

  public void setLength(int length) {
    this.length = length;
  }

  public int getSQLType() {
    return sqlType;
  }

  public Properties getFieldProperties() {
    // Returns the field's own Properties object, so a caller's changes alter this field.
    return properties;
  }
}
