/*
 * Collects the column pairs that link two tables in a join, along with the join kind, which
 * defaults to INNER_JOIN. getOwnedCols resolves every pair against one table and gathers the
 * resulting columns. The two check methods pass each pair, in insertion order, to that pair's own
 * existence and ambiguity tests, so the first failing pair throws. toString lists the pairs with a
 * separator taken from the messages table.
 */
package com.syroZo;

import java.util.Vector;

/**
 * A collection of ColumnPair objects for representing the two columns related
 * by a join.
 */
class JoinSpec {

  /**
   * Holds ColumnPair objects only; getItem casts each element back, so any other element type
   * would fail there.
   */
  Vector items = new Vector();
  /**
   * These codes are public and not final, so getJoinType is only meaningful while they keep their
   * values.
   */
  public static int INNER_JOIN = 0;
  public static int FULL_OUTER_JOIN = 1;
  public static int LEFT_OUTER_JOIN = 2;
  public static int RIGHT_OUTER_JOIN = 3;
  int joinType = JoinSpec.INNER_JOIN;

  public JoinSpec(int joinType) {
    this.joinType = joinType;
  }

  /**
   * Leaves joinType at INNER_JOIN.
   */
  public JoinSpec() {
  }

  public void add(Column col1, Column col2) {
    items.add(new ColumnPair(col1, col2));
  }

  public void add(ColumnPair colPair) {
    items.add(colPair);
  }

  ColumnPair getItem(int i) {
    return (ColumnPair)items.get(i);
  }

  int getJoinType() {
    return joinType;
  }

  void setJoinType(int joinType) {
    this.joinType = joinType;
  }

  public int size() {
    return items.size();
  }

  /**
   * Returns one column per pair, chosen by ColumnPair.resolve for this table. If Columns.add
   * rejects a column, the failure is thrown again as an SQLEngineException naming that column and
   * the whole spec.
   */
  public Columns getOwnedCols(SQLTable table) throws Exception {
    Columns resultCols = new Columns();
    for (int i = 0; i < items.size(); i++) {
      ColumnPair colPair = (ColumnPair)items.get(i);
      Column col = colPair.resolve(table);
      try {
        resultCols.add(col);
      }
      catch (Exception exc) {
        throw new SQLEngineException(messages[2] + col.getFullName() + messages[1] + this.toString());
      }
    }
    return resultCols;
  }

  /**
   * Both tables are passed unchanged to every pair, and the first pair that fails ends the check.
   */
  public void checkForUnknownNames(SQLTable existTable, SQLTable eqTable) throws Exception {
    for (int i = 0; i < size(); i++) {
      ColumnPair p = (ColumnPair)items.get(i);
      p.checkExists(existTable, eqTable);
    }
  }

  public void checkForAmbiguousNames(SQLTable table1, SQLTable table2) throws Exception {
    for (int i = 0; i < size(); i++) {
      ColumnPair p = (ColumnPair)items.get(i);
      p.checkAmbiguous(table1, table2);
    }
  }

  /**
   * Puts the separator only between pairs, so three pairs give two separators and an empty spec
   * gives an empty string.
   */
  public String toString() {
    String ret = "";
    for (int i = 0; i < size(); i++) {
      ret += items.get(i);
      if (i < size() - 1) {
        ret += messages[0];
      }
    }
    return ret;
  }

  /**
   * Filled once by the static initializer: entry 0 separates pairs in toString, and entries 1 and
   * 2 frame the getOwnedCols error.
   */
  private static String[] messages;

  static {
    // Builds three entries by XOR-ing each character with one of five character keys, chosen by
    // the index mod 5, then interning the result.
    String[] msgs = new String[3];
    char[] chars = "".toCharArray();
    for (int i = 0, l = chars.length; i < l; i++) {
      switch (i % 5) {
        case 0:
          chars[i] ^= 'a';
          break;
        case 1:
          chars[i] ^= 'F';
          break;
        case 2:
          chars[i] ^= 'd';
          break;
        case 3:
          chars[i] ^= 'c';
          break;
        default:
          chars[i] ^= '5';
          break;
      }
    }
    msgs[0] = new String(chars).intern();
    chars = "".toCharArray();
    for (int i = 0, l = chars.length; i < l; i++) {
      switch (i % 5) {
        case 0:
          chars[i] ^= 'a';
          break;
        case 1:
          chars[i] ^= 'F';
          break;
        case 2:
          chars[i] ^= 'd';
          break;
        case 3:
          chars[i] ^= 'c';
          break;
        default:
          chars[i] ^= '5';
          break;
      }
    }
    msgs[1] = new String(chars).intern();
    chars = "".toCharArray();
    for (int i = 0, l = chars.length; i < l; i++) {
      switch (i % 5) {
        case 0:
          chars[i] ^= 'a';
          break;
        case 1:
          chars[i] ^= 'F';
          break;
        case 2:
          chars[i] ^= 'd';
          break;
        case 3:
          chars[i] ^= 'c';
          break;
        default:
          chars[i] ^= '5';
          break;
      }
    }
    msgs[2] = new String(chars).intern();
    messages = msgs;
  }
}
