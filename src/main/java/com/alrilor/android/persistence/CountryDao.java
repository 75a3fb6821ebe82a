/*
 * DAO for CountryEntity rows, built on the shared base DAO with that entity class.
 */
package com.alrilor.android.persistence;

import com.alrilor.android.persistence.base.BaseApiDataDao;

public class CountryDao extends BaseApiDataDao<CountryEntity> {

	public CountryDao(){
		super(CountryEntity.class);
	}

}
