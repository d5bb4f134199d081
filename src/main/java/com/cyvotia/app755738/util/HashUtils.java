/*
 * Computes MD5 hex digests with one shared digest instance, created when the class loads and again
 * on first use if that failed.
 */
package com.cyvotia.app755738.util;

import com.cyvotia.app755738.error.ErrorHandler;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtils {

	static MessageDigest md = null;
	
	static {
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			ErrorHandler.handleException(e);
		}
	}

	/**
	 * Returns the MD5 hash of the given string as 32 hex digits,
	 * or the input itself if MD5 is unavailable.
	 */
	public static String getMd5Hash(String input){
		String md5 = "";
		
		try { 

			if ( md == null ) {
				md = MessageDigest.getInstance("MD5");
			}
			
			byte[] messageDigest = md.digest(input.getBytes());
			// Signum 1 makes the digest a positive number, so the hex output has no minus sign.
			BigInteger number = new BigInteger(1, messageDigest);
			md5 = number.toString(16);

            // toString drops leading zeros, so they are added back to reach 32 digits.
            while (md5.length() < 32) {
            	md5 = "0" + md5;
            }
        } catch (NoSuchAlgorithmException e) {
        	md5 = input;
        	ErrorHandler.handleException(e);
        }
        return md5;
	}
}
