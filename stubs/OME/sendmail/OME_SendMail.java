// Small working replacement of the OME mail framework: sending. Every upload file in
// <mail root>/OutBox (header lines To, Cc, Bcc, Subject, References, In-Reply-To,
// Attachment, a blank line, the text) is sent through the SMTP server of
// Sender_Info.txt (javax.mail; AUTH when its line says so), in the charset
// MailFormatInfo names, and then moved to OutBox/Sent. A file that fails stays.
package OME.sendmail;

import OME.OMEPreferences;
import OME.SenderInfo;
import OME.downloadmails.OME_DownloadMails;
import OME.mailformatinfo.MailFormatInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class OME_SendMail {

	/* flag: unused by this replacement; one sending process runs at a time */
	public void sendingProcess(boolean flag) {
		synchronized (OME_SendMail.class) {
			sendAll();
		}
	}

	void sendAll() {
		File outBox = new File(OMEPreferences.getInstance().getOMERoot(), "OutBox");
		String[] names = outBox.list();
		if (names == null) return;
		Arrays.sort(names);
		SenderInfo info = SenderInfo.getInstance();
		for (int i = 0; i < names.length; i++) {
			File file = new File(outBox, names[i]);
			if (!names[i].startsWith("upload") || !file.isFile()) continue;
			try {
				send(readMail(file, info), info);
				File sent = new File(outBox, "Sent/" + names[i]);
				for (int n = 1; sent.exists(); n++) sent = new File(outBox, "Sent/" + names[i] + n);
				file.renameTo(sent);
				OME_DownloadMails.report("sent " + names[i]);
			} catch (Exception e) {
				OME_DownloadMails.report("Error while sending " + names[i] + ": " + e);
			}
		}
	}

	/* the message an upload file describes, from the sender of info */
	public static MimeMessage readMail(File file, SenderInfo info) throws Exception {
		String code = MailFormatInfo.getInstance().getUploadFileCode();
		MimeMessage msg = new MimeMessage(Session.getInstance(new Properties()));
		msg.setFrom(new InternetAddress(info.getSenderAddress(), info.getSenderName(), code));
		Vector attachments = new Vector();
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), code));
		String line;
		while ((line = in.readLine()) != null && line.length() > 0) {
			int i = line.indexOf(':');
			if (i == -1) continue;
			String key = line.substring(0, i).trim(), value = line.substring(i + 1).trim();
			if (key.equalsIgnoreCase("To"))
				msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(value));
			else if (key.equalsIgnoreCase("Cc"))
				msg.setRecipients(Message.RecipientType.CC, InternetAddress.parse(value));
			else if (key.equalsIgnoreCase("Bcc"))
				msg.setRecipients(Message.RecipientType.BCC, InternetAddress.parse(value));
			else if (key.equalsIgnoreCase("Subject"))
				msg.setSubject(value, code);
			else if (key.equalsIgnoreCase("References") || key.equalsIgnoreCase("In-Reply-To"))
				msg.setHeader(key, value.replaceAll("(?<=^|\\s)([^<\\s]\\S*)", "<$1>")); // ids kept without brackets get them back
			else if (key.equalsIgnoreCase("Attachment"))
				attachments.addElement(value);
		}
		StringBuffer text = new StringBuffer();
		while (line != null && (line = in.readLine()) != null)
			text.append(line).append("\n");
		in.close();
		if (attachments.size() == 0) {
			msg.setText(text.toString(), code);
		} else {
			MimeMultipart mp = new MimeMultipart();
			MimeBodyPart body = new MimeBodyPart();
			body.setText(text.toString(), code);
			mp.addBodyPart(body);
			for (int i = 0; i < attachments.size(); i++) {
				MimeBodyPart part = new MimeBodyPart();
				part.attachFile((String)attachments.elementAt(i));
				mp.addBodyPart(part);
			}
			msg.setContent(mp);
		}
		msg.setSentDate(new Date());
		return msg;
	}

	static void send(MimeMessage msg, SenderInfo info) throws Exception {
		Properties props = new Properties();
		props.put("mail.smtp.connectiontimeout", "30000");
		props.put("mail.smtp.timeout", "60000");
		String[] auth = info.getAuth();
		if (auth != null) props.put("mail.smtp.auth", "true");
		String server = info.getSmtpServer();
		int port = -1;
		int i = server.lastIndexOf(':');
		if (i != -1) {
			port = Integer.parseInt(server.substring(i + 1).trim());
			server = server.substring(0, i);
		}
		Transport tr = Session.getInstance(props).getTransport("smtp");
		tr.connect(server, port, auth == null ? null : auth[0], auth == null ? null : auth[1]);
		try {
			msg.saveChanges();
			tr.sendMessage(msg, msg.getAllRecipients());
		} finally {
			tr.close();
		}
	}
}
