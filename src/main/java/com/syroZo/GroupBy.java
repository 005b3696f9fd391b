/*
 * Splits a table's rows into groups that share the same values in the chosen group columns. The
 * constructor captures the source columns and catalog and then calls groupRows. groupRows records
 * each distinct key in first-seen order and stores each row under its key with the group cells
 * removed. rowsFor rebuilds one group as a full-width SQLTable. applyHaving then drops the groups
 * whose clauses are not satisfied, and buildResult projects each remaining group and unites the
 * results. groupKeys and rowsByKey must stay consistent: applyHaving replaces one and prunes the
 * other together.
 */
package com.syroZo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Helps groups rows by a specified column. The column is typically specified with an SQL clause like " ... group by table.column..."
 */

class GroupBy {

    /**
     * Holds the keys in the order they were first seen, which fixes the order of groups in
     * buildResult. Because Vector compares by content, two keys with equal values address the same
     * Hashtable entry.
     */
    Vector groupKeys = null;                // a vector of vectors of groupKeys values, one group key for each group
    private Hashtable rowsByKey = null;      // a map of key -> list of rows, where each row is an ArrayList
    private ArrayList tableColumns;           // a list of all the columns of the source table.
    /**
     * Holds the Column objects to group by, in the order their values appear inside every key.
     */
    private ArrayList groupColumns;
    private Catalog tableSpace;               // the Catalog that subqueries on a group's rows run on

    /**
     * Grouping runs right away, so an unknown group column makes construction throw.
     */
    GroupBy(SQLTable table, ArrayList groupColumns) throws Exception {
        rowsByKey = new Hashtable();
        groupKeys = new Vector();
        tableColumns = table.getColumnList();
        this.groupColumns = groupColumns;
        tableSpace = table.getTableSpace();
        groupRows(table);
    }

    /**
     * For example, grouping the rows (A,1), (B,2), (A,3) on column 0 gives the keys [A] and [B].
     * Key [A] maps to [[1],[3]] and key [B] maps to [[2]].
     */
    void groupRows(SQLTable table) throws Exception {
        ArrayList rows = table.getRows();
        int[] groupPos = new int[groupColumns.size()];
        for (int i = 0; i < groupColumns.size(); i++) {
            Column col = (Column) groupColumns.get(i);
            int pos = table.getTableColumns().getColumnPos(col);
            // Any group column that the table lacks aborts grouping before any row is read.
            if (pos == -1)
                throw new SQLEngineException(messages[0] + col.getFullName() + messages[2]);
            groupPos[i] = pos;
        }

        for (int rowPos = 0; rowPos < rows.size(); rowPos++) {
            ArrayList row = (ArrayList) rows.get(rowPos);
            ArrayList cols = SQLTable.deepCopy(row);

            Vector groupKey = new Vector();
            for (int i = 0; i < groupPos.length; i++) {
                Object o = row.get(groupPos[i]);
                if (o instanceof NullValue) { // NullValue placeholders are stored as null in the group key
                    o = null;
                }
                groupKey.add(o);
                // Group cells are blanked in the copy so the next loop can skip them. The loop
                // skips every null cell, so a non-group cell must not be Java null, or later cells
                // would be mapped back one position early in rowsFor. NullValue cells are kept.
                cols.set(groupPos[i], null);
            }
            ArrayList rmGrpCols = new ArrayList();
            for (int j = 0; j < cols.size(); j++) {
                if (cols.get(j) != null) {
                    rmGrpCols.add(cols.get(j));
                }
            }
            // A new key is added to groupKeys only the first time it appears; later rows with an
            // equal key just extend its list.
            if (!rowsByKey.containsKey(groupKey)) {
                groupKeys.add(groupKey);
                ArrayList l = new ArrayList(); // a list of ArrayList objects
                l.add(rmGrpCols);
                rowsByKey.put(groupKey, l);
            } else {
                ArrayList l = (ArrayList) rowsByKey.get(groupKey);
                l.add(rmGrpCols);
                rowsByKey.put(groupKey, l);
            }
        }
    }

    /**
     * Tests by key content, so after applyHaving it returns false for the groups that were
     * removed.
     */
    boolean containsGroup(Vector groupKey) {
        return rowsByKey.get(groupKey) != null;
    }

    Vector getGroupKey(int i) {
        return (Vector) groupKeys.get(i);
    }

