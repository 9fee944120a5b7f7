/* Stand-in for the office suite's Utilities: the sign-in state and the suite log. */
package application.util;

import application.Application;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class Utilities {
	/** Appends a line to the suite's log (office.log in the install root). */
	public static synchronized void writeLog(String text) {
		try (FileWriter w = new FileWriter(new File(Application.getSystemPath(7), "office.log"), true)) {
			w.write(text + System.lineSeparator());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	public boolean isUserLogin() {
		return UserInfo.getCookies() != null;
	}

	public UserInfo getUserInfo() {
		return new UserInfo();
	}
}
