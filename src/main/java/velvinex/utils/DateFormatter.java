package velvinex.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;

/**
 * Parses date strings by trying a list of date formats in order.
 */
public class DateFormatter {
	String[] formats;

		public SimpleDateFormat firstFormat = null;
		public static String def_form_str = null;
		
	public DateFormatter() {
    	this(def_form_str);
	}
	
	/**
	 * Constructor for initializing Date format.
	 * @param formats list of Java DateTime format patterns.
	 * See java.text.SimpleDateFormat for details.
	 */
	public DateFormatter(String formats) {
		StringTokenizer st = new StringTokenizer(formats, "");
		this.formats = new String[st.countTokens()];
		for(int i = 0; i < this.formats.length; i++) {
			this.formats[i] = st.nextToken().trim();
		}
		if(this.formats.length > 0)
			firstFormat = new SimpleDateFormat(this.formats[0]);
	}
	
	/**
	 * Parse a date string for the Date format specified in constructor.
	 * @param fileValue date string, that you like to parse.
	 */
	public Date parseDate(String fileValue) throws Exception {
		Date originalDate = null;
		for(int i=0; i< this.formats.length; i++) {
			try {
				originalDate = (new SimpleDateFormat (this.formats[i])).parse(fileValue);
				break;
			} catch (Exception ex) {
				// try the next format
			}
		}
		
		if(originalDate == null) {
			throw new Exception(messages[0]+fileValue+"");
		}
		
		return originalDate;
	}
	
	public static String getDefaultFormatString() {
		return def_form_str;
	}
	
	public static void main(String[] args) throws Exception{
		DateFormatter df = new DateFormatter();
		Date date = df.parseDate(messages[2]);
		System.out.println(messages[1]+date.toString());
	}

	private static char[] toCharArray(String str) {
		char[] chs = str.toCharArray();
		if(chs.length == 1) {
			chs[0]^=70;
		}
		return chs;
	}

	private static String decodeChars(char[] chs) {
		char[] chars = chs;
		for (int i = 0, len =chars.length; i < len; i++) {
			char c = chars[i];
			int key = 70;
			switch(i%5) {
				case 0 : key = 121; break;
				case 1 : key = 31; break;
				case 2 : key = 14; break;
				case 3 : key = 111; break;
			}
			chars[i] = (char) ((int)c ^ key);
		}
		return new String(chars).intern();
	}
	
	private static String[] messages = { 
		/* 0 */ decodeChars(toCharArray("")),
		/* 1 */ decodeChars(toCharArray("")),
		/* 2 */ decodeChars(toCharArray(""))
		};

	static {
		def_form_str = decodeChars(toCharArray(""));
	}
}
