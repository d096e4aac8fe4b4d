/*
 * Scans a zip archive for the first non-directory entry whose name equals the requested one and
 * writes its bytes into a target directory. writeStream copies the current entry's data in 4 KB
 * chunks.
 */
package app.main;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public abstract class ZipUtils {

	/**
	 * Extract specific entry by name from a ZipInputStream.
	 *
	 * @param archivePath path to ZipInputStream file
	 * @param entry       name of entry in file
	 * @param path        path to extract entry.
	 * @throws IOException
	 */
	public static void extractEntry(String archivePath, String entry, String path) throws IOException {
		ZipInputStream zipIn = new ZipInputStream(new FileInputStream(archivePath));
		try {
		ZipEntry entryZip = zipIn.getNextEntry();
		while (entryZip != null) {
			// Stops at the first match; when no entry matches, nothing is written and no error is
			// raised.
			if (!entryZip.isDirectory() && entry.equals(entryZip.getName())) {
				String fileName = entryZip.getName();
				String dir = File.separator;
				// Only the part after the last separator is kept, so "a/b/c.txt" is written as
				// c.txt directly under path.
				int n = fileName.lastIndexOf(dir);
				if (n > -1) {
					fileName = fileName.substring(n + 1, fileName.length());
				}
				String filePath = path + File.separator + fileName;
				writeStream(zipIn, filePath);
				break;
			}
			// Skips the rest of a non-matching entry before reading the next header.
			zipIn.closeEntry();
			entryZip = zipIn.getNextEntry();
		}
		} finally {
			zipIn.close();
		}
	}

	public static void writeStream(ZipInputStream zipIn, String filePath) throws IOException {
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(filePath));
		try {
		byte[] bytesIn = new byte[4096];
		int read = 0;
		// read returns -1 at the end of the current entry rather than the whole archive, so only
		// the matched entry is copied.
		while ((read = zipIn.read(bytesIn)) != -1) {
			bos.write(bytesIn, 0, read);
		}
		} finally {
			bos.close();
		}
	}

}
