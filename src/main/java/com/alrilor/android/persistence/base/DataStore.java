/*
 * Declares a generic persistence contract for a DTO type. It covers delete by id or value; lookups
 * of all rows, by id, by a list of ids, by example, by one to three column/value pairs, by a list
 * of string values or by a date range; and matching count queries. Save, update and the
 * single-value saveOrUpdate return a long. It also declares a dirty-object query and a setter that
 * takes another DataStore of the same type as backing store; how the two stores cooperate is left
 * to implementations.
 */
package com.alrilor.android.persistence.base;

import java.util.Date;
import java.util.List;

public interface DataStore<Dto> {

    boolean delete(long id);

    boolean delete(Dto value);

    List<Dto> getAll();

    Dto get(long id);

    long saveOrUpdate(Dto value);

    void saveOrUpdate(List<Dto> values);

    long getCountAll();

    long getCount(String name, Object val);

    boolean exists(String column, Object val);

    List<Dto> get(List<Long> ids);

    long save(Dto value);

    long update(Dto value);

    void setBackingStore(DataStore<Dto> backingStore);

    List<Dto> getByExample(Dto example);

    List<Dto> getDirtyObjects();

    List<Dto> getByColumn(String column, String value);

    List<Dto> getByColumn(String column, String value, String column1, String value1);

    List<Dto> getByColumn(String column, String value, String column1, String value1, String column2, String value2);

    long getCountByColumn(String column, String value);

    long getCountByColumn(String column, String value, String column1, String value1);

    long getCountByColumn(String column, String value, String column1, String value1, String column2, String value2);

    List<Dto> getByColumn(String column1, String val1, String column2, boolean val2);

    List<Dto> getByColumnStrings(String column, List<String> values);

    long getCountByExample(Dto instance);

    List<Dto> getDateRange(String dateColumn, Date startDate, Date endDate);

    List<Dto> getDateRange(String column, String value, String dateColumn, Date startDate, Date endDate);

    List<Dto> getDateRangeByExample(Dto instance, String dateColumn, Date startDate, Date endDate);
}
