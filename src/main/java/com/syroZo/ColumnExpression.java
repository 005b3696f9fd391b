/*
 * Supplies the value of a named column from a row, ignoring which table owns the column. exec
 * scans every column of the row and returns the first match, renaming the expression's alias to
 * that column's name. Later matches stay in otherValues and otherColumns until the next exec call.
 * collectFuncs lets callers gather this expression, together with whatever the right operand
 * holds, when they walk an expression tree. Message text is built once in the static block, which
 * runs before any instance field uses the table.
 */
package com.syroZo;

import java.util.Vector;

/**
 * A Column Expression that retrieves a column from a row.
 */

class ColumnExpression extends SQLFunction {

    /**
     * Reads from the static messages table, which is already filled when instance initializers
     * run.
     */
    String funcName = messages[0];

    String funcAlias = funcName;

    String columnName = null;

    /**
     * Both vectors are null until the first exec call and are replaced on every later call; index
     * k of otherValues pairs with index k of otherColumns.
     */
    Vector otherValues = null, otherColumns = null;

    /**
     * With no column name, exec passes null as the template to correspondsTemplate.
     */
    public ColumnExpression() {
        funcAlias = "";
    }

    public ColumnExpression(String columnName) {
        this.columnName = columnName;
        // This alias holds only until exec finds a matching column, which then replaces it with
        // that column's name.
        funcAlias = columnName + messages[1];
    }

    public String getName() {
        return funcName;
    }

    public String getAlias() {
        return funcAlias;
    }

    public void setAlias(String alias) {
        funcAlias = alias;
    }

    /**
     * Starts from the vector collected by the right operand, or an empty one if there is none. It
     * appends this expression only for kind 12 or kind 15, so any other kind returns just what the
     * right operand gathered.
     */
    Vector collectFuncs(int kind) {
        Vector vFuncs;
        if (right != null) vFuncs = right.collectFuncs(kind);
        else vFuncs = new Vector();
        switch (kind) {
            case 12:
                vFuncs.add(this);
                break;
            case 15:
                vFuncs.add(this);
                break;
        }
        return vFuncs;
    }

    /**
     * Returns the value of the first column that corresponds to the column template
     * (this disregards column owner); an Exception is thrown if no column matches.
     * Additional matching values and the associated columns are accessible from this class
     * after the value has been retrieved.
     */
    public Value exec(SQLTable sqlTable, Record row) throws Exception {
        // A matched column whose value is null does not count as the first match, because the
        // check only tests whether colVal is still null. In that case a later match becomes the
        // returned value.
        Value colVal = null;
        // Fresh vectors on each call keep matches from an earlier row out of this row's extras.
        otherValues = new Vector();
        otherColumns = new Vector();
        for (int i = 0; i < row.getRecordColumns().size(); i++) {
            Column col = row.getColumn(i);
            // For example, if the columns at positions 0 and 2 both match, position 0's value is
            // returned and the alias becomes its name. Position 2's value and column are then
            // stored as extras.
            if (col.correspondsTemplate(columnName, "")) {
                Value val = row.getValue(i);
                if (colVal == null) {
                    colVal = val;
                    funcAlias = col.getName();
                } else {
                    otherValues.add(val);
                    otherColumns.add(col);
                }
            }
        }
        if (colVal == null) {
            // The column name is added to the message only when one was given.
            throw new SQLEngineException(messages[2] + (columnName == null ? "" : columnName + "") + "");
        }
        return colVal;
    }

    /**
     * Filled once by the static initializer and shared by all instances, indexed 0 to 2.
     */
    private static String[] messages;

    static {
        // Each entry is made by XOR-ing every character of a literal with one of five keys, picked
        // by the character index mod 5, then interning the resulting string.
        String[] msgs = new String[3];
        char[] chars = "".toCharArray();
        for (int i = 0, l = chars.length; i < l; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 98;
                    break;
                case 1:
                    chars[i] ^= 29;
                    break;
                case 2:
                    chars[i] ^= 110;
                    break;
                case 3:
                    chars[i] ^= 18;
                    break;
                default:
                    chars[i] ^= 114;
                    break;
            }
        }
        msgs[0] = new String(chars).intern();
        chars = "".toCharArray();
        for (int i = 0, l = chars.length; i < l; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 98;
                    break;
                case 1:
                    chars[i] ^= 29;
                    break;
                case 2:
                    chars[i] ^= 110;
                    break;
                case 3:
                    chars[i] ^= 18;
                    break;
                default:
                    chars[i] ^= 114;
                    break;
            }
        }
        msgs[1] = new String(chars).intern();
        chars = "".toCharArray();
        for (int i = 0, l = chars.length; i < l; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 98;
                    break;
                case 1:
                    chars[i] ^= 29;
                    break;
                case 2:
                    chars[i] ^= 110;
                    break;
                case 3:
                    chars[i] ^= 18;
                    break;
                default:
                    chars[i] ^= 114;
                    break;
            }
        }
        msgs[2] = new String(chars).intern();
        messages = msgs;
    }
}
