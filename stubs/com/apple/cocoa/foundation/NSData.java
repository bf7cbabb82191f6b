// Stand-in for the Cocoa Java bridge (Foundation): NSData, bytes read from a file or URL, or given.
package com.apple.cocoa.foundation;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

public class NSData {
	private byte[] bytes;

	public NSData() {
		bytes = new byte[0];
	}

	public NSData(byte[] bytes) {
		this.bytes = bytes.clone();
	}

	public NSData(File file) {
		try {
			bytes = Files.readAllBytes(file.toPath());
		} catch (Exception e) {
			throw new IllegalArgumentException("NSData: cannot read " + file + ": " + e);
		}
	}

	/** A file: URL is read as the path it was made from (spaces and all), else through the URL. */
	public NSData(URL url) {
		File file = "file".equals(url.getProtocol()) ? new File(url.getPath()) : null;
		try {
			if (file != null && file.exists()) {
				bytes = Files.readAllBytes(file.toPath());
			} else {
				InputStream in = url.openStream();
				try {
					bytes = in.readAllBytes();
				} finally {
					in.close();
				}
			}
		} catch (Exception e) {
			throw new IllegalArgumentException("NSData: cannot read " + url + ": " + e);
		}
	}

	public int length() {
		return bytes.length;
	}

	public byte[] bytes(int location, int length) {
		return Arrays.copyOfRange(bytes, location, location + length);
	}

	public boolean equals(Object other) {
		return other instanceof NSData && Arrays.equals(bytes, ((NSData)other).bytes);
	}

	public int hashCode() {
		return Arrays.hashCode(bytes);
	}
}
