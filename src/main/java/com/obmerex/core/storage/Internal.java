/*
 * Keeps one file per instance under the app's internal files directory, and reads or writes it as
 * bytes, default-charset text, or a Java-serialized object of type T. SetFilename stores and
 * normalizes the name and builds the File, which every later load, save, check and delete uses.
 * Beyond that single file, it can list folders and delete a folder tree or the whole files
 * directory.
 */
package com.obmerex.core.storage;

import android.content.Context;

import com.obmerex.core.blueprint.IFileStorage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

public class Internal<T> extends FileStorage implements IFileStorage
{
	private File FileObject;
	/**
	 * Holds the trimmed, uppercased name, including any folder part, such as "LOGS/A.TXT".
	 */
	private String Filename;

	public Internal(Context con)
	{
		_Context = con;
	}

	private void AccessFile()
	{
		if (Filename != null)
		{
			// The field is overwritten with the normalized form, so getFilename returns the
			// uppercased name.
			Filename = Filename.trim().toUpperCase();

			if (Filename.length() > 0)
			{
				FileObject = MakeFile(_Context.getFilesDir(), Filename);
			}
			else
			{
				// Null and blank names both throw NullPointerException, whereas External ignores
				// them.
				throw new NullPointerException("Filename cannot be null");
			}
		}
		else
		{
			throw new NullPointerException("Filename cannot be null");
		}
	}

	// Get The Total Space For Data Files
	@Override
	public long getTotalAvailabelSpace()
	{
		// -1 means the files directory could not be obtained.
		long Result = -1;

		File Main = _Context.getFilesDir();

		if (Main != null)
		{
			Result = Main.getUsableSpace();
		}
		return Result;
	}

	@Override
	public boolean SaveFile(byte[] Data) throws IOException
	{
		FileOutputStream FOS = null;
		boolean Result = false;

		if (Data != null)
		{
			// Overwrite mode truncates the existing content, so no delete is needed first.
			FOS = getWriter();

			if (FOS != null)
			{
				FOS.write(Data);
				FOS.close();
				Result = true;
			}
		}
		return Result;
	}

	@Override
	public boolean SaveFile(String Data) throws IOException
	{
		boolean Result = false;

		// An empty string writes nothing and returns false, leaving any old content in place.
		if (Data != null && Data.length() > 0)
		{
			Result = SaveFile(Data.getBytes());
		}

		return Result;
	}

	public boolean SaveFile(T Obj) throws IOException
	{
		boolean Result = false;

		if (Obj != null)
		{
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutput out = new ObjectOutputStream(bos);
			out.writeObject(Obj);
			out.flush();
			byte[] objectBytes = bos.toByteArray();
			bos.close();
			out.close();
			Result = SaveFile(objectBytes);
		}


		return Result;
	}

	@Override
	public boolean AppendFileData(byte[] Data) throws IOException
	{
		FileOutputStream FOS = null;
		boolean Result = false;

		if (Data != null)
		{
			FOS = getWriterAppend();
			if (FOS != null)
			{
				FOS.write(Data);
				FOS.close();
				Result = true;
			}
		}
		return Result;
	}

	@Override
	public byte[] LoadFileByte() throws IOException
	{
		// The FileInputStream constructor throws FileNotFoundException for a missing file instead
		// of returning null, so a missing file surfaces here as an exception.
		FileInputStream FIS = getReader();
		DataInputStream DIS = null;
		byte[] Result = null;

		if (FIS != null)
		{
			DIS = new DataInputStream(FIS);

			// The buffer length comes from the open channel's size, so readFully fills it with
			// exactly the file's bytes.
			Result = new byte[(int) FIS.getChannel().size()];

			DIS.readFully(Result);

			DIS.close();
			FIS.close();
		}
		return Result;
	}

	public T LoadFileObjct() throws IOException, ClassNotFoundException
	{
		T Result = null;
		byte[] ResultB = LoadFileByte();

		if (ResultB != null)
		{
			ByteArrayInputStream bis = new ByteArrayInputStream(ResultB);
			ObjectInput in = new ObjectInputStream(bis);
			Object obj = in.readObject();
			if (obj != null)
			{
				Result = (T) obj;
			}
		}

		return Result;
	}

	@Override
	public String LoadFile() throws IOException
	{
		byte[] ResultB = LoadFileByte();
		String Result = null;

		if (ResultB != null)
		{
			Result = new String(ResultB);
		}
		return Result;
	}

	@Override
	public void SetFilename(String FileName)
	{
		this.Filename = FileName;
		AccessFile();
	}

	@Override
	public boolean CanWrite()
	{
		boolean Result = false;
		if (FileObject != null)
		{
			// File.canWrite is false while the file does not exist yet, so this returns false
			// before the first save.
			Result = FileObject.canWrite();
		}
		return Result;
	}

	@Override
	public boolean CanRead()
	{
		boolean Result = false;
		if (FileObject != null)
		{
			Result = FileObject.canRead();
		}
		return Result;
	}

	@Override
	public String getFilename()
	{
		// Unlike External, the result includes the folder part.
		return this.Filename;
	}

	@Override
	public FileOutputStream getWriterAppend() throws FileNotFoundException
	{
		OutPut = new FileOutputStream(FileObject, true);
		return OutPut;
	}

	@Override
	public FileOutputStream getWriter() throws FileNotFoundException
	{
		OutPut = new FileOutputStream(FileObject, false);
		return OutPut;
	}

	@Override
	public FileInputStream getReader() throws FileNotFoundException
	{
		InPut = new FileInputStream(FileObject);
		return InPut;
	}

	@Override
	public String[] getFileList(String FolderName)
	{
		return LoadFileList(_Context.getFilesDir(), FolderName);
	}

	@Override
	public String getFileLocation()
	{
		return _Context.getFilesDir().getAbsolutePath();
	}


	public void deleteAllFiles()
	{
		DeleteRecursive(_Context.getFilesDir());
	}

	public void DeleteFolder(String folder)
	{
		// The path is built under the files directory, so DeleteFolder("LOGS") removes
		// <files>/LOGS and all its contents. Names saved through SetFilename are uppercased, so
		// the folder name should match that case.
		DeleteRecursive(new File(_Context.getFilesDir().getAbsolutePath() + "/" + folder));
	}

	@Override
	public boolean DeleteFile()
	{
		// Deletes the file that SetFilename made, so a name with a folder part works too.
		return FileObject.delete();
	}

	private void DeleteRecursive(File fileOrDirectory)
	{
		if (fileOrDirectory.isDirectory())
		{
			for (File child : fileOrDirectory.listFiles())
			{
				// delete succeeds at once for plain files and empty folders. For a non-empty
				// folder it fails, and the recursive call then empties the folder and deletes it.
				child.delete();
				DeleteRecursive(child);
			}
		}
		fileOrDirectory.delete();
	}

}
