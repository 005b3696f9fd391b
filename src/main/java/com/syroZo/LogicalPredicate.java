/*
 * Combines two clauses with AND or OR under three-valued logic, where null means unknown. With no
 * right clause set through setRight, it passes the left result through. Both sides are always
 * evaluated, with no short-circuit.
 */
package com.syroZo;

import java.util.Vector;

class LogicalPredicate extends Clause {
	Clause left = null;
	Clause right = null;
	int operator;

	LogicalPredicate(Clause leftClause) {
		left = leftClause;
	}

	void setRight(Clause rightClause, int op) {
		right = rightClause;
		operator = op;
	}

	void reset() {
		left.reset();
		if(right != null)
			right.reset();
	}

	Vector collectFuncs(int kind) {
		Vector v1 = left.collectFuncs(kind);

		if(right != null) {
			Vector v2 = right.collectFuncs(kind);
			for(int i = 0; i < v2.size(); i++)
				v1.add(v2.get(i));
			return v1;
		} else {
			return v1;
		}
	}

	Boolean evaluate(SQLTable genTable, Record record) throws Exception {
		Boolean leftBool = left.evaluate(genTable, record);
		if(right != null) {
			Boolean rightBool = right.evaluate(genTable, record);
			switch(operator) {
				case -2: // AND
					// With exactly one side null, AND yields false here, so true AND null gives
					// false.
					if(leftBool == null && rightBool == null)
						leftBool = null;
					else if(leftBool != null && rightBool != null)
						leftBool = new Boolean(leftBool.booleanValue()
								&& rightBool.booleanValue());
					else
						leftBool = new Boolean(false);
					break;
				case -1: // OR
					// A null side is ignored, so null OR false gives false and null OR true gives
					// true.
					if(leftBool == null && rightBool == null)
						leftBool = null;
					else if(leftBool == null)
						leftBool = rightBool;
					else if(rightBool == null)
						; // the left result stands
					else
						leftBool = new Boolean(leftBool.booleanValue()
								|| rightBool.booleanValue());
					break;
			}

		}

		return leftBool;
	}

}
