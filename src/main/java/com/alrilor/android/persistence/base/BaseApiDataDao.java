package com.alrilor.android.persistence.base;

/**
 * <p>
 * An SQLDao {@link BaseDaoSugar} object that stores some additional API information.
 *
 *
 * @param <E> the Entity class that extends BaseApiEntity and its subclasses.
 */
public abstract class BaseApiDataDao<E extends BaseApiEntity> extends BaseDaoSugar<E> {
    public BaseApiDataDao(Class<E> entityClazz) {
        super(entityClazz);
    }

    public BaseApiDataDao() {
        super();
    }

    /**
     * Ids that BaseApiEntity.isOnlineId accepts are looked up in the onlineId column. Any other id
     * must parse as a long, and one that doesn't returns null instead of throwing.
     */
    public E getByLocalId(String id) {
        if (BaseApiEntity.isOnlineId(id)) {
            return getByOnlineId(id);
        }
        try {
            Long _id = Long.parseLong(id);
            return get(_id);
        }
        catch (Exception e) {
            return null;
        }
    }
                               
    /**
     * A null online id returns null without running a query.
     */
    public E getByOnlineId(String onlineId) {
        if (onlineId == null) {
            return null;
        }

        return getByColumnUnique("onlineId", onlineId);
    }
}
