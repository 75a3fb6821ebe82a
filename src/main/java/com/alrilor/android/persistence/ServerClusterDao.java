/*
 * Stores server cluster rows using only the inherited base DAO queries.
 */
package com.alrilor.android.persistence;

import com.alrilor.android.persistence.base.BaseApiDataDao;

public class ServerClusterDao extends BaseApiDataDao<ServerClusterEntity> {

    public ServerClusterDao() {
        super(ServerClusterEntity.class);
    }

}
