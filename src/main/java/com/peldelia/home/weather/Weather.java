/*
 * A plain holder filled through its setters. toString builds a short display line from whichever
 * parts are set, separated by spaces, with ℃ added straight after the temperature.
 */
package com.peldelia.home.weather;

/**
 * Weather of the current place, as the weather helpers fill it: city name, weather text,
 * temperature and humidity (live), wind direction and power, and the day's lowest and highest
 * temperature (forecast). Fields the source does not give stay null.
 */
public class Weather {
    private String cityName;
    private String weather;
    private String temp;
    private String hum;
    private String wind;
    private String windSpeed;
    private String minTemp;
    private String maxTemp;

    public Weather() {
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public String getTemp() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public String getHum() {
        return hum;
    }

    public void setHum(String hum) {
        this.hum = hum;
    }

    public String getWind() {
        return wind;
    }

    public void setWind(String wind) {
        this.wind = wind;
    }

    public String getWindSpeed() {
        return windSpeed;
    }

    public void setWindSpeed(String windSpeed) {
        this.windSpeed = windSpeed;
    }

    public String getMinTemp() {
        return minTemp;
    }

    public void setMinTemp(String minTemp) {
        this.minTemp = minTemp;
    }

    public String getMaxTemp() {
        return maxTemp;
    }

    public void setMaxTemp(String maxTemp) {
        this.maxTemp = maxTemp;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (cityName != null) {
            sb.append(cityName).append(' ');
        }
        if (weather != null) {
            sb.append(weather).append(' ');
        }
        // The live temperature takes priority, and the range is used only when temp is null. If
        // only one bound is set, append writes "null" for the other; for example, minTemp "12"
        // alone gives "12~null℃".
        if (temp != null) {
            sb.append(temp).append("℃");
        } else if (minTemp != null || maxTemp != null) {
            sb.append(minTemp).append('~').append(maxTemp).append("℃");
        }
        // The trim drops the trailing space left when only the city or weather is set; for
        // example, weather "Rain" alone gives "Rain".
        return sb.toString().trim();
    }
}
