package com.syroZo;

/**
 * Checks that a Value is valid; in effect its method does nothing.
 *
 */
class ValueChecker {
	public ValueChecker() {
	}

	public void check(Value value) throws Exception {
	}
}
