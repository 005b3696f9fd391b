package com.syroZo;

public class BooleanValue implements Comparable {

  // method: BooleanValue
  // arguments: bool: Boolean primitive type
  // description: This is a constructor that constructs a BooleanValue object
  // given a Boolean primitive type specified in bool as the argument.
  public BooleanValue(boolean bool) {
    value = bool;
  }

  // method: BooleanValue
  // arguments: object: An object representing a boolean value
  // description: Constructs a BooleanValue object from an existing object
  // that has encapsulated the value of interest.
  public BooleanValue(Boolean object) {
    value = object.booleanValue();
  }

  // member value
  // description: Represents the Boolean primitive type representation of a
  // boolean value.
  boolean value = false;

  // method: getBoolean
  // arguments: none
  // description: Retrieves the boolean value represented by BooleanValue in
  // its "encapsulated" object form, a Boolean object.
  public Boolean getBoolean() {
    return new Boolean(value);
  }

  // method: compareTo
  // arguments: obj: Another BooleanValue
  // returns: An int specifying if this and obj are equal
  // description: Implements the Comparable interface to compare the instance
  // with a supplied instance of obj. Both instances are compared and true is
  // said to be greater than false. A null obj yields -1.
  public int compareTo(Object obj) {
    if (obj == null) {
      return -1;
    }
    BooleanValue bool = (BooleanValue) obj;
    if (this.value == bool.value) {
      return 0;
    }
    else if (this.value == true) {
      return 1;
    }
    return -1;
  }

  // method: toString
  // arguments: none
  // description: Returns a String representation of the boolean value
  // represented by this object.
  public String toString() {
    return Boolean.toString(value);
  }

}
