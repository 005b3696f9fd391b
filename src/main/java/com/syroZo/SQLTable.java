/*
 * An in-memory table that stores column definitions and value rows, and runs SQL-style operations
 * on them. Data comes in from a JDBC result set or query, from prepared lists, or from inserts,
 * and can be written back with prepared INSERT statements. Select, join, group, distinct and
 * projection each build a new SQLTable, while delete, update, insert and sort change the row list
 * in place. A cursor and an optional maxRows limit control which rows are visible, and registered
 * listeners are told about each inserted, updated or deleted row.
 */
package com.syroZo;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import velvinex.utils.DateFormatter;
import velvinex.utils.OtherUtils;

/**
 * Besides the row data, each instance keeps a cursor, a row limit, a date formatter and a list of
 * listeners. None of these are copied by the select, join or clone operations.
 */
public class SQLTable implements Serializable {

	/**
	 * Data be stored in the SQLTable. Contains two element:
	 * <OL>
	 *  <LI> getTableColumns definition
	 *  <LI> array of data rows, rows arrays includes data itself
	 * </OL>
	 *  
	 * @serial
	 * @element-type ArrayList
	 */
	private ArrayList data;

	/**
	 * Current position of table cursor 
	 * 
	 * @serial
	 */
	private int cursor = -1;

	/**
	 * Name of current table
	 * 
	 * @serial
	 */
	private String tableName = null;
	
	/**
	 * Passed to the result-set view and used by insert to convert values into the column kind.
	 */
	private DateFormatter formatter = new DateFormatter();

	/**
	 * Max rows to be processed by all SQL-operations
	 * 
	 * @serial
	 */
	private int maxRows = -1; //means no limit
	
	private Catalog tableSpace = null;
	
	/**
	 * Listeners are notified in the order they were added. An exception from one stops the rest
	 * and the table change that fired it.
	 */
	private Vector listeners = new Vector();
	
	/**
	 * Constructs SQLTable from already prepared data
	 * 
	 * @param data ArrayList with column definitions and rows
	 */
	SQLTable(ArrayList data) 
	{
		this.data = data;
	}

	/**
	 * Constructs special SQLTable from getResultSet
	 * 
	 * @param resultSet From which data be fetched
	 *
	 * @exception Exception If data can't be read from the result set
	 */
	public SQLTable(ResultSet  resultSet) throws Exception {
		getDataFromDB(resultSet);
	}

        /**
         * Constructs special SQLTable from database select query
         *
         * @param query From which data be fetched
         *
         * @exception Exception If rs can't be obtained from specified SQL-query
         */
        public SQLTable(Connection con, String query) throws Exception {
                getDataFromDB(con, query);
        }
	
	/**
	 * Starts with the given columns and no rows, which lets the join and projection code append
	 * rows after construction.
	 */
	public SQLTable(Columns columns){
		data = new ArrayList();
		data.add(columns.toArrayList());
		data.add(new ArrayList());
	}

	public void addSQLTableListener(SQLTableListener listener){
		listeners.add(listener);
	}
	public void removeSQLTableListener(SQLTableListener listener){
		listeners.remove(listener);
	}
	private void fireRecordChanged(RecordEvent e) throws Exception{
		for(int i = 0; i < listeners.size(); i++)
			((SQLTableListener)listeners.get(i)).recordChanged(e);
	}
	/**
	 * Each call builds a new SQLTableResultSet over this table and the formatter it holds at that
	 * moment.
	 */
	public ResultSet getResultSet(){
		return new SQLTableResultSet(this, formatter);
	}
	/**
	 * Get number of getRows() in this table (if maxRows not been set it returns 
	 * count of a real number of getRows else real number of getRows() or maxRows 
	 * depending on what is smaller)
	 * 
	 * @see setMaxRows
	 * @serialData When either number of getRows() or maxRows is changed
	 */
	public int getRowCount() 
	{
		if(maxRows < 0)
			return getRows().size();
		return Math.min(getRows().size(), maxRows);
	}
	
	/**
	 * Only the number of columns is compared. Names and kinds are not checked, so appendRows and
	 * unite accept any table with the same column count.
	 */
	public boolean isTableCompatible(SQLTable table)
	{
		Columns columns = getTableColumns();
		Columns otherColumns = table.getTableColumns();
		if (columns.size() != otherColumns.size())
			return false;

		return true;
	}

	ArrayList getColumnList()
	{
		return (ArrayList) data.get(0);
	}

	/**
	 * Nested ArrayLists are copied recursively, while any other element is put into the copy as
	 * the same object.
	 */
	static ArrayList deepCopy(ArrayList rowData)
	{
		ArrayList copy = new ArrayList();
		for(int i =0; i < rowData.size(); i++)
		{
			if(rowData.get(i) instanceof ArrayList)
				copy.add(deepCopy((ArrayList)rowData.get(i)));
			else
				copy.add(rowData.get(i));
		}
		return copy;
	}

	public Columns getTableColumns()
	{
		// Builds a new Columns wrapper over the stored column list on each call.
		return new Columns((ArrayList) data.get(0));
	}	
	
	public boolean isTableEmpty()
	{
		// Counts every stored row, ignoring maxRows, so a table limited to 0 rows still reports
		// that it is not empty.
		return (getRows().size() == 0);		
	}

