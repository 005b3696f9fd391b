/*
 * Holds one parsed literal in the field matching its constructor's argument type, while the other
 * fields keep their defaults.
 */
package com.syroZo;

/**
 * A literal value
 */
class LiteralValue {
	int intValue;
	boolean boolValue;
	float floatValue;
	long longValue;
	double doubleValue;
	String stringValue;
	Object objectValue;

	boolean consumed = false;	// set once the object value has been taken

	LiteralValue(int i) {
		intValue = i;
	}

	LiteralValue(boolean b) {
		boolValue = b;
	}

	LiteralValue(float f) {
		floatValue = f;
	}

	LiteralValue(long l) {
		longValue = l;
	}

	LiteralValue(double d) {
		doubleValue = d;
	}

	LiteralValue(String s) {
		stringValue = s;
	}

	LiteralValue(Object o) {
		objectValue = o;
	}

	/**
	 * Hands out objectValue on the first call only; every later call returns null.
	 */
	Object takeOnce() {
		if (!consumed) {
			consumed = true;
			return objectValue;
		}

		return null;
	}

	public String toString() {
		String ret = "0";

		// The first field that is set and non-zero wins, in this order; a literal of 0, false or
		// any Object prints as "0".
		if (stringValue != null) ret = stringValue;
		else if (intValue != 0) ret = String.valueOf(intValue);
		else if (floatValue != 0) ret = String.valueOf(floatValue);
		else if (doubleValue != 0) ret = String.valueOf(doubleValue);
		else if (longValue != 0) ret = String.valueOf(longValue);
		else if (boolValue) ret = String.valueOf(boolValue);

		return ret;
	}
}
