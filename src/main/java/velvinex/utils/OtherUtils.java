package velvinex.utils;

import java.util.ArrayList;
import java.util.Vector;

/**
 * List helpers.
 */
public class OtherUtils {

	// a new list holding the first list's elements, then the second's
	public static ArrayList createCommonList(ArrayList first, ArrayList second) {
		ArrayList common = new ArrayList(first);
		common.addAll(second);
		return common;
	}

	// adds the elements of from to to
	public static void copyList(Vector to, Vector from) {
		to.addAll(from);
	}
}