	ArrayList getRows()
	{
		return (ArrayList) data.get(1);
	}
	
	void setRows(ArrayList rows)
	{
		data.set(1, rows);
	}

	/**
	 * Gives deleteWhere a fresh list to collect the rows that survive.
	 */
	private ArrayList newRowList()
	{
		return new ArrayList();
	}

	private static void addRecordValues(ArrayList rows, Record record) throws Exception
	{
		rows.add(record.getValues());
	}

	private void addRecord(Record record) throws Exception
	{
		getRows().add(record.getValues());
	}
	
	void setRecordAt(int row, Record record)
	{
		getRows().set(row, record.getValues());
	}

	void removeRow(int i)
	{
		getRows().remove(i);
	}
	
	private void removeCurrentRecord()
	{
		getRows().remove(getCursorPos());
	}

	/**
	 * Walks only the superclass chain and skips interfaces. For example, Integer against Number
	 * returns true, but Integer against Comparable returns false.
	 */
	private static boolean isSameOrSubclass(Class c1, Class c2)
	{
		if(c1 == c2)
			return true;		
		for(Class subclass = c1.getSuperclass(); subclass != null; subclass = subclass.getSuperclass() )
			if(subclass == c2)
				return true;
		return false;
	}

	public void firstRecord()
	{
		cursor = 0;
	}
	
	public void lastRecord()
	{
		cursor = getRowCount() - 1;
	}

	/**
	 * The cursor moves even past the end, and getRecord then returns null. A loop from
	 * beforeFirstRecord ends when null comes back, with the cursor equal to the row count.
	 */
	public Record nextRecord()
	{
		cursor++;
		return getRecord(cursor);
	}

	public Record nextRecord(int step)
	{
		cursor += step;
		return getRecord(cursor);
	}
	
	public Record prevRecord()
	{
		cursor--;
		return getRecord(cursor);
	}
	/**
	 * Like nextRecord(int), the cursor can go below -1, and getRecord gives null for any such
	 * position.
	 */
	public Record prevRecord(int step)
	{
		cursor -= step;
		return getRecord(cursor);
	}	
	public Object getFirstObject() throws SQLEngineException
	{
		if(isTableEmpty())
			return null;
		// Returns the value in the first column of the first row.
		return getFirstRecord().getObject(0);
	}
	public Record getFirstRecord()
	{
		if(isTableEmpty())
			return null;
		return getRecord(0);
	}
	public Record getLastRecord()
	{
		if(isTableEmpty())
			return null;
		return getRecord(getRowCount() - 1);
	}
	public int getCursorPos()
	{
		return cursor; 
	}
	
	public void setCursorPos(int pos)
	{
		cursor = pos;
	}
	
	public Record getRecord(int at)
	{
		// The range is limited by getRowCount, so rows beyond maxRows can't be read here. The
		// Record is built over the stored row list, not a new list.
		if(at >= getRowCount() || at < 0)
			return null;
		return new Record(getTableColumns(), (ArrayList)getRows().get(at));
	}
	
	public void beforeFirstRecord()
	{
		cursor = -1;
	}
	
	/**
	 * Sets the cursor one past the last visible row, which is the position that isAfterLast tests
	 * for.
	 */
	public void afterLastRecord()
	{
		cursor = getRowCount();
	}
	
	public boolean isFirst()
	{
		return getCursorPos() == 0;
	}
	
	public boolean isBeforeFirst()
	{
		return getCursorPos() == -1;
	}
	
	public boolean isLast()
	{
		return cursor == (getRowCount() - 1);
	}

	public boolean isAfterLast()
	{
		return getCursorPos() == getRowCount();
	}
	
	
	public String toString()
	{
		// Writes the column names tab-separated on one line, then one line per stored row. The
		// text ends with the row count placed between two entries of the message table.
		StringBuffer out = new StringBuffer("\n");
		ArrayList columns = (ArrayList)data.get(0);
		int nColumns = columns.size();
		for(int i = 0; i < nColumns; i++)
		{
			Column c = (Column)columns.get(i);
			out = out.append(c.getName() + ("\t"));
		}
		ArrayList rows = (ArrayList)data.get(1);
		if(rows.size() == 0)
		{
			out = out.append(strings[3]);
			return out.toString();
		}
		int row;
		for(row = 0; row < rows.size(); row++)
		{
			out = out.append("\n");
			ArrayList rowData = (ArrayList)rows.get(row);
			for(int col = 0; col < nColumns; col++)
			{
				Object val = rowData.get(col);
				// A Java null is replaced by a message-table entry. A NullValue is printed through
				// its own toString.
				out = out.append(val == null ? strings[1] : (val.toString() + ("\t")));
			}
		}
		// The loop runs over all stored rows, not only the first maxRows, so row equals
		// rows.size() here.
		out = out.append(strings[0] + row + strings[2]);
			
		return out.toString();
	}

	public void clear() 
	{
		getRows().clear();
	}

