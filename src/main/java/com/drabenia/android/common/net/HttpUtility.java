/*
 * Wraps HttpURLConnection for blocking GET and form POST calls, returning the status and body
 * bytes in Response2, or null when the call cannot complete. Both methods open the connection the
 * same way, using the debug connection class when DebugFlags.enabled is set. Each applies the
 * static timeouts and cache flag, copies caller headers, reads the body through readBytes and
 * disconnects in finally. GET puts parameters in the query string; POST writes them as a form
 * body.
 */
package com.drabenia.android.common.net;

import android.util.Log;

import com.drabenia.android.common.debug.DebugFlags;
import com.drabenia.android.common.debug.StethoHttpURLConnection;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.apache.http.util.ByteArrayBuffer;

public final class HttpUtility {

	private static volatile HttpUtility instance;
	/**
	 * Timeouts are in milliseconds and are applied to every connection: 8 seconds to connect, 10
	 * to read.
	 */
	private static int connectTimeout = 8000;
	private static int readTimeout = 10000;
	private static boolean useCaches = false;

	static {
		// Turns off HTTP keep-alive for the whole process, so each request opens a fresh
		// connection instead of reusing a pooled one.
		System.setProperty("http.keepAlive", "false");
	}

	private HttpUtility() {
	}

	public final static int getConnectTimeout() {
		return HttpUtility.connectTimeout;
	}

