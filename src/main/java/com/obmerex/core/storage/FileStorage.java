/*
 * Base for both storage classes. It holds the context and the most recently opened streams, builds
 * file paths whose folder part is created on the way, and lists a folder's entries.
 */
package com.obmerex.core.storage;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileStorage
{
	protected Context _Context;
	protected FileOutputStream OutPut;
	protected FileInputStream InPut;

	protected File MakeFile(File FileDir, String Filename)
	{
		File file  = null;

		if (FileDir != null && FileDir.exists())
		{
			// For example, "LOGS/DAY/A.TMP" splits at the last slash into the folder "LOGS/DAY",
			// which is created if missing, and the file "A.TMP". A name with no slash goes
			// straight under FileDir.
			int Pos = Filename.lastIndexOf("/");

			if (Pos > 0)
			{
				File dirHelper = new File(FileDir, Filename.substring(0,Pos));
				if(!dirHelper.exists())
				{
					dirHelper.mkdirs();
				}
				file = new File(dirHelper, Filename.substring(Pos + 1));
			}
			else
			{
				file = new File(FileDir, Filename);
			}
		}
		return file;
	}

	protected String[] LoadFileList(File Dir,String FolderName)
	{
		File Source = new File(Dir,FolderName);
		String[] Result = null;

		// Returns null when the folder is missing or is a plain file.
		if(Source.exists())
		{
			if(Source.isDirectory())
			{
				Result = Source.list();
			}
		}
		return Result;
	}

	public void Close()throws IOException
	{
		if(OutPut != null)
		{
			OutPut.close();
			OutPut = null;
		}
		if(InPut != null)
		{
			InPut.close();
			InPut = null;
		}
	}
}
