/*
 * Gets weather without location services through two chained HTTP GETs to a weather site. The
 * first, an IP lookup, returns text from which the first quoted value without a dot is taken as
 * the city id. The second fetches that city's script page, cuts out the first object literal
 * ending in "};", and parses its "weatherinfo" object into a Weather with min and max temperature,
 * conditions and wind. Network failures and a missing city id go to onError; a page that can't be
 * parsed reaches onWeather as null.
 */
package com.peldelia.home.weather;

import android.util.Log;

import com.fentezo.baselib.http.HttpUtils;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherHelper {
    public static void getWeather(WeatherInfoListener weatherInfoListener) {
        HashMap<String, String> headers = new HashMap<>();
        // The same referer header is sent on both requests.
        headers.put("referer", "http://m.weather.com.cn/m/cmapn/weather.htm");
        HashMap<String, String> params = new HashMap<>();
        // A current-millisecond "_" parameter makes each lookup URL distinct, so a cached answer
        // isn't reused.
        params.put("_", System.currentTimeMillis() + "");
        HttpUtils.get("http://wgeo.weather.com.cn/ip/", headers, params, new HttpUtils.ResponseListener() {
            @Override
            public void onFailure(Exception err) {
                if (weatherInfoListener != null) {
                    weatherInfoListener.onError(err.getMessage());
                }
            }

            @Override
            public void onResponse(String s) {
                String cityId = getCityId(s, weatherInfoListener);
                if (cityId == null) {
                    if (weatherInfoListener != null) {
                        weatherInfoListener.onError("城市数据为空");
                    }
                    return;
                }
                getWeatherInfo(cityId, weatherInfoListener);
            }
        });
    }

    // The city id is the first quoted value without a dot (dotted values are IPs)
    private static String getCityId(String s, WeatherInfoListener weatherInfoListener) {
        // Captures each double-quoted run with no quote or comma inside. For text like "a.b","123"
        // the first capture contains a dot and is skipped, so "123" is returned; the result is
        // null when no capture qualifies.
        Pattern compile = Pattern.compile("\"([^\",]*)\"");
        Matcher matcher = compile.matcher(s);
        String cityId = null;
        while (matcher.find()) {
            String group = matcher.group(1);
            Log.d("group=========", group);
            if (!group.contains(".")) {
                cityId = group;
                break;
            }
        }
        return cityId;
    }

    private static void getWeatherInfo(String cityId, final WeatherInfoListener weatherInfoListener) {
        // The city id is placed directly into the page path.
        String url = "http://d1.weather.com.cn/dingzhi/" + cityId + ".html";
        HashMap<String, String> headers = new HashMap<>();
        headers.put("referer", "http://m.weather.com.cn/m/cmapn/weather.htm");
        HttpUtils.get(url, headers, null, new HttpUtils.ResponseListener() {
            @Override
            public void onFailure(Exception err) {
                if (weatherInfoListener != null) {
                    weatherInfoListener.onError(err.getMessage());
                }
            }

            @Override
            public void onResponse(String s) {
                // A null here (no "};" object found) makes parseToWeather return null, so the
                // listener can receive onWeather(null).
                String weatherJson = getWeatherJson(s);
                if (weatherInfoListener != null) {
                    Weather weather = parseToWeather(weatherJson);
                    weatherInfoListener.onWeather(weather);
                }

            }
        });
    }

    /**
     * Returns null for null input, invalid JSON or a missing "weatherinfo" object; optString
     * yields an empty string for any missing field, so a returned Weather may have blank fields.
     */
    private static Weather parseToWeather(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject weatherinfo = jsonObject.optJSONObject("weatherinfo");
            if (weatherinfo == null) {
                return null;
            }
            Weather weather = new Weather();
            String cityname = weatherinfo.optString("cityname");
            String tempn = weatherinfo.optString("tempn");//最低温度
            String temp = weatherinfo.optString("temp");//最高温度
            String weather1 = weatherinfo.optString("weather");//天气
            String wd = weatherinfo.optString("wd");//风向
            String ws = weatherinfo.optString("ws");//风力

            weather.setCityName(cityname);
            weather.setMinTemp(tempn);
            weather.setMaxTemp(temp);
            weather.setWeather(weather1);
            weather.setWind(wd);
            weather.setWindSpeed(ws);

            return weather;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    // Extracts the first "{...};" object from the script response, without the trailing semicolon
    private static String getWeatherJson(String s) {
        // Lazy matching stops at the first "};". For {"weatherinfo":{"a":"b"}}; the inner closing
        // brace is followed by another brace, not a semicolon, so the whole object is kept. The
        // dot does not match line breaks, so the object must sit on one line.
        Pattern compile = Pattern.compile("\\{.*?\\};");
        Matcher matcher = compile.matcher(s);
        boolean find = matcher.find();
        if (find) {
            String group = matcher.group();
            return group.substring(0, group.length() - 1);
        }
        return null;
    }

    /**
     * Nested listener with the same methods as the top-level WeatherInfoListener; inside this
     * class that name resolves to this nested type, so getWeather takes it, while
     * AMapWeatherHelper takes the top-level one.
     */
    public interface WeatherInfoListener {
        void onWeather(Weather weather);

        void onError(String err);
    }
}
