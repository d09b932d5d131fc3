/*
 * Orders files by last-modified time, oldest first, and returns 0 when the two times are equal.
 */
package kr.co.calsato.g_scope1;

import java.io.File;
import java.util.Comparator;

class FileDateAscID implements Comparator<File> {
	@Override
	public int compare(File file1, File file2) {
		long time1 = file1.lastModified();
		long time2 = file2.lastModified();
		return time1 < time2 ? -1 : (time1 == time2 ? 0 : 1);
	}

}
