/*
 * Callback that receives either a built Weather or an error message.
 */
package com.peldelia.home.weather;

public interface WeatherInfoListener {
     void onWeather(Weather weather);
     void onError(String err);
}
