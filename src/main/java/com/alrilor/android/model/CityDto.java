/*
 * Describes a city by id, country, English and Chinese titles and a center-and-size box, and keeps
 * a static id-to-city cache. loadCache fills that cache once from a JSON array kept in preferences
 * under "maikr_city_data". When that value is missing or blank, it first runs setupCityData, which
 * calls TextReader.copyAssetFile for city.conf and then has readCityData store that file's text
 * under the same key. getCity only reads the cache, so loadCache must run first.
 */
package com.alrilor.android.model;

import android.content.Context;
import android.graphics.PointF;

import com.google.gson.Gson;
import com.alrilor.android.AlriLorApplication;
import com.alrilor.android.model.base.BaseApiDto;
import com.alrilor.android.util.GsonUtility;
import com.alrilor.android.util.Logger;
import com.alrilor.android.util.TextReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class CityDto extends BaseApiDto {
    private static Logger logger = Logger.getLogger(CityDto.class);
    public static final String CITY_ID_COLUMN = "_id";

    private String _id;
    private String country;
    private String title_en;
    private String title_cn;
    private int centerX;
    private int centerY;
    private int width;
    private int height;

    private static Map<String, CityDto> _cache = new HashMap<>();

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getTitle_en() {
        return title_en;
    }

    public void setTitle_en(String title_en) {
        this.title_en = title_en;
    }

    public String getTitle_cn() {
        return title_cn;
    }

    public void setTitle_cn(String title_cn) {
        this.title_cn = title_cn;
    }

    public int getCenterX() {
        return centerX;
    }

    public void setCenterX(int centerX) {
        this.centerX = centerX;
    }

    public int getCenterY() {
        return centerY;
    }

    public void setCenterY(int centerY) {
        this.centerY = centerY;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Picks a random point in a square centred on the city whose half-side is 35% of the smaller
     * of width and height, then scales both coordinates by byteCountSize. Example: width 100,
     * height 40 and center (200, 100) give a half-side of 14, so x falls in [186, 214) before
     * scaling and in [372, 428) with a factor of 2.
     */
    public PointF getCityPoint(float byteCountSize) {
        Random random = new Random();
        float smallEdge = Math.min(getWidth(), getHeight()) * 0.35F;
        float targetX = getCenterX() + smallEdge * (random.nextFloat() * 2 - 1);
        float targetY = getCenterY() + smallEdge * (random.nextFloat() * 2 - 1);
        targetX = targetX * byteCountSize;
        targetY = targetY * byteCountSize;
        return new PointF(targetX, targetY);
    }

    public static void loadCache() {
        // A non-empty cache is treated as already loaded, so later calls never reread preferences.
        if (_cache.size() > 0)
            return;
        AlriLorApplication app = AlriLorApplication.getCurrentApplication();
        String _citiesString = app.PREF_UTIL.getString("maikr_city_data");
        if (_citiesString == null || _citiesString.trim().equals("")) {
            setupCityData(AlriLorApplication.getInstance());
            _citiesString = app.PREF_UTIL.getString("maikr_city_data");
        }
        if (_citiesString != null) {
            Gson gson = GsonUtility.getDateGson();
            CityDto[] citiesV = gson.fromJson(_citiesString, CityDto[].class);
            for (int i = 0; i < citiesV.length; i++) {
                CityDto city = citiesV[i];
                // A repeated _id keeps the last city in the array.
                _cache.put(city.get_id(), city);
            }
        }
    }

    /**
     * Returns null for an unknown id, or for any id before loadCache has filled the cache.
     */
    public static CityDto getCity(String cityId) {
        return _cache.get(cityId);
    }

    public static void setupCityData(Context context) {
        // 拷贝城市配置资源文件
        TextReader.copyAssetFile(context, "server",
                AlriLorApplication.getCurrentApplication().getExecutableDirectory(), "city.conf");
        // Must follow the copy, since readCityData reads the copied file.
        readCityData();
    }

    private static void readCityData() {
        String file = AlriLorApplication.getCurrentApplication().getExecutableDirectory() + "/" + "city.conf";

        String configuration = null;
        File cityFile = new File(file);

        try (FileInputStream stream = new FileInputStream(cityFile);
             BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"))) {
            StringWriter out = new StringWriter();
            String line;
            // Lines are joined with no separator, so the stored text has every line break removed.
            while ((line = reader.readLine()) != null) {
                out.write(line);
            }
            configuration = out.toString();
        } catch (IOException e) {
            logger.e(e);
        }

        // Runs even after an IOException, in which case configuration is still null and null is
        // passed to putString.
        AlriLorApplication.getCurrentApplication().PREF_UTIL.putString("maikr_city_data", configuration);
    }
}
