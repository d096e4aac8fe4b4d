package com.evriren;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts a zip file into a directory.  File and directory names
 * within the zip file are interpreted as being relative to the new
 * directory.
 */
public class UnzipUtil {

    private static final int BUFFER_SIZE = 4096;

    /**
     * @param zipFile
     *            file to extract.
     * @param targetDirectory
     *            where the target <code>zipFile</code> should be extracted.
     * @throws IOException
     *             failed to open or extract the zip file.
     */
    public static void unzip(String zipFile, String targetDirectory) throws IOException
    {
        // make sure target dir exists:
        File fTargetDir = new File(targetDirectory);
        if (!fTargetDir.exists())
            fTargetDir.mkdirs();

        // The separator is appended so that a sibling path is rejected. For example,
        // "/data/out2/a" does not start with "/data/out/".
        String targetRoot = fTargetDir.getCanonicalPath() + File.separator;

        ZipInputStream reader = new ZipInputStream(new FileInputStream(zipFile));
        try
        {
           ZipEntry entry;
	        
	        while ((entry = reader.getNextEntry()) != null)
	        {
	        	String name = targetDirectory + File.separator + entry.getName();

                // Skip entries whose names lead outside the target directory
                if (!new File(name).getCanonicalPath().startsWith(targetRoot))
                {
                    reader.closeEntry();
                    continue;
                }

                // Folders are made with all their parents, also for a file whose archive holds no
                // folder entries.
                if (!entry.isDirectory())
                {
                    // ZipEntry can be directory or file.
                    new File(name).getParentFile().mkdirs();
                    extractFile(reader, name);
                }
                else
                {
                    File fdir = new File(name);
                    fdir.mkdirs(); // TODO: check result?
                }

	           reader.closeEntry();
	        }
       }
       finally
       {
          reader.close();
       }
    }

    /**
     * @param reader
     *            A stream over a zip file.
     * @param destinationPath
     *            full path and name of the created file.
     * @throws IOException
     *             failure while creating or writing the file.
     */
    private static void extractFile(ZipInputStream reader, String destinationPath) throws IOException
    {
        BufferedOutputStream writer = new BufferedOutputStream(new FileOutputStream(destinationPath));
        try
        {
            int count;
            byte data[] = new byte[BUFFER_SIZE];
            // read returns -1 at the end of the current entry, not at the end of the archive.
            while ((count = reader.read(data)) != -1)
            {
               writer.write(data, 0, count);
            }
         }
         finally
         {
            writer.close();
         }
    }


    /**
    * Extracts a clear (unencrypted) file from an archive, .zip.
    * @param zipFile - path to zip file
    * @param fileName - name for searching
    * @param destinationPath - path where place {@code fileName} as separate file
    * @throws IOException
    */
    public static void extractFile(String zipFile, String fileName, String destinationPath) throws IOException
    {
        ZipInputStream reader = new ZipInputStream(new FileInputStream(zipFile));
        try
        {
            ZipEntry entry;

            while ((entry = reader.getNextEntry()) != null)
            {
                if (!entry.isDirectory() && fileName.equals(entry.getName()))
                {
                    // name - zip record file name
                    String name = entry.getName();
                    int findIndex = name.lastIndexOf(File.separator);
                    if (findIndex > -1)
                        name = name.substring(findIndex + 1, name.length());

                    String destinationFileName = destinationPath + File.separator + name;

                    extractFile(reader, destinationFileName);
                    // Skipping closeEntry here is fine because close in the finally block releases
                    // the stream.
                    break;
                }
                reader.closeEntry();
            }
        }
        finally
        {
            reader.close();
        }
    }
}
