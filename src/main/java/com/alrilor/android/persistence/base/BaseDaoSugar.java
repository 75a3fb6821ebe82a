package com.alrilor.android.persistence.base;

import com.alrilor.android.util.Logger;
import com.orm.SugarRecord;
import com.orm.query.Condition;
import com.orm.query.Select;
import com.orm.util.NamingHelper;
import com.orm.util.QueryBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * A Sugar ORM based implementation of {@link BaseDao}. Provides the same CRUD operations regardless of the entity type.
 *
 * @param <E> A {@link BaseEntity} subclass.
 */
public class BaseDaoSugar<E extends BaseEntity> implements BaseDao<E> {

    private static Logger logger = Logger.getLogger(BaseDaoSugar.class);

    protected Class<E> entityClazz;

    /**
     * Leaves entityClazz null, so a subclass must set it before any call. Every Sugar query below
     * passes entityClazz.
     */
    public BaseDaoSugar() {
        super();
    }

    public BaseDaoSugar(Class<E> entityClazz) {
        super();
        this.entityClazz = entityClazz;
    }

    /**
     * Gets all items.
     *
     * @return All items
     */
    @Override
    public List<E> getAll() {
        return SugarRecord.listAll(entityClazz);
    }

    /**
     * Gets the item with the given Id.
     *
     * @param id The id of the object.
     * @return The item.
     */
    public E get(long id) {
        return SugarRecord.findById(entityClazz, id);
    }

    /**
     * Gets all objects with the given ids
     *
     * @param ids The ids to lookup.
     * @return The list of objects.
     */
    public List<E> get(List<Long> ids) {
        // Prepare ?,?,?,?,?
        String placeholders = "id IN (" + QueryBuilder.generatePlaceholders(ids.size()) + ")";
        // Sugar binds arguments as strings, so each id is converted, one per placeholder in the
        // same order.
        String[] idStrings = new String[ids.size()];
        for (int i = 0; i < ids.size(); i++) {
            idStrings[i] = String.valueOf(ids.get(i));
        }
        return SugarRecord.find(entityClazz, placeholders, idStrings);
    }


    /**
     * When several rows match, the first one returned wins. No ORDER BY is applied, so which one
     * is not fixed.
     */
    public E getByColumnUnique(String columnName, String value) {
        List<E> result = getByColumn(columnName, value);

        if (result.size() == 0) {
            return null;
        } else {
            return result.get(0); // Unique
        }
    }

    public List<E> getByColumn(String columnName, String value) {
        // NamingHelper turns the camelCase field name into Sugar's column name, so callers pass
        // field names such as "onlineId".
        String where = NamingHelper.toSQLNameDefault(columnName) + " =? ";
        return SugarRecord.find(entityClazz, where, value);
    }

    public List<E> getByColumn(String columnName1, String value1, String columnName2, String value2) {

        // A null column name returns an empty list rather than building a malformed WHERE clause.
        if (columnName1 == null || columnName2 == null) {
            return new ArrayList<E>();
        }
        String where = NamingHelper.toSQLNameDefault(columnName1) + " =? ";
        where += ("AND " + NamingHelper.toSQLNameDefault(columnName2) + " =? ");

        return SugarRecord.find(entityClazz, where, value1, value2);
    }

    public List<E> getByColumn(String columnName1, String value1, String columnName2, String value2, String columnName3, String value3) {

        if (columnName1 == null || columnName2 == null || columnName3 == null) {
            return new ArrayList<E>();
        }
        String where = NamingHelper.toSQLNameDefault(columnName1) + " =? ";
        where += ("AND " + NamingHelper.toSQLNameDefault(columnName2) + " =? ");
        where += ("AND " + NamingHelper.toSQLNameDefault(columnName3) + " =? ");

        return SugarRecord.find(entityClazz, where, value1, value2, value3);
    }

    public List<E> getByColumnStrings(String columnName, List<String> columnValues) {
        // Prepare where columnName IN (?, ?, ?)
        String where = NamingHelper.toSQLNameDefault(columnName) + "  IN (" + QueryBuilder.generatePlaceholders(columnValues.size()) + ")";
        // The sized array keeps values in list order to line up with the generated placeholders.
        String[] columnValueStrings = columnValues.toArray(new String[columnValues.size()]);
        return SugarRecord.find(entityClazz, where, columnValueStrings);
    }


