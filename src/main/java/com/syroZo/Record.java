package com.syroZo;

import java.util.ArrayList;
import java.util.Date;

import velvinex.utils.DateFormatter;

public class Record  {




  private Columns columns = null;
  ArrayList values = new ArrayList();

  Record() {}

  /**
   * This construtor is used only by the database engine.
   */
  Record(ArrayList columns, ArrayList values) {
    this.columns = new Columns(columns);
    this.values = values;
  }

  ArrayList getValues() {
    return values;
  }

  /**
   * Initializes a new Record with the <code><b>columns</b></code> and null values
   * @param columns
   */
  public Record(Columns columns) {
    this(columns, new Object[columns.size()]);
  }

  /**
   * Initializes a new Record with the <code><b>columns</b></code> and stores the objects <code>values</code>
   * @param columns
   * @param values Values of the record
   */
  public Record(Columns columns, ArrayList values) {
    this.columns = columns;
    this.values = values;
  }

  /**
   * Initializes a new Record with the <code><b>columns</b></code> and stores the objects <code>values</code>
   * @param columns Columns
   * @param values Values of the record; null entries are stored as NullValue
   */
  public Record(Columns columns, Object[] values) {
    this.columns = columns;
    for (int i = 0; i < values.length; i++)
      this.values.add(values[i] == null ? new NullValue() : values[i]);
  }

  /**
   * Makes a Record with a clone of the columns and a shallow copy of the values
   * @return Object
   */
  public Object clone() {
    ArrayList clonedValues = (ArrayList) values.clone();
    return new Record((Columns) columns.clone(), clonedValues);
  }


  /**
   * Makes a Record sharing the same columns with a shallow copy of the values
   * @return Record
   */
  public Record cloneByValues() {
    ArrayList clonedValues = (ArrayList) values.clone();
    return new Record(columns, clonedValues);
  }

  /**
   * Returns the Column object at index <code>x</code>
   * @param x
   * @return Column
   * @throws SQLEngineException
   */
  public Column getColumn(int x) throws SQLEngineException {
    if(x < 0 || x >= values.size())
      throw new SQLEngineException(messages[0] + x);
    return columns.get(x);
  }

   /**
    * Columns of this Record.
    * @return Columns
    */
   public Columns getRecordColumns() { return columns; }

 /**
  * Returns the Object array
  * @return Object[]
  */
   public Object[] getRecordObjects() {
     Object[] recData = new Object[values.size()];

     for (int i = 0; i < recData.length; i++)
       recData[i] = values.get(i);

     return recData;
   }

   public Value[] getRecordValues() throws SQLEngineException {
     Value[] recData = new Value[values.size()];

     for (int i = 0; i < recData.length; i++)
       recData[i] = getValue(i);

     return recData;
   }

   boolean valuesEqual(Record rec) throws Exception {
     return values.equals(rec.values);
   }

   Value getValue(int x) throws SQLEngineException {
     Object objValue = getObject(x);
     Column recColumn = columns.get(x);
     return new Value(objValue, recColumn.getKind(), recColumn.getColumnClass());
   }


   /**
     Returns the field value at position x
     @param x Index of the underlying field requested. Index of the first field is 0
     @return The underlying object value
   */
   public Object getObject(int x) throws SQLEngineException {
     if(x < 0 || x >= values.size())
       throw new SQLEngineException(messages[0] + x);
     return values.get(x) instanceof NullValue ? null : values.get(x);
   }

  /**
   Returns the value of the named field
   @param fieldName Column name of the field
   @return The underlying object value for the field
  */
  public Object getObject(String fieldName) throws SQLEngineException {
    int pos = getRecordColumns().getColumnPos(fieldName);
    if (pos == -1)
      throw new SQLEngineException(messages[1] + fieldName);

    return getObject( pos );
  }

  /**
     Returns the field value at position x. Might do rounding and conversion for mismatched data types.
     @param x Index of the underlying field requested. Index of the first field is 0
     @return The int value of the field value.
   */
  public int getInt(int x) throws SQLEngineException {
    Value out = getValue(x);
    out.convertToIntValue();
    return out.isNull()? 0 : ((Integer) out.getObject()).intValue();
  }

  /**
   Returns the value of the named field in Int type. Might do rounding and conversion for mismatched data types.
   @param fieldName Column name of the field
   @return The int value of the field value.
  */
  public int getInt(String fieldName) throws SQLEngineException {
    int pos = getRecordColumns().getColumnPos(fieldName);
    if (pos == -1)
      throw new SQLEngineException(messages[1] + fieldName);

    return getInt( pos );
  }

