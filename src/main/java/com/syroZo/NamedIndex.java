/*
 * Pairs an integer position with a name; both are read through getters.
 */
package com.syroZo;

class NamedIndex {
	String name = null;
	int index;

	NamedIndex(int index, String name) {
		this.index = index;
		this.name = name;
	}

	String getName() {
		return name;
	}

	int getIndex() {
		return index;
	}
}
