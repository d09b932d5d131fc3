/*
 * Orders files by byte length, smallest first, and treats equal lengths as ties.
 */
package kr.co.calsato.g_scope1;

import java.io.File;
import java.util.Comparator;

class FileSizeAscID implements Comparator<File> {
	@Override
	public int compare(File file1, File file2) {
		long size1 = file1.length();
		long size2 = file2.length();
		return size1 < size2 ? -1 : (size1 == size2 ? 0 : 1);
	}
	
}
