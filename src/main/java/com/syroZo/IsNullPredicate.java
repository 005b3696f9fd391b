package com.syroZo;

import java.util.Vector;

class IsNullPredicate extends Clause {
	SQLFunction operand = null;
	boolean negated;

	IsNullPredicate(SQLFunction operand, boolean negated) {
		this.operand = operand;
		this.negated = negated;
	}

	void reset() {

	}

	Vector collectFuncs(int nestMode) {
		return operand.collectFuncs(nestMode);
	}

	Boolean evaluate(SQLTable genTable, Record threadRecord) throws Exception {
		boolean rc = operand.exec(genTable, threadRecord).isNull();
		boolean result = false;

		if(negated && rc)
			result = true;

		if(!negated && !rc)
			result = true;

		return new Boolean(result);
	}



}
