/*
 * DAO for CloudServerEntity rows, built on the shared base DAO with that entity class.
 */
package com.alrilor.android.persistence;

import com.alrilor.android.persistence.base.BaseApiDataDao;

public class CloudServerDao extends
		BaseApiDataDao<CloudServerEntity> {

	public CloudServerDao(){
		super(CloudServerEntity.class);
	}

}
