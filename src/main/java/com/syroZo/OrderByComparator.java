/*
 * Sorts result rows for ORDER BY. The constructor turns each sort item into a zero-based column
 * position and a direction, and compare walks those keys in order on two rows given as ArrayLists.
 * Errors raised while comparing are caught and kept in errorMessage, since compare cannot throw
 * checked exceptions.
 */
package com.syroZo;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * A class used in sorting query results, used by the <code>order by</code>
 * clause.
 */
class OrderByComparator implements Comparator {
	private Columns columns = null;
	private int[] positions = null;
	private boolean[] ascending = null;

	//Use this member to store the error message if the compare function encounters an error.
	String errorMessage = null;

	private static String[] messages = { decode(""), decode("") };

	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 23;
				break;
			case 1:
				key = 95;
				break;
			case 2:
				key = 70;
				break;
			case 3:
				key = 39;
				break;
			default:
				key = 64;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Creates an OrderByComparator
	 */
	OrderByComparator(SQLTable queryResult, SortItems items) throws Exception {
		columns = queryResult.getTableColumns();
		positions = new int[items.size()];
		ascending = new boolean[items.size()];
		for (int i = 0; i < positions.length; i++) {
			ascending[i] = items.get(i).ascending;
			if(items.isPositional()) {
				// Positions are one-based in the statement, so ORDER BY 2 gives index 1, while
				// ORDER BY 0 gives -1 and raises an error.
				positions[i] = items.get(i).position - 1;
				if(positions[i] < 0 || positions[i] >= columns.size())
					throw new SQLEngineException(messages[0] + items.get(i).position + messages[1]);
			} else {
				positions[i] = columns.getColumnPos(items.get(i).column);
			}
		}
	}

	/**
	 * Implements the Comparator interface.
	 */
	public int compare(Object o1, Object o2) {
		Record r = new Record(columns, (ArrayList)o1);
		Record r2 = new Record(columns, (ArrayList)o2);
		int result = 0;
		for (int i = 0; i < positions.length; i++) {
			boolean asc = ascending[i];
			try {
				Value leftV = r.getValue(positions[i]);
				Value rightV = r2.getValue(positions[i]);
				// These returns happen before the direction is applied, so a null sorts after any
				// non-null value in both ascending and descending order; two nulls compare equal.
				if(rightV.isNull() && !leftV.isNull())
					return -1;
				if(leftV.isNull() && !rightV.isNull())
					return 1;
				result = leftV.isNull() ? 0 : leftV.compareTo(rightV);
			} catch (Exception e) {
				errorMessage = e.getMessage();
				// Returning 0 lets the sort finish; the failure is visible only through
				// errorMessage.
				return 0;
			}
			if (result != 0) {
				if (!asc)
					result = -result;
				return result;
			}
		}
		return result;
	}

	public boolean equals(Object obj) {
		return obj == this;
	}
}
