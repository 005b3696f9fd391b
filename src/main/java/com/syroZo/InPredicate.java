package com.syroZo;

import java.util.Vector;

import velvinex.utils.OtherUtils;

class InPredicate extends Clause {
	SQLFunction operand = null;
	Vector items = null;
	boolean negated;

	InPredicate(SQLFunction operand, Vector items, boolean negated) {
		this.operand = operand;
		this.items = items;
		this.negated = negated;
	}

	void reset() {

	}

	Vector collectFuncs(int nestMode) {
		Vector v = operand.collectFuncs(nestMode);

		for(int i = 0; i < items.size(); i++) {
			SQLFunction des = (SQLFunction)items.get(i);
			OtherUtils.copyList(v, des.collectFuncs(nestMode));
		}

		return v;
	}

	Boolean evaluate(SQLTable genTable, Record threadRecord) throws Exception {
		Value one = operand.exec(genTable, threadRecord);
		Boolean result = null;
		for(int i = 0; i < items.size(); i++) {
			SQLFunction des = (SQLFunction)items.get(i);
			Boolean compResult = Value.compareSupportNull(one, des.exec(genTable, threadRecord), 0);
			if(compResult != null)
				result = compResult;

			if(result != null && result.booleanValue())
				return new Boolean(negated);
		}

		if(result == null)
			return null;

		return new Boolean(!negated);
	}
}
