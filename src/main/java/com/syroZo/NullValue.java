/*
 * Marks a null field in a record's value list, and all instances compare equal.
 */
package com.syroZo;

import java.io.Serializable;

public class NullValue implements Serializable{
  private static String nullText = "".intern();
  public String toString() {
    return nullText;
  }
  public boolean equals(Object obj) {
    return obj instanceof NullValue;
  }
  /**
   * A constant hash keeps equal instances consistent in hash-based collections.
   */
  public int hashCode() {
    return 0;
  }
}
