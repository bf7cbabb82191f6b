// Small working replacement of the OME mail framework: its preferences. Every place
// it names derives from Java system properties: gmail.home (default user.home),
// ome.root (the mail root, default <gmail.home>/Mail), ome.pref (the program's data
// folder, default <gmail.home>/Pref), ome.editor (the program openByEditor runs).
package OME;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

public class OMEPreferences {
	static final String SIGNATURE_FILE = "Signature.txt";
	private static OMEPreferences mySelf = new OMEPreferences();

	public static OMEPreferences getInstance() {
		return mySelf;
	}

	private static String home() {
		return System.getProperty("gmail.home", System.getProperty("user.home"));
	}

	/* the mail root, with InBox, OutBox, OutBox/Sent and Draft made when missing */
	public File getOMERoot() {
		File root = new File(System.getProperty("ome.root", home() + "/Mail"));
		new File(root, "InBox").mkdirs();
		new File(root, "OutBox/Sent").mkdirs();
		new File(root, "Draft").mkdirs();
		return root;
	}

	/* the program's data folder (made when missing) */
	public File getOMEPref() {
		File pref = new File(System.getProperty("ome.pref", home() + "/Pref"));
		pref.mkdirs();
		return pref;
	}

	/* the head of each quoted line */
	public String getCommentHead() {
		return "> ";
	}

	/* the signature: Signature.txt in the data folder, else empty */
	public String getSign() {
		File fp = new File(getOMEPref(), SIGNATURE_FILE);
		try {
			return fp.exists() ? new String(Files.readAllBytes(fp.toPath())) : "";
		} catch (Exception e) {
			return "";
		}
	}

	public Locale getOMELocale() {
		return Locale.getDefault();
	}

	/* opens the file with the editor the ome.editor setting names, without waiting */
	public void openByEditor(File file) {
		String editor = System.getProperty("ome.editor");
		if (editor == null || editor.length() == 0) {
			System.out.println("No editor: set ome.editor to open " + file);
			return;
		}
		try {
			new ProcessBuilder(editor, file.getPath()).inheritIO().start();
		} catch (Exception e) {
			System.out.println("Can't run the editor " + editor + ": " + e.getMessage());
		}
	}
}
