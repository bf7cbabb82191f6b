// Small working replacement of the OME mail framework: turns header text (RFC 2047
// encoded words) into plain text.
package OME.mailformatinfo;

import javax.mail.internet.MimeUtility;

public class TextConverter {
	public String convert(String str) {
		try {
			return MimeUtility.decodeText(str);
		} catch (Exception e) {
			return str;
		}
	}
}
