package com.velvorix.eshow.util;

/** Standard Base64, as HttpConnect encodes its posts and decodes the replies. */
public class Base64 {

	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	public static byte[] decode(String text) {
		return java.util.Base64.getMimeDecoder().decode(text);
	}
}