  /**
     Returns the field value at position x in Long type.
     Might do rounding and conversion for mismatched data.
     @param x Index of the underlying field requested. Index of the first field is 0
     @return The long value of the field value.
   */
  public long getLong(int x) throws SQLEngineException {
    Value out = getValue(x);
    out.convertToLongValue();
    return out.isNull()? 0 : ((Long) out.getObject()).longValue();
  }

  /**
   Returns the value of the named field in Long type. Might do rounding and conversion for mismatched data types.
   @param fieldName Column name of the field
   @return The long value of the field value.
  */
  public long getLong(String fieldName) throws SQLEngineException {
    int pos = getRecordColumns().getColumnPos(fieldName);
    if (pos == -1)
      throw new SQLEngineException(messages[1] + fieldName);

    return getLong( pos );
  }

  /**
     Returns the field value at position x in Float type.
     Might do rounding and conversion for mismatched data.
     @param x Index of the underlying field requested.
     @return The float value of the field value.
   */
  public float getFloat(int x) throws SQLEngineException {
    Value out = getValue(x);
    out.convertToFloatValue();
    return out.isNull()? 0 : ((Float) out.getObject()).floatValue();
  }

  /**
   Returns the value of the named field in Float type.
   Might do rounding and conversion for mismatched data types.
   @param fieldName Column name of the field
   @return The Float value of the field value.
  */
  public float getFloat(String fieldName) throws SQLEngineException {
    int pos = getRecordColumns().getColumnPos(fieldName);
    if (pos == -1)
      throw new SQLEngineException(messages[1] + fieldName);

    return getFloat( pos );
  }

  /**
     Returns the field value at position x in Double type.
     Might do rounding and conversion for mismatched data.
     @param x Index of the underlying field requested. Index of the first field is 0
     @return The double value of the field value.
   */
  public double getDouble(int x) throws SQLEngineException {
    Value out = getValue(x);
    out.convertToDoubleValue();
    return out.isNull()? 0 : ((Double) out.getObject()).doubleValue();
  }

  /**
   Returns the value of the named field in Double type. Might do rounding and conversion for mismatched data types.
   @param fieldName Column name of the field
   @return The double value of the field value.
  */
  public double getDouble(String fieldName) throws SQLEngineException {
    int pos = getRecordColumns().getColumnPos(fieldName);
    if (pos == -1)
      throw new SQLEngineException(messages[1] + fieldName);

    return getDouble( pos );
  }

  /**
   Returns the field value at position x. For null fields, null String is returned
   @param x Index of the underlying field requested. Index of the first field is 0
   @return The String value of the field value.
  */
  public String getString(int x) throws SQLEngineException {
    return getObject(x) == null  ? null : getObject(x).toString();
  }

  /**
   Returns the value of the named field. For null fields, null String is returned
   @param fieldName Column name of the field
   @return The String value of the field value.
  */
  public String getString(String fieldName) throws SQLEngineException {
    int pos = getRecordColumns().getColumnPos(fieldName);
    if (pos == -1)
      throw new SQLEngineException(messages[1] + fieldName);

    return getString( pos );
  }

  /**
     Returns the field value at position x in Date type. Might do conversion for mismatched data.
     @param x Index of the underlying field requested. Index of the first field is 0
     @return The date value of the field value.
   */
  public Date getDate(int x) throws SQLEngineException {
    Value out = getValue(x);
    out.convertToDateValue();
    return out.isNull() ? null : (Date) out.getObject ();
  }

  /**
   Returns the value of the named field in Date type. Might do conversion for mismatched data types.
   @param fieldName Column name of the field
   @return The Date value of the field value.
  */
  public Date getDate(String fieldName) throws SQLEngineException {
    int pos = getRecordColumns().getColumnPos(fieldName);
    if (pos == -1)
      throw new SQLEngineException(messages[1] + fieldName);

    return getDate(pos);
  }

  /**
     Returns the field value at position x in Date type. Might do conversion for mismatched data.
     Returns the value after converting it to Date type using <code>dateFormate</code>
     @param x Index of the underlying field requested. Index of the first field is 0
     @param dateFormate Date formate representation used
     @return The date value of the field value.
   */
  public Date getDate(int x, String dateFormate) throws SQLEngineException {
    Value out = getValue(x);
    out.convertToDateValue(dateFormate);
    return out.isNull() ? null : (Date) out.getObject();
  }