	public void getDataFromDB(ResultSet rs) throws Exception
	{
		// Builds both lists first and only then replaces data. If the read fails partway, the
		// table keeps its previous contents.
		ArrayList rows = new ArrayList();
		ArrayList columns = new ArrayList();
		ResultSetMetaData metaData = rs.getMetaData();
		int nColumns = metaData.getColumnCount();
		for(int i = 1; i <= nColumns; i++)
		{
			// Names are upper-cased, so later lookups by name match the upper-case form.
			String columnName = metaData.getColumnName(i).toUpperCase();
			int columnType = metaData.getColumnType(i);
			columns.add(new Column(columnName, Column.getKindFromSQLType(columnType)));
		}
		int r = 0;
		while(rs.next())
		{
			rows.add(new ArrayList());
			for(int i = 1; i <= nColumns; i++)
			{
				Column c = (Column)columns.get(i-1);
				Object o = null;
				//column kinds: 0 string, 1 float, 2 int, 3 date, 4 long, 5 double
				switch(c.getKind())
				{
					case 0:
						o = rs.getString(i);
						break;
					case 1:
						float fval = rs.getFloat(i);
						// The primitive getters return 0 for SQL null, so wasNull is what tells a
						// real zero from a missing value.
						if(!rs.wasNull())
							o = new Float(fval);
						break;
					case 2:
						int i1 = rs.getInt(i);
					        if(!rs.wasNull())
							o = new Integer(i1);
						break;
					case 3:
						Timestamp fmdate = rs.getTimestamp(i);
					        if(!rs.wasNull())
							o = new Date(fmdate.getTime());
						break;
					case 4:
						long lval = rs.getLong(i);
						if(!rs.wasNull())
							o = new Long(lval);
						break;
					case 5:
						double dval = rs.getDouble(i);
						if(!rs.wasNull())
							o = new Double(dval);
						break;
					default:
						o = rs.getString(i);
				}
				// Every null read from the result set, whatever its kind, ends up stored as a
				// NullValue.
				if(o == null)
					o = new NullValue();
				((ArrayList)rows.get(r)).add(o);
			}
			r++;
		}
		// The cursor, maxRows and listeners are left as they were when the data is replaced.
		data = new ArrayList();
		data.add(columns);
		data.add(rows);
	}

        public void getDataFromDB(Connection con, String query) throws Exception
        {
                ResultSet rs;

		// The statement is closed in the finally block, even when the query or the read throws.
		Statement st = con.createStatement();
		try {
                rs = st.executeQuery(query);
		getDataFromDB(rs);
                rs.close();
		} finally {
                st.close();
		}
		
	}

	/**
	 * rs supplies only the target column layout, and its rows are not read. Table values are
	 * matched to the target columns by column, so the two tables may differ in column order and
	 * set.
	 */
	public void saveDataToDB(Connection con, ResultSet rs, String tName, boolean deleteAll) throws Exception
	{
		Columns columns = new Columns();
		ResultSetMetaData metaData = rs.getMetaData();
		int columnCount = metaData.getColumnCount();
		for(int i = 1; i <= columnCount; i++)
		{
			String columnName = metaData.getColumnName(i).toUpperCase();
			int columnType = metaData.getColumnType(i);
			columns.add(new Column(columnName, Column.getKindFromSQLType(columnType)));
		}
		// The DELETE runs before any INSERT on the same connection, so with deleteAll the target
		// ends up holding only this table's rows.
		if(deleteAll)
		{
			Statement st = con.createStatement();
			try {
				st.executeUpdate("DELETE FROM " + tName);
			} finally {
				st.close();
			}
		}
		//insert every row, binding the values of the columns rs names
		StringBuffer names = new StringBuffer();
		StringBuffer marks = new StringBuffer();
		int[] positions = new int[columnCount];
		for(int i = 1; i <= columnCount; i++)
		{
			names.append(i > 1 ? ", " : "").append(metaData.getColumnName(i));
			marks.append(i > 1 ? ", ?" : "?");
			// Gives the position of each target column in this table, or -1 when it is absent. For
			// example, if rs has columns A and B and this table has only B, the positions are {-1,
			// 0}.
			positions[i - 1] = getTableColumns().getColumnPos(columns.get(i - 1));
		}
		PreparedStatement ps = con.prepareStatement("INSERT INTO " + tName + " (" + names + ") VALUES (" + marks + ")");
		try {
			// Only the first getRowCount() rows are written, so maxRows also limits the export.
			for(int r = 0; r < getRowCount(); r++)
			{
				Record record = getRecord(r);
				for(int i = 1; i <= columnCount; i++)
				{
					// A column missing from this table, or a null value, is bound with setNull
					// using the target column's SQL type. A java.util.Date is bound as a
					// Timestamp.
					Object o = positions[i - 1] == -1 ? null : record.getObject(positions[i - 1]);
					if(o == null)
						ps.setNull(i, metaData.getColumnType(i));
					else
						ps.setObject(i, o instanceof Date ? new Timestamp(((Date)o).getTime()) : o);
				}
				ps.executeUpdate();
			}
		} finally {
			ps.close();
		}
	}

        GroupBy createIndex(ArrayList columns) throws Exception
        {
                return new GroupBy(this, columns);
        }

	/**
	 * The record's columns must equal this table's columns. The row index is not range-checked
	 * here.
	 */
	public void setRecord(int nRecord, Record record) throws Exception{
		if(!getTableColumns().equals(record.getRecordColumns()))
			throw new SQLEngineException(strings[18]);
		getRows().set(nRecord, record.getValues());
	}
	
