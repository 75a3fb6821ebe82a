/*
 * Gives one shared data source for server clusters, wiring ServerClusterDao with the DTO and
 * entity classes and adding no queries of its own. Everything else comes from BaseApiDataSource.
 */
package com.alrilor.android.persistence;

import com.alrilor.android.model.ServerClusterDto;
import com.alrilor.android.model.base.BaseApiDto;
import com.alrilor.android.persistence.base.BaseApiDataSource;
import com.alrilor.android.persistence.base.BaseEntity;
import com.alrilor.android.util.Logger;

public class ServerClusterDataSource
        extends BaseApiDataSource<ServerClusterDao, ServerClusterDto, ServerClusterEntity> {

    private static Logger logger = Logger.getLogger(ServerClusterDataSource.class);

    private static ServerClusterDao dao = new ServerClusterDao();
    private static Class<? extends BaseApiDto> dtoClazz = ServerClusterDto.class;
    private static Class<? extends BaseEntity> entityClazz = ServerClusterEntity.class;
    /**
     * Kept after the three fields it depends on, since the constructor reads them during static
     * start-up, in textual order.
     */
    private static ServerClusterDataSource _serverClusterDataSource = new ServerClusterDataSource();

    private ServerClusterDataSource() {
        super();
        this.setDao(dao);
        this.setEntityClazz(entityClazz);
        this.setDtoClazz(dtoClazz);
    }

    public static ServerClusterDataSource getInstance() {
        return _serverClusterDataSource;
    }

}
