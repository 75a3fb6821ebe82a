package com.alrilor.android.model.base;

import com.alrilor.android.persistence.base.BaseApiEntity;
import com.alrilor.android.util.LocalIdUtil;

import java.util.Date;

/**
 * A DTO that is also known to the server. onlineId is the server's id (JSON key "onlineId"); rows
 * made on this device have none and are known by their row id. The bean properties match those of
 * BaseApiEntity, which the conversion copies by name; the sync state is carried by the
 * DataSources, because the entity stores it as a string.
 */
public abstract class BaseApiDto extends BaseDto {

    public enum SyncState {
        SYNCED,
        DIRTY,
        DELETED
    }

    private String onlineId;
    /**
     * Null unless set: getByExample filters on the entity's non-null strings, so a default here
     * would become an extra filter.
     */
    private SyncState syncState;
    private Date createdAt;

    /**
     * A new random local id (32 hex characters).
     */
    public static String newLocalId() {
        return LocalIdUtil.generateNewLocalId();
    }

    /**
     * The id BaseApiDataDao.getByLocalId resolves: the online id when there is one, else the row
     * id. A DTO that is neither stored nor known online has none (null), so a lookup example or a
     * new row carries no stale local id.
     */
    public String getLocalId() {
        if (onlineId != null) {
            return onlineId;
        }
        return getId() != 0 ? String.valueOf(getId()) : null;
    }

    /**
     * Mirror of BaseApiEntity.update(BaseApiDto): takes the row id, online id, sync state and
     * creation time of the entity.
     */
    public void update(BaseApiEntity entity) {
        Long entityId = entity.getId();
        setId(entityId == null ? 0 : entityId);
        setOnlineId(entity.getOnlineId());
        setSyncState(entity.getSyncStateStr() == null ? null : SyncState.valueOf(entity.getSyncStateStr()));
        setCreatedAt(entity.getCreatedAt());
    }

    public String getOnlineId() {
        return onlineId;
    }

    public void setOnlineId(String onlineId) {
        this.onlineId = onlineId;
    }

    public SyncState getSyncState() {
        return syncState;
    }

    public void setSyncState(SyncState syncState) {
        this.syncState = syncState;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }
}
