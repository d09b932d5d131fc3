/*
 * Orders files by name in reverse, case-sensitive String order.
 */
package kr.co.calsato.g_scope1;

import java.io.File;
import java.util.Comparator;

class FileNameDescID implements Comparator<File> {
	@Override
	public int compare(File file1, File file2) {
		return file2.getName().compareTo(file1.getName());
	}
}
