package tsou.lib.protocol;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import luki.base.AppException;

import org.apache.http.NameValuePair;

import tsou.lib.config.NetworkConstant;

/**
 * 服务器访问 (GET / POST 表单, UTF-8)
 */
public class Protocol {
	private static Protocol sInstance = new Protocol();

	public static Protocol getInstance(Context context) {
		return sInstance;
	}

	public String getJsonData(String path) throws AppException {
		return request(path, null);
	}

	public String postRequestJsonData(String path, List<NameValuePair> pairs) throws AppException {
		StringBuilder sb = new StringBuilder();
		try {
			for (NameValuePair p : pairs) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=');
				if (p.getValue() != null) {
					sb.append(URLEncoder.encode(p.getValue(), "UTF-8"));
				}
			}
		} catch (IOException e) {
			throw new AppException(e);
		}
		return request(path, sb.toString());
	}

	/** body 为 null 时 GET, 否则 POST */
	private String request(String path, String body) throws AppException {
		HttpURLConnection conn = null;
		try {
			String url = path.startsWith("http") ? path : NetworkConstant.sPortServe() + path;
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				bytes.write(buf, 0, n);
			}
			in.close();
			return new String(bytes.toByteArray(), "UTF-8").trim();
		} catch (IOException e) {
			throw new AppException(e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
