/*
 * Keeps one file per instance in a "Data" folder inside the app's external downloads directory,
 * and reads or writes it as raw bytes, default-charset text, or a Java-serialized object of type
 * T. SetFilename must be called first. It builds the File through MakeFile and records whether the
 * storage media allowed reading and writing at that moment. Every later load, save and delete then
 * works on that file. Text and object saves become bytes and go through the byte save, and text
 * and object loads start from the byte load.
 */
package com.obmerex.core.storage;

import android.content.Context;
import android.os.Environment;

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

public class External<T> extends FileStorage implements IFileStorage
{
	private File file;//EX: Data/MyData/MyFile.tmp

	/**
	 * Only AccessFile sets these, from the media state, so they reflect the moment of the last
	 * SetFilename and not the current mount state.
	 */
	private boolean CanRead, CanWrite;

	public External(Context con) throws FileNotFoundException
	{
		_Context = con;
	}

	private void AccessFile(String Filename) throws FileNotFoundException
	{
		if (Filename != null)
		{
			// The name is trimmed and uppercased, so " data/log.tmp " and "DATA/LOG.TMP" reach the
			// same file. A null or blank name returns without changing the current file.
			String NormalizedName = Filename.trim().toUpperCase();

			if (NormalizedName.length() > 0)
			{
				file = MakeFile(getAppDirectory(), NormalizedName);

				if (file != null)
				{

					String Status = Environment.getExternalStorageState();

					// Mounted gives read and write, mounted read-only gives read only, and any
					// other state gives neither.
					if (Environment.MEDIA_MOUNTED.equals(Status))
					{
						CanWrite = true;
						CanRead = true;
					}
					else
					{
						CanWrite = false;
						if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(Status))
						{
							CanRead = true;
						}
						else
						{
							CanRead = false;
						}
					}
				}
				else
				{
					// MakeFile returns null only when the Data folder does not exist, for example
					// when mkdirs could not create it.
					throw new FileNotFoundException(NormalizedName + " Not Found");
				}
			}
		}
	}

	@Override
	public void SetFilename(String FileName) throws FileNotFoundException
	{
		AccessFile(FileName);
	}

	@Override
	public boolean CanWrite()
	{
		return CanWrite;
	}

	@Override
	public boolean CanRead()
	{
		return CanRead;
	}

	@Override
	public long getTotalAvailabelSpace()
	{
		return getAppDirectory().getUsableSpace();
	}

	private File getAppDirectory()
	{
		File Dir;
		// App-specific "Data" folder inside the external downloads directory
		Dir = new File(_Context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "Data");

		if (!Dir.exists())
		{
			Dir.mkdirs();
		}
		return Dir;
	}

	@Override
	public boolean SaveFile(byte[] Data) throws IOException
	{
		FileOutputStream FOS = null;
		boolean Result = false;
		if (CanWrite)
		{
			// The old file is removed and the stream is opened in overwrite mode, so a shorter
			// save leaves no trailing bytes. When CanWrite is false nothing is touched and the
			// method returns false.
			if (file.exists())
			{
				file.delete();
			}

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

		if (Data != null)
		{
			// getBytes uses the platform default charset, which matches the new String(...) decode
			// in LoadFile.
			Result = SaveFile(Data.getBytes());
		}

		return Result;
	}

	public boolean SaveFile(T Obj) throws IOException
	{
		boolean Result = false;

		if (Obj != null)
		{
			// write the object to a byte buffer
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// The whole object is serialized into memory first, so the file is written in one call
			// through the byte overload. T must be serializable, or writeObject throws.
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
			// The stream opens in append mode, so bytes land after the existing content and the
			// file is created if it is absent.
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
		byte[] Result = null;
		// A missing file gives null, not an exception.
		if (file.exists())
		{
			FileInputStream FIS = getReader();
			if (FIS != null)
			{
				DataInputStream DIS = new DataInputStream(FIS);

				// The buffer is sized from the file length at this moment, and readFully fills it
				// exactly, so a 10-byte file gives a 10-byte array.
				Result = new byte[(int) file.length()];

				DIS.readFully(Result);
				DIS.close();
				FIS.close();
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

	public T LoadFileObjct() throws IOException, ClassNotFoundException
	{
		T Result = null;
		byte[] ResultB = LoadFileByte();

		if (ResultB != null)
		{
			ByteArrayInputStream bis = new ByteArrayInputStream(ResultB);
			ObjectInput in = new ObjectInputStream(bis);
			// Reads back the single object that SaveFile(T) wrote.
			Object obj = in.readObject();
			if (obj != null)
			{
				Result = (T) obj;
			}
		}
		return Result;
	}


	@Override
	public boolean DeleteFile()
	{
		boolean Result = false;
		if(file.exists())
		{
			Result = file.delete();
		}

		return Result;
	}

	@Override
	public String getFilename()
	{
		// Only the last path part is returned, so after SetFilename("logs/a.txt") this is "A.TXT".
		return file.getName();
	}

	@Override
	public FileOutputStream getWriterAppend() throws FileNotFoundException
	{
		// The stream is also kept in OutPut so that FileStorage.Close can close it.
		OutPut = new FileOutputStream(file, true);
		return OutPut;
	}

	@Override
	public FileOutputStream getWriter() throws FileNotFoundException
	{
		OutPut = new FileOutputStream(file, false);
		return OutPut;
	}

	@Override
	public FileInputStream getReader() throws FileNotFoundException
	{
		InPut = new FileInputStream(file);
		return InPut;
	}

	@Override
	public String[] getFileList(String FolderName)
	{
		// FolderName is looked up relative to the Data folder.
		return LoadFileList(getAppDirectory(),FolderName);
	}

	@Override
	public String getFileLocation()
	{
		return  getAppDirectory().getAbsolutePath();
	}
}
