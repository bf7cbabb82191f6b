import com.apple.cocoa.application.StandInConsole;

import java.io.File;
import java.nio.file.Files;

/** Starts the program through its MainMenu nib in a fresh home folder and drives it by console lines. */
class TestApp {
	static File home;

	static File prepare() {
		try {
			if (home == null) {
				home = Files.createTempDirectory("gmail-home").toFile();
				System.setProperty("gmail.home", home.getPath());
			}
			return home;
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
	}

	static void launch() {
		prepare();
		StandInConsole.launch();
	}

	static String run(String line) {
		return StandInConsole.perform(line);
	}

	static Object get(String name) {
		return StandInConsole.objectNamed(name);
	}
}
