package com.obmerex.core.util;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lowercase hex strings.
 */
public class Hashing
{
	public static String MD5(StringBuilder input)
	{
		String hashtext = null;
		// Null or empty input returns null, not the digest of the empty string.
		if(input!=null&& input.length()> 0)
		{
			// getBytes() uses the platform default charset, so non-ASCII text can hash differently
			// across devices.
			byte[] bytesOfMessage = input.toString().getBytes();
			byte[] digest;
			try
			{
				MessageDigest md = MessageDigest.getInstance("MD5");
				md.reset();
				md.update(bytesOfMessage);
				digest = md.digest();
			}
			catch (NoSuchAlgorithmException e)
			{
				e.printStackTrace();
				return hashtext;
			}
			// Signum 1 keeps the value positive. toString(16) drops leading zeros, so a digest
			// starting 0x0f gives 31 chars until padded.
			BigInteger bigInt = new BigInteger(1, digest);
			hashtext = bigInt.toString(16);
			// Now we need to zero pad it if you actually want the full 32
			// chars.
			while (hashtext.length() < 32)
			{
				hashtext = "0" + hashtext;
			}
		}
		return hashtext;
	}
	public static String MD5(String input)
	{
		String hashtext = null;
		if(input!=null&& input.length()> 0)
		{
		byte[] bytesOfMessage = input.getBytes();
		byte[] digest;
		try
		{
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.reset();
			md.update(bytesOfMessage);
			digest = md.digest();
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
			return hashtext;
		}
		BigInteger bigInt = new BigInteger(1, digest);
		hashtext = bigInt.toString(16);
		// Now we need to zero pad it if you actually want the full 32
		// chars.
		while (hashtext.length() < 32)
		{
			hashtext = "0" + hashtext;
		}
		}
		return hashtext;
	}
}
