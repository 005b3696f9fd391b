package com.syroZo;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class Catalog {
  // module: Database Catalog and Store
  // This module comprises the Catalog Store, a singleton class that
  // represents the database store. It also functions as a name server that
  // returns tables, hash indexes and runtime properties.

  // member tables
  // description: A Hashtable that holds instances of SQLTables, which are
  // added when instances of SQLTables are registered with the catalog.
  private Hashtable tables;

  // member hashindexes
  // description: A Hashtable that holds the instances of HashIndexes
  // registered with the catalog.
  private Hashtable hashIndexes;

  // member properties
  // description: A Hashtable that holds the runtime properties.
  private Hashtable properties;

  // strings
  private static String strings[] =
   { xorToString(charsOf("")),
     xorToString(charsOf("")),
     xorToString(charsOf("")),
     xorToString(charsOf("")),
     xorToString(charsOf("")),
     xorToString(charsOf("")),
     xorToString(charsOf("")),
     xorToString(charsOf("")), xorToString(charsOf("")),
     xorToString(charsOf("")),
     xorToString(charsOf("")), xorToString(charsOf("")),
     xorToString(charsOf("")), xorToString(charsOf("")),
     xorToString(charsOf("")),
     xorToString(charsOf("")),
     xorToString(charsOf("")),
     xorToString(charsOf("")), xorToString(charsOf("")),
     xorToString(charsOf("")), xorToString(charsOf(""))};

  private static char[] charsOf(String string) {
    char[] chars = string.toCharArray();
    if (chars.length == 1) {
      chars[0] = (char) (chars[0] ^ '`');
    }
    return chars;
  }

  // XORs each character with a key chosen by its position
  private static String xorToString(char[] chars) {
    int length = chars.length;
    char[] tempChars = chars;
    for (int i = 0; length > i; ++i) {
      int key;
      switch (i % 5) {
        case 0:
          key = 93;
          break;
        case 1:
          key = 123;
          break;
        case 2:
          key = 48;
          break;
        case 3:
          key = 107;
          break;
        default:
          key = 96;
          break;
      }
      tempChars[i] = (char) (tempChars[i] ^ key);
    }
    return new String(tempChars).intern();
  }

  // member functions
  // description: A Hashtable that maps the upper case names of the registered
  // functions to the String class names that implement them.
  private static Hashtable functions;

  // member functionsAreReset
  // description: Flag set through setFunctionsAreReset().
  static boolean functionsAreReset = false;

  // method: setFunctionsAreReset
  // arguments: value: the new value of the flag
  // description: Sets whether the functions are reset in memory.
  public void setFunctionsAreReset(boolean value) {
    functionsAreReset = value;
  }

  static Catalog instance = new Catalog();

  // method: Catalog
  // arguments: none
  // description: Constructor for the Catalog class. Creates the empty
  // tables, hash index and property tables.
  public Catalog() {
    tables = new Hashtable();
    hashIndexes = new Hashtable();
    properties = new Hashtable();
  }

  // method: setProperty
  // arguments: key: Data by which the other end calling this operation
  // references the property it wants, represents the key in the
  // key-value pair. value: An object that represents the value of the
  // key-value pair.
  // returns: Nothing.
  void setProperty(String key, Object value) {
    properties.put(key, value);
  }

  // method: getProperty
  // arguments: key: The key in the key-value pair that references the
  // corresponding value to it, the form of which is dependent upon the type of
  // the property required, which is built into the interpretation of the value
  // by the calling method.
  // returns: An object that represents the value of the property specified by
  // the key. If the properties Hashtable does not contain the specified
  // identifier, then this method returns null.
  Object getProperty(String key) {
    return properties.get(key);
  }

  // method:getState
  // arguments: none
  // returns: A Record representing the state table's record
  // description: Retrieves the state of the database by retrieving the first
  // record from the state table.
  public Record getState() throws Exception {
    return instance.getTable(strings[11]).getRecord(0);
  }

  // method: setRowProcessedCount
  // arguments: rowsprocessed: An integer that represents the number of rows
  // that had been processed by the SQL Engine
  // returns: Nothing.
  // description: this method sets the rows processed property of the
  // SQLEngine to that specified in rowsprocessed.
  public void setRowProcessedCount(int rowsprocessed) {
    setProperty(strings[1], new Integer(rowsprocessed));
  }

  // method: getRowProcessedCount
  // arguments: none
  // returns: An integer that represents the number of rows processed, or -1
  // if it has not been set
  // description: This method gets the rows processed property of the
  // SQL Engine.
  public int getRowProcessedCount() {
    Object rowprocessed = getProperty(strings[1]);
    return rowprocessed == null ? -1 : ((Integer) rowprocessed).intValue();
  }

  // method: getTable
  // arguments: tablename: A String representing the SQLTable's table
  // name
  // returns: A SQLTable that represents the table specified in tablename
  // description: Returns the object encapsulating the SQLTable representing
  // the table by name <i>tablename</i>. If the SQLTable is not
  // registered with the Catalog, then return null.
  public SQLTable getTable(String tableName) {
    return (SQLTable) tables.get(tableName.toUpperCase());
  }

  // method: getTables
  // arguments: none
  // returns: A Vector holding the names under which the tables are
  // registered
  // description: Builds up a Vector of the table names in the Catalog.
  public Vector getTables() {
    Vector tables = new Vector();
    for (Enumeration e = this.tables.keys(); e.hasMoreElements();) {
      tables.add(e.nextElement());
    }
    return tables;
  }

  // method: registerTable
  // arguments: table: A SQLTable that represents a table in memory-like
  // structure
  // tableName: The name under which the table is registered
  // returns: Nothing
  // description: This method registers a previously created table <i>table</i>
  // with this instance of the Catalog. <i>tableName</i> represents the name by
  // which the table can be referenced in the context of the database. The
  // name is stored in upper case. The table's tablespace is set to this
  // instance of the Catalog.
  public void registerTable(SQLTable table, String tableName) {
    tables.put(tableName.toUpperCase(), table);
    table.setTableName(tableName);
    // set the SQLTable's tablespace to this instance of the Catalog
    table.setTableSpace(this);
  }

  // method: registerHashIndex
  // arguments: index: A HashIndex that represents an index over a table
  // indexName: A String representing the name by which the
  // index can be referenced in the context of the database
  // returns: Nothing
  // description: This method registers a previously created index <i>index</i>
  // with this instance of the Catalog. <i>indexName</i> represents the name by
  // which the index can be referenced in the context of the database.
  public void registerHashIndex(HashIndex index, String indexName) {
    hashIndexes.put(indexName.toUpperCase(), index);
  }

  // method: getHashIndex
  // arguments: indexName: A String representing the HashIndex's index
  // name
  // returns: A HashIndex that represents the index specified in indexName
  // description: Returns the object encapsulating the HashIndex representing
  // the index by name <i>indexName</i>. If the HashIndex is not registered with
  // the Catalog, then return null.
  public HashIndex getHashIndex(String indexName) {
    return (HashIndex) hashIndexes.get(indexName.toUpperCase());
  }

  // method: registerFunction
  // arguments: functionName: A String that contains the name of the function
  // className: A String that names the class and member representing the
  // function
  // description: Registers a function into the Catalog's function table after
  // verifying that its class can be loaded. A name can only be registered
  // once.
  public static void registerFunction(String functionName, String className)
   throws Exception

  {
    // deny function registration if a function by that name has already been
    // registered
    if (functions.containsKey(functionName.toUpperCase())) {
      throw new Exception(strings[7] + functionName + strings[9]);
    }

    // take the part before the last separator as the class to load
    int classNameIndex = className.lastIndexOf("");
    String packageName = "";
    if (classNameIndex < 0) {
      throw new Exception(strings[6] + className + "");
    }
    else {
      packageName = className.substring(0, classNameIndex);
    }

    try // make sure the class can be loaded
    {
      Class.forName(packageName);
    }
    catch (ClassNotFoundException cnfe) {
      throw new Exception(strings[5] + className + strings[8] + packageName
       + strings[10]);
    }

    functions.put(functionName.toUpperCase(), className);
  }

  // method: dropTable
  // arguments: table: A String that is the name of the table
  // returns: Nothing, an SQLEngineException is thrown in the event that the
  // operation fails
  // description: Drops the table specified by <i>table</i> from the
  // Catalog's tables Hashtable. The input is converted to upper case.
  public void dropTable(String table) throws Exception

  {
    try {
      tables.remove(table.toUpperCase());
    }
    catch (Exception e) {
      throw new SQLEngineException(strings[15] + table + "");
    }
  }

  // method: dropHashIndex
  // arguments: indexTable: A String that is the name of the index
  // returns: Nothing, an SQLEngineException is thrown in the event that the
  // operation fails
  // description: Drops the index specified by <i>indexTable</i> from
  // Catalog's hashIndexes Hashtable.
  public void dropHashIndex(String indexTable) throws Exception

  {
    try {
      hashIndexes.remove(indexTable.toUpperCase());
    }
    catch (Exception e) {
      throw new SQLEngineException(strings[2] + indexTable + "");
    }
  }

  // method: executeQuery
  // arguments: parsedSQL: The parsed query
  // returns: the result set
  // description: having obtained the SQL, the Catalog can then execute
  // the query and return the result table (or set).
  public SQLTable executeQuery(SQL parsedSQL) throws Exception

  {
    return parsedSQL.execute(this);
  }

  // method: executeQuery
  // arguments: SQL: A string that is the query in SQL as a string object
  // returns: the result set
  // description: having obtained the SQL, the Catalog can then execute
  // the query and return the result table (or set).
  public SQLTable executeQuery(String sql) throws Exception

  {
    return executeQuery(sql, null);
  }

  // method: executeQuery
  // arguments: SQL: A string that is the query in SQL as a string object
  // params: Any parameters provided
  // returns: the result set
  // description: having obtained the SQL, the Catalog can then execute
  // the query and return the result table (or set).
  public SQLTable executeQuery(String sql, Hashtable params) throws Exception

  {
    SQL parsedSQL = prepareQuery(sql, params);
    return executeQuery(parsedSQL);
  }

  // method: executeUpdate
  // arguments: parsedDML: The DML to be executed
  // returns: An integer representing the number of records affected
  // description: executes a DML, such as create table, create index, drop
  // table, drop index, delete, update, and insert.
  public int executeUpdate(DML parsedDML) throws Exception

  {
    parsedDML.execute(this);
    return getRowProcessedCount();
  }

  // method: executeUpdate
  // arguments: DML: A string that is the update in SQL as a string object
  // returns: An integer representing the number of records affected
  // description: executes a DML, such as create table, create index, drop
  // table, drop index, delete, update, and insert, against this instance of
  // the Catalog.
  public int executeUpdate(String dml) throws Exception

  {
    return executeUpdate(dml, null);
  }

  // method: executeUpdate
  // arguments: DML: A string that is the update in SQL as a string object
  // params: Any parameters provided
  // returns: An integer representing the number of records affected
  // description: executes a DML, such as create table, create index, drop
  // table, drop index, delete, update, and insert, against this instance of
  // the Catalog.
  public int executeUpdate(String dml, Hashtable params) throws Exception

  {
    DML parsedDML = prepareUpdate(dml, params);
    parsedDML.execute(this);
    return getRowProcessedCount();
  }

  // method: execute
  // argument: SQLString: A String representing the SQL to be executed
  // returns: A SQLTable that is the result set of the last query
  // description: This method executes several SQL statements, represented
  // within the sqlString as a String argument.
  public SQLTable execute(String sqlString) throws Exception

  {
    StringTokenizer parser = new StringTokenizer(sqlString, "");
    SQLTable result = null; // the table to hold results
    if (parser.countTokens() == 0) {
      throw new SQLEngineException(strings[14]);
    }

    // iterate through the SQL string as a set of statements, skipping blank
    // statements and those that start with the comment marker strings[13]
    // (a blank marker marks nothing)
    while (parser.hasMoreTokens()) {
      String statement = parser.nextToken();
      if (statement.trim().length() != 0 && (strings[13].length() == 0
       || !statement.trim().startsWith(strings[13]))) {
        DMLParser dmlParser = new DMLParser(statement);
        dmlParser.run();
        int code = dmlParser.getStatementType();
        // 0 is a query, 1 is an update
        if (code == 0) {
          result = executeQuery(dmlParser.getSQL());
        }
        else if (code == 1) {
          executeUpdate(dmlParser.getDML());
        }
        else {
          throw new SQLEngineException(strings[12]);
        }
      }
    }
    return result;
  }

  // method: prepareQuery
  // argument: SQL: A String representing the SQL query
  // returns: A parsed SQL statement in the form of a SQL. Throws
  // SQLEngineException in the event that the string is not a query.
  // description: This method prepares the String <i>SQL</i> for execution.
  // The method returns a SQL which is an internal representation of the
  // string.
  public SQL prepareQuery(String sql) throws Exception

  {
    return prepareQuery(sql, null);
  }

  // method: prepareQuery
  // argument: SQL: A String representing the SQL query
  // params: Any parameters which can be provided
  // returns: A parsed SQL statement in the form of a SQL. Throws
  // SQLEngineException in the event that the string is not a query.
  // description: This method prepares the String <i>SQL</i> for execution.
  // The method returns a SQL which is an internal representation of the
  // string.
  public SQL prepareQuery(String sql, Hashtable params) throws Exception

  {
    DMLParser dmlParser = new DMLParser(sql, params);
    dmlParser.run();
    int code = dmlParser.getStatementType();
    if (code != 0) {
      throw new SQLEngineException(strings[0]);
    }
    return dmlParser.getSQL();
  }

  // method: prepareUpdate
  // argument: DML: A String representing the DML query
  // returns: A parsed SQL statement in the form of a DML.
  // description: This method prepares the String <i>DML</i> for execution.
  // The method returns a DML which is an internal representation of the
  // string. In the event that the <i>DML</i> is not an update statement,
  // then this operation throws a SQLEngineException.
  public DML prepareUpdate(String dml) throws Exception

  {
    return prepareUpdate(dml, null);
  }

  // method: prepareUpdate
  // argument: DML: A String representing the DML query
  // params: any parameters provided
  // returns: A parsed SQL statement in the form of a DML.
  // description: This method prepares the String <i>DML</i> for execution.
  // The method returns a DML which is an internal representation of the
  // string.
  public DML prepareUpdate(String dml, Hashtable params) throws Exception

  {
    DMLParser dmlParser = new DMLParser(dml, params);
    dmlParser.run();
    int code = dmlParser.getStatementType();
    if (code != 1) {
      throw new SQLEngineException(strings[16]);
    }
    return dmlParser.getDML();
  }

  // method: getFunctionClass
  // arguments: functionName: A String that represents the name of the
  // function
  // returns: A class that represents the function registered
  // under the name
  // description: This method retrieves the function specified by
  // <i>functionName</i>
  // from the Catalog's function catalog, converts it into a Java Class object
  // and returns the result. If no such function with that name is present,
  // then an Exception is thrown.
  static Class getFunctionClass(String functionName) throws Exception

  {
    Object object = functions.get(functionName.toUpperCase());
    if (object != null) {
      return Class.forName((String) object);
    }
    else {
      throw new Exception(strings[3] + functionName + strings[4]);
    }
  }

  // method: getFunction
  // arguments: functionName: A String that represents the name of the
  // function
  // returns: The function registered under the name, if it was successfully
  // resolved through Class.forName, and its String classname otherwise
  // description: This method retrieves the function specified by
  // <i>functionName</i> from the Catalog's function catalog. If no such
  // function with that name is present, then an Exception is thrown.
  static Object getFunction(String functionName) throws Exception

  {
    Object object = functions.get(functionName.toUpperCase());
    if (object != null) {
      try {
        return Class.forName((String) object);
      }
      catch (Exception ignore) {
        return (String) object;
      }
    }
    else {
      throw new Exception(strings[3] + functionName + strings[17]);
    }
  }

  // method: getFunctionNames
  // arguments: none
  // returns: String[]: An array of Strings
  // description: Returns an array of Strings, each of which is the name of a
  // function in the Catalog's function table
  static String[] getFunctionNames() {
    String[] functionStrings = new String[functions.size()];

    int count = 0;
    for (Enumeration e = functions.keys(); e.hasMoreElements();) {
      functionStrings[count++] = (String) e.nextElement();
    }
    return functionStrings;
  }

  static {
    functions = new Hashtable();
    // register the built-in functions
    functions.put(xorToString(charsOf("")), xorToString(charsOf("")));
    functions.put(xorToString(charsOf("")), xorToString(charsOf("")));
    functions.put(xorToString(charsOf("")), xorToString(charsOf("")));
    functions.put(xorToString(charsOf("")), xorToString(charsOf("")));
    functions.put(xorToString(charsOf("")), xorToString(charsOf("")));
    functions.put(xorToString(charsOf("")), xorToString(charsOf("")));
    functions.put(xorToString(charsOf("")), xorToString(charsOf("")));
    functions.put(xorToString(charsOf("")), xorToString(charsOf("")));
    functions.put(xorToString(charsOf("")), xorToString(charsOf("")));
    functions.put(xorToString(charsOf("")), xorToString(charsOf("")));
    functions.put(xorToString(charsOf("")), xorToString(charsOf("")));
    functions.put(xorToString(charsOf("")), xorToString(charsOf("")));
    functions.put(xorToString(charsOf("")), xorToString(charsOf("")));
    functions.put(xorToString(charsOf("")), xorToString(charsOf("")));
    functions.put(xorToString(charsOf("")), xorToString(charsOf("")));
    functions.put(xorToString(charsOf("")), xorToString(charsOf("")));
    functions.put(xorToString(charsOf("")), xorToString(charsOf("")));
    functions.put(xorToString(charsOf("")), xorToString(charsOf("")));
    functions.put(xorToString(charsOf("")), xorToString(charsOf("")));
    functions.put(xorToString(charsOf("")), xorToString(charsOf("")));
    functions.put(xorToString(charsOf("")), xorToString(charsOf("")));
    functions.put(xorToString(charsOf("")), xorToString(charsOf("")));
    functions.put(xorToString(charsOf("")), xorToString(charsOf("")));
    functions.put(xorToString(charsOf("")), xorToString(charsOf("")));
    functions.put(xorToString(charsOf("")), xorToString(charsOf("")));
    functions.put(xorToString(charsOf("")), xorToString(charsOf("")));
    functions.put(xorToString(charsOf("")), xorToString(charsOf("")));
    functions.put(xorToString(charsOf("")), xorToString(charsOf("")));
    functions.put(xorToString(charsOf("")), xorToString(charsOf("")));
    functions.put(xorToString(charsOf("")), xorToString(charsOf("")));
    functions.put(xorToString(charsOf("")), xorToString(charsOf("")));
  }


  // static initialization
  static {
    // create the internal tables and insert the initial state record; any
    // failure is ignored
    try {
      instance = new Catalog();
      instance.executeUpdate(xorToString(charsOf("")));

      SQLTable stateSqlTable = instance.getTable(strings[11]);
      Columns columns = new Columns();
      columns.add(new Column(strings[20]));
      columns.add(new Column(strings[18]));
      columns.add(new Column(strings[19]));
      Object[] objs =
       { "", xorToString(charsOf("")), xorToString(charsOf("")) };
      stateSqlTable.insert(columns, objs);
    }
    catch (Exception e) {
    }
  }
}
