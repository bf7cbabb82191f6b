// Stand-in for the Cocoa Java bridge (Foundation): NSAttributedString keeps its text and the
// attributes given for it (nothing is drawn); from HTML data it keeps the text without the tags.
package com.apple.cocoa.foundation;

import com.apple.cocoa.application.NSTextAttachment;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NSAttributedString {
	String text;
	NSDictionary attributes;

	public NSAttributedString() {
		this("", null);
	}

	public NSAttributedString(String string) {
		this(string, null);
	}

	public NSAttributedString(String string, NSDictionary attributes) {
		text = string;
		this.attributes = attributes;
	}

	/** HTML data: the text in the charset the page names (else UTF-8), tags dropped, breaks kept. */
	public NSAttributedString(NSData data, URL baseURL, NSMutableDictionary[] docAttributes) {
		byte[] bytes = data.bytes(0, data.length());
		String html = new String(bytes, Charset.forName("ISO-8859-1"));
		Matcher m = Pattern.compile("charset=[\"']?([\\w.:-]+)", Pattern.CASE_INSENSITIVE).matcher(html);
		Charset charset = Charset.forName("UTF-8");
		try {
			if (m.find())
				charset = Charset.forName(m.group(1));
		} catch (Exception e) {
		}
		html = new String(bytes, charset)
			.replaceAll("(?is)<(script|style|head)\\b.*?</\\1\\s*>", "")
			.replaceAll("(?i)<br\\s*/?>|</p\\s*>|</div\\s*>|</tr\\s*>", "\n")
			.replaceAll("<[^>]*>", "");
		text = html.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
			.replace("&quot;", "\"").replace("&amp;", "&");
	}

	/** The attachment character (U+FFFC) carrying the attachment as its NSAttachment attribute. */
	public static NSAttributedString attributedStringWithAttachment(NSTextAttachment attachment) {
		NSMutableDictionary attributes = new NSMutableDictionary();
		attributes.setObjectForKey(attachment, "NSAttachment");
		return new NSAttributedString("\ufffc", attributes);
	}

	public String string() {
		return text;
	}

	public int length() {
		return text.length();
	}

	public NSAttributedString attributedSubstringFromRange(NSRange range) {
		return new NSAttributedString(text.substring(range.location(), range.maxRange()), attributes);
	}

	public String toString() {
		return text;
	}
}
