package com.alrilor.android.persistence.base;

import java.util.Date;
import java.util.List;

/**
 * A base Data Access Object (DAO) pattern interface to the database. Provides the same CRUD operations regardless of the data store type.
 * <p/>
 * We will be writing entities to a backing store. Try to prevent leaking of {@link E}.
 *
 * @param <E> A {@link BaseEntity} subclass.
 */
public interface BaseDao<E extends BaseEntity> {
    // Provide all non-changing CRUD operations

    /**
     * Gets all items.
     *
     * @return All items
     */
    public List<E> getAll();

    /**
     * Gets the item with the given Id.
     *
     * @param id The id of the object.
     * @return The item.
     */
    public E get(long id);

    /**
     * Gets all objects with the given ids
     *
     * @param ids The ids to lookup.
     * @return The list of objects.
     */
    public List<E> get(List<Long> ids);

    /**
     * Returns a single entity, or null when nothing matches. The Sugar implementation takes the
     * first row when several match.
     */
    public E getByColumnUnique(String columnName, String value);

    /**
     * Column names are Java field names. The Sugar implementation converts them to SQL column
     * names.
     */
    List<E> getByColumn(String columnName, String value);

    List<E> getByColumn(String columnName1, String value1, String columnName2, String value2);

    List<E> getByColumn(String columnName1, String value1, String columnName2, String value2, String columnName3, String value3);

    public List<E> getByColumnStrings(String columnName, List<String> values);
    /**
     * The boolean is matched against a stored 1 or 0 in the Sugar implementation.
     */
    List<E> getByColumn(String column1, String value1, String column2, boolean isSynced);

    public long getCountByColumn(String columnName1, String value1, String columnName2, String value2, String columnName3, String value3);

    public long getCountByColumn(String columnName1, String value1, String columnName2, String value2);

    public long getCountByColumn(String columnName, String value);


    public List<E> getByExample(E lookup);

    public long getCountByExample(E lookup);

    /**
     * In the Sugar implementation both date bounds are exclusive, and null bounds widen to the
     * epoch and the current time.
     */
    public List<E> getDateRangeByExample(E lookup, String columnName, Date start, Date end);

    public List<E> getDateRange(String columnName, Date start, Date end);

    public List<E> getDateRange(String columnName1, String value1, String columnName2, Date start, Date end);

    /**
     * Saves a new entity.
     *
     * @param e The entity to insert/save.
     * @return the Id of the new entity.
     */
    public long save(E e);

    /**
     * Updates the entity with the new data.
     *
     * @param e The entity to update.
     * @return the result of the update.
     */
    public long update(E e);

    /**
     * Unlike save, this returns the id without writing it back onto the entity in the Sugar
     * implementation.
     */
    long saveOrUpdate(E entity);

    void saveOrUpdate(List<E> entities);

    /**
     * Deletes an entity based on its Id.
     *
     * @param id The entity's Id to delete.
     * @return True if an entity was deleted, false otherwise.
     */
    public boolean delete(long id);

    /**
     * Deletes the given entity and returns the store's result.
     */
    public boolean delete(E e);

    /**
     * Retrieve the total number of entries in the entity.
     *
     * @return the number of entries.
     */
    public long getCountAll();

    public long getCount(String columnName, Object columnValue);

    /**
     * True when getCount for the same column and value is greater than zero.
     */
    public boolean exists(String columnName, Object columnValue);
}
