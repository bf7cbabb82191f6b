import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** An unreadable connectionInfo.dat is taken as none, so the start imports the info files. */
class ConnectionDataTest {
	@Test
	void unreadableDataFileImportsInfoFiles() throws Exception {
		File pref = new File(TestApp.prepare(), "Pref");
		pref.mkdirs();
		Files.writeString(new File(pref, "connectionInfo.dat").toPath(), "not a property list <");
		Files.writeString(new File(pref, "Receive_Info.txt").toPath(), "pop.a:110,alice,apw,POP3\n");
		TestApp.launch();
		TestApp.run("click setDrawerButton");
		assertTrue(TestApp.run("show setNameText").startsWith("alice@pop.a:110\n"));
	}
}
