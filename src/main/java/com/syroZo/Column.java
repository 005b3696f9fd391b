package com.syroZo;

import java.sql.JDBCType;
import java.sql.Types;
import java.util.Date;

/**
 * A column of an SQLTable: its name, the table that owns it (optional), and
 * the kind of the values it holds (0 string, 1 float, 2 int, 3 date, 4 long,
 * 5 double, 11 object).
 */
public class Column implements Cloneable {

  // the class of each kind's values, by kind
  private static final Class[] KIND_CLASSES =
   { String.class, Float.class, Integer.class, Date.class, Long.class, Double.class };

  // the java.sql.Types of each kind, by kind
  private static final int[] KIND_SQL_TYPES =
   { Types.VARCHAR, Types.REAL, Types.INTEGER, Types.DATE, Types.BIGINT, Types.DOUBLE };

  private String name;
  private String tableName = null;
  private int kind;
  private Class columnClass = null;
  private int length = 0;
  private int decimalCount = 0;

  public Column(String name) {
    this(name, 0);
  }

  public Column(String name, int kind) {
    this.name = name;
    this.kind = kind;
  }

  public String getName() {
    return name;
  }

  // TABLE.NAME, or NAME when no table owns the column
  public String getFullName() {
    return tableName == null ? name : tableName + "." + name;
  }

  String getTableName() {
    return tableName;
  }

  void setTableName(String tableName) {
    this.tableName = tableName;
  }

  public int getKind() {
    return kind;
  }

  public void setKind(int kind) {
    this.kind = kind;
  }

  // the class set for the column, else the class of its kind's values
  public Class getColumnClass() {
    return columnClass != null ? columnClass : classOfKind(kind);
  }

  public void setColumnClass(Class columnClass) {
    this.columnClass = columnClass;
  }

  public int getLength() {
    return length;
  }

  public void setLength(int length) {
    this.length = length;
  }

  public int getDecimalCount() {
    return decimalCount;
  }

  public void setDecimalCount(int decimalCount) {
    this.decimalCount = decimalCount;
  }

  public int getSQLType() {
    return kind < KIND_SQL_TYPES.length ? KIND_SQL_TYPES[kind] : Types.JAVA_OBJECT;
  }

  public String getSQLTypeName() {
    return JDBCType.valueOf(getSQLType()).getName();
  }

  // maps a java.sql.Types value onto a kind; any other type reads as a string
  public static int getKindFromSQLType(int sqlType) {
    switch (sqlType) {
      case Types.REAL:
        return 1;
      case Types.INTEGER:
      case Types.SMALLINT:
      case Types.TINYINT:
        return 2;
      case Types.DATE:
      case Types.TIME:
      case Types.TIMESTAMP:
        return 3;
      case Types.BIGINT:
        return 4;
      case Types.FLOAT:
      case Types.DOUBLE:
      case Types.DECIMAL:
      case Types.NUMERIC:
        return 5;
      default:
        return 0;
    }
  }

  static Class classOfKind(int kind) {
    return kind < KIND_CLASSES.length ? KIND_CLASSES[kind] : Object.class;
  }

  // the kind of an object's value; null and other classes are objects (11)
  static int kindOf(Object object) {
    for (int kind = 0; kind < KIND_CLASSES.length; kind++)
      if (KIND_CLASSES[kind].isInstance(object))
        return kind;
    return SQLFunction.TYPE_NULL;
  }

  public boolean isObjectType() {
    return kind == SQLFunction.TYPE_NULL;
  }

  public boolean isStringType() {
    return kind == 0;
  }

  public boolean isDateTimeType() {
    return kind == 3;
  }

  // a null name matches every column; the table names must match where both
  // have one
  boolean correspondsTemplate(String name, String tableName) {
    if (name == null)
      return true;
    return name.equalsIgnoreCase(this.name) && (tableName == null || tableName.length() == 0
     || this.tableName == null || tableName.equalsIgnoreCase(this.tableName));
  }

  public Object clone() {
    try {
      return super.clone();
    }
    catch (CloneNotSupportedException e) {
      throw new InternalError(e.getMessage());
    }
  }
}
