package velvinex.utils;

/**
 * String helpers for file names and LIKE patterns.
 */
public class StringUtils {

	// the part of the file name after its last dot, blank when there is none
	public static String getFileExtension(String fileName) {
		int dot = fileName.lastIndexOf('.');
		return dot < 0 ? "" : fileName.substring(dot + 1);
	}

	public static String getFileNameWithoutExtension(String fileName) {
		int dot = fileName.lastIndexOf('.');
		return dot < 0 ? fileName : fileName.substring(0, dot);
	}

	/**
	 * Whether the value matches the pattern, where anyRun stands for any run of
	 * characters (none too) and anyOne for exactly one character.
	 */
	public static boolean isLike(String value, String pattern, char anyRun, char anyOne) {
		// matches[j]: the value read so far matches the first j pattern characters
		boolean[] matches = new boolean[pattern.length() + 1];
		matches[0] = true;
		for (int j = 1; j <= pattern.length() && pattern.charAt(j - 1) == anyRun; j++)
			matches[j] = true;
		for (int i = 0; i < value.length(); i++) {
			boolean[] next = new boolean[pattern.length() + 1];
			for (int j = 1; j <= pattern.length(); j++) {
				char p = pattern.charAt(j - 1);
				if (p == anyRun)
					next[j] = next[j - 1] || matches[j];
				else
					next[j] = matches[j - 1] && (p == anyOne || p == value.charAt(i));
			}
			matches = next;
		}
		return matches[pattern.length()];
	}
}
