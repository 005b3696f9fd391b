/*
 * Tests DefaultSQLTableAdapter, which converts between an SQLTable and a store reached through the
 * StoreTableIF, reader and writer interfaces, and the DefaultStoreRecord it uses. MemoryStore
 * plays all three roles: it feeds prepared records to the adapter and keeps the fields and records
 * handed to its writer. Reading maps each field's SQL type, length and decimals to a column and
 * turns null values into NullValue; saving and appending map columns back to fields and NullValue
 * back to null. The explicit Record import picks com.syroZo.Record over java.lang.Record, which
 * the wildcard import would leave ambiguous.
 */
package velvinex.database;

import static org.junit.jupiter.api.Assertions.*;

import com.syroZo.*;
import com.syroZo.Record;
import java.sql.Types;
import java.util.*;
import org.junit.jupiter.api.Test;

class StoreAdapterTest {
  static final Date DAY = new GregorianCalendar(2024, Calendar.FEBRUARY, 29).getTime();
  final DefaultSQLTableAdapter adapter = new DefaultSQLTableAdapter();

  /** A caller's store: fields and records to read, a writer that keeps what it is given. */
  static class MemoryStore implements StoreTableIF, StoreTableReaderIF, StoreTableWriterIF {
    /**
     * Returned as given by getFields; null in the save tests, which only write.
     */
    final StoreFieldIF[] fields;
    /**
     * Read once through; after the last record nextRecord returns null.
     */
    final Iterator<StoreRecordIF> reading;
    /**
     * The fields the adapter passed to getWriter, kept for the assertions.
     */
    StoreFieldIF[] writtenFields;
    final List<StoreRecordIF> inserted = new ArrayList<>();
    MemoryStore(StoreFieldIF[] fields, List<StoreRecordIF> records) { this.fields = fields; reading = records.iterator(); }
    public StoreRecordIF nextRecord() { return reading.hasNext() ? reading.next() : null; }
    public StoreFieldIF[] getFields() { return fields; }
    public StoreTableReaderIF getReader() { return this; }
    public StoreTableWriterIF getWriter(StoreFieldIF[] given) { writtenFields = given; return this; }
    /**
     * Collects the records of every insertRecords call, in the order given.
     */
    public void insertRecords(StoreRecordIF[] records) { inserted.addAll(Arrays.asList(records)); }
    public void updateRecords(StoreRecordIF[] records) {}
    public void deleteRecords(StoreRecordIF[] records) {}
    public void close() {}
    public void create(StoreFieldIF[] given) {}
    public String getName() { return null; }
    public boolean isReadOnly() { return false; }
    public Properties getTableProperties() { return null; }
  }

  static DefaultStoreField field(String name, int sqlType, int length, int decimals) {
    DefaultStoreField field = new DefaultStoreField(name, sqlType);
    field.setLength(length);
    field.setDecimalCount(decimals);
    return field;
  }

  /**
   * NAME has kind 0 and length 10, PRICE has kind 5, length 8 and 2 decimals, and the second row's
   * name is null.
   */
  static SQLTable priceTable() throws Exception {
    Column name = new Column("NAME", 0), price = new Column("PRICE", 5);
    name.setLength(10);
    price.setLength(8);
    price.setDecimalCount(2);
    Columns columns = new Columns();
    columns.add(name);
    columns.add(price);
    SQLTable table = new SQLTable(columns);
    table.insert(columns, new Object[] {"Ann", 2.5});
    table.insert(columns, new Object[] {null, 1.25});
    table.insert(columns, new Object[] {"Cy", 4.0});
    return table;
  }

