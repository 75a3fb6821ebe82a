package com.alrilor.android.persistence.base;

import com.alrilor.android.model.base.BaseApiDto;
import com.alrilor.android.util.uuid.LocalIdUtil;

import java.util.Date;

/**
 * An entity that is also known to the server. onlineId is the server's id, localId the id the
 * DTO reported when it was stored, syncStateStr the name of its BaseApiDto.SyncState.
 */
public abstract class BaseApiEntity extends BaseEntity {
    private String onlineId;
    private String localId;
    private String syncStateStr;
    private Date createdAt;

    /**
     * Online ids are UUIDs in their 36-character form; any other id is a local row id.
     */
    public static boolean isOnlineId(String id) {
        return LocalIdUtil.isValidOnlineId(id);
    }

    /**
     * Mirror of BaseApiDto.update(BaseApiEntity): takes the row id, online id, local id, sync state
     * and creation time of the DTO.
     */
    public void update(BaseApiDto dto) {
        setId(dto.getId());
        setOnlineId(dto.getOnlineId());
        setLocalId(dto.getLocalId());
        setSyncStateStr(dto.getSyncState() == null ? null : dto.getSyncState().name());
        setCreatedAt(dto.getCreatedAt());
    }

    public String getOnlineId() {
        return onlineId;
    }

    public void setOnlineId(String onlineId) {
        this.onlineId = onlineId;
    }

    public String getLocalId() {
        return localId;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public String getSyncStateStr() {
        return syncStateStr;
    }

    public void setSyncStateStr(String syncStateStr) {
        this.syncStateStr = syncStateStr;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }
}
