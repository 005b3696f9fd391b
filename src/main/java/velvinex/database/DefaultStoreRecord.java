package velvinex.database;

public class DefaultStoreRecord implements StoreRecordIF{
  private Object values[] = null;
  private StoreFieldIF fields[] = null;
  private int recordId = -1;
  private static String messages[ ];

  static {
    // decode the stored messages with a rotating XOR key
    String[ ] strings
      = new String['\u0004'];
    char[ ] chars1 = "".toCharArray();
    for(int i = 0; chars1.length > i; i++)
      chars1[i] = (char)(chars1[i] ^ (i % 0x5 == 0x0? 0x74:
        (i % 0x5 == 0x1? 0x27:
        (i % 0x5 == 0x2? 0x38:(i % 0x5 == 0x3? 0x4:
        0x69)))));
    strings[0x0] = new String(chars1).intern();
    char[ ] chars2 = "".toCharArray();
    for(int i = 0; chars2.length > i; i++)
      chars2[i] = (char)(chars2[i] ^ (i % 0x5 == 0x0? 0x74:
        (i % 0x5 == 0x1? 0x27:
        (i % 0x5 == 0x2? 0x38:(i % 0x5 == 0x3? 0x4:
        0x69)))));
    strings[0x1] = new String(chars2).intern();
    char[ ] chars3 = "".toCharArray();
    for(int i = 0; chars3.length > i; i++)
      chars3[i] = (char)(chars3[i] ^ (i % 0x5 == 0x0? 0x74:
        (i % 0x5 == 0x1? 0x27:
        (i % 0x5 == 0x2? 0x38:(i % 0x5 == 0x3? 0x4:
        0x69)))));
    strings[0x2] = new String(chars3).intern();
    char[ ] chars4 = "".toCharArray();
    for(int i = 0; chars4.length > i; i++)
      chars4[i] = (char)(chars4[i] ^ (i % 0x5 == 0x0? 0x74:
        (i % 0x5 == 0x1? 0x27:
        (i % 0x5 == 0x2? 0x38:(i % 0x5 == 0x3? 0x4:
        0x69)))));
    strings[0x3] = new String(chars4).intern();
    DefaultStoreRecord.messages = strings;
  }

  public DefaultStoreRecord(StoreFieldIF fields[], Object values[])
      throws StoreException{
    if(fields.length != values.length)
      throw new StoreException(messages[0]);
    this.fields = fields;
    this.values = values;
  }

  public int getSize() {
    return values.length;
  }

  public int getID() {
    return recordId;
  }

  public void setID(int recordId) {
    this.recordId = recordId;
  }

  public Object getObject(int index) throws StoreException{
    if(index < 0 || index >= getSize())
      throw new StoreException(messages[3] + index);
    return values[index];
  }

  public Object getObject(String fieldName) throws StoreException{
    for(int i = 0; i < getSize(); i++)
      if(fields[i].getName().equalsIgnoreCase(fieldName))
        return getObject(i);
    throw new StoreException(messages[1] + fieldName + messages[2]);
  }

  public Object[ ] getObjects() throws StoreException{
    return values;
  }

  public StoreFieldIF[ ] getFields() throws StoreException{
    return fields;
  }
}
