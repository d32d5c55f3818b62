package tsou.lib.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.google.gson.Gson;

import java.net.URLEncoder;

import tsou.lib.R;
import tsou.lib.bean.WeatherBean;
import tsou.lib.bean.WeatherJsonBean;
import tsou.lib.config.NetworkConstant;
import tsou.lib.protocol.Protocol;

/**
 * 天气
 */
public class WeatherUtil {
	public interface CallBack {
		void back(WeatherJsonBean data);
	}

	/** 阻塞调用, 失败返回 null */
	public static WeatherBean getWeatherJosn(String city, Context context) {
		return load(city, context, WeatherBean.class);
	}

	public static Drawable getWeatherImgId(String weather, Context context) {
		return context.getResources().getDrawable(R.drawable.weather_icon);
	}

	/** 后台读取本地城市天气, 成功后在 UI 线程回调 */
	public static void loadNewWeatherInfo(final Context context, final CallBack callBack) {
		final String city = context.getString(R.string.tsou_city_tianqi);
		new AsyncTask<Void, Void, WeatherJsonBean>() {
			@Override
			protected WeatherJsonBean doInBackground(Void... params) {
				return load(city, context, WeatherJsonBean.class);
			}

			@Override
			protected void onPostExecute(WeatherJsonBean data) {
				if (data != null && data.getWeather0() != null) {
					callBack.back(data);
				}
			}
		}.execute();
	}

	private static <T> T load(String city, Context context, Class<T> c) {
		try {
			String json = Protocol.getInstance(context).getJsonData(
					NetworkConstant.urlWeather_str + URLEncoder.encode(city, "UTF-8"));
			return new Gson().fromJson(json, c);
		} catch (Exception e) {
			return null;
		}
	}
}
