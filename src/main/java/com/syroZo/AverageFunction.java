/*
 * Computes a running average as an aggregate. Each exec call evaluates the inner function on one
 * record, adds non-null results to a sum kept in current, counts them, and returns sum divided by
 * count so far, then applies any right operand with its operator. reset must run between groups,
 * since the sum and count otherwise carry over.
 */
package com.syroZo;

import java.util.Vector;

class AverageFunction extends SQLFunction {
	String funcName = messages[0];
	String funcAlias = getName();
	int count = 0;
	Value current = null;

	private static String[] messages = {
			decode(""), decode("")
	};

	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 116;
				break;
			case 1:
				key = 109;
				break;
			case 2:
				key = 51;
				break;
			case 3:
				key = 26;
				break;
			default:
				key = 118;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * addInsideFunc calls the overridden getAlias and setAlias, so funcAlias becomes the function
	 * name followed by the inner alias in parentheses.
	 */
	public AverageFunction(SQLFunction theInner) throws Exception {
		addInsideFunc(theInner);
	}

	public String getName() {
		return funcName;
	}

	public String getAlias() {
		return funcAlias;
	}

	public void setAlias(String theAlias) {
		funcAlias = theAlias;
	}

	public void reset() {
		current = null;
		count = 0;
		super.reset();
	}

	Vector collectFuncs(int kind) {
		Vector v;
		if(right != null)
			v = right.collectFuncs(kind);
		else
			v = new Vector();

		switch(kind) {
		case AGGREGATE:
			v.add(this);
			break;
		}
		return v;
	}

	public Value exec(SQLTable genTable, Record record) throws Exception {
		Value val = inner.exec(genTable, record);

		if(val.getType() == TYPE_STRING
				|| val.getType() == TYPE_NULL)
			throw new SQLEngineException(messages[1]);

		// For inputs 2, 4 and 6 on three records, current goes 2, 6, 12 and count goes 1, 2, 3, so
		// the returned values are 2, 3 and 4.
		if(current == null) {
			current = val;
			if(!current.isNull())
				count++;
		} else {
			if(!val.isNull()) {
				count++;
				if(current.isNull())
					current = val;
				else
					current = Value.execInstr(current, val, OP_ADD);
			}
		}


		// average = running sum / count
		Value out = Value.execInstr(current, new Value(count), OP_DIV);

		if(right != null) {
			Value rightValue = right.exec(genTable, record);
			out = Value.execInstr(out, rightValue, operator);
		}

		return out;
	}
}
