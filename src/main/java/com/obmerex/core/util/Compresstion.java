/*
 * Packs bytes or text into a single-entry ZIP archive and extracts them again; the String
 * overloads also wrap the archive in Base64 text. zip and unzip do the stream work, while the
 * public overloads return null for null input and convert between String, bytes and Base64. zip
 * resets the shared static CRC32 before each archive.
 */
package com.obmerex.core.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class Compresstion
{
	/**
	 * Checksum handed to CheckedOutputStream; because zip resets it at the start of each call, its
	 * value reflects only the most recent archive.
	 */
	private static CRC32 CRC = new CRC32();

	public static String unzipText(String Text) throws IOException
	{
		String Result = null;
		if (Text != null)
		{
			Result = unzipText(Base64.decode(Text, Base64.DEFAULT));
		}
		return Result;
	}

	public static String unzipText(byte[] Text) throws IOException
	{
		String Result = null;
		if (Text != null)
		{
			Text = unzip(Text);
			if (Text != null && Text.length > 0)
			{
				// Decodes with the platform default charset, the same one getBytes uses in
				// zipText; an archive with no file entry, or an empty one, gives null rather than
				// an empty string.
				Result = new String(Text);
			}
		}
		return Result;
	}
	public static byte[] unzipTextByte(String Text) throws IOException
	{
		byte[] Result = null;
		if (Text != null)
		{
			Result = unzip(Base64.decode(Text, Base64.DEFAULT));
		}
		return Result;
	}

	public static byte[] unzipTextByte(byte[] Text) throws IOException
	{
		byte[] Result = null;
		if (Text != null)
			Result = unzip(Text);
		return Result;
	}

	/**
	 * BO is never reset, so the bytes of every non-directory entry are appended and Result holds
	 * their concatenation; an archive with only directories or no entries returns null.
	 */
	private static byte[] unzip(byte[] Text) throws IOException
	{
		byte[] Result = null;
		ByteArrayInputStream ByteArray = new ByteArrayInputStream(Text);
		ZipInputStream UnZip = new ZipInputStream(ByteArray);
		ByteArrayOutputStream BO = new ByteArrayOutputStream();
		int NextCharacter;
		ZipEntry Zip;
		while ((Zip = UnZip.getNextEntry()) != null)
		{
			if (!Zip.isDirectory())
			{
				// Read until the end of file
				while ((NextCharacter = UnZip.read()) != -1)
				{
					BO.write(NextCharacter);
				}
				Result = BO.toByteArray();
			}
		}
		UnZip.closeEntry();
		UnZip.close();
		ByteArray.close();
		return Result;
	}

	public static byte[] zipTextByte(String Text) throws IOException
	{
		byte[] Result = null;
		if (Text != null)
			Result = zip(Text.getBytes());
		return Result;
	}
	public static byte[] zipTextByte(byte[] Text) throws IOException
	{
		byte[] Result = null;
		if (Text != null)
			Result = zip(Text);
		return Result;
	}

	private static byte[] zip(byte[] Text) throws IOException
	{
		ByteArrayOutputStream ByteOut = new ByteArrayOutputStream();
		CRC.reset();
		CheckedOutputStream CheckSum = new CheckedOutputStream(ByteOut, CRC);
		ZipOutputStream ZipOut = new ZipOutputStream(CheckSum);
		// The archive holds one entry named DATA; unzip ignores entry names and reads every file
		// entry.
		ZipEntry Entry = new ZipEntry("DATA");
		ZipOut.putNextEntry(Entry);
		ZipOut.write(Text);
		ZipOut.closeEntry();
		ZipOut.flush();
		ByteOut.flush();
		ZipOut.close();
		ByteOut.close();
		CheckSum.close();
		// ByteOut is read after ZipOut is closed, since closing writes the central directory that
		// ends the archive.
		return ByteOut.toByteArray();
	}

	public static String zipText(byte[] Text) throws IOException
	{
		String Result = null;
		if (Text != null)
		{
			byte[] CompressByte = zip(Text);
			if (CompressByte != null)
			{
				Result = Base64.encodeToString(CompressByte, Base64.DEFAULT);
			}
		}
		return Result;
	}

	public static String zipText(String Text) throws IOException
	{
		String Zipped = null;
		if (Text != null)
			Zipped = zipText(Text.getBytes());
		return Zipped;
	}
}