	/**
	 * Only the first clause is used. It is evaluated on every visible row so it can accumulate,
	 * and the result from the last row is returned before the clause is reset. For example, with 3
	 * rows the clause runs on rows 0 and 1, and row 2's result is returned.
	 */
	Boolean aggregate(Vector params) throws Exception
	{		
		// An empty table or no clause counts as true.
		if(isTableEmpty())
			return new Boolean(true);
		if(params == null)
			return new Boolean(true);
		if(params.size() == 0)
			return new Boolean(true);	
		
		Clause clause = (Clause)params.get(0);
		for(int r =0; r < getRowCount() - 1; r++)
			clause.evaluate(this, getRecord(r));
		Boolean b = clause.evaluate(this, getLastRecord());
		clause.reset();
		return b;		
		
	}
	
	int deleteWhere(Vector params) throws Exception
	{
		if(params == null || params.size() == 0)
		{
			//delete all rows from table, the first maxRows when it is set
			int n = getRowCount();
			// Example: with 10 stored rows and maxRows 4, the first 4 rows are removed, 6 remain,
			// and 4 is returned.
			getRows().subList(0, n).clear();
			return n;
		}
		{//delete using specified predicates 
			Boolean result;
			ArrayList rows = newRowList();
			int deleted = 0;
			for(int nRow = 0; nRow < getRowCount(); nRow++)
			{
				Record record = getRecord(nRow);
				result = new Boolean(true);
				for( int param = 0; param < params.size(); param++)
				{
					// Every clause has to yield TRUE for the row to be deleted. The first FALSE or
					// null ends the check.
					result = ((Clause)(params.get(param))).evaluate(this, record);
					if(result == null || (!result.booleanValue()))
						break;
				}
				//null or false doesn't satisfy with any case
				if(result == null || (!result.booleanValue()))
					//keep row
					addRecordValues(rows, record);
				//else record deleted
				if(result != null && result.booleanValue())
					fireRecordChanged(new RecordEvent(nRow, record, RecordEvent.DELETED));
					
			}
			if(Catalog.functionsAreReset)
				for(int i = 0; i < params.size(); i++)
					((Clause)params.get(i)).reset();
			// Example: with 10 stored rows, maxRows 4 and 1 match, 3 rows are kept and then 6 rows
			// outside the limit are appended, leaving 9 rows. The method returns 4 - 3 = 1.
			deleted = getRowCount() - rows.size();
			//rows beyond maxRows aren't processed and stay
			rows.addAll(getRows().subList(getRowCount(), getRows().size()));
			setRows(rows);
			return deleted;
		}
	}
	
	int updateWhere(Vector functions, Vector predicates) throws Exception
	{
		//no predicates means every row is updated
		if(predicates == null)
			predicates = new Vector();
		Boolean result;
		int updated = 0;
		for(int nRow = 0; nRow < getRowCount(); nRow++)
		{
			Record record = getRecord(nRow);
			// Taken before any binding runs and sent as the earlier record in the UPDATED event.
			Record oldRecord = record.cloneByValues();
			result = new Boolean(true);
			for(int param = 0; param < predicates.size(); param++)
			{
				result = ((Clause)predicates.get(param)).evaluate(this, record);
				if(result == null || (!result.booleanValue()))
					break;
			}
			if(result != null && result.booleanValue())
			{
				for(int fno = 0; fno < functions.size(); fno++)
				{
					ColumnBinding cb = (ColumnBinding)functions.get(fno);
					// Each binding is evaluated against the same record that earlier bindings have
					// already changed, so a later binding sees the new values of earlier columns.
					record.setValue(cb.getColumn(), cb.getExpression().exec(this, record));
				}
				updated ++;
				// The event is fired after the row changes, so a listener that throws stops the
				// update partway.
				fireRecordChanged(new RecordEvent(nRow, oldRecord, record, RecordEvent.UPDATED));
			}			
		}
		if(Catalog.functionsAreReset)
			//reset function that doesn't need it before end of session
			for(int i = 0; i < predicates.size(); i++)
				((Clause)predicates.get(i)).reset();
		return updated;
	}

	SQLTable select(Vector searchCondition) throws Exception
	{
		ArrayList defColumns = (ArrayList)data.get(0);
		ArrayList rows = (ArrayList)data.get(1);
		ArrayList resultRows = new ArrayList();
		ArrayList copy;
		Boolean result;
		// An empty table returns itself rather than a copy.
		if(rows.size() == 0)
			return this;
		if(searchCondition == null || (searchCondition != null && searchCondition.size() == 0))
		{
			// Without conditions only the outer row list is cloned. Both tables then share the
			// same row lists and the same column definition list.
			copy = (ArrayList)rows.clone();
			ArrayList result1 = new ArrayList();
			result1.add(defColumns);
			result1.add(copy);
			return new SQLTable(result1);
		}
		for(int i = 0; i < rows.size(); i++)
		{
			ArrayList row = (ArrayList)rows.get(i);
			result = new Boolean(true);
			for(int p = 0; p < searchCondition.size(); p++)
			{
				// All rows are scanned, ignoring maxRows, and the matching row lists are shared
				// with the result rather than copied.
				result = ((Clause)searchCondition.get(p)).evaluate(this, new Record(defColumns, row));
				if(result == null || (!result.booleanValue()))
					break;
			}
			if(result != null && result.booleanValue())
				resultRows.add(row);
		}		
		if(Catalog.functionsAreReset)
			for(int i = 0; i < searchCondition.size(); i++)
				((Clause)searchCondition.get(i)).reset();
		ArrayList resultData = new ArrayList();
		resultData.add(defColumns);
		resultData.add(resultRows);
		return new SQLTable(resultData);
	}

