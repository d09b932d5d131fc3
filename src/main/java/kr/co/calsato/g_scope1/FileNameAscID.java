package kr.co.calsato.g_scope1;

import java.io.File;
import java.util.Comparator;

/**
 * Names in order; String.compareTo is case-sensitive, so "B" sorts before "a".
 */
class FileNameAscID implements Comparator<File> {
	@Override
	public int compare(File file1, File file2) {
		return file1.getName().compareTo(file2.getName());
	}
}
