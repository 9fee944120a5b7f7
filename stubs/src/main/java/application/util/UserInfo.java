/* Stand-in for the office suite's UserInfo: the signed-in user's cookies (access_token, refresh_token, JSESSIONID), null when signed out. */
package application.util;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class UserInfo {
	private static final AtomicInteger SIGN_INS = new AtomicInteger();
	private static volatile String[] cookies;

	public static String[] getCookies() {
		String[] c = cookies;
		return c == null ? null : c.clone();
	}

	/** The user name of the sign-in: the system property suite.user, else the OS user. */
	public static String getUserName() {
		return System.getProperty("suite.user", System.getProperty("user.name", "user")).replaceAll("[^A-Za-z0-9_.]", "_");
	}

	/** Signs in: new tokens made from the user name and a sign-in counter. */
	public static void signIn() {
		int n = SIGN_INS.incrementAndGet();
		String user = getUserName();
		cookies = new String[] {"access-" + user + "-" + n, "refresh-" + user + "-" + n, UUID.randomUUID().toString().replace("-", "")};
	}

	public static void signOut() {
		cookies = null;
	}
}
