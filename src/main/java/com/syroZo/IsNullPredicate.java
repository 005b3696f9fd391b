/*
 * Tests the operand for null: plain true gives IS NULL and plain false gives IS NOT NULL. It
 * returns true or false, never null.
 */
package com.syroZo;

import java.util.Vector;

class IsNullPredicate extends Clause {
	SQLFunction operand = null;
	boolean plain;

	IsNullPredicate(SQLFunction operand, boolean plain) {
		this.operand = operand;
		this.plain = plain;
	}

	void reset() {

	}

	Vector collectFuncs(int kind) {
		return operand.collectFuncs(kind);
	}

	Boolean evaluate(SQLTable genTable, Record record) throws Exception {
		boolean isNull = operand.exec(genTable, record).isNull();
		boolean result = false;

		if(plain && isNull)
			result = true;

		if(!plain && !isNull)
			result = true;

		return new Boolean(result);
	}



}
