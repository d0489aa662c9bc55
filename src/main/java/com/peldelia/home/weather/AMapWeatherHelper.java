/*
 * Gets live weather for the current location in two asynchronous steps. First, a single
 * high-accuracy location request with address lookup runs. On success its district name becomes
 * the query for an AMap live-weather search, whose result is copied into a Weather and passed to
 * the listener. Location failures are only logged and a failed or empty search is dropped, so
 * onError is never called from here and the listener may get no callback at all.
 */
package com.peldelia.home.weather;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.weather.LocalWeatherForecastResult;
import com.amap.api.services.weather.LocalWeatherLive;
import com.amap.api.services.weather.LocalWeatherLiveResult;
import com.amap.api.services.weather.WeatherSearch;
import com.amap.api.services.weather.WeatherSearchQuery;
import com.fentezo.baselib.LogHelper;

public class AMapWeatherHelper {

    public static void getWeather(Context context, WeatherInfoListener weatherInfoListener) {
        // The application context is used for both the location client and the weather search, so
        // neither holds on to the caller's context.
        Context applicationContext = context.getApplicationContext();
        AMapLocationClient locationClient = new AMapLocationClient(applicationContext);
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        // Address lookup is what fills in province, city and district, which the weather query and
        // the city name depend on.
        locationOption.setNeedAddress(true);
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // One-shot mode: a single fix is delivered instead of periodic updates.
        locationOption.setOnceLocation(true);
        locationClient.setLocationOption(locationOption);
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // A null location is ignored without logging.
                if (aMapLocation != null) {
                    if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                        String adCode = aMapLocation.getAdCode();
                        String province = aMapLocation.getProvince();
                        String city = aMapLocation.getCity();
                        String district = aMapLocation.getDistrict();
                        LogHelper.d("当前位置：" + adCode + "," + province + "-" + city + "-" + district);
                        // The area code is only logged; the query below uses the district name.
                        queryWeather(applicationContext, province, city, district, weatherInfoListener);
                    } else {
                        LogHelper.d("定位失败-" + aMapLocation.getErrorCode() + "->" + aMapLocation.getErrorInfo());
                    }
                }
            }
        });
        locationClient.startLocation();
    }

    private static void queryWeather(Context context, String province, String city, String district, WeatherInfoListener weatherInfoListener) {
        // Only the live report type is requested, so the forecast callback below is left empty.
        WeatherSearchQuery weatherSearchQuery = new WeatherSearchQuery(district, WeatherSearchQuery.WEATHER_TYPE_LIVE);
        WeatherSearch weatherSearch = new WeatherSearch(context);
        weatherSearch.setQuery(weatherSearchQuery);
        weatherSearch.setOnWeatherSearchListener(new WeatherSearch.OnWeatherSearchListener() {
            @Override
            public void onWeatherLiveSearched(LocalWeatherLiveResult localWeatherLiveResult, int i) {
                // Only result code 1000 with a non-null live report produces a Weather; anything
                // else is dropped without logging.
                if (i == 1000 && localWeatherLiveResult != null && localWeatherLiveResult.getLiveResult() != null) {
                    LocalWeatherLive liveResult = localWeatherLiveResult.getLiveResult();
                    Weather weather = new Weather();
                    // City and district are joined with no separator, so city "A" and district "B"
                    // give "AB".
                    weather.setCityName(city + district);
                    weather.setWeather(liveResult.getWeather());
                    weather.setTemp(liveResult.getTemperature());
                    weather.setHum(liveResult.getHumidity());
                    weather.setWind(liveResult.getWindDirection());
                    // Wind power is stored as the wind speed; min and max temperature are not set
                    // on this path.
                    weather.setWindSpeed(liveResult.getWindPower());
                    if (weatherInfoListener != null) {
                        weatherInfoListener.onWeather(weather);
                    }
                }
            }

            @Override
            public void onWeatherForecastSearched(LocalWeatherForecastResult localWeatherForecastResult, int i) {

            }
        });

        // Returns at once; the search callback above runs when the search completes.
        weatherSearch.searchWeatherAsyn();

    }
}
