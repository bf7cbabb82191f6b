// Small working replacement of the OME mail framework: the sending account of
// Sender_Info.txt in the program's data folder (lines: sender name, sender address,
// SMTP server, "AUTH,account,password" or empty).
package OME;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

public class SenderInfo {
	static final String SEND_INFO_FILE = "Sender_Info.txt";

	String senderName = "";
	String senderAddress = "";
	String smtpServer = "";
	String authLine = "";

	public static SenderInfo getInstance() {
		SenderInfo info = new SenderInfo();
		info.read();
		return info;
	}

	/* read each time: the connection settings may have rewritten the file */
	void read() {
		File fp = new File(OMEPreferences.getInstance().getOMEPref(), SEND_INFO_FILE);
		try {
			List lines = Files.readAllLines(fp.toPath());
			String[] fields = new String[4];
			for (int i = 0; i < fields.length; i++)
				fields[i] = i < lines.size() ? ((String)lines.get(i)).trim() : "";
			senderName = fields[0];
			senderAddress = fields[1];
			smtpServer = fields[2];
			authLine = fields[3];
		} catch (Exception e) {
			System.out.println("No sender info: " + fp);
		}
	}

	public String getSenderName() { return senderName; }
	public String getSenderAddress() { return senderAddress; }
	public String getSmtpServer() { return smtpServer; }

	/* "AUTH,account,password": the account and password, else null */
	public String[] getAuth() {
		if (!authLine.startsWith("AUTH,")) return null;
		String rest = authLine.substring(5);
		int i = rest.indexOf(',');
		if (i == -1) return new String[] { rest, "" };
		return new String[] { rest.substring(0, i), rest.substring(i + 1) };
	}
}
