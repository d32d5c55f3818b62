package tsou.lib.bean;

import tsou.lib.base.TsouBean;

/** 天气 */
public class WeatherBean extends TsouBean {
	private String cityName, temp1, weather;

	public String getCityName() { return cityName; }
	public String getTemp1() { return temp1; }
	public String getWeather() { return weather; }
}