    int groupCount() {
        return groupKeys.size();
    }

    /**
     * cols becomes the source columns minus the group columns, in their original order, which is
     * the order groupRows kept the remaining cells in.
     */
    SQLTable rowsFor(Vector groupKey) throws Exception {
        ArrayList cols = SQLTable.deepCopy(tableColumns);

        for (int i = 0; i < groupColumns.size(); i++) {
            Column col = (Column) groupColumns.get(i);
            int pos = new Columns(cols).getColumnPos(col);
            cols.remove(pos);
        }

        // Turns null entries back into NullValue, reversing the substitution made in groupRows.
        Object[] groupValues = new Object[groupKey.size()];
        for (int i = 0; i < groupColumns.size(); i++) {
            Object o = groupKey.get(i);
            Object value = new NullValue();
            if (o != null) {
                value = o;
            }
            groupValues[i] = value;
        }

        ArrayList result = new ArrayList();
        ArrayList group = (ArrayList) rowsByKey.get(groupKey);
        // A key that is unknown or was removed by applyHaving gives null rather than an empty
        // table.
        if (group == null) return null;
        for (int i = 0; i < group.size(); i++) {
            ArrayList resRow = new ArrayList();
            // Pre-sizing the row to the full column count lets the set calls below fill cells at
            // any position.
            for (int j = 0; j < tableColumns.size(); j++) {
                resRow.add("");
            }
            ArrayList al = (ArrayList) group.get(i);

            // For example, with columns (name, dept, pay) grouped by dept, the stored row [Ann,
            // 10] has cols (name, pay). Ann goes to position 0 and 10 to position 2, and the loop
            // below puts the dept value at position 1.
            for (int j = 0; j < al.size(); j++) {
                resRow.set(new Columns(tableColumns).getColumnPos((Column) cols.get(j)), al.get(j));
            }

            for (int j = 0; j < groupColumns.size(); j++) {
                resRow.set(new Columns(tableColumns).getColumnPos((Column) groupColumns.get(j)), groupValues[j]);
            }
            result.add(resRow);
        }
        // SQLTable is built from a two-element list: the column list first, then the list of rows.
        ArrayList res = new ArrayList();
        res.add(tableColumns);
        res.add(result);
        SQLTable rows = new SQLTable(res);
        // Carries over the source catalog so that clauses run on this group can still see other
        // tables.
        rows.setTableSpace(tableSpace);
        return rows;
    }

    /**
     * Every item collected with kind 11 is a ColumnRef and must name a group column, otherwise an
     * exception is thrown before any group is tested. Each group is then rebuilt with rowsFor and
     * tested with aggregate. A group whose result is null or false is removed from both
     * structures, and the surviving keys keep their order.
     */
    void applyHaving(Vector havingClauses) throws Exception {
        Columns cGroupCols = new Columns(groupColumns);
        for (int i = 0; i < havingClauses.size(); i++) {
            Clause clause = (Clause) havingClauses.get(i);
            Vector vCols = clause.collectFuncs(11);
            for (int j = 0; j < vCols.size(); j++) {
                ColumnRef col = (ColumnRef) vCols.get(j);
                int pos = cGroupCols.getColumnPos(col.columnName);
                if (pos == -1) {
                    throw new SQLEngineException(messages[0] + col.getDisplayName() + messages[1]);
                }
            }
        }
        Vector newGroupKeys = new Vector();
        for (int i = 0; i < groupKeys.size(); i++) {
            Vector groupKey = (Vector) groupKeys.get(i);
            SQLTable groupTable = rowsFor(groupKey);
            Boolean aggregate = groupTable.aggregate(havingClauses);
            if (aggregate == null) {
                rowsByKey.remove(groupKey);
            } else if (!aggregate.booleanValue()) {
                rowsByKey.remove(groupKey);
            } else {
                newGroupKeys.add(groupKey);
            }
        }
        groupKeys = newGroupKeys;
    }

