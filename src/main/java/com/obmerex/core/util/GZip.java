/*
 * Converts text or bytes to GZIP-compressed Base64 text and back. These are instance methods, and
 * they do not screen out null input before handing it to the streams.
 */
package com.obmerex.core.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GZip
{

	// Compression
	public String zip(String PlainText) throws IOException
	{
		return zip(PlainText.getBytes());
	}

	public String zip(byte[] PlainByte) throws IOException
	{
		// The input length is only the starting capacity; the buffer grows if the compressed form
		// is larger.
		ByteArrayOutputStream StreamOut = new ByteArrayOutputStream(PlainByte.length);
		GZIPOutputStream GZipOutStream = new GZIPOutputStream(StreamOut);
		GZipOutStream.write(PlainByte);
		GZipOutStream.flush();
		StreamOut.flush();
		GZipOutStream.close();
		// Closing the GZIP stream writes its trailer, which is why StreamOut is read only after
		// this call.
		StreamOut.close();
		// Base64.DEFAULT inserts line breaks into long output.
		return Base64.encodeToString(StreamOut.toByteArray(), Base64.DEFAULT);
	}

	public String unzip(String Base64Text) throws IOException
	{
		return unzip(Base64.decode(Base64Text, Base64.DEFAULT));
	}

	public String unzip(byte[] ZippedByte) throws IOException
	{
		ByteArrayInputStream StreamIn = new ByteArrayInputStream(ZippedByte);
		GZIPInputStream GZipInStream = new GZIPInputStream(StreamIn);
		ByteArrayOutputStream BO = new ByteArrayOutputStream();
		int b = 0;
		while ((b = GZipInStream.read()) != -1)
		{
			BO.write(b);
		}
		BO.close();
		GZipInStream.close();
		StreamIn.close();
		// Decodes the inflated bytes with the platform default charset, the same one getBytes uses
		// in zip.
		return BO.toString();
	}

}
