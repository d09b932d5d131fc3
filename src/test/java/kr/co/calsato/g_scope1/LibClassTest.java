/*
 * Plain JUnit tests of LibClass's static helpers: path splitting, moving and deleting with a
 * success flag, file comparators, the scope identity table and the bitmap sample size. One helper
 * builds each file with a chosen size and modification time, so every expected sort order can be
 * traced from the numbers passed in.
 */
package kr.co.calsato.g_scope1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class LibClassTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Writes size zero bytes, then sets the time in milliseconds; the times used are whole seconds
	 * apart, so a file system that keeps only seconds orders them the same.
	 */
	private File file(String name, int size, long modified) throws IOException {
		File f = folder.newFile(name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(new byte[size]);
		}
		f.setLastModified(modified);
		return f;
	}

	@Test
	public void fileNames() {
		// Only the last dot of the file name starts the extension; dots in the directory name are
		// kept.
		assertEquals("a.b.png", LibClass.getFileName("/x/y.z/a.b.png"));
		assertEquals("a.b", LibClass.getFileNameWithoutExtension("/x/y.z/a.b.png"));
		assertEquals("/x/y.z/a.b", LibClass.getPathNameWithoutExtension("/x/y.z/a.b.png"));
		assertEquals("/x/y.z/a", LibClass.getPathNameWithoutExtension("/x/y.z/a"));
		assertEquals("/x/y.z", LibClass.getDirectoryName("/x/y.z/a.b.png"));
	}

	@Test
	public void moveAndDeleteTellWhetherTheyWorked() throws IOException {
		String src = file("a.png", 1, 1000).getPath();
		String dst = folder.getRoot() + "/b.png";
		assertTrue(LibClass.moveFile(src, dst));
		assertFalse(new File(src).exists());
		// The source is gone after the first move, so a second move must report failure.
		assertFalse(LibClass.moveFile(src, dst + ".2"));
		assertTrue(LibClass.deleteFile(dst));
		assertFalse(LibClass.deleteFile(dst));
	}

	@Test
	public void comparatorsSortByNameDateOrSize() throws IOException {
		File a = file("a.png", 30, 2000000);
		File b = file("b.png", 10, 3000000);
		File c = file("c.png", 20, 1000000);
		// Sizes are b 10, c 20, a 30 and times c, a, b, so each key gives a different order; index
		// 0 sorts by name, 1 by date, 2 by size, and true reverses it.
		File[] files = {b, c, a};

		Arrays.sort(files, LibClass.getFileComparator(0, false));
		assertArrayEquals(new File[]{a, b, c}, files);
		Arrays.sort(files, LibClass.getFileComparator(0, true));
		assertArrayEquals(new File[]{c, b, a}, files);
		Arrays.sort(files, LibClass.getFileComparator(1, false));
		assertArrayEquals(new File[]{c, a, b}, files);
		Arrays.sort(files, LibClass.getFileComparator(1, true));
		assertArrayEquals(new File[]{b, a, c}, files);
		Arrays.sort(files, LibClass.getFileComparator(2, false));
		assertArrayEquals(new File[]{b, c, a}, files);
		Arrays.sort(files, LibClass.getFileComparator(2, true));
		assertArrayEquals(new File[]{a, c, b}, files);

		LibClass.sortFileList(files, 1);
		assertArrayEquals(new File[]{c, a, b}, files);
		// Index 7 is expected to give name-ascending order.
		LibClass.sortFileList(files, 7);
		assertArrayEquals(new File[]{a, b, c}, files);
	}

	@Test
	public void scopeTable() {
		// The same vendor is accepted with one product code and rejected with the next; -1, passed
		// when no scope is attached, is rejected.
		assertTrue(LibClass.ScopeCheckID(0x2b3e, 0x0102));
		assertFalse(LibClass.ScopeCheckID(0x2b3e, 0x0103));
		assertFalse(LibClass.ScopeCheckID(-1, -1));
		assertEquals("G-Scope", LibClass.ScopeName(0x2b3e, 0x0101));
		assertNull(LibClass.ScopeName(0x1234, 0x0101));
		assertEquals("G-Scope G2", LibClass.ScopeProdName("G-Scope", 0x0102));
	}

	@Test
	public void sampleSizeIsThePowerOfTwoThatKeepsTheRequestedSize() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.outWidth = 4000;
		options.outHeight = 3000;
		// Halving 4000 x 3000 twice gives 1000 x 750, still at least 1000 x 700; a third halving,
		// to 500 x 375, would fall below, so 4 is expected.
		assertEquals(4, LibClass.calculateInSampleSize(options, 1000, 700));
		assertEquals(1, LibClass.calculateInSampleSize(options, 4000, 3000));
	}
}