	SQLTable crossJoin(SQLTable other) throws Exception
	{
		// The result has this table's columns followed by the other table's columns. It has one
		// row per pair of visible rows, for example 2 × 3 = 6 rows.
		Columns columns = (Columns)getTableColumns().clone();
		columns.add(other.getTableColumns());
		SQLTable result = new SQLTable(columns);
		ArrayList rows;
		ArrayList otherRows;
		for(int i = 0; i < this.getRowCount(); i++)
		{
			rows = (ArrayList)getRows().get(i);
			for(int j = 0; j < other.getRowCount(); j++)
			{
				otherRows = (ArrayList)other.getRows().get(j);
				ArrayList newRow = OtherUtils.createCommonList(rows, otherRows);
				result.getRows().add(newRow);
			}
		}
		return result;
	}

    /**
     * Both sides are grouped on their join columns, and the column kinds must match pair by pair.
     * Each left group with a usable match is cross-joined with the matching right rows. For join
     * types other than INNER and RIGHT_OUTER, an unmatched left group is joined with one row of
     * NullValues. For RIGHT_OUTER and FULL_OUTER, a second pass adds each unmatched right group
     * with a left row of NullValues.
     */
    SQLTable joinWithType(SQLTable other, Columns leftColumns, Columns rightColumns, int joinType) throws Exception
    {
        GroupBy left = createIndex(leftColumns.columnList);
		GroupBy right = other.createIndex(rightColumns.columnList);
		for(int i = 0; i < leftColumns.size(); i++)
		{
			Column lc = leftColumns.get(i);
			if (lc.getKind() != rightColumns.get(i).getKind())
				throw new SQLEngineException(strings[12] + lc.getFullName() + strings[10] + rightColumns.get(i).getFullName() + strings[11]);
		}
		Columns columns = (Columns)getTableColumns().clone();
		columns.add(other.getTableColumns());
		SQLTable result = new SQLTable(columns);
		for(int i = 0; i < left.groupCount(); i++)
			{
				Vector groupValues = left.getGroupKey(i);
				boolean groupNull = false;
				for(int k = 0; k < groupValues.size(); k++)
					{
						// A key with any null part never matches, as with SQL NULL comparison. Its
						// rows take the unmatched path.
						if((groupValues.get(k) == null) || (groupValues.get(k) instanceof NullValue))
						{
							groupNull = true;
							break;
						}
					}

				SQLTable right1 = null;
                                if(groupNull || (!right.containsGroup(groupValues)))
                                {
					//means left row has no equal in right table
					if((joinType == JoinSpec.INNER_JOIN) || (joinType == JoinSpec.RIGHT_OUTER_JOIN))
						continue;
                                   	//left row isn't null and is't in the right vector 
                                   	ArrayList r = new ArrayList();
                                   	for(int j = 0; j < other.getTableColumns().size(); j++)
                                        	r.add(new NullValue());
                                   	right1 = new SQLTable(other.getTableColumns());
					right1.getRows().add(r);
                                }
                                else
                                //in right found value from row of left table
                                right1 = right.rowsFor(groupValues);
                                //crossJoin it
				SQLTable left1 = left.rowsFor(groupValues);				
				SQLTable tmp = left1.crossJoin(right1);
				result.appendRows(tmp);
			}
		//go inside right table
		if((joinType == JoinSpec.RIGHT_OUTER_JOIN) || (joinType == JoinSpec.FULL_OUTER_JOIN))
			for(int i = 0; i < right.groupCount(); i++)
			{
				Vector groupValues = right.getGroupKey(i);
				boolean groupNull = false;
				for(int k = 0; k < groupValues.size(); k++)
					{
						if((groupValues.get(k) == null) || (groupValues.get(k) instanceof NullValue))
						{
							groupNull = true;
							break;
						}
					}

				// Right groups that did match were already emitted during the left pass, so only
				// unmatched ones are added here.
				if(groupNull || (!left.containsGroup(groupValues)))
				{
					//means right row has no equal in left table
                                        //right row isn't null and is't in the left vector 
                                        ArrayList l = new ArrayList();
                                        for(int j = 0; j < getTableColumns().size(); j++)
                                               l.add(new NullValue());
                                        SQLTable left1 = new SQLTable(getTableColumns());
                                        left1.getRows().add(l);
					SQLTable right1 = right.rowsFor(groupValues);
                                        //crossJoin them in appropriate order
                                        SQLTable tmp = left1.crossJoin(right1);
                                        result.appendRows(tmp);
				}
			}
		return result;
    }

