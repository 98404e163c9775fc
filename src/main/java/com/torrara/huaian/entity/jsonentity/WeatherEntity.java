/*
 * Wraps one nested Weatherinfo of four strings: temp1, temp2, weather and img2. Both levels have
 * getters only, so nothing in this code sets the values.
 */
package com.torrara.huaian.entity.jsonentity;

public class WeatherEntity {
	private Weatherinfo weatherinfo;

	public Weatherinfo getWeatherinfo() { return weatherinfo; }

	public static class Weatherinfo {
		private String temp1;
		private String temp2;
		private String weather;
		private String img2;

		public String getTemp1() { return temp1; }
		public String getTemp2() { return temp2; }
		public String getWeather() { return weather; }
		public String getImg2() { return img2; }
	}
}
