/*
 * Resolves paths inside the app's external "MyFile" directory, and separately deletes every file
 * in the cache directory's "MyPDF" folder.
 */
package com.evvidor.flink.utils;

import android.content.Context;

import java.io.File;

public class MyFileUtils 
{
	private static final String TAG = "MyFileUtils";
	
	public static File getMyFile(Context context, String path)
	{
		return new File(context.getExternalFilesDir("MyFile"), path);
	}
	
	public static void eraseMyFilesDir(Context context)
	{
		try {
			// If the folder is missing, listFiles returns null, and the exception from the loop is
			// swallowed.
			File[] files = new File(context.getCacheDir() + File.separator + "MyPDF").listFiles();
        	for (File file : files)
        		file.delete();
		} catch (Exception ignore) {}
	}

}
