/*
 * Streams an HTTP response into a file in 8 KB reads and reports the percent done to a
 * ProgressListener along the way.
 */
package com.telrono.vitalb.util;

import com.telrono.vitalb.service.ProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class FileDownloader {

	/**
	 * Downloads url into file, reporting the percent as it goes. Returns the bytes written; throws
	 * on an HTTP error.
	 */
	public static long download(String url, File file, ProgressListener listener) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			int code = connection.getResponseCode();
			// A 4xx or 5xx status throws before the file is opened, so no file is written for an
			// error page.
			if (code >= 400) {
				throw new IOException("HTTP " + code + " for " + url);
			}
			// getContentLength gives -1 when the server sends no length, and then no progress is
			// reported.
			long length = connection.getContentLength();
			long written = 0;
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					written += n;
					if (length > 0) {
						// The product is taken in long, so large files don't overflow; e.g. 4096
						// of 5000 bytes gives 409600 / 5000 = 81.
						listener.onProgress((int) (written * 100 / length));
					}
				}
			} finally {
				// The file is closed even when a read or write throws, and the connection is then
				// closed by the outer finally.
				out.close();
				in.close();
			}
			return written;
		} finally {
			connection.disconnect();
		}
	}
}
