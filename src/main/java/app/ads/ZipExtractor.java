/*
 * Copies one named file out of a zip archive into a directory. extractEntry reads entries in order
 * until it finds a non-directory entry whose full name equals sourceFile. writeStream then copies
 * that entry's bytes, with ZipInputStream ending the read at the entry boundary.
 */
package app.ads;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public abstract class ZipExtractor
{
	public static void extractEntry(String zipFile, String sourceFile, String outputDir) throws IOException
	{
	    ZipEntry entry;
	    ZipInputStream stream= new ZipInputStream(new FileInputStream(zipFile));
	    try
	    {

	    for (entry = stream.getNextEntry();entry != null; entry = stream.getNextEntry())
	    {
	        // Only the first exact match is extracted; with no match nothing is written and no
	        // error is raised.
	        if (!entry.isDirectory() && sourceFile.equals(entry.getName()))
			{
				String entryName= entry.getName();
				int index= entryName.lastIndexOf(File.separator);
				// Keeps the last path part: with "/" as separator, entry "data/a.bin" and
				// outputDir "/out" write "/out/a.bin".
				if (index > -1) entryName= entryName.substring(index + 1, entryName.length());
				writeStream(stream, outputDir + File.separator + entryName);
				break;
			}
			else
	    	{
			 stream.closeEntry();
	    	}
	    }
	    }
	    finally
	    {
	        stream.close();
	    }
	}
	
	
	public static void writeStream(ZipInputStream stream, String fileName) throws IOException
	{
		int size;
		byte[] buffer= new byte[4096];

		BufferedOutputStream outputStream= new BufferedOutputStream(new FileOutputStream(fileName));

		try
		{
			while ((size= stream.read(buffer)) != -1) outputStream.write(buffer, 0, size);
		}
		finally
		{
			outputStream.close();
		}
	}
}