  @Test
  void getSQLTableReadsFieldKindsSizesAndRecordsWithNullAsNullValue() throws Exception {
    StoreFieldIF[] fields = {field("NAME", Types.VARCHAR, 10, 0), field("QTY", Types.INTEGER, 5, 0),
        field("PRICE", Types.DOUBLE, 8, 2), field("DAY", Types.DATE, 0, 0)};
    SQLTable table = adapter.getSQLTable(new MemoryStore(fields, List.of(
        new DefaultStoreRecord(fields, new Object[] {"Ann", 7, 2.5, DAY}),
        new DefaultStoreRecord(fields, new Object[] {null, 3, 1.25, DAY}))));
    Columns columns = table.getTableColumns();
    // Each entry is {kind, length, decimals}: VARCHAR gives kind 0, INTEGER 2, DOUBLE 5 and DATE
    // 3, with sizes copied from the fields.
    int[][] expected = {{0, 10, 0}, {2, 5, 0}, {5, 8, 2}, {3, 0, 0}};
    for (int i = 0; i < 4; i++)
      assertArrayEquals(expected[i], new int[] {columns.get(i).getKind(),
          columns.get(i).getLength(), columns.get(i).getDecimalCount()});
    assertEquals(2, table.getRowCount());
    Record first = table.getRecord(0);
    assertEquals(List.of("Ann", 7, 2.5, DAY), List.of(first.getString(0), first.getInt(1), first.getDouble(2), first.getDate(3)));
    assertTrue(table.getRecord(1).isNull(0));
    // The null name is stored as a NullValue object.
    assertInstanceOf(NullValue.class, table.getRecord(1).getRecordObjects()[0]);
  }

  @Test
  void saveSQLTableHandsWriterColumnFieldsAndOneRecordPerRowWithNullsBack() throws Exception {
    MemoryStore store = new MemoryStore(null, List.of());
    adapter.saveSQLTable(priceTable(), store);
    StoreFieldIF name = store.writtenFields[0], price = store.writtenFields[1];
    // Kind 0 maps back to VARCHAR and kind 5 to DOUBLE, keeping length and decimals.
    assertEquals(List.of("NAME", Types.VARCHAR, 10, 0), List.of(name.getName(), name.getSQLType(), name.getLength(), name.getDecimalCount()));
    assertEquals(List.of("PRICE", Types.DOUBLE, 8, 2), List.of(price.getName(), price.getSQLType(), price.getLength(), price.getDecimalCount()));
    // One record per row, each a DefaultStoreRecord; the NullValue in row 2 comes back as plain
    // null.
    assertEquals(3, store.inserted.size());
    assertInstanceOf(DefaultStoreRecord.class, store.inserted.get(1));
    assertArrayEquals(new Object[] {"Ann", 2.5}, store.inserted.get(0).getObjects());
    assertArrayEquals(new Object[] {null, 1.25}, store.inserted.get(1).getObjects());
  }

  @Test
  void appendStoreTableHandsWriterTheLastRows() throws Exception {
    MemoryStore store = new MemoryStore(null, List.of());
    // With 2, the last two of the three rows are written, in table order.
    adapter.appendStoreTable(priceTable(), store, 2);
    assertEquals(2, store.inserted.size());
    assertArrayEquals(new Object[] {null, 1.25}, store.inserted.get(0).getObjects());
    assertArrayEquals(new Object[] {"Cy", 4.0}, store.inserted.get(1).getObjects());
  }

  @Test
  void getStoreRecordCarriesTheId() throws Exception {
    // The given id is carried into the store record unchanged.
    StoreRecordIF record = adapter.getStoreRecord(42, priceTable().getRecord(2));
    assertEquals(42, record.getID());
    assertArrayEquals(new Object[] {"Cy", 4.0}, record.getObjects());
  }

  @Test
  void defaultStoreRecordReadsValuesByIndexAndByNameInAnyCase() throws Exception {
    StoreFieldIF[] fields = {field("Name", Types.VARCHAR, 10, 0), field("Qty", Types.INTEGER, 5, 0)};
    DefaultStoreRecord record = new DefaultStoreRecord(fields, new Object[] {"Ann", 7});
    assertEquals(7, record.getObject(1));
    // Lookup by name ignores case: NAME finds Name and qty finds Qty.
    assertEquals("Ann", record.getObject("NAME"));
    assertEquals(7, record.getObject("qty"));
  }

  @Test
  void defaultStoreRecordRejectsWrongIndexUnknownNameAndMismatchedLengths() throws Exception {
    StoreFieldIF[] fields = {field("NAME", Types.VARCHAR, 10, 0)};
    DefaultStoreRecord record = new DefaultStoreRecord(fields, new Object[] {"Ann"});
    // Index 1 is past the single value, and -1 is below zero.
    assertThrows(StoreException.class, () -> record.getObject(1));
    assertThrows(StoreException.class, () -> record.getObject(-1));
    assertThrows(StoreException.class, () -> record.getObject("PRICE"));
    // Two values for one field are rejected when the record is built.
    assertThrows(StoreException.class, () -> new DefaultStoreRecord(fields, new Object[] {"Ann", 7}));
  }
}
