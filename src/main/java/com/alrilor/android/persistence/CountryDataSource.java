/*
 * Singleton data source for countries, shaped like the city source. It keeps an id-keyed static
 * map of CountryDto, filled either by loadCache from getAll or by setupCountryDB. setupCountryDB
 * copies the country.conf asset into the executable directory and parses it as a JSON array.
 * getCountry only reads the map and returns null for any id not yet loaded. Unlike the city
 * version, readCountryDB is public, so it can re-read the file on its own.
 */
package com.alrilor.android.persistence;

import android.content.Context;

import com.google.gson.Gson;
import com.alrilor.android.AlriLorApplication;
import com.alrilor.android.model.CountryDto;
import com.alrilor.android.model.base.BaseApiDto;
import com.alrilor.android.persistence.base.BaseApiDataSource;
import com.alrilor.android.persistence.base.BaseEntity;
import com.alrilor.android.util.Logger;
import com.alrilor.android.util.TextReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CountryDataSource extends BaseApiDataSource<CountryDao, CountryDto, CountryEntity> {
	private static Logger logger = Logger.getLogger(CountryDataSource.class);
	/**
	 * Must be initialized before _countryDataSource. Static initializers run in textual order, and
	 * the constructor reads dao and both class fields.
	 */
	private static CountryDao dao = new CountryDao();
	private static Class<? extends BaseApiDto> dtoClazz = CountryDto.class;
	private static Class<? extends BaseEntity> entityClazz = CountryEntity.class;
	private static CountryDataSource _countryDataSource = new CountryDataSource();
	/**
	 * Declared after the singleton. This works only because the constructor never touches the map.
	 */
	private static Map<String, CountryDto> _cache = new HashMap<String, CountryDto>();

	private CountryDataSource() {
		this.setDao(dao);
		this.setEntityClazz(entityClazz);
		this.setDtoClazz(dtoClazz);
	}

	public static CountryDataSource getInstance() {
		return _countryDataSource;
	}
	
	public void loadCache() {
		List<CountryDto> countryDtos = _countryDataSource.getAll();
		for (CountryDto dto : countryDtos) {
			_cache.put(dto.get_id(), dto);
		}
	}
	
	public CountryDto getCountry(String id) {
		return _cache.get(id);
	}

	public static void setupCountryDB(Context context) {
		TextReader.copyAssetFile(context, "server", AlriLorApplication.getCurrentApplication()
				.getExecutableDirectory(), "country.conf");
		readCountryDB();
	}

	public static void readCountryDB() {
		String filepath = AlriLorApplication.getCurrentApplication().getExecutableDirectory() + "/country.conf";
		File inputFile = new File(filepath);

		FileInputStream inputStream = null;
		String json = null;
		// Any IOException here is caught and dropped without logging. A missing or unreadable file
		// leaves json null and the cache unchanged, with no trace.
		try {
			inputStream = new FileInputStream(inputFile);
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
			String line;
			StringWriter writer = new StringWriter();
			while ((line = reader.readLine()) != null) {
				writer.write(line);
			}
			json = writer.toString();
		} catch (IOException e) {

		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
		}

		if (json != null) {
			Gson gson = new Gson();
			CountryDto[] countries = gson.fromJson(json, CountryDto[].class);
			for (int i = 0; i < countries.length; i++) {
				CountryDto dto = countries[i];
				// An entry with a repeated id replaces the earlier one.
				_cache.put(dto.get_id(), dto);
			}
		}
	}
}
