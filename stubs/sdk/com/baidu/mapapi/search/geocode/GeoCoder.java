// Stand-in for the Baidu map SDK's GeoCoder: asks the map service's Geocoder endpoint off the UI
// thread and hands the result to the listener on the main thread.
package com.baidu.mapapi.search.geocode;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {
	private OnGetGeoCoderResultListener mListener;
	private volatile boolean mDestroyed;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		mListener = listener;
	}

	public boolean geocode(final GeoCodeOption option) {
		if (mDestroyed)
			return false;
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			public void run() {
				final GeoCodeResult result = query(option);
				handler.post(new Runnable() {
					public void run() {
						if (!mDestroyed && mListener != null)
							mListener.onGetGeoCodeResult(result);
					}
				});
			}
		}.start();
		return true;
	}

	public void destroy() {
		mDestroyed = true;
		mListener = null;
	}

	private static GeoCodeResult query(GeoCodeOption option) {
		GeoCodeResult result = new GeoCodeResult();
		try {
			URL url = new URL("http://api.map.baidu.com/Geocoder?address=" + URLEncoder.encode(option.address, "UTF-8")
					+ "&city=" + URLEncoder.encode(option.city, "UTF-8") + "&output=json");
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;)
				out.write(buf, 0, n);
			in.close();
			conn.disconnect();
			JSONObject json = new JSONObject(out.toString("UTF-8"));
			JSONObject loc = json.optJSONObject("location");
			if (!"OK".equals(json.optString("status")) || loc == null) {
				result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
			} else {
				result.location = new LatLng(loc.getDouble("lat"), loc.getDouble("lng"));
			}
		} catch (java.io.IOException e) {
			result.error = SearchResult.ERRORNO.NETWORK_ERROR;
		} catch (Exception e) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		}
		return result;
	}
}
