package kr.co.calsato.g_scope1;

import android.graphics.BitmapFactory;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Shared state and helpers: the table of known scopes, bitmap sampling and file rules.
 */
public class LibClass {

	private static final String TAG = "G-Scope";

	/**
	 * Version of the last scope found by MainActivity, shown by SystemInfoActivity.
	 */
	public static String LastConnectedScopeVersion = "";

	/**
	 * When set, DrawRuler shows "N/A" instead of every size.
	 */
	public static boolean bDistant = false;

	/**
	 * Known scopes, one row each: vendor id, product id, name, model.
	 */
	private static final Object[][] SCOPES = {
			{0x2b3e, 0x0101, "G-Scope", "G1"},
			{0x2b3e, 0x0102, "G-Scope", "G2"},
	};

	public static String getTag() {
		return TAG;
	}

	private static Object[] findScope(int vendorId, int productId) {
		for (Object[] scope : SCOPES) {
			if ((Integer) scope[0] == vendorId && (Integer) scope[1] == productId) {
				return scope;
			}
		}
		return null;
	}

	public static boolean ScopeCheckID(int vendorId, int productId) {
		return findScope(vendorId, productId) != null;
	}

	public static String ScopeName(int vendorId, int productId) {
		Object[] scope = findScope(vendorId, productId);
		return scope == null ? null : (String) scope[2];
	}

	/**
	 * The product name is the scope's name and the model that the product id gives.
	 */
	public static String ScopeProdName(String name, int productId) {
		for (Object[] scope : SCOPES) {
			if (scope[2].equals(name) && (Integer) scope[1] == productId) {
				return name + " " + scope[3];
			}
		}
		return name;
	}

	/**
	 * The largest power of two that keeps both sides at least as large as requested.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		if (options.outHeight > reqHeight || options.outWidth > reqWidth) {
			int halfHeight = options.outHeight / 2;
			int halfWidth = options.outWidth / 2;
			while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	public static String getFileName(String path) {
		return new File(path).getName();
	}

	public static String getFileNameWithoutExtension(String path) {
		return getPathNameWithoutExtension(getFileName(path));
	}

	public static String getPathNameWithoutExtension(String path) {
		int dot = path.lastIndexOf('.');
		return dot > path.lastIndexOf('/') ? path.substring(0, dot) : path;
	}

	public static String getDirectoryName(String path) {
		return new File(path).getParent();
	}

	public static boolean deleteFile(String path) {
		return new File(path).delete();
	}

	public static boolean moveFile(String srcPath, String dstPath) {
		return new File(srcPath).renameTo(new File(dstPath));
	}

	/**
	 * Index 1 sorts by date, 2 by size, and any other value by name.
	 */
	public static Comparator<File> getFileComparator(int index, boolean descending) {
		switch (index) {
			case 1:
				return descending ? new FileDateDescID() : new FileDateAscID();
			case 2:
				return descending ? new FileSizeDescID() : new FileSizeAscID();
			default:
				return descending ? new FileNameDescID() : new FileNameAscID();
		}
	}

	public static void sortFileList(File[] files, int index) {
		Arrays.sort(files, getFileComparator(index, false));
	}
}