    /**
     * Sugar stores booleans as integers, so the flag is bound as "1" or "0". A null second column
     * returns an empty list.
     */
    public List<E> getByColumn(String columnName1, String value1, String columnName2, boolean value2) {

        String where = NamingHelper.toSQLNameDefault(columnName1) + " =? ";
        if (columnName2 != null) {
            where += ("AND " + NamingHelper.toSQLNameDefault(columnName2) + " =? ");
        }
        else {
            return new ArrayList<E>();
        }

        if (value2) {
            return SugarRecord.find(entityClazz, where, value1, "1");
        } else {
            return SugarRecord.find(entityClazz, where, value1, "0");

        }
    }

    /**
     * Conditions passed to where are combined with AND. DataSource returns 0 for null column names
     * before reaching here.
     */
    public long getCountByColumn(String columnName1, String value1, String columnName2, String value2, String columnName3, String value3) {

        Condition id = new Condition(NamingHelper.toSQLNameDefault(columnName1)).eq(value1);
        Condition params = new Condition(NamingHelper.toSQLNameDefault(columnName2)).eq(value2);
        Condition type = new Condition(NamingHelper.toSQLNameDefault(columnName3)).eq(value3);
        Select select = new Select(entityClazz);
        select.where(id, params, type);
        return select.count();
    }

    public long getCountByColumn(String columnName1, String value1, String columnName2, String value2) {

        Condition id = new Condition(NamingHelper.toSQLNameDefault(columnName1)).eq(value1);
        Condition params = new Condition(NamingHelper.toSQLNameDefault(columnName2)).eq(value2);
        Select select = new Select(entityClazz);
        select.where(id, params);
        return select.count();
    }

    public long getCountByColumn(String columnName, String value) {

        Condition id = new Condition(NamingHelper.toSQLNameDefault(columnName)).eq(value);
        Select select = new Select(entityClazz);
        select.where(id);
        return select.count();
    }


    /**
     * Each entry from getNonNullStringFieldValues becomes one equality condition, ANDed together.
     * A null lookup returns an empty list.
     */
    public List<E> getByExample(E lookup) {
        if (lookup == null) {
            return new ArrayList<E>();
        }

        Map<String, String> fieldValues = BaseEntity.getNonNullStringFieldValues(lookup);
        // The array is sized to the map so the loop fills every slot exactly once.
        Condition[] conditions = new Condition[fieldValues.size()];
        int i = 0;

        for (String fieldName : fieldValues.keySet()) {
            String fieldValue = fieldValues.get(fieldName);
            Condition temp = new Condition(NamingHelper.toSQLNameDefault(fieldName)).eq(fieldValue);
            conditions[i++] = temp;
        }

        Select select = new Select(entityClazz);
        select.where(conditions);

        return select.list();
    }

    /**
     * Uses the same filter as getByExample but counts instead of loading rows. A null lookup
     * counts 0.
     */
    public long getCountByExample(E lookup) {
        if (lookup == null) {
            return 0;
        }

        Map<String, String> fieldValues = BaseEntity.getNonNullStringFieldValues(lookup);
        Condition[] conditions = new Condition[fieldValues.size()];
        int i = 0;

        for (String fieldName : fieldValues.keySet()) {
            String fieldValue = fieldValues.get(fieldName);
            Condition temp = new Condition(NamingHelper.toSQLNameDefault(fieldName)).eq(fieldValue);
            conditions[i++] = temp;
        }

        Select select = new Select(entityClazz);
        select.where(conditions);

        return select.count();
    }


    /**
     * Performs the Date comparison when our {@link Date} is stored as a column on the DB as a Long.
     *
     * @param lookup the example entity whose non-null string fields are matched.
     * @param dateColumnName the date column to compare.
     * @param start the range start; the beginning of time if null.
     * @param end the range end; now if null.
     * @return the matching entities.
     */
    public List<E> getDateRangeByExample(E lookup, String dateColumnName, Date start, Date end) {
        if (lookup == null) {
            return new ArrayList<E>();
        }
        if (dateColumnName == null) {
            return new ArrayList<E>();
        }
        // A null start means the epoch and a null end means the moment of the call, so an
        // open-ended range still has two bounds.
        if (start == null) {
            start = new Date(0); // Beginning of time
        }
        if (end == null) {
            end = new Date(System.currentTimeMillis()); // now
        }

        int whereIdx = 0;
        Map<String, String> fieldValues = BaseEntity.getNonNullStringFieldValues(lookup);
        // Field conditions fill the front and the two date bounds take the last two slots. With 3
        // fields the array holds 5: fields at 0-2, start at 3, end at 4.
        Condition[] conditions = new Condition[fieldValues.size() + 2]; // Add 2 for the start/end date filters
        for (String fieldName : fieldValues.keySet()) {
            String fieldValue = fieldValues.get(fieldName);
            Condition temp = new Condition(NamingHelper.toSQLNameDefault(fieldName)).eq(fieldValue);
            conditions[whereIdx++] = temp;
        }

        // Finish date conditions.
        Condition startDate = new Condition(NamingHelper.toSQLNameDefault(dateColumnName)).gt(start);
        // gt and lt are strict, so a row dated exactly at start or end is excluded.
        Condition endDate = new Condition(NamingHelper.toSQLNameDefault(dateColumnName)).lt(end);
        conditions[fieldValues.size()] = startDate;
        conditions[fieldValues.size() + 1] = endDate;

        Select select = new Select(entityClazz);
        select.where(conditions);
        List entries = select.list();
        return entries;
    }

