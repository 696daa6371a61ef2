/*
 * Builds the multipart body by hand: one part per text field, then an optional file part read from
 * a stream or byte array, then the closing boundary. Success is judged only from the status code,
 * and the finally block disconnects the connection even when writing throws.
 */
package com.norrotix.finger.framework.http;

import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends text fields and one file as a multipart/form-data POST. Blocks: call it off the UI thread.
 */
public class HttpUploader {
	private static final String BOUNDARY = "----FingerFormBoundary7MA4YWxkTrZu0gW";
	private static final String CRLF = "\r\n";

	/**
	 * True when the server answers HTTP 200.
	 */
	public static boolean upload(String url, HashMap<String, String> textParams, FileUploadParams file)
			throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			// A null map sends no text parts, so the body holds only the file part, if any, and
			// the closing boundary.
			if (textParams != null) {
				for (Map.Entry<String, String> e : textParams.entrySet()) {
					out.write(("--" + BOUNDARY + CRLF
							+ "Content-Disposition: form-data; name=\"" + e.getKey() + "\"" + CRLF + CRLF
							+ e.getValue() + CRLF).getBytes("UTF-8"));
				}
			}
			if (file != null) {
				InputStream in = file.getInputStream();
				// The stream wins; the byte array is used only when getInputStream returns null.
				if (in == null && file.getBytes() != null) {
					in = new ByteArrayInputStream(file.getBytes());
				}
				// With neither source the exception propagates after the text parts were already
				// written, and the connection is still disconnected.
				if (in == null) {
					throw new FileNotFoundException(String.valueOf(file.getFile()));
				}
				out.write(("--" + BOUNDARY + CRLF
						+ "Content-Disposition: form-data; name=\"" + file.getName() + "\"; filename=\""
						+ file.getFileName() + "\"" + CRLF
						+ "Content-Type: " + file.getContentType() + CRLF + CRLF).getBytes("UTF-8"));
				try {
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
				} finally {
					in.close();
				}
				// Ends the file data so the next boundary starts on its own line.
				out.write(CRLF.getBytes("UTF-8"));
			}
			// The trailing dashes mark the final boundary and end the body.
			out.write(("--" + BOUNDARY + "--" + CRLF).getBytes("UTF-8"));
			out.flush();
			out.close();
			// Any status other than 200, even another 2xx, returns false.
			return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
		} finally {
			conn.disconnect();
		}
	}
}
