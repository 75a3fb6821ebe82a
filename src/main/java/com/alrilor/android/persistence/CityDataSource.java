/*
 * Singleton data source for cities that keeps an id-keyed map of CityDto in static memory. Two
 * loaders fill the map. loadCache merges whatever getAll returns. setupCityDB copies the bundled
 * city.conf asset into the executable directory and parses it as a JSON array. getCity only reads
 * the map, so it returns null for every id until one of those loaders has run.
 */
package com.alrilor.android.persistence;

import android.content.Context;

import com.google.gson.Gson;
import com.alrilor.android.AlriLorApplication;
import com.alrilor.android.model.CityDto;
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

public class CityDataSource extends BaseApiDataSource<CityDao, CityDto, CityEntity> {
	private static Logger logger = Logger.getLogger(CityDataSource.class);
	/**
	 * These static fields must stay above _cityDataSource. Static initializers run in textual
	 * order, and the constructor reads dao, entityClazz and dtoClazz, which would still be null if
	 * the instance were created first.
	 */
	private static CityDao dao = new CityDao();
	private static Class<? extends BaseApiDto> dtoClazz = CityDto.class;
	private static Class<? extends BaseEntity> entityClazz = CityEntity.class;

	private static CityDataSource _cityDataSource = new CityDataSource();
	/**
	 * Both loaders write here. An entry with an existing id replaces the earlier one, and entries
	 * are never removed.
	 */
	private static Map<String, CityDto> _cache = new HashMap<String, CityDto>();

	private CityDataSource() {
		this.setDao(dao);
		this.setEntityClazz(entityClazz);
		this.setDtoClazz(dtoClazz);
	}

	public static CityDataSource getInstance() {
		return _cityDataSource;
	}

	public void loadCache() {
		List<CityDto> cityDtos = _cityDataSource.getAll();
		for (CityDto dto : cityDtos) {
			_cache.put(dto.get_id(), dto);
		}
	}

	public CityDto getCity(String id) {
		return _cache.get(id);
	}

	/**
	 * The copy must finish before readCityDB runs, because readCityDB reads the copied file from
	 * the executable directory.
	 */
	public static void setupCityDB(Context context) {
		TextReader.copyAssetFile(context, "server", AlriLorApplication.getCurrentApplication().getExecutableDirectory(), "city.conf");
		readCityDB();
	}

	private static void readCityDB() {
		String filepath = AlriLorApplication.getCurrentApplication().getExecutableDirectory() + "/city.conf";
		File inputFile = new File(filepath);

		FileInputStream inputStream = null;
		String json = null;
		try {
			inputStream = new FileInputStream(inputFile);
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
			String line;
			StringWriter writer = new StringWriter();
			// readLine strips line terminators, so the lines are joined with no separator between
			// them.
			while ((line = reader.readLine()) != null) {
				writer.write(line);
			}
			// json is set only after the whole file has been read. Any IOException therefore
			// leaves it null, the parse below is skipped, and the cache stays as it was.
			json = writer.toString();
		} catch (IOException e) {
			logger.e(e);
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					logger.e(e);
				}
			}
		}

		if (json != null) {
			Gson gson = new Gson();
			CityDto[] cities = gson.fromJson(json, CityDto[].class);
			for (int i = 0; i < cities.length; i++) {
				CityDto dto = cities[i];
				_cache.put(dto.get_id(), dto);
			}
		}
	}
}
