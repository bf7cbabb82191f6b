// Small working replacement of the OME mail framework: receiving. For each account of
// Receive_Info.txt (lines "server,account,password,protocol", server maybe host:port)
// it fetches the mail by POP3 (javax.mail), writes each message into <mail root>/InBox
// as an unread mail file (NAME.ygm, or NAME.html for an HTML-only mail; a folder
// NAME.mpart holding it and the attached files when it has attachments), then deletes
// it on the server. Progress goes to the registered MessageAcceptable.
package OME.downloadmails;

import OME.MessageAcceptable;
import OME.OMEPreferences;

import java.io.File;
import java.io.InputStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Header;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MailDateFormat;
import javax.mail.internet.MimeUtility;

/**
 * doDownloading reads the account lines, parseReceiveInfo splits each one, and downloadAccount
 * connects through connectPop and passes every message to writeMail, which sorts the message's
 * parts with collectParts before writing the file. The one static acceptor set by
 * setMessageAcceptable serves every call to report, including calls from other classes. Until it
 * is set, messages go to standard output.
 */
public class OME_DownloadMails {
	static final String RECEIVE_INFO_FILE = "Receive_Info.txt";
	static final String REAL_HEADER_MARK = "<!-- Real Mail Headers -->";
	private static MessageAcceptable acceptor;

	/* who gets the progress messages (of sending too) */
	public static void setMessageAcceptable(MessageAcceptable _acceptor) {
		acceptor = _acceptor;
	}

	public static void report(String msg) {
		if (acceptor != null) acceptor.passMessage(msg);
		else System.out.println(msg);
	}

	public void doDownloading() {
		File fp = new File(OMEPreferences.getInstance().getOMEPref(), RECEIVE_INFO_FILE);
		List lines;
		try {
			lines = Files.readAllLines(fp.toPath());
		} catch (Exception e) {
			report("No receive info: " + fp);
			report("No mail");
			return;
		}
		int count = 0;
		for (int i = 0; i < lines.size(); i++) {
			String line = ((String)lines.get(i)).trim();
			if (line.length() == 0 || line.startsWith("#")) continue;
			String[] info = parseReceiveInfo(line);
			if (info == null) {
				report("Wrong receive info line: " + line);
				continue;
			}
			count += downloadAccount(info[0], info[1], info[2], info[3]);
		}
		report(count == 0 ? "No mail" : count + " mails received");
	}

	/* "server,account,password,protocol" (the password may hold commas): the four fields */
	static String[] parseReceiveInfo(String line) {
		int a = line.indexOf(','), b = line.indexOf(',', a + 1), c = line.lastIndexOf(',');
		if (a == -1 || b == -1 || c <= b) return null;
		return new String[] { line.substring(0, a).trim(), line.substring(a + 1, b).trim(),
				line.substring(b + 1, c), line.substring(c + 1).trim() };
	}

	/* a POP3 store connected to server ("host:port" or "host"); also the login of POP before SMTP */
	public static Store connectPop(String server, String account, String password,
			String protocol) throws Exception {
		Properties props = new Properties();
		props.put("mail.pop3.connectiontimeout", "30000");
		props.put("mail.pop3.timeout", "60000");
		if (protocol.toUpperCase().indexOf("APOP") != -1)
			props.put("mail.pop3.apop.enable", "true");
		Store store = Session.getInstance(props).getStore("pop3");
		int port = -1;
		int i = server.lastIndexOf(':');
		if (i != -1) {
			port = Integer.parseInt(server.substring(i + 1).trim());
			server = server.substring(0, i);
		}
		store.connect(server, port, account, password);
		return store;
	}

	/* the number of messages received from the account */
	int downloadAccount(String server, String account, String password, String protocol) {
		report("---> " + account + " (" + server + ")");
		Store store = null;
		int count = 0;
		try {
			store = connectPop(server, account, password, protocol);
			Folder inbox = store.getFolder("INBOX");
			inbox.open(Folder.READ_WRITE);
			Message[] msgs = inbox.getMessages();
			for (int i = 0; i < msgs.length; i++) {
				report("reading message " + account + ": " + (i + 1) + " of " + msgs.length);
				writeMail(msgs[i], new File(OMEPreferences.getInstance().getOMERoot(), "InBox"));
				msgs[i].setFlag(Flags.Flag.DELETED, true);
			}
			inbox.close(true);
			count = msgs.length;
		} catch (Exception e) {
			report("Error while receiving " + account + " (" + server + "): " + e);
		} finally {
			try {
				if (store != null) store.close();
			} catch (Exception e) {
			}
		}
		return count;
	}

