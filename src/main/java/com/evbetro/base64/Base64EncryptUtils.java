/*
 * Wraps one shared encoder and one shared decoder as static string helpers. encrypt turns the
 * UTF-8 bytes of a string into encoded text, and decrypt turns encoded text back into a string.
 * main prints sample results.
 */
package com.evbetro.base64;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class Base64EncryptUtils {

	/**
	 * These are single static instances that every call shares, created when the class loads.
	 */
	private static OffsetBase64Encoder base64Encoder = new OffsetBase64Encoder();

	private static OffsetBase64Decoder base64Decoder = new OffsetBase64Decoder();

	/**
	 * BASE加密
	 * 
	 * @param input
	 */
	public static String encrypt(String input) {
		byte[] decBytes = null;
		try {
			// The encoding is fixed to UTF-8, which the Java platform always supports, so this
			// catch is not reached in practice.
			decBytes = input.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return base64Encoder.encode(decBytes);
	}

	/**
	 * B64解密
	 * 
	 * @param input
	 */
	public static String decrypt(String input) {
		byte[] decBuf = null;
		try {
			decBuf = base64Decoder.decodeBuffer(input);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The decoded bytes become text using the platform default charset.
		return new String(decBuf);
	}

	public static void main(String[] args) {		
		// Prints the encoded form of a sample JSON string, then the results of decoding two fixed
		// inputs.
		System.out.println(encrypt("{  \"ipAddress\" : \"\",  \"userEnvironment\" : \"2\",    \"opertype\" : \"0\",  \"mac\" : \"123\",  \"version\" : \"2.0.1\"}"));
		System.out.println(decrypt("pzE1OlSseRurMRGrMJa2gteWGle5gb00MJcYFJsYmJcWmZCtMlg0g2g2MJgzeryrmLAyeRurpl9RNd91MC93MlEPMl50MLEyotSZMjeweTKznje6etQ0ODAZhr8XO3O3FTSXpt9RNd91Mb5RNr9UNtISpb5uOd1weryrmlG0nl9xeRurItSwMKAzMLMUMLorFbE1o2KzilOSNTirhrEGN3UUNdYQFZkxgbauK2SxMd93ozAhKba2FRc7eCOUNRm0hzA4GRiUecCyodYSK2Krj2S0FZkZGz4ZGrauj0QkJkywedYUn2kqI2KRn28UecGuot9WMj84gj4yFRiyGBixgJg4eCGQMtCznj81gZoxgZmrFbE0nl1SeRurgRazgb0Ygb0YGraYGJuyGBuygb40gJmrFbEsmLIQeRU7eTKZMLEEMbe6eRsYGZi4eryrMtSwMKI5odkrhrEsN2G4eT19"));	
		System.out.println(decrypt("eyJ1dWlkIjoiNjU2OWJkNWYtMDY3MC00OTYwLWI4MzYtZDZiMjkxZDEzZjhlIiwiYXBwIjoieW9jbG91ZC10ZXN0IiwidXJpIjoic291cmNlSWQ9YmFpZHUiLCJhY3Rpb24iOiJTb3VyY2VMb2dpbiIsInVzZXJBZ2VudCI6Ik1vemlsbGEvNS4wIChXaW5kb3dzIE5UIDYuMTsgV09XNjQpIEFwcGxlV2ViS2l0LzUzNy4zNiAoS0hUTUwsIGxpa2UgR2Vja28pIENocm9tZS84MC4wLjM5ODcuMTMyIFNhZmFyaS81MzcuMzYiLCJkYXRhIjp7InVzZXJJZCI6IjU1MTA2MjI2Njk1MTIzNzYzMyJ9LCJpcCI6IjEyNy4wLjAuMSIsImRhdGUiOiIyMDIxLTA2LTE2IDEzOjA3OjA3LjU1OCJ9"));
	}
}
