/*
 * DAO for CityEntity rows, built on the shared base DAO with that entity class.
 */
package com.alrilor.android.persistence;

import com.alrilor.android.persistence.base.BaseApiDataDao;

public class CityDao extends BaseApiDataDao<CityEntity> {

	public CityDao() {
		super(CityEntity.class);

	}

}
