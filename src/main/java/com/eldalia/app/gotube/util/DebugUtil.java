/*
 * Builds a debug zip. It copies the app's log folders, databases, shared preferences and a logcat
 * dump into a temporary folder under the external files directory, zips that folder into a
 * timestamped file in a sibling debug folder, then deletes the temporary folder. Each copy step
 * catches its own IOException and appends the message to an error_log.txt, so one failing source
 * does not stop the others. cleanDebugFolder removes the debug folder together with every zip made
 * so far.
 */
package com.eldalia.app.gotube.util;

import android.annotation.SuppressLint;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Deque;
import java.util.LinkedList;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class DebugUtil {
	public static void cleanDebugFolder(File externalFileDirectory)
	{
		File savePath = new File(externalFileDirectory, "debug");
		delete(savePath);
	}
	
	@SuppressLint("SimpleDateFormat")
	public static File debugZipStandard(File filesDirectory, File externalFileDirectory)
	{
		File outF = null;
		// Null or non-directory arguments return null without touching the disk.
		if(filesDirectory == null || externalFileDirectory == null) return outF;
		if( !filesDirectory.isDirectory() || !externalFileDirectory.isDirectory() ) return outF;
		File savePath = new File(externalFileDirectory, "debug");
		File tempStorePath = new File(externalFileDirectory, "temp");
		File logPath = new File(filesDirectory, "logs");
		// databases and shared_prefs are siblings of the files directory, so they are resolved
		// from its parent.
		File dbPath = new File(filesDirectory.getParent(), "databases");
		File spPath = new File(filesDirectory.getParent(), "shared_prefs");
		File oldLogPath = (new File(new File(filesDirectory.getParent(), "app_netrover"), "logs"));
		File oldLogPath2 = (new File(new File(filesDirectory.getParent(), "app_abma"), "logs"));
		File tempLogPath = new File(tempStorePath, "logs");
		File tempOldLogPath = new File(tempStorePath, "old_logs");
		File tempDbPath = new File(tempStorePath, "databases");
		File tempSpPath = new File(tempStorePath, "shared_prefs");
		
		// Order matters here. validateDirectory uses mkdir, which makes only one level, so debug
		// and temp must exist before temp/logs and the other temp subfolders. Source folders are
		// also created when missing, so copying them lists an empty folder instead of failing.
		ArrayList<File> list = new ArrayList<File>();
		list.add(savePath);
		list.add(tempStorePath);
		list.add(logPath);
		list.add(spPath);
		list.add(dbPath);
		list.add(oldLogPath);
		list.add(oldLogPath2);
		list.add(tempLogPath);
		list.add(tempOldLogPath);
		list.add(tempDbPath);
		list.add(tempSpPath);
		validateDirectories(list);
		
		try {
			copy(logPath, tempLogPath);
		} catch (IOException e1) {
			writeErrorLog(logPath, e1.getMessage());
		}
		try {
			// Both older log folders copy into the same old_logs folder. A file name present in
			// both ends up with the second folder's copy.
			copy(oldLogPath, tempOldLogPath);
		} catch (IOException e1) {
			writeErrorLog(logPath, e1.getMessage());
		}
		try {
			copy(oldLogPath2, tempOldLogPath);
		} catch (IOException e1) {
			writeErrorLog(oldLogPath2, e1.getMessage());
		}
		try {
			copy(dbPath, tempDbPath);
		} catch (IOException e1) {
			writeErrorLog(dbPath, e1.getMessage());
		}
		try {
			copy(spPath, tempSpPath);
		} catch (IOException e1) {
			writeErrorLog(spPath, e1.getMessage());
		}
		
		// -d dumps the current buffer and exits. The process is awaited so logcat.txt is complete
		// before zipping begins.
		String myCommand = "logcat -v time -d -f " + tempStorePath.getAbsolutePath() + "/logcat.txt";
		try {
			Process logcat = Runtime.getRuntime().exec(myCommand);
			logcat.waitFor();
		} catch (IOException e1) {
			// Written into the temp folder, so this error log is included in the zip.
			writeErrorLog(tempStorePath, e1.getMessage());
		} catch (InterruptedException e1) {
			Thread.currentThread().interrupt();
		}

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		dateFormat.setTimeZone(TimeZone.getDefault());
		String dateTime = dateFormat.format(new Date()).toString();
		// The zip goes in debug, outside the folder being zipped, so the archive never tries to
		// include itself. The name is the timestamp in year-month-day-hour-minute-second order,
		// followed by (debug).zip.
		outF = new File(savePath + "/" + dateTime + "(debug).zip");
		try {
			zip(tempStorePath, outF);
		} catch (IOException e1) {
			writeErrorLog(tempStorePath, e1.getMessage());
		}
		// outF is returned even when zip threw, so the returned file may not exist.
		delete(tempStorePath);
		return outF;
	}
	
	/**
	 * Anything at the path that is not a directory, such as a plain file, is deleted first. The
	 * result of mkdir is ignored.
	 */
	private static void validateDirectory(File dir)
	{
		if(!dir.isDirectory())
		{
			delete(dir);
			dir.mkdir();
		}
	}
	
	private static void validateDirectories(ArrayList<File> list)
	{
		for (File file : list)
			validateDirectory(file);
	}
	
	/**
	 * Appends the message to error_log.txt in dir, with no separator added. Any IOException here
	 * is swallowed.
	 */
	private static void writeErrorLog(File dir, String log)
	{
		File f = new File(dir, "error_log.txt");
		try
		{
			if(!f.isFile())
				f.createNewFile();
			FileWriter fw = new FileWriter(f, true);
			fw.write(log);
			fw.close();
		}
		catch(IOException e)
		{
			//Can't even write into file! ending function...
		}
	}

    /**
     * Walks the tree with the deque used as a stack, so folders are visited depth-first. Entry
     * names are relative to the starting directory's URI, so the root gets no entry of its own and
     * a file at temp/logs/a.txt is stored as logs/a.txt.
     */
    public static void zip(File directory, File zipfile) throws IOException {
        URI base = directory.toURI();
        Deque<File> queue = new LinkedList<File>();
        queue.push(directory);
        OutputStream out = new FileOutputStream(zipfile);
        // res tracks the outermost stream opened so far. Closing the ZipOutputStream writes the
        // archive's central directory and closes the file stream under it. If the ZipOutputStream
        // was never built, the raw file stream is closed instead.
        Closeable res = out;
        try {
                ZipOutputStream zout = new ZipOutputStream(out);
                res = zout;
                while (!queue.isEmpty()) {
                        directory = queue.pop();
                        for (File kid : directory.listFiles()) {
                                String name = base.relativize(kid.toURI()).getPath();
                                if (kid.isDirectory()) {
                                        queue.push(kid);
                                        // Zip readers treat an entry whose name ends in a slash as
                                        // a directory.
                                        name = name.endsWith("/") ? name : name + "/";
                                        zout.putNextEntry(new ZipEntry(name));
                                } else {
                                        zout.putNextEntry(new ZipEntry(name));
                                        // The helper closes the file's input stream but leaves
                                        // zout open for the next entry.
                                        copy(kid, zout);
                                        zout.closeEntry();
                                }
                        }
                }
        } finally {
                res.close();
        }
    }
    
    /**
     * Depth-first: children are removed before the folder itself. The first child that cannot be
     * deleted stops the walk and false is returned, leaving the rest in place. A null path also
     * returns false.
     */
    private static boolean delete(File path) {
        boolean result = false;
        if (path != null)
        {
        	if (path.isDirectory())
        		for (File child : path.listFiles())
        		{
        			if (!delete(child))
        				return result;
        		}
        	result = path.delete();
        }

        return result;
    }

    /**
     * A plain file is copied byte for byte, overwriting dest. For a folder, each child is copied
     * to the same name under dest, recursing into subfolders.
     */
    private static void copy(File src, File dest) throws IOException {
		if (!src.isDirectory()) {
			InputStream in = new FileInputStream(src);
			try {
				OutputStream out = new FileOutputStream(dest);
				try {
					// Transfer bytes from in to out
					byte[] buf = new byte[1024];
					int len;
					while ((len = in.read(buf)) > 0) {
						out.write(buf, 0, len);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
		}
		else {
			String[] files = src.list();
			for (String fileName : files) {
				File srcFile = new File(src, fileName);
				File destFile = new File(dest, fileName);
				copy(srcFile, destFile);
			}
		}
	}
    
    /**
     * Reads until end of stream (-1). Neither stream is closed; the caller owns both.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        for (;;) {
                int count = in.read(buffer);
                if (count < 0) {
                        break;
                }
                out.write(buffer, 0, count);
        }
    }
    
    private static void copy(File file, OutputStream out) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
                copy(in, out);
        } finally {
                in.close();
        }
    }

}
