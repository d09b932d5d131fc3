/*
 * Orders files by last-modified time, newest first, by swapping the operands of the ascending
 * comparison.
 */
package kr.co.calsato.g_scope1;

import java.io.File;
import java.util.Comparator;

class FileDateDescID implements Comparator<File> {
	@Override
	public int compare(File file1, File file2) {
		long time1 = file1.lastModified();
		long time2 = file2.lastModified();
		return time2 < time1 ? -1 : (time2 == time1 ? 0 : 1);
	}
}
