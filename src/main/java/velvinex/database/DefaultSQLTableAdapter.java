/*
 * Converts between store tables, which are read and written record by record through reader and
 * writer objects, and in-memory SQLTable objects built from Column definitions. getSQLTable reads
 * every record from a store reader into a new SQLTable. saveSQLTable and appendStoreTable write
 * SQLTable rows back through a store writer. Fields and Columns are mapped one to one in both
 * directions, and each value passes through convertObject, which turns Java null into NullValue on
 * the way into the SQLTable and back on the way out.
 */
package velvinex.database;

import java.sql.Types;

import com.syroZo.Column;
import com.syroZo.Columns;
import com.syroZo.NullValue;
import com.syroZo.Record;
import com.syroZo.SQLTable;

public class DefaultSQLTableAdapter implements SQLTableAdapterIF {
  /**
   * Column class for boolean fields, loaded from columnClassName when the first boolean field is
   * converted and reused after that.
   */
  static Class columnClass;
  /**
   * Set once by the static initializer and read only when a boolean field is first converted.
   */
  private static String columnClassName;

  static {
    // decode the stored class name with a rotating XOR key
    char[ ] chars = "".toCharArray();
    for(int i = 0; chars.length > i; i++)
      chars[i] = (char)(chars[i] ^ (i % 0x5 == 0x0? 0x70:
        (i % 0x5 == 0x1? 0x7:
        (i % 0x5 == 0x2? 0x38:(i % 0x5 == 0x3? 0x7e:
        0xa)))));
    DefaultSQLTableAdapter.columnClassName = new String(chars).intern();
  }

  public DefaultSQLTableAdapter() {
  }

  /**
   * Copies name, SQL type, length and decimal count into a new DefaultStoreField; the Column's
   * kind is not consulted.
   */
  public static StoreFieldIF convertColumn2Field(Column column) {
    DefaultStoreField field
      = new DefaultStoreField(column.getName(), column.getSQLType());
    field.setLength(column.getLength());
    field.setDecimalCount(column.getDecimalCount());
    return field;
  }

  /**
   * Boolean fields get kind code 11 and the lazily loaded column class, and every other SQL type
   * is mapped by Column.getKindFromSQLType; length and decimal count are copied in both cases.
   */
  public static Column convertField2Column(StoreFieldIF storeField) {
    Column column = new Column(storeField.getName());
    if(storeField.getSQLType() == Types.BOOLEAN) {
      column.setKind(11);
      column.setColumnClass(columnClass == null?
        columnClass = loadClass(columnClassName):
        columnClass);
    } else
      column.setKind(Column.getKindFromSQLType(storeField.getSQLType()));
    column.setLength(storeField.getLength());
    column.setDecimalCount(storeField.getDecimalCount());
    return column;
  }

  /**
   * Keeps column order, so index i of the field array matches index i of a record's objects.
   */
  public static StoreFieldIF[] convertColumns2Fields(Columns columns) {
    StoreFieldIF fields[] = new StoreFieldIF[columns.size()];
    for(int i = 0; i < columns.size(); i++)
      fields[i] = convertColumn2Field(columns.get(i));
    return fields;
  }

  public static Columns convertFields2Columns(StoreFieldIF storeFields[])
      throws Exception {
    Columns columns = new Columns();
    for(int i = 0; i < storeFields.length; i++)
      columns.add(convertField2Column(storeFields[i]));
    return columns;
  }

  /**
   * fields must have at least as many entries as objects because both are read at the same index;
   * direction true means store to SQLTable, false the reverse.
   */
  public Object[ ] convertObjects(Object objects[], StoreFieldIF fields[],
      boolean direction) throws Exception {
    Object newObjs[] = new Object[objects.length];
    for(int i = 0; i < objects.length; i++)
      newObjs[i] = convertObject(objects[i], fields[i], direction);
    return newObjs;
  }

  /**
   * The reader's field list defines the columns, and each record's values are converted with
   * direction true so nulls become NullValue before insertion.
   */
  public SQLTable getSQLTable(StoreTableIF table) throws Exception {
    StoreTableReaderIF reader = table.getReader();
    StoreFieldIF fields[] = reader.getFields();
    Columns columns = convertFields2Columns(fields);
    SQLTable sqlTable = new SQLTable(columns);
    StoreRecordIF record = null;
    try {
      while((record = reader.nextRecord()) != null){
        Object objects[] = record.getObjects();
        sqlTable.insert(columns, convertObjects(objects, fields, true));
      }
    } finally {
      reader.close();
    }
    return sqlTable;
  }

  public void saveSQLTable(SQLTable sqlTable, StoreTableIF table)
      throws Exception {
    StoreTableWriterIF writer
      = table.getWriter(convertColumns2Fields(sqlTable.getTableColumns()));
    try {
      for(int i = 0; i < sqlTable.getRowCount(); i++){
        Record record = sqlTable.getRecord(i);
        // Each row is written as its own one-record batch with ID -1.
        StoreRecordIF sRecord = getStoreRecord(-1, record);
        writer.insertRecords(new StoreRecordIF[ ] { sRecord });
      }
    } finally {
      writer.close();
    }
  }

  public void appendStoreTable(SQLTable sqlTable, StoreTableIF table,
      int numRows) throws Exception {
    StoreRecordIF sRecords[] = new StoreRecordIF[numRows];
    // No field list is given here, unlike saveSQLTable.
    StoreTableWriterIF writer = table.getWriter(null);
    int rowCount = sqlTable.getRowCount();
    // Only the last numRows rows are written, all in one insert call; with 10 rows and numRows 3,
    // s is 7 and rows 7, 8 and 9 fill sRecords[0] to sRecords[2].
    int s = sqlTable.getRowCount() - numRows;
    try {
      for(int i = s; i < rowCount; i++)
        sRecords[i - s] = getStoreRecord(-1, sqlTable.getRecord(i));
      writer.insertRecords(sRecords);
    } finally {
      writer.close();
    }
  }

  /**
   * Fields come from the record's own columns, and values are converted with direction false, so
   * each NullValue turns back into null.
   */
  public StoreRecordIF getStoreRecord(int recordId, Record record)
      throws Exception{
    StoreFieldIF sfields[]
      = convertColumns2Fields(record.getRecordColumns());
    Object objects[] =  convertObjects(record.getRecordObjects(), sfields,
      false);
    DefaultStoreRecord storeRecord = new DefaultStoreRecord(sfields,
      objects);
    storeRecord.setID(recordId);
    return storeRecord;
  }

  /**
   * Any other value, and null or NullValue met in the opposite direction, is returned unchanged.
   */
  public Object convertObject(Object object, StoreFieldIF storeField,
      boolean direction) throws Exception {
    if(direction && object == null)
      return new NullValue();
    if(!direction && object instanceof NullValue)
      return null;
    return object;
  }

  /**
   * Turns ClassNotFoundException into the unchecked NoClassDefFoundError, so convertField2Column
   * declares no checked exception for it.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch(ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
