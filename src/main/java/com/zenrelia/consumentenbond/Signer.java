/*
 * Produces a Base64 SHA1withRSA signature of a text message with a given private key.
 */
package com.zenrelia.consumentenbond;

import android.util.Base64;
import android.util.Log;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.util.HashSet;

public class Signer
{
	private final static SecureRandom secureRandom = new SecureRandom();
	
	private static HashSet<Long> usedNonces = new HashSet<Long>();

	/**
	 * The message is signed as its bytes in the platform default charset, and the result is
	 * encoded without line breaks. An unknown algorithm, an invalid key or a signing failure is
	 * logged and yields null, so callers must check for null.
	 */
	public static String sign(PrivateKey privateKey, String message)
	{
		try 
		{
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initSign(privateKey);
			signature.update(message.getBytes());
			
			byte[] signed = signature.sign();
			return Base64.encodeToString(signed, Base64.NO_WRAP);
		}
		catch (NoSuchAlgorithmException e)
		{
			Log.e("Security", "NoSuchAlgorithmException.");
		}
		catch (InvalidKeyException e)
		{
			Log.e("Security", "Invalid key specification.");
		}
		catch (SignatureException e)
		{
			Log.e("Security", "Signature exception.");
		}
		
		return null;
	}
}
