/*
 * Base for expression nodes. Each node may wrap an inner argument and be chained to a right
 * operand through an arithmetic operator, and the alias text is built up as these links are added.
 * reset and collectFuncs walk the same links, and applyRight lets subclasses apply the right
 * operand after computing their own value.
 */
package com.syroZo;

import java.util.Vector;

abstract class SQLFunction {
	static final int AGGREGATE = 10;

	static final int TYPE_NULL = 11;
	static final int TYPE_BINARY = 12;
	static final int TYPE_TIME = 14;
	static final int TYPE_TIMESTAMP = 15;

	String name;
	String alias;

	static final int TYPE_STRING = 0;
	static final int TYPE_INT = 1;

	static final int OP_ADD = 2;
	static final int OP_SUB = 3;
	static final int OP_MUL = 4;
	static final int OP_DIV = 5;

	SQLFunction inner = null;
	SQLFunction right = null;
	int operator = 0;
	int nestMode = 0;

	public abstract Value exec(SQLTable genTable, Record record)
		throws Exception;
	public String getName() {
		return name;
	}

	public String getAlias() {
		return alias;
	}

	public void reset() {
		if(inner != null)
			inner.reset();

		if(right != null) {
			right.reset();
		}
	}

	public static void resetAllFunc(Vector fs) {
		for(int i = 0; i < fs.size(); i++) {
			SQLFunction f = (SQLFunction)fs.get(i);
			f.reset();
		}
	}

	public void setAlias(String theAlias) {
		alias = theAlias;
	}

	public void addInsideFunc(SQLFunction f) throws Exception {
		inner = f;
		nestMode = 1;
		// Both alias calls can be overridden, as AverageFunction does, so the new text lands in
		// the subclass's own field.
		setAlias(getAlias() + "(" + inner.getAlias() + ")");
	}

	public void addOutsideFunc(int op, SQLFunction f) throws Exception {
		right = f;
		operator = op;
		String opStr = "";
		switch(op) {
		case OP_ADD:
			opStr = "+";
			break;
		case OP_SUB:
			opStr = "-";
			break;
		case OP_MUL:
			opStr = "*";
			break;
		case OP_DIV:
			opStr = "/";
			break;
		}
		// For example, alias SUM(X) with OP_ADD and a right alias of 1 becomes (SUM(X)+1); an
		// operator outside the four gives no symbol.
		setAlias("(" + getAlias() + opStr + right.getAlias() + ")");
	}

	abstract Vector collectFuncs(int kind);

	// applies the right operand and the operator after the function's own value
	Value applyRight(Value value, SQLTable genTable, Record record) throws Exception {
		if(right == null)
			return value;
		return Value.execInstr(value, right.exec(genTable, record), operator);
	}

	// the right operand's functions of the kind, and this one when it is of it
	Vector collectRight(int kind, int ownKind) {
		Vector v = right != null ? right.collectFuncs(kind) : new Vector();
		if(kind == ownKind)
			v.add(this);
		return v;
	}
}