	public static String urlEncode(String str) {
		try {
			// Turns form encoding into plain percent-encoding: "a b*~" comes out of the encoder as
			// "a+b*%7E" and then becomes "a%20b%2A~".
			String enc = java.net.URLEncoder.encode(str, "utf-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
			return enc;
		} catch (UnsupportedEncodingException e) {
			Log.e("HttpUtility.urlencode", e.toString());
			return null;
		}
	}

	/**
	 * Appends each entry as an encoded key=value pair in the map's iteration order. A null url
	 * yields null, which makes the caller's new URL throw; a null map returns the url unchanged.
	 */
	private String buildUrl(String url, Map<String, String> param) {
		if (url == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer(url);
		if (param != null) {
			boolean first = false;
			if (url.indexOf("?") == -1) { //앞부분에 구분자가 없을때
				sb.append("?");
				first = true;
			}
			for (String key : param.keySet()) {
				if (!first) {
					sb.append("&");
				}
				first = false;
				sb.append(urlEncode(key));
				sb.append("=");
				sb.append(urlEncode(param.get(key)));
			}
		}
		return sb.toString();
	}

	/**
	 * Reads the stream to its end in 8 KB chunks into a buffer that starts at 64 KB and grows as
	 * needed; any read failure is logged and makes the result null.
	 */
	private byte[] readBytes(InputStream is) {
		try {
			ByteArrayBuffer bab = new ByteArrayBuffer(65536);
			byte[] buf = new byte[8192];
			int read;
			boolean isFirst = true;
			while ((read = is.read(buf, 0, buf.length)) > 0) {
				int firstIdx = 0;
				if (isFirst) {
					isFirst = false;
					// EF BB BF (UTF-8 BOM)
					if (read >= 3 && (buf[0] & 0xFF) == 0xEF && (buf[1] & 0xFF) == 0xBB && (buf[2] & 0xFF) == 0xBF) {
						// skip bom
						firstIdx = 3;
						// The BOM is looked for only in the first chunk: a 100-byte first read
						// starting EF BB BF appends bytes 3 to 99, 97 in all.
						read -= 3;
					}
				}
				bab.append(buf, firstIdx, read);
			}
			return bab.toByteArray();
		} catch (Exception e) {
			Log.e("HttpUtility.readBytesFromInputStream", e.toString());
			return null;
		}
	}

	public static HttpUtility getInstance() {
		if (instance == null) {
			synchronized (HttpUtility.class) {
				if (instance == null) {
					instance = new HttpUtility();
				}
			}
		}
		return instance;
	}

	public final static int getReadTimeout() {
		return readTimeout;
	}

	public final static boolean isUseCaches() {
		return useCaches;
	}

	/**
	 * 지정된 URL을 호출한다.
	 *
	 * @param url     주소
	 * @param headers 요청헤더
	 * @param params  QueryString파라메터
	 * @return 서버로부터 전송된 결과
	 */
	public Response2 get(String url, Map<String, String> headers, Map<String, String> params) {
		// Setup failures, such as a bad URL or a failure to open or configure the connection, are
		// logged as get1 and return null after disconnecting whatever was opened.
		HttpURLConnection connection = null;
		try {
			URL urlObj = null;
			if (DebugFlags.enabled) {
				urlObj = new URL(buildUrl(url, params));
				connection = new StethoHttpURLConnection(urlObj);
			} else {
				urlObj = new URL(buildUrl(url, params));
				connection = (HttpURLConnection) urlObj.openConnection();
			}
			connection.setRequestMethod("GET");
			connection.setDoInput(true);
			connection.setDoOutput(false);
			connection.setUseCaches(isUseCaches());
			connection.setConnectTimeout(getConnectTimeout());
			connection.setReadTimeout(getReadTimeout());
		} catch (Exception e) {
			Log.e("HttpUtility.get1", e.toString());
			if (connection != null) {
				connection.disconnect();
			}
			return null;
		}

		//request property set
		if (headers != null) {
			// Headers must be set before the connect call below, because the connection rejects
			// request properties once it is connected.
			for (String key : headers.keySet()) {
				connection.setRequestProperty(key, headers.get(key));
			}
		}

		try {
			connection.connect();
			Response2 ret = null;
			InputStream is = null;
			// Status 400 and above reads the error stream, so error responses come back as a
			// Response2 with their body instead of an exception.
			if (connection.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST) {
				is = connection.getErrorStream();
			} else {

				is = connection.getInputStream();
			}
			byte[] bytes = readBytes(is);
			is.close();
			ret = new Response2(connection.getResponseCode(), bytes, connection.getHeaderFields());
			return ret;
		} catch (Exception e) {
			Log.e("HttpUtility.get2", e.toString());
			return null;
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * 지정된 URL POST 방식으로 호출한다.
	 *
	 * @param url     주소
	 * @param headers 요청헤더
	 * @param body    POST BODY 데이터
	 * @return 서버로부터 전송된 결과
	 */
	public Response2 post(String url, Map<String, String> headers, Map<String, String> body) {
		// Unlike get, the URL is used as given and nothing is appended to it.
		HttpURLConnection connection = null;
		try {
			URL urlObj = null;
			if (DebugFlags.enabled) {
				urlObj = new URL(url);
				connection = new StethoHttpURLConnection(urlObj);
			} else {
				urlObj = new URL(url);
				connection = (HttpURLConnection) urlObj.openConnection();
			}
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setUseCaches(isUseCaches());
			connection.setConnectTimeout(getConnectTimeout());
			connection.setReadTimeout(getReadTimeout());
		} catch (Exception e) {
			Log.e("HttpUtility.post1", e.toString());
			if (connection != null) {
				connection.disconnect();
			}
			return null;
		}

		//request property set
		if (headers != null) {
			for (String key : headers.keySet()) {
				connection.setRequestProperty(key, headers.get(key));
			}
		}

		//request post body set
		if (body != null) {
			try {
				// Sets the form headers and writes the body, which sends the request; a failure
				// here is logged as post2 and returns null.
				httppost_generateQueryString(connection, body);
			} catch (Exception e) {
				Log.e("HttpUtility.post2", e.toString());
				connection.disconnect();
				return null;
			}
		}

		try {
			// For status 400 and above getInputStream throws, so control goes to the catch below
			// rather than to an error-stream branch as in get.
			InputStream is = connection.getInputStream();
			byte[] bytes = readBytes(is);
			is.close();
			Response2 ret = new Response2(connection.getResponseCode(), bytes, connection.getHeaderFields());
			return ret;
		} catch (Exception e) {
			Log.e("HttpUtility.post3", e.toString());
			try {
				// Any status other than -1 yields a Response2 with that status and the reason
				// phrase as its body, e.g. 404 with "Not Found"; -1 means no valid status line and
				// falls through to null.
				int statusCode = connection.getResponseCode();
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				InputStream is = connection.getErrorStream();
				int read;
				if (is != null) {
					while ((read = is.read(buffer)) > 0) {
						bos.write(buffer, 0, read);
					}
					is.close();
				}
				if (statusCode != -1) {
					return new Response2(statusCode, connection.getResponseMessage());
				}
			} catch (IOException e1) {
				Log.e("HttpUtility.post4", e1.toString());
				return null;
			}
			return null;
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * Writes the form-encoded POST body; "searchStr" and "comment" values are URL-encoded.
	 */
	private void httppost_generateQueryString(HttpURLConnection conn, Map<String, String> postParams) throws Exception {
		// Every key, and every value other than those two, is written as is and joined with "&" in
		// map order: {searchStr="a b", page="2"} can give "searchStr=a%20b&page=2".
		conn.setRequestProperty("Accept-Language", "ko");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

		StringBuffer buffer = new StringBuffer();
		boolean first = true;

		for (String key : postParams.keySet()) {
			if (!first) {
				buffer.append("&");
			} else {
				first = false;
			}

			buffer.append(key).append("=");
			if (key.equals("searchStr") || key.equals("comment")) {
				String enc = java.net.URLEncoder.encode(postParams.get(key).toString(), "utf-8").replace("+", "%20").replace("*", "%2A")
						.replace("%7E", "~");
				buffer.append(enc);
			} else {
				buffer.append(postParams.get(key).toString());
			}

		}

		conn.setRequestProperty("Content-Length", String.valueOf(buffer.toString().length()));

		// In debug mode the body is handed to the debug connection and connect is called on it;
		// otherwise opening and writing the output stream sends it.
		if (DebugFlags.enabled && conn instanceof StethoHttpURLConnection) {
			StethoHttpURLConnection stethoConn = (StethoHttpURLConnection) conn;
			stethoConn.setRequestBody(buffer.toString());
			stethoConn.connect();
		} else {
			DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
			wr.writeBytes(buffer.toString());
			wr.flush();
			wr.close();
		}
	}


	/**
	 * HTTP응답 데이터 Wrapper Class
	 */
	public final class Response2 {
		private int statusCode;
		private byte[] body;

		public Response2(int statusCode, String data) {
			this.statusCode = statusCode;
			this.body = data.getBytes();
		}

		public Response2(int statusCode, byte[] data) {
			this.statusCode = statusCode;
			this.body = data;
		}

		public Response2(int statusCode, byte[] data, Map<String, List<String>> headerFields) {
			this(statusCode, data);
		}

		/**
		 * Each call wraps the same array in a new stream, so the body can be read more than once.
		 */
		public ByteArrayInputStream getBodyStream() {
			return new ByteArrayInputStream(this.body);
		}

		public int getStatusCode() {
			return this.statusCode;
		}
	}
}
