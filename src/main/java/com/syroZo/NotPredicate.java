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

	Vector collectFuncs(int nestMode) {
		return inner.collectFuncs(nestMode);
	}

	Boolean evaluate(SQLTable genTable, Record threadRecord) throws Exception {
		Boolean result = inner.evaluate(genTable, threadRecord);
		if(result == null)
			return null;
		return new Boolean(!result.booleanValue());
	}

}
