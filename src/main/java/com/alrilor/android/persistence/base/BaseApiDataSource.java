package com.alrilor.android.persistence.base;

import com.alrilor.android.model.base.BaseApiDto;
import com.alrilor.android.model.base.BaseDto;

/**
 * An optional subclass that handles getting by local or online id for {@link BaseApiDto}
 * and carries the sync state between entities and DTOs.
 *
 * @param <Dao> the API Dao type.
 * @param <Dto> the API DTO type.
 * @param <E> the API entity type.
 */
public abstract class BaseApiDataSource<
        Dao extends BaseApiDataDao,
        Dto extends BaseApiDto,
        E extends BaseApiEntity> extends DataSource<Dao, Dto,E >{

    /**
     * The entity stores sync state as a string and the DTO as a SyncState. A null string leaves
     * the DTO's state as create() set it. A string that names no SyncState constant makes valueOf
     * throw.
     */
    @Override
    protected Dto toDto(BaseEntity entity, Class<? extends BaseDto> dtoClazz) {
        BaseApiDto apiDto = (BaseApiDto) BaseApiDto.create(entity, dtoClazz);
        if (entity instanceof BaseApiEntity && apiDto instanceof BaseApiDto) {
            if (((BaseApiEntity) entity).getSyncStateStr() != null) {
                apiDto.setSyncState(BaseApiDto.SyncState.valueOf(((BaseApiEntity) entity).getSyncStateStr()));
            }
        }
        return (Dto) apiDto;
    }

    /**
     * This is the reverse of toDto. Only a non-null state is written, using toString(), which must
     * yield a name valueOf accepts or toDto fails on read-back.
     */
    @Override
    protected E toEntity(final Dto dto, Class<? extends BaseEntity> entityClazz) {
        BaseApiEntity apiEntity = (BaseApiEntity) dto.toEntity(entityClazz);

        if (apiEntity instanceof BaseApiEntity && dto instanceof BaseApiDto) {
            if (dto.getSyncState() != null) {
                apiEntity.setSyncStateStr(dto.getSyncState().toString());
            }
        }

        return (E) apiEntity;
    }

    /**
     * A null id returns null before the Dao is reached. The Dao chooses between online and local
     * lookup.
     */
    public Dto getByLocalId(String id) {
        if (id == null) {
            return null;
        }
        BaseApiEntity e = ((BaseApiDataDao) getDao()).getByLocalId(id);

        if (e == null) {
            return null;
        }

        return toDto(e, getDtoClazz());
    }

    public Dto getByOnlineId(String onlineId) {
        if (onlineId == null) {
            return null;
        }
        BaseApiEntity e = ((BaseApiDataDao) getDao()).getByOnlineId(onlineId);

        if (e == null) {
            return null;
        }

        return toDto(e, getDtoClazz());
    }
}
