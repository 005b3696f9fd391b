package com.syroZo;

import java.util.ArrayList;

/**
 * An ordered list of Column objects; it wraps the list it is given, so a
 * table's Columns reach the table's own columns.
 */
public class Columns implements Cloneable {

  ArrayList columnList;

  public Columns() {
    this(new ArrayList());
  }

  public Columns(ArrayList columnList) {
    this.columnList = columnList;
  }

  public ArrayList toArrayList() {
    return columnList;
  }

  public void add(Column column) {
    columnList.add(column);
  }

  public void add(Columns columns) {
    columnList.addAll(columns.columnList);
  }

  public Column get(int i) {
    return (Column) columnList.get(i);
  }

  // the column that matches the template, or null
  public Column get(Column template) {
    int pos = getColumnPos(template);
    return pos == -1 ? null : get(pos);
  }

  // the position of the first column that matches the template, or -1
  public int getColumnPos(Column template) {
    for (int i = 0; i < size(); i++)
      if (get(i).correspondsTemplate(template.getName(), template.getTableName()))
        return i;
    return -1;
  }

  public int getColumnPos(String name) {
    return getColumnPos(new Column(name));
  }

  public int size() {
    return columnList.size();
  }

  public void setTableName(String tableName) {
    for (int i = 0; i < size(); i++)
      get(i).setTableName(tableName);
  }

  // the sort items whose column is one of these columns
  SortItems intersect(SortItems items) {
    SortItems common = new SortItems();
    for (int i = 0; i < items.size(); i++)
      if (!items.get(i).byPosition && get(items.get(i).column) != null)
        common.add(items.get(i));
    return common;
  }

  // copies each Column, so that renaming the copy leaves these alone
  public Object clone() {
    Columns copy = new Columns();
    for (int i = 0; i < size(); i++)
      copy.add((Column) get(i).clone());
    return copy;
  }

  // the same column names in the same order
  public boolean equals(Object object) {
    if (!(object instanceof Columns) || ((Columns) object).size() != size())
      return false;
    for (int i = 0; i < size(); i++)
      if (!get(i).getName().equalsIgnoreCase(((Columns) object).get(i).getName()))
        return false;
    return true;
  }

  public int hashCode() {
    return size();
  }

  public String toString() {
    StringBuffer out = new StringBuffer();
    for (int i = 0; i < size(); i++)
      out.append(get(i).getName()).append("\t");
    return out.toString();
  }
}
