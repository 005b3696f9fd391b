/*
 * Negates the result of the wrapped clause, keeping null as null so an unknown stays unknown;
 * reset and collectFuncs go straight to the wrapped clause.
 */
package com.syroZo;

import java.util.Vector;

class NotPredicate extends Clause {
	Clause inner = null;

	NotPredicate(Clause rightClause) {
		inner = rightClause;
	}

	void reset() {
		inner.reset();
	}

	Vector collectFuncs(int kind) {
		return inner.collectFuncs(kind);
	}

	Boolean evaluate(SQLTable genTable, Record record) throws Exception {
		Boolean result = inner.evaluate(genTable, record);
		if(result == null)
			return null;
		return new Boolean(!result.booleanValue());
	}

}
