/*
 * Wraps one SQL value with its kind code and an optional explicit class, and supplies the
 * conversions, comparisons and arithmetic done on values. convertType rewrites the object and kind
 * in place, so compareTo converts a clone of the other value rather than the value itself.
 * execInstr picks a result kind from both operands, computes in long or double, then converts the
 * result to that kind. compareSupportNull answers null for a NULL on either side before any
 * comparison runs.
 */
package com.syroZo;

import java.math.BigDecimal;
import java.util.Date;

import velvinex.utils.DateFormatter;

/**
 * A typed value of an SQL expression: an object and its kind (see Column).
 * A NULL holds a NullValue and keeps the kind it was given.
 */
public class Value {

  // comparison codes of compareSupportNull
  static final int EQUAL = 0;
  static final int NOT_EQUAL = 1;
  static final int LESS = 2;
  static final int LESS_EQUAL = 3;
  static final int GREATER = 4;
  static final int GREATER_EQUAL = 5;

  private Object object;
  private int type;
  private Class valueClass;

  public Value(Object object) {
    this(object, Column.kindOf(object), null);
  }

  public Value(int i) {
    this(Integer.valueOf(i));
  }

  public Value(Object object, int kind, Class valueClass) {
    // A null object is stored as a NullValue, so isNull tests the object's class while the given
    // kind is kept.
    this.object = object == null ? new NullValue() : object;
    this.type = kind;
    this.valueClass = valueClass;
  }

  public int getType() {
    return type;
  }

  public boolean isNull() {
    return object instanceof NullValue;
  }

  // the value's object, a NullValue when NULL
  public Object getObject() {
    return object;
  }

  public Class getValueClass() {
    if (valueClass != null)
      return valueClass;
    // Without an explicit class, a NULL reports the class Column maps its kind to, and any other
    // value reports the runtime class of its object.
    return isNull() ? Column.classOfKind(type) : object.getClass();
  }

  public String getString() {
    return isNull() ? null : object.toString();
  }

  public void convertType(int kind) throws SQLEngineException {
    convertType(kind, null);
  }

  // converts the value to the kind; strings become dates through the formatter
  public void convertType(int kind, DateFormatter formatter) throws SQLEngineException {
    if (kind == type)
      return;
    // A NULL, or a target of TYPE_NULL, keeps its object and only takes the new kind below.
    if (!isNull() && kind != SQLFunction.TYPE_NULL) {
      try {
        if (kind == 0)
          object = object.toString();
        else if (kind == 3)
          object = object instanceof Date ? object
           : (formatter == null ? new DateFormatter() : formatter).parseDate(object.toString());
        else {
          // Non-numbers are parsed as decimal text after trimming, so the string " 12.9 "
          // converted to kind 2 gives Integer 12, since intValue drops the fraction.
          Number number = object instanceof Number ? (Number) object : new BigDecimal(object.toString().trim());
          object = kind == 1 ? Float.valueOf(number.floatValue())
           : kind == 2 ? Integer.valueOf(number.intValue())
           : kind == 4 ? Long.valueOf(number.longValue())
           : (Object) Double.valueOf(number.doubleValue());
        }
      }
      catch (Exception e) {
        // Any parse or format failure becomes one SQLEngineException; object still holds the
        // unconverted value here, because no assignment finished.
        throw new SQLEngineException("Cannot convert " + object + " to " + Column.classOfKind(kind).getSimpleName());
      }
    }
    type = kind;
    // Clearing valueClass makes getValueClass follow the converted object from now on.
    valueClass = null;
  }

  public void convertToIntValue() throws SQLEngineException {
    convertType(2);
  }

  public void convertToLongValue() throws SQLEngineException {
    convertType(4);
  }

  public void convertToFloatValue() throws SQLEngineException {
    convertType(1);
  }

  public void convertToDoubleValue() throws SQLEngineException {
    convertType(5);
  }

  public void convertToDateValue() throws SQLEngineException {
    convertType(3);
  }

  public void convertToDateValue(String format) throws SQLEngineException {
    convertType(3, new DateFormatter(format));
  }

  public void convertToDateValue(DateFormatter formatter) throws SQLEngineException {
    convertType(3, formatter);
  }

  private static boolean isNumeric(int kind) {
    return kind == 1 || kind == 2 || kind == 4 || kind == 5;
  }

  // numbers compare by value; other kinds after converting the other value
  // to this value's kind
  public int compareTo(Value other) throws SQLEngineException {
    // Numeric kinds compare as doubles, so Integer 2 and Double 2.0 compare equal without any
    // conversion.
    if (isNumeric(type) && isNumeric(other.type))
      return Double.compare(((Number) object).doubleValue(), ((Number) other.object).doubleValue());
    // The clone is converted instead of other, so the caller's value keeps its kind and object.
    Value converted = (Value) other.clone();
    converted.convertType(type);
    return ((Comparable) object).compareTo(converted.object);
  }

  public Object clone() {
    return new Value(object, type, valueClass);
  }

  public String toString() {
    return object.toString();
  }

  // adds, subtracts, multiplies or divides two numbers; a NULL operand gives
  // NULL, and division gives a double
  static Value execInstr(Value left, Value right, int op) throws SQLEngineException {
    // The result kind is the last entry of this list that either operand has: Integer with Float
    // gives kind 1, Long with Double gives kind 5, and division always stays at 5.
    int[] widening = { 2, 4, 1, 5 };
    int kind = 5;
    if (op != SQLFunction.OP_DIV)
      for (int i = 0; i < widening.length; i++)
        if (widening[i] == left.type || widening[i] == right.type)
          kind = widening[i];
    // A NULL operand yields a NULL of the chosen kind before the numeric check runs.
    if (left.isNull() || right.isNull())
      return new Value(null, kind, null);
    if (!isNumeric(left.type) || !isNumeric(right.type))
      throw new SQLEngineException("Arithmetic needs numbers: " + left + ", " + right);
    Number a = (Number) left.object, b = (Number) right.object;
    Value result;
    if (kind == 2 || kind == 4) {
      long x = a.longValue(), y = b.longValue();
      // Any op other than add or subtract is multiplied here; division never reaches this branch
      // because it forces kind 5.
      result = new Value(Long.valueOf(op == SQLFunction.OP_ADD ? x + y : op == SQLFunction.OP_SUB ? x - y : x * y));
    }
    else {
      double x = a.doubleValue(), y = b.doubleValue();
      result = new Value(Double.valueOf(op == SQLFunction.OP_ADD ? x + y
       : op == SQLFunction.OP_SUB ? x - y : op == SQLFunction.OP_MUL ? x * y : x / y));
    }
    // Example: Integer 2 plus Float 1.5 gives kind 1, is computed as double 3.5, and is then
    // stored as Float 3.5.
    result.convertType(kind);
    return result;
  }

  // compares two values with one of the codes above; null when either is NULL
  static Boolean compareSupportNull(Value left, Value right, int op) throws SQLEngineException {
    if (left.isNull() || right.isNull())
      return null;
    int c = left.compareTo(right);
    switch (op) {
      case EQUAL:
        return Boolean.valueOf(c == 0);
      case NOT_EQUAL:
        return Boolean.valueOf(c != 0);
      case LESS:
        return Boolean.valueOf(c < 0);
      case LESS_EQUAL:
        return Boolean.valueOf(c <= 0);
      case GREATER:
        return Boolean.valueOf(c > 0);
      // The default covers GREATER_EQUAL and any code not listed above.
      default:
        return Boolean.valueOf(c >= 0);
    }
  }
}
