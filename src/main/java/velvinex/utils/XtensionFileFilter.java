/*
 * Filters a directory listing to regular files whose extension matches, ignoring case, and, when a
 * name pattern is set, whose base name matches it with '%' and '_' wildcards.
 */
package velvinex.utils;

import java.io.File;
import java.io.FileFilter;

public class XtensionFileFilter implements FileFilter {

	String extension = null;
	String namePattern = null;
	
	public XtensionFileFilter(String ext) {
		this.extension = ext;
		// An empty extension becomes "." because accept compares against "." plus the looked-up
		// extension, which is "." when that lookup yields an empty string.
		if(this.extension.equals("")) {
			this.extension = ".";
		}
	}
	
	public XtensionFileFilter(String ext, String namePattern) {
		this.extension = ext;
		if(this.extension.equals("")) {
			this.extension = ".";
		}
		// A null or blank pattern leaves namePattern null, so accept skips the name test.
		if(namePattern!=null && !(namePattern.trim().length() == 0)) {
			this.namePattern = namePattern;
		}
	}

	//Accept files (not directories) with the given extension whose name matches the optional pattern.
    public boolean accept(File f) {
        if (f.isDirectory()) {
            return false;
        }

        String s = f.getName();
        String tmpExt = "." + StringUtils.getFileExtension(s);
        if (tmpExt != null) {
            if (tmpExt.equalsIgnoreCase(extension)) {
            	if(this.namePattern == null) {
	                return true;
            	} else {
            		// Both sides are lowercased, so the wildcard match ignores case like the
            		// extension check.
            		return StringUtils.isLike(StringUtils.getFileNameWithoutExtension(s).toLowerCase(), namePattern.toLowerCase(), '%', '_');
            	}
            } else {
                return false;
            }
        }

        return false;
    }
}
