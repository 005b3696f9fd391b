package com.syroZo;

/**
 * 对Value值的合法性进行检查，该类实际上相当于一个空方法实现。
 *
 */
class ValueChecker {
	public ValueChecker() {
	}

	public void check(Value none) throws Exception {
	}
}