	/**
	 * Keeps only groups with a non-null key on both sides, and combines each matching pair of
	 * groups by cross join. Left groups with no right counterpart are dropped.
	 */
	SQLTable innerJoin(SQLTable other, Columns leftColumns, Columns rightColumns) throws Exception	
	{
		GroupBy left = createIndex(leftColumns.columnList);
		GroupBy right = other.createIndex(rightColumns.columnList);
		//check columns
		for(int i = 0; i < leftColumns.size(); i++)
		{
			Column lc = leftColumns.get(i);
			if (lc.getKind() != rightColumns.get(i).getKind())
				throw new SQLEngineException(strings[12] + lc.getFullName() + strings[10] + rightColumns.get(i).getFullName() + strings[11]);
		}
		Columns columns = (Columns)getTableColumns().clone();
		columns.add(other.getTableColumns());
		SQLTable result = new SQLTable(columns);
		Vector groupValues;
		for(int i = 0; i < left.groupKeys.size(); i++)
		{
			groupValues = (Vector)left.groupKeys.get(i);
			boolean groupNull = false;
			for(int k = 0; k < groupValues.size(); k++)
			{
				if((groupValues.get(k) == null) || (groupValues.get(k) instanceof NullValue))
				{
					groupNull = true;
					break;
				}
			}
			if(!groupNull)
			{
				SQLTable left1 = left.rowsFor(groupValues);
				if(left1 != null)
				{
					SQLTable right1 = right.rowsFor(groupValues);
					if(right1 != null)
					{
						SQLTable tmp = left1.crossJoin(right1);
						result.appendRows(tmp);
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * A missing or empty item list returns a copy. Otherwise, items that contain aggregates lead
	 * to a single-row grouped projection, and plain items lead to a row-by-row projection. Mixing
	 * both kinds is rejected.
	 */
	SQLTable groupBy(Vector groupItems) throws Exception
	{
		if(groupItems == null)
			return (SQLTable)this.clone();
		if(groupItems.size() == 0)
			return (SQLTable)this.clone();
		boolean aggregate = false;
		boolean onRow = false;
		Vector v = null;
		for(int i = 0; i < groupItems.size(); i++)
		{
			SQLFunction f = (SQLFunction)groupItems.get(i);
			if(f.collectFuncs(SQLFunction.AGGREGATE).size() > 0)
				aggregate = true;
			//11: column references; keep those of the item that has some
			Vector refs = f.collectFuncs(11);
			if(refs.size() > 0)
			{
				v = refs;
				onRow = true;
			}
		}
		if(aggregate && onRow)
		{
			// v holds the references found in the last item that had any, and the error names the
			// first of them.
			String badItem = ((ColumnRef)v.get(0)).columnName.getName();
			throw (new SQLEngineException(strings[7] + badItem + strings[16]));			
		}
		return aggregate ? projectGrouped(groupItems) : projectRows(groupItems);
	}

	SQLTable distinct() throws Exception 
	{
		Hashtable allRows = new Hashtable();
		Vector noNullRows = new Vector();
		ArrayList columns = getColumnList();
		ArrayList rows = getRows();
		for(int i = 0; i < rows.size(); i++)
		{
			ArrayList row = (ArrayList)rows.get(i);
			Vector vRow = new Vector();
			for(int k = 0; k < row.size(); k++)
			{
				Object o = row.get(k);
				// NullValue is turned into Java null so that all SQL nulls compare equal through
				// Vector equality and hashing. For example, (1, NULL), (1, NULL), (2, 3) gives two
				// rows.
				if(o instanceof NullValue) o = null;
				vRow.add(o);
			}
			if(!allRows.containsKey(vRow))
			{
			    allRows.put(vRow, "");
			    // noNullRows keeps the order in which rows first appear, since the Hashtable has
			    // no order.
			    noNullRows.add(vRow);
			}
	    }
		ArrayList newRows = new ArrayList();
		for(int i = 0; i < noNullRows.size(); i++)
		{
			Vector row = (Vector)noNullRows.get(i);
			ArrayList newRow = new ArrayList();
			Columns tableColumns = getTableColumns();
			for(int k = 0; k < tableColumns.size(); k++)
			{
				Object o = row.get(k);
				Object val = new NullValue();
				// The nulls are turned back into fresh NullValue objects, so the stored form stays
				// the same as in other tables.
				if(o != null)
						val = o;
				newRow.add(val);
	    	}
			newRows.add(newRow);
		}
		ArrayList newTabledef = new ArrayList();
		newTabledef.add(columns);
		newTabledef.add(newRows);
		return new SQLTable(newTabledef);
	}	
	
	void appendRecord(Record record) throws Exception
	{
		addRecord(record);
	}
	
	public int insert(Record record) throws Exception
	{
	    return insertRow(record.getRecordObjects());
	}
	
	/**
	 * Expressions are evaluated without any table or row, so expressions that contain column
	 * references are rejected before evaluation.
	 */
	int insertFromExpressions(Columns columns, Vector functions) throws Exception
	{
		for(int i = 0; i < functions.size(); i++)
		{
			SQLFunction f = (SQLFunction)functions.get(i);
			if(f.collectFuncs(11).size() > 0)
				throw new SQLEngineException(strings[15]);
		}
		return insert(columns, evaluateValues(functions));
	}
	
	static Object[] evaluateValues(Vector functions) throws Exception
	{
		Object[] values = new Object[functions.size()];
		for(int i = 0; i < values.length; i++)
		{
			Value value = ((SQLFunction)functions.get(i)).exec(null, new Record());
			// A null Value becomes Java null, and insert later stores it as a NullValue.
			if(value.isNull())
				values[i] = null;
			else
				values[i] = value.getObject();
		}
		return values;
	}
	
	/**
	 * Runs each function once on an empty record to learn its result type and class. A
	 * ColumnExpression adds its extra columns right after its own, and projectRows has to append
	 * values in the same order to stay aligned.
	 */
	static Columns buildColumns(Columns columns, Vector functions) throws Exception
	{
		Columns newColumns = new Columns();
		Record empty = new Record(columns);
		for(int i = 0; i < functions.size(); i++)
		{
			SQLFunction f = (SQLFunction)functions.get(i);
			Value value = f.exec(null, empty);
			Column column = new Column(f.getAlias(), value.getType());
                	column.setColumnClass(value.getValueClass());
			newColumns.add(column);
			if(f instanceof ColumnExpression)
			{
				Vector values = ((ColumnExpression)f).otherValues;
				Vector otherColumns = ((ColumnExpression)f).otherColumns;
				for(int k = 0; k < values.size(); k++)
				{
					newColumns.add((Column)otherColumns.get(k));
				}
			}
		}
		return newColumns;
	}

	public int insert(Columns columns, Object[] valueArray) throws Exception
	{
		ArrayList newRow = new ArrayList();
		Columns tableColumns = getTableColumns();
		// One value is required per named column. Each named column must exist in this table, and
		// the lookup goes through Columns.get.
		if(columns.size() != valueArray.length)
			throw new SQLEngineException(strings[6]);
		for(int i = 0; i < columns.size(); i++)
		{
			Column c = columns.get(i);
			if(tableColumns.get(c) == null)
				throw new SQLEngineException(strings[7] + c.getFullName() + strings[8]);
		}
		// The row is built in the table's column order. A table column that is not named, or that
		// gets a null or NullValue, stays NullValue. For example, for table (A, B, C), columns (C,
		// A) and values (x, y), the row is [y, NullValue, x].
		for(int i = 0; i < tableColumns.size(); i++)
		{
			Column c = tableColumns.get(i);
			Object value = null;
			//specify default values to column
			Object newValue = new NullValue();

			int columnPos = columns.getColumnPos(c);
			if(columnPos != -1)
			{
				//if specified column has value valueArray at columnPostion element
				boolean setValue = valueArray[columnPos] != null && !(valueArray[columnPos] instanceof NullValue);
				if(setValue)
					value = valueArray[columnPos];

				if(value != null )
				{
					Value objValue = new Value(value);
					int valueType = objValue.getType();
					// Object-type columns require the value's class to be the column class or a
					// subclass of it. Other columns convert the value into the column kind using
					// this table's formatter.
					if(c.isObjectType())
					{
						if(!isSameOrSubclass(objValue.getValueClass(), c.getColumnClass()))
							throw new SQLEngineException(strings[9]+objValue.getValueClass() + strings[5]+c.getColumnClass());
					}
					else					
						if(!(c.getKind() == valueType))
							objValue.convertType(c.getKind(), formatter);
					//if value types equals or could be converted use columns type
					newValue = objValue.getObject();
				}				
			}
			newRow.add(newValue);
		}
		// The listener sees the row, with index -1, before it is added. If the listener throws,
		// nothing is inserted.
		fireRecordChanged(new RecordEvent(-1, new Record(tableColumns, newRow), RecordEvent.INSERTED));
		getRows().add(newRow);

		return 1;
	}
	
	int insertTable(SQLTable table) throws Exception
	{
		return insertAll(getTableColumns(), table);
	}

	int insertRow(Object[] row) throws Exception
	{
		return insert(getTableColumns(), row);
	}
	
	/**
	 * Each source row goes through insert, so values are checked and converted and listeners fire
	 * for each row. The count returned is the source's visible row count.
	 */
	int insertAll(Columns columns, SQLTable table) throws Exception
	{
		for(int i = 0; i < table.getRowCount(); i++)
        		insert(columns, table.getRecord(i).getRecordObjects());
		return table.getRowCount();
	}

	SQLTable projectRows(Vector items) throws Exception
	{	
		Columns newColumns = buildColumns(getTableColumns(), items);
		SQLTable tbl = new SQLTable(newColumns);
		// Loops over every stored row, one output row per input row. The first value of each
		// output row is the function result, followed by any ColumnExpression extra values, which
		// matches buildColumns.
		for(int i = 0; i < getRows().size(); i++)
		{
			ArrayList newRow = new ArrayList();
			Record record = getRecord(i);
			for(int k = 0; k < items.size(); k++)
			{
				SQLFunction f = (SQLFunction)items.get(k);
				newRow.add(f.exec(this, record).getObject());
				if(f instanceof ColumnExpression)
                                {
                                        Vector values = ((ColumnExpression)f).otherValues;
                                        for(int l = 0; l < values.size(); l++)
                                                newRow.add(((Value)values.get(l)).getObject());
                                }
			}
			tbl.appendRecord(new Record(newColumns, newRow));
		}
		if(Catalog.functionsAreReset)
			SQLFunction.resetAllFunc(items);
		return tbl;
	}
	
	SQLTable projectGrouped(Vector items) throws Exception
	{
		Columns newColumns = new Columns();
		SQLTable tbl = new SQLTable(newColumns);
		Object[] newRow = new Object[items.size()];
		Record tmp = new Record(getTableColumns());
		for(int i = 0; i < items.size(); i++)
		{
			SQLFunction f = (SQLFunction)items.get(i);
			
			// This first pass on an empty record gives each column its type. It also fills in the
			// result that stays in place when the table has no rows.
			Value value = f.exec(this, tmp);
			newRow[i] = value.getObject();
			Column column = new Column(f.getAlias(), value.getType());
			column.setColumnClass(value.getValueClass());
			newColumns.add(column);	
		}
         	//exec functions for every row
		for(int r = 0; r < getRows().size(); r++)
		{
			Record row = getRecord(r);
			//execute all functions for each row in table
			for(int f = 0; f < items.size(); f++)
			{
				SQLFunction func = (SQLFunction)items.get(f);
				// Functions accumulate over all rows, and only the values returned on the last row
				// are kept as the aggregate results.
				if(r == getRows().size() - 1)
					newRow[f] = func.exec(this, row).getObject();
				else
					func.exec(this, row) ;
			}
		}
			
		// The reset happens whether or not Catalog.functionsAreReset is set, so the functions
		// start fresh on their next use.
		SQLFunction.resetAllFunc(items);
         	tbl.appendRecord(new Record(newColumns, newRow)); 
		//get aggregate result
		//insert it as row into table
		//and return this table which would contain only 1 row

		return tbl;
	}

	/**
	 * The column definitions are cloned, but the row list is the same object, so row changes in
	 * either table show in the other. The formatter, maxRows and listeners are not carried over.
	 */
	public SQLTable cloneTableByColumns()
	{
		Columns newColumns = (Columns)getTableColumns().clone();
		SQLTable copy = new SQLTable(newColumns);
		copy.setRows(getRows());
		copy.tableName = this.tableName;
		return copy;
	}

	/**
	 * Copies the column list and each row list one level deep. The value objects themselves are
	 * shared, and tableName is not kept.
	 */
	public Object clone()
	{
		ArrayList newDef = (ArrayList)getColumnList().clone();
		ArrayList rows = getRows();
		ArrayList newRows = new ArrayList();
		for(int i = 0; i < rows.size(); i++)
			newRows.add( ((ArrayList)rows.get(i)).clone() );
		ArrayList tabledef = new ArrayList();
		tabledef.add(newDef);
		tabledef.add(newRows);
		return new SQLTable(tabledef);
	}
	
	/**
	 * Adds rows through insert, so values are converted and listeners notified. appendRows below
	 * adds the same row lists directly with neither step.
	 */
	void unite(SQLTable other) throws Exception
    {
		if(!isTableCompatible(other))
			throw new SQLEngineException(strings[13]);
		insertTable(other);
    }
	void appendRows(SQLTable other) throws Exception
	{
		if(!isTableCompatible(other))
			throw new SQLEngineException(strings[4]);
		ArrayList rows = getRows();
		ArrayList rows1 = other.getRows();
		for(int i = 0; i < rows1.size(); i++)
			rows.add( rows1.get(i) );
	}
	
        public void sort(SortItems sortItems) throws Exception
	{
		
		// Does nothing when there are no sort items or no rows.
		if(sortItems == null || sortItems.size() == 0 || getRows().size() == 0){
			return;
		}
		ArrayList rows = (ArrayList)data.get(1);
		OrderByComparator comparator = new OrderByComparator(this, sortItems);
		// The comparator records an error instead of throwing. The error is checked only after
		// sorting, so the rows may already be reordered when the exception is raised.
		Collections.sort(rows, comparator);
		if(comparator.errorMessage != null)
			throw new SQLEngineException(strings[17] + comparator.errorMessage);
	}
	
	public String getTableName()
	{
		return tableName;	
	}
	
	void setTableName(String tableName){
		this.tableName = tableName;
		// Also sets the name on a Columns wrapper built over the stored column list.
		getTableColumns().setTableName(tableName);
	}
	public DateFormatter getFormatter()
	{
			return formatter;
	}
	public void setDateFormatter(DateFormatter formatter)
	{
			 this.formatter = formatter;
	}

	public void setMaxRows(int max)
	{
		this.maxRows = max;
	}
	
	public Catalog getTableSpace(){
		return tableSpace;
	}
	
	public void setTableSpace(Catalog tableSpace){
		this.tableSpace = tableSpace;
	}
	
	static String emptyValue = "".intern();
	/**
	 * Filled by the static initializer below. Exception messages and toString read its entries by
	 * index.
	 */
	private static String[] strings;
	static {
		String bufferStrings[] = {
		"".intern(),
		emptyValue,
		"".intern(),
		"".intern(),
		"".intern(),
		"".intern(),
		"".intern(),
		"".intern(),
		"".intern(),
		"".intern(),
		"".intern(),
		"".intern(),
		"".intern(),
		"".intern(),
		"".intern(),
		"".intern(),
		"".intern(),
		"".intern(),
		"".intern(),
		};
		String tmp[] = new String[bufferStrings.length];
		for(int s = 0; s < tmp.length; s++)
		{
			char chars[] = bufferStrings[s].toCharArray();
			for(int i = 0; i < chars.length; i++){
				// Each character is XORed with a key chosen by position modulo 5, so positions 0,
				// 5, 10 and so on use the same key.
				chars[i] = (char)(chars[i] ^ (i%5 == 0 ? 94: (i % 5 == 1 ? 17 : (i%5 == 2?102:(i%5 == 3?25:29)))));
			}
			tmp[s] = new String(chars).intern();
		}
		strings = tmp;
	}
}