  /**
   Returns the value of the named field in Date type. Might do conversion for mismatched data types.
   Returns the value after converting it to Date type using <code>dateFormate</code>
   @param fieldName Column name of the field
   @param dateFormate Date format representation used
   @return The Date value of the field value.
  */
  public Date getDate(String fieldName, String dateFormate) throws SQLEngineException {
    int pos = getRecordColumns().getColumnPos(fieldName);
    if (pos == -1)
      throw new SQLEngineException(messages[1] + fieldName);

    return getDate(pos, dateFormate);
  }

  /**
     Returns the field value at position x in Date type. Might do conversion for mismatched data.
     Returns the value after converting it to Date type using <code>dateFormatter</code>
     @param x Index of the underlying field requested. Index of the first field is 0
     @param dateFormatter Date formatter used
     @return The date value of the field value.
   */
  public Date getDate(int x, DateFormatter dateFormatter) throws SQLEngineException {
    Value out = getValue(x);
    out.convertToDateValue( dateFormatter );
    return out.isNull() ? null : (Date) out.getObject();
  }

  /**
   Returns the value of the named field in Date type. Might do conversion for mismatched data types.
   Returns the value after converting it to Date type using <code>dateFormatter</code>
   @param fieldName Column name of the field
   @param dateFormatter Date formatter used
   @return The Date value of the field value.
  */
  public Date getDate(String fieldName, DateFormatter dateFormatter) throws SQLEngineException {
    int pos = getRecordColumns().getColumnPos(fieldName);
    if (pos == -1)
      throw new SQLEngineException(messages[1] + fieldName);

    return getDate(pos, dateFormatter);
  }

  /**
   Tests if the field value at position x is null or not.
   @param x Index of the underlying field requested. Index of the first field is 0
   @return true if the field value is null, otherwise false.
  */
  public boolean isNull(int x) throws SQLEngineException {
    return  ( getObject(x) == null );
  }

  /**
   Tests if the value of the named field is null or not.
   @param fieldName Column name of the field
   @return true if the field value is null, otherwise false.
  */
  public boolean isNull(String fieldName) throws SQLEngineException {
    int pos = getRecordColumns().getColumnPos(fieldName);
    if (pos == -1)
      throw new SQLEngineException(messages[1] + fieldName);

    return isNull(pos);  }


  Value getColumnValue( Column col) throws SQLEngineException {
    Value out = null;

    int index = columns.getColumnPos(col);
    if (index != -1) {
      Column column = columns.get(index);
      int kind      = column.getKind();
      Object value  = values.get(index);

      out = new Value( value, kind, column.getColumnClass());
    }

    return out;
  }

  /**
   Returns number of value stored in the record.
   @return the number of fields in the record.
   */
  public int getValueCount(){
    return this.values.size();
  }

  Value getNamedValue(String colname) throws SQLEngineException {
    return getColumnValue( new Column(colname) );
  }

  /**
   Returns the field value related to the column specified.
   @param col Column that specifies the field requested.
   @return The underlying Object value of the column.
  */
  public Object getObject(Column col) throws SQLEngineException {
    Value val = this.getColumnValue(col);
    if (val == null)
      throw new SQLEngineException(messages[1] + col.getName());
    return val.isNull() ? null : val.getObject();
  }

  /**
   Sets the field value related to the column specified to the specified object.
   @param col Column that specifies the field to set.
   @param val The object that will be set.
  */
  public void setObject(Column col, Object val) throws Exception {
    this.setValue(col, new Value(val));
  }


  void setValue(Column field, Value value) throws Exception{
    int index = columns.getColumnPos(field);
    if(index == -1) // item not in items.
      throw new SQLEngineException(messages[3] + field.getName() + messages[2]);

    Column column = columns.get(index);

    Value converted = (Value) value.clone();
    converted.convertType( column.getKind () );

    values.set(index, converted.getObject());
  }


  public String toString() {
    String result = messages[5] + getRecordColumns() + messages[4];
    for(int i=0; i< getValueCount(); i++) {
      try {
        result += getValue(i).toString()+ "\t";
      }
      catch(SQLEngineException e) {
      }
    }

    return result;
  }
  private static String[] messages = {
  ("").intern(),
  ("").intern(),
  ("").intern(),
  ("").intern(),
  ("").intern(),
  ("").intern(),
};}