    /**
     * Builds a SQL result table for the selected SQLFunctions.
     */
    SQLTable buildResult(Vector selectedFunctions) throws Exception {
        // Each selected function gets the same check as in applyHaving: every column it references
        // through kind 11 must be a group column.
        Columns cGroupCols = new Columns(groupColumns);
        for (int i = 0; i < selectedFunctions.size(); i++) {
            SQLFunction func = (SQLFunction) selectedFunctions.get(i);
            Vector vCols = func.collectFuncs(11);
            for (int j = 0; j < vCols.size(); j++) {
                ColumnRef col = (ColumnRef) vCols.get(j);
                int pos = cGroupCols.getColumnPos(col.columnName);
                if (pos == -1) {
                    throw new SQLEngineException(messages[0] + col.getDisplayName() + messages[3]);
                }
            }

            // the first collected column expression is rejected
            Vector vAggFuncs = func.collectFuncs(15);
            // An exception is thrown at the first item found, so any item collected with kind 15
            // stops the build.
            for (int j = 0; j < vAggFuncs.size(); j++) {
                ColumnExpression aggFn = (ColumnExpression) vAggFuncs.get(j);
                throw new SQLEngineException(messages[5] + aggFn.getAlias() + messages[4]);
            }
        }

        // This table is returned as is only when there are no groups, which gives an empty result
        // that still has the projected columns.
        SQLTable groupedTable = new SQLTable(SQLTable.buildColumns(new Columns(tableColumns), selectedFunctions));

        for (int i = 0; i < groupKeys.size(); i++) {
            Vector groupKey = (Vector) groupKeys.get(i);
            // The first group's projection replaces the placeholder table, and every later group
            // is appended to it with unite.
            if (i == 0) {
                groupedTable = rowsFor(groupKey).projectGrouped(selectedFunctions);
            } else {
                groupedTable.unite(rowsFor(groupKey).projectGrouped(selectedFunctions));
            }
        }
        return groupedTable;
    }

    /**
     * Filled once by the static initializer and read by index 0 to 5 in the error messages above.
     */
    private static String[] messages;

    static {
        // Builds six entries the same way ColumnExpression does, but with this class's own five
        // XOR keys.
        String[] msgs = new String[6];
        char[] chars = "".toCharArray();
        for (int i = 0, l = chars.length; i < l; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 59;
                    break;
                case 1:
                    chars[i] ^= 52;
                    break;
                case 2:
                    chars[i] ^= 7;
                    break;
                case 3:
                    chars[i] ^= 9;
                    break;
                default:
                    chars[i] ^= 34;
                    break;
            }
        }
        msgs[0] = new String(chars).intern();
        chars = "".toCharArray();
        for (int i = 0, l = chars.length; i < l; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 59;
                    break;
                case 1:
                    chars[i] ^= 52;
                    break;
                case 2:
                    chars[i] ^= 7;
                    break;
                case 3:
                    chars[i] ^= 9;
                    break;
                default:
                    chars[i] ^= 34;
                    break;
            }
        }
        msgs[1] = new String(chars).intern();
        chars = "".toCharArray();
        for (int i = 0, l = chars.length; i < l; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 59;
                    break;
                case 1:
                    chars[i] ^= 52;
                    break;
                case 2:
                    chars[i] ^= 7;
                    break;
                case 3:
                    chars[i] ^= 9;
                    break;
                default:
                    chars[i] ^= 34;
                    break;
            }
        }
        msgs[2] = new String(chars).intern();
        chars = "".toCharArray();
        for (int i = 0, l = chars.length; i < l; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 59;
                    break;
                case 1:
                    chars[i] ^= 52;
                    break;
                case 2:
                    chars[i] ^= 7;
                    break;
                case 3:
                    chars[i] ^= 9;
                    break;
                default:
                    chars[i] ^= 34;
                    break;
            }
        }
        msgs[3] = new String(chars).intern();
        chars = "".toCharArray();
        for (int i = 0, l = chars.length; i < l; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 59;
                    break;
                case 1:
                    chars[i] ^= 52;
                    break;
                case 2:
                    chars[i] ^= 7;
                    break;
                case 3:
                    chars[i] ^= 9;
                    break;
                default:
                    chars[i] ^= 34;
                    break;
            }
        }
        msgs[4] = new String(chars).intern();
        chars = "".toCharArray();
        for (int i = 0, l = chars.length; i < l; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 59;
                    break;
                case 1:
                    chars[i] ^= 52;
                    break;
                case 2:
                    chars[i] ^= 7;
                    break;
                case 3:
                    chars[i] ^= 9;
                    break;
                default:
                    chars[i] ^= 34;
                    break;
            }
        }
        msgs[5] = new String(chars).intern();
        messages = msgs;
    }
}
