/*
 * Forwards authentication and encryption requests unchanged to native methods and returns their
 * results directly. The native library must be loaded before any call, or the JVM throws
 * UnsatisfiedLinkError.
 */
package com.dradalia.camerafi;

/**
 * Thin wrapper around the native licensing and encryption routines.
 */
public class VLicense {
  
	public static String  authenticate(char[] name, int resIds)
	{
		return nativeauthentification(name, resIds);
	}

  private static int encryptSize(int buffersize)
  {
    return nativeencryptSize(buffersize);
  }

  /**
   * The int from the native call is returned unchecked, so callers must interpret it themselves.
   */
  private static int encrypt(String encryptSrc,int encryptSrcLength, byte[] encryptDst)
  {
    return nativeencrypt(encryptSrc,encryptSrcLength, encryptDst);
  }
  
  private static final native String  nativeauthentification(char[] name, int resIds);
  private static final native int nativeencryptSize(int buffersize);
  private static final native int nativeencrypt(String encryptSrc,int encryptSrcLength, byte[] encryptDst);
  

}
