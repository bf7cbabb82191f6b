// Small working replacement of the OME mail framework: the mail formats, that is the
// converter for header text of a locale and the charset of outgoing files and mails.
package OME.mailformatinfo;

import java.util.Locale;

public class MailFormatInfo {
	private static MailFormatInfo mySelf = new MailFormatInfo();

	public static MailFormatInfo getInstance() {
		return mySelf;
	}

	/* the class name of the TextConverter for the locale (one for all locales here) */
	public String getMailConverter(Locale locale) {
		return TextConverter.class.getName();
	}

	/* the charset of the files in the OutBox and of the mails sent from them */
	public String getUploadFileCode() {
		return "UTF-8";
	}
}
