/*
 * Blocking HTTP helpers built on HttpURLConnection. Each public method opens a connection with a
 * 15 s connect timeout and a 30 s read timeout, then either sends nothing or writes a URL-encoded
 * form or multipart body. read then returns the UTF-8 body when the status is 200 and null for any
 * other status, disconnecting in both cases. On Android these calls cannot run on the main thread.
 */
package com.fentadex.industrialpay.net;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * HTTPS请求，返回响应内容，状态码不是200时返回null
 */
public class HttpRequest {

	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;
	private static final String BOUNDARY = "----IndustrialPayFormBoundary";

	public static String doHttpsGet(String url) throws IOException {
		HttpURLConnection conn = open(url);
		return read(conn);
	}

	// 表单提交，UTF-8编码
	public static String doHttpsPost(String url, List<NameValuePair> params) throws IOException {
		// Builds the form body as name=value pairs joined by '&'. For example,
		// [("bank.areaId","11"),("bank.code","102")] gives bank.areaId=11&bank.code=102. A space
		// is encoded as '+', and a null value becomes an empty value such as "k=".
		StringBuilder body = new StringBuilder();
		for (NameValuePair pair : params) {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(value(pair.getValue()), "UTF-8"));
		}
		HttpURLConnection conn = open(url);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		// Writing the body and closing the stream must come before read, because getResponseCode
		// is what completes the exchange.
		OutputStream out = conn.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		return read(conn);
	}

	// 文件上传（multipart），files可以为null
	public static String doHttpsUpLoadPost(String url, Map<String, String> params, Map<String, File> files)
			throws IOException {
		HttpURLConnection conn = open(url);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		OutputStream out = conn.getOutputStream();
		// Each text field becomes its own part that opens with the boundary line. Its value is
		// written as UTF-8, and a null value is written as empty.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			write(out, "--" + BOUNDARY + "\r\n"
					+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n"
					+ "Content-Type: text/plain; charset=UTF-8\r\n\r\n"
					+ value(entry.getValue()) + "\r\n");
		}
		if (files != null) {
			for (Map.Entry<String, File> entry : files.entrySet()) {
				File file = entry.getValue();
				// The file part's header carries the field name and the file's own name. The bytes
				// are then streamed raw in 4096-byte chunks, and a CRLF ends the part before the
				// next boundary.
				write(out, "--" + BOUNDARY + "\r\n"
						+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\"" + file.getName() + "\"\r\n"
						+ "Content-Type: application/octet-stream\r\n\r\n");
				InputStream in = new FileInputStream(file);
				copy(in, out);
				in.close();
				write(out, "\r\n");
			}
		}
		// The closing boundary has a trailing "--" and marks the end of the multipart body.
		write(out, "--" + BOUNDARY + "--\r\n");
		out.close();
		return read(conn);
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		return conn;
	}

	private static String read(HttpURLConnection conn) throws IOException {
		try {
			// Any status other than 200 returns null without reading the body, including redirects
			// and server errors.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			copy(in, bytes);
			in.close();
			return bytes.toString("UTF-8");
		} finally {
			// The finally block disconnects on success, on a non-200 status and on an exception.
			conn.disconnect();
		}
	}

	private static String value(String s) {
		return s == null ? "" : s;
	}

	private static void write(OutputStream out, String s) throws IOException {
		out.write(s.getBytes("UTF-8"));
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[4096];
		int n;
		// read returns -1 at end of stream; otherwise exactly n bytes are copied.
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
	}
}
