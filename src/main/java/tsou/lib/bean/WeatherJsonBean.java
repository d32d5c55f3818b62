package tsou.lib.bean;

import tsou.lib.base.TsouBean;

/** 天气 (新接口) */
public class WeatherJsonBean extends TsouBean {
	private Weather0 weather0;

	public Weather0 getWeather0() { return weather0; }

	public static class Weather0 extends TsouBean {
		private String status, logo;

		public String getStatus() { return status; }
		public String getLogo() { return logo; }
	}
}
