/*
 * Describes one entry of a FROM list: a table name, a named list of values, or a subquery, each
 * with an optional alias. A join spec can be set afterwards through setTableRef, along with an
 * output name. hasSubquery, hasValues and isPlain report which source the constructor filled in.
 */
package com.syroZo;

import java.util.Vector;

class FromItem {
	String name = null;
	String alias = null;
	JoinSpec tableRef = null;
	String outputName = null;

	private SubqueryFunc subquery = null;
	private Vector values = null;

	FromItem(String name, String alias) {
		this.name = name;
		this.alias = alias;
	}

	FromItem(String name) {
		this.name = name;
	}

	FromItem(String name, Vector values) {
		this.name = name;
		this.values = values;
	}

	FromItem(String name, Vector values, String alias) {
		this.name = name;
		this.alias = alias;
		this.values = values;
	}

	FromItem(SubqueryFunc subquery, String alias) {
		this.subquery = subquery;
		this.alias = alias;
	}

	FromItem(SubqueryFunc subquery) {
		this.subquery = subquery;
	}

	void setTableRef(JoinSpec tableRef) {
		this.tableRef = tableRef;
	}

	SubqueryFunc getSubquery() {
		return subquery;
	}

	Vector getValues() {
		return values;
	}

	String getOutputName() {
		return outputName;
	}

	void setOutputName(String outputName) {
		this.outputName = outputName;
	}

	boolean hasSubquery() {
		return subquery != null;
	}

	boolean hasValues() {
		return values != null;
	}

	/**
	 * True for a name-only entry, as built by the first two constructors.
	 */
	boolean isPlain() {
		return !hasSubquery() && !hasValues();
	}
}
