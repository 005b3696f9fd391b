/*
 * Evaluates IN, or NOT IN when plain is false, comparing the operand with each item in order using
 * null-aware equality and stopping at the first match.
 */
package com.syroZo;

import java.util.Vector;

import velvinex.utils.OtherUtils;

class InPredicate extends Clause {
	SQLFunction operand = null;
	Vector items = null;
	boolean plain;

	InPredicate(SQLFunction operand, Vector items, boolean plain) {
		this.operand = operand;
		this.items = items;
		this.plain = plain;
	}

	void reset() {

	}

	Vector collectFuncs(int kind) {
		Vector v = operand.collectFuncs(kind);

		for(int i = 0; i < items.size(); i++) {
			SQLFunction item = (SQLFunction)items.get(i);
			OtherUtils.copyList(v, item.collectFuncs(kind));
		}

		return v;
	}

	Boolean evaluate(SQLTable genTable, Record record) throws Exception {
		Value one = operand.exec(genTable, record);
		Boolean result = null;
		for(int i = 0; i < items.size(); i++) {
			SQLFunction item = (SQLFunction)items.get(i);
			Boolean compResult = Value.compareSupportNull(one, item.exec(genTable, record), Value.EQUAL);
			// A null comparison does not erase an earlier false, so with operand 2 and items 1,
			// NULL the result stays false and the predicate returns !plain; an empty list or
			// all-null comparisons return null.
			if(compResult != null)
				result = compResult;

			if(result != null && result.booleanValue())
				return new Boolean(plain);
		}

		if(result == null)
			return null;

		return new Boolean(!plain);
	}
}
