package com.alrilor.android.persistence.base;

import java.util.Date;
import java.util.List;

/**
 * A base repository interface. Provides the same CRUD operations regardless of the data store type.
 *
 * We will be writing entities to a backing store. Try to prevent leaking of the underlying entities.
 *
 * @param <Dto> the DTO type.
 */
public interface BaseRepository<Dto> {
    // Provide all non-changing CRUD operations

    /**
     * Gets all items.
     *
     * @return All items
     */
    public List<Dto> getAll();

    /**
     * Gets the item with the given Id.
     *
     * @return The item.
     */
    public Dto get(long id);

    /**
     * Looks up several items by numeric id in one call.
     */
    public List<Dto> get(List<Long> ids);

    public List<Dto> getByColumn(String columnName, String value);

    public List<Dto> getByExample(Dto lookup);

    /**
     * Matches the lookup's fields and limits results to dates between start and end in the named
     * column.
     */
    public List<Dto> getDateRangeByExample(Dto lookup, String columnName, Date start, Date end);

    public List<Dto> getDateRange(String columnName, Date start, Date end);

    /**
     * Adds a single column-equals-value filter to the date range.
     */
    public List<Dto> getDateRange(String columnName, String value, String dateColumnName, Date start, Date end);

    /**
     * Counts what getByExample would return for the same lookup.
     */
    public long getCountByExample(Dto lookup);

    /**
     * Saves a new entity.
     *
     *
     * @param e The entity to insert/save.
     * @return the Id of the new entity.
     */
    public String save(Dto e);

    /**
     * Updates the entity with the new data.
     *
     * @param e The entity to update.
     * @return the result of the update.
     */
    public String update(Dto e);

    /**
     * Ids come back as String here, unlike the long ids used by BaseDao.
     */
    String saveOrUpdate(Dto dto);

    void saveOrUpdate(List<Dto> dtos);

    /**
     * Deletes an entity.
     *
     * @return True if an entity was deleted, false otherwise.
     */
    public boolean delete(Dto e);

    /**
     * Retrieve the total number of entries in the entity.
     *
     * @return the number of entries.
     */
    public long getCountAll();

    public long getCount(String columnName, Object columnValue);

    /**
     * Deletes by numeric id, alongside delete(Dto), which takes the whole DTO.
     */
    boolean delete(long id);

    /**
     * True when getCount for the same column and value is greater than zero.
     */
    boolean exists(String columnName, Object columnValue);
}