    /**
     * Performs the Date comparison when our {@link Date} is stored as a column on the DB as a Long.
     */
    @Override
    public List<E> getDateRange(String dateColumnName, Date start, Date end) {
        // A null column name takes the date-only branch below.
        return getDateRange(null,null, dateColumnName, start, end);
    }


    /**
     * Performs the Date comparison when our {@link Date} is stored as a column on the DB as a Long.
     */
    @Override
    public List<E> getDateRange(String columnName, String columnValue, String dateColumnName, Date start, Date end) {
        if (dateColumnName == null) {
            return new ArrayList<E>();
        }
        if (start == null) {
            start = new Date(0); // Beginning of time
        }
        if (end == null) {
            end = new Date(System.currentTimeMillis()); // now
        }

        // Finish date conditions.
        Condition startDate = new Condition(NamingHelper.toSQLNameDefault(dateColumnName)).gt(start);
        Condition endDate = new Condition(NamingHelper.toSQLNameDefault(dateColumnName)).lt(end);

        Select select = new Select(entityClazz);
        // Without a column name only the date bounds filter. columnValue is used only when
        // columnName is set.
        if (columnName != null) {
            Condition column = new Condition(NamingHelper.toSQLNameDefault(columnName)).eq(columnValue);
            select.where(column, startDate, endDate);
        } else {
            select.where(startDate, endDate);
        }
        List entries = select.list();
        return entries;
    }



    /**
     * Saves a new entity.
     *
     * @param e The entity to insert/save.
     * @return the Id of the new entity.
     */
    @Override
    public long save(E e) {
        // The generated id is written back so the caller's entity carries its row id.
        long id = SugarRecord.save(e);
        e.setId(id);
        return id;

    }

    /**
     * Updates the entity with the new data.
     *
     * @param e The entity to update.
     * @return the result of the update.
     */
    @Override
    public long update(E e) {
        return SugarRecord.update(e);
    }

    @Override
    public long saveOrUpdate(E entity) {
        // Calls the same Sugar save as save(), but does not copy the id onto the entity.
        return SugarRecord.save(entity);
    }

    @Override
    public void saveOrUpdate(List<E> entities) {
        // A null list is a no-op.
        if (entities == null) {
            return;
        }

        // Each entity is saved with its own call. This method opens no transaction, so a failure
        // partway leaves earlier rows saved.
        for (E e : entities) {
            saveOrUpdate(e);
        }
    }

    public boolean delete(E e) {
        return SugarRecord.delete(e);
    }

    /**
     * Deletes an entity based on its Id.
     *
     * @param id The entity's Id to delete.
     * @return True if an entity was deleted, false otherwise.
     */
    @Override
    public boolean delete(long id) {
        // The row is loaded first, so a missing id returns false without calling Sugar's delete.
        E e = get(id);
        if (e != null) {
            return delete(e);
        } else {
            return false;
        }
    }

    public void deleteAll() {
        SugarRecord.deleteAll(entityClazz);
    }

    /**
     * Retrieve the total number of entries in the entity.
     *
     * @return the number of entries.
     */
    @Override
    public long getCountAll() {
        return SugarRecord.count(entityClazz);
    }

    public long getCount(String columnName, Object value) {
        Condition id = new Condition(NamingHelper.toSQLNameDefault(columnName)).eq(value);
        Select select = new Select(entityClazz);
        select.where(id);
        return select.count();
    }

    @Override
    public boolean exists(String column, Object value) {
        // Any match counts, so duplicates still give true.
        return getCount(column, value) > 0;
    }
}