	/* writes one message into dir in the mail file layout; returns the mail file */
	static File writeMail(Message msg, File dir) throws Exception {
		StringBuffer text = new StringBuffer();
		StringBuffer html = new StringBuffer();
		List attachments = new java.util.ArrayList();
		collectParts(msg, text, html, attachments);
		boolean htmlOnly = text.length() == 0 && html.length() > 0;

		String name = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
		String base = name;
		for (int n = 1; new File(dir, base + ".ygm").exists() || new File(dir, base + ".html").exists()
				|| new File(dir, base + ".mpart").exists(); n++)
			base = name + "-" + n;
		File mailDir = dir;
		if (attachments.size() > 0) {
			mailDir = new File(dir, base + ".mpart");
			mailDir.mkdirs();
			for (int i = 0; i < attachments.size(); i++) {
				Part part = (Part)attachments.get(i);
				String fname = part.getFileName();
				fname = fname == null ? "attachment" + (i + 1) : new File(MimeUtility.decodeText(fname)).getName();
				File out = new File(mailDir, fname);
				for (int n = 1; out.exists(); n++) out = new File(mailDir, n + "-" + fname);
				InputStream in = part.getInputStream();
				Files.copy(in, out.toPath());
				in.close();
			}
		}
		File mailFile = new File(mailDir, base + (htmlOnly ? ".html" : ".ygm"));
		PrintWriter out = new PrintWriter(mailFile);
		out.println("From: " + addresses(msg.getFrom()));
		out.println("To: " + addresses(msg.getRecipients(Message.RecipientType.TO)));
		Address[] cc = msg.getRecipients(Message.RecipientType.CC);
		if (cc != null) out.println("Cc: " + addresses(cc));
		out.println("Subject: " + (msg.getSubject() == null ? "" : msg.getSubject()));
		String[] date = msg.getHeader("Date");
		out.println("Date: " + (date != null ? unfold(date[0])
				: new MailDateFormat().format(new Date())));
		String[] replyTo = msg.getHeader("Reply-To");
		if (replyTo != null) out.println("Reply-To: " + addresses(msg.getReplyTo()));
		out.println();
		String body = htmlOnly ? html.toString() : text.toString();
		out.print(body);
		if (!body.endsWith("\n")) out.println();
		out.println(REAL_HEADER_MARK);
		for (Enumeration e = msg.getAllHeaders(); e.hasMoreElements();) {
			Header h = (Header)e.nextElement();
			out.println(h.getName() + ": " + unfold(h.getValue()));
		}
		out.close();
		return mailFile;
	}

	/* the first plain text, the first HTML text and the attached parts of a message */
	static void collectParts(Part part, StringBuffer text, StringBuffer html, List attachments)
			throws Exception {
		if (part.isMimeType("multipart/*")) {
			Multipart mp = (Multipart)part.getContent();
			for (int i = 0; i < mp.getCount(); i++)
				collectParts(mp.getBodyPart(i), text, html, attachments);
		} else if (Part.ATTACHMENT.equalsIgnoreCase(part.getDisposition()) || part.getFileName() != null) {
			attachments.add(part);
		} else if (part.isMimeType("text/plain") && text.length() == 0) {
			text.append(toLines(part.getContent().toString()));
		} else if (part.isMimeType("text/html") && html.length() == 0) {
			html.append(toLines(part.getContent().toString()));
		} else if (!part.isMimeType("text/*")) {
			attachments.add(part);
		}
	}

	static String toLines(String str) {
		return str.replace("\r\n", "\n");
	}

	static String unfold(String str) {
		return str.replaceAll("\\s*\\r?\\n\\s*", " ").trim();
	}

	static String addresses(Address[] adrs) {
		if (adrs == null) return "";
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < adrs.length; i++) {
			if (i > 0) buf.append(", ");
			if (adrs[i] instanceof InternetAddress) buf.append(((InternetAddress)adrs[i]).toUnicodeString());
			else buf.append(adrs[i].toString());
		}
		return buf.toString();
	}
}
