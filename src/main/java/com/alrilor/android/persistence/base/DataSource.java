package com.alrilor.android.persistence.base;

import com.alrilor.android.model.base.BaseDto;
import com.alrilor.android.util.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as an abstract interface for accessing a data source through its Dao,
 * converting between entities and DTOs.
 */
public abstract class DataSource<D extends BaseDao, Dto extends BaseDto, E extends BaseEntity> implements DataStore<Dto> {

    /**
     * Null until setDtoClazz is called. Every entity-to-DTO conversion passes it.
     */
    private Class<? extends BaseDto> dtoClazz;
    /**
     * Null until setEntityClazz is called. Every DTO-to-entity conversion passes it.
     */
    private Class<? extends BaseEntity> entityClazz;
    private Logger logger = Logger.getLogger(DataSource.class);

    public D getDao() {
        return dao;
    }

    protected void setDao(D dao) {
        this.dao = dao;
    }

    /**
     * Null until setDao is called. Every operation dereferences getDao() without checking.
     */
    private D dao = null;


    /**
     * Performs the entity to Dto conversion based on {@code dtoClazz} object.
     * @param obj the entity to convert.
     * @param dtoClazz the DTO class to create.
     * @return the created DTO.
     */
    protected Dto toDto(BaseEntity obj, Class<? extends BaseDto> dtoClazz) {
        // Subclasses override this to carry extra state, as BaseApiDataSource does with sync
        // state.
        return BaseDto.create(obj, dtoClazz);
    }

    protected E toEntity(Dto dto, Class<? extends BaseEntity> entityClazz) {
        return dto.toEntity(entityClazz);
    }

    @Override
    public List<Dto> getDirtyObjects() {
        throw new UnsupportedOperationException(); // TODO
    }

    @Override
    public void setBackingStore(DataStore reloadStore) {
        throw new UnsupportedOperationException(); // TODO
    }

    /**
     * Gets all items.
     *
     * @return All items
     */
    @Override
    public List<Dto> getAll() {
        List<E> entities = getDao().getAll();
        List<Dto> dtos = new ArrayList<>();
        for (E e : entities) {
            dtos.add(toDto(e, dtoClazz));
        }
        return dtos;
    }

    /**
     * Gets all DTOs in the Dao with the given ids.
     *
     * @param ids The ids to lookup.
     * @return The list of DTOs.
     */
    public List<Dto> get(List<Long> ids) {
        List<E> entities = getDao().get(ids);
        List<Dto> dtos = new ArrayList<>();
        for (E e : entities) {
            dtos.add(toDto(e, dtoClazz));
        }
        return dtos;
    }

    /**
     * Gets all DTOs in the Dao with the given columnName and column value.
     * @param columnName the column to match.
     * @param columnValue the value to match.
     * @return The list of DTOs.
     */
    @Override
    public List<Dto> getByColumn(String columnName, String columnValue) {
        List<Dto> dtos = new ArrayList<>();
        // A blank or null column name, or a null value, returns an empty list without querying.
        if (columnName == null || columnName.trim().equals("")) {
            return dtos;
        }
        if (columnValue == null) {
            return dtos;
        }

        List<E> entities = getDao().getByColumn(columnName, columnValue);
        for (E e : entities) {
            dtos.add(toDto(e, dtoClazz));
        }
        return dtos;
    }

    @Override
    public List<Dto> getByColumn(String columnName1, String value1, String columnName2, String value2) {
        List<Dto> dtos = new ArrayList<>();
        // All names must be non-blank and all values non-null. Otherwise the result is empty.
        if (columnName1 == null || columnName1.trim().equals("")
                || columnName2 == null ||columnName2.trim().equals("")) {
            return dtos;
        }
        if (value1 == null) {
            return dtos;
        }
        if (value2 == null) {
            return dtos;
        }

        List<E> entities = getDao().getByColumn(columnName1, value1, columnName2, value2);
        for (E e : entities) {
            dtos.add(toDto(e, dtoClazz));
        }
        return dtos;
    }

    @Override
    public List<Dto> getByColumn(String columnName1, String value1, String columnName2, String value2, String columnName3, String value3) {
        List<Dto> dtos = new ArrayList<>();
        if (columnName1 == null || columnName1.trim().equals("")
                || columnName2 == null ||columnName2.trim().equals("")
                || columnName3 == null ||columnName3.trim().equals("")) {
            return dtos;
        }
        if (value1 == null || value2 == null || value3 == null) {
            return dtos;
        }

        List<E> entities = getDao().getByColumn(columnName1, value1, columnName2, value2, columnName3, value3);
        for (E e : entities) {
            dtos.add(toDto(e, dtoClazz));
        }
        return dtos;
    }

    /**
     * Gets all DTOs in the Dao whose column has one of the given values.
     *
     * @param columnName The column to match.
     * @param columnValues The values to lookup.
     * @return The list of DTOs.
     */
    @Override
    public List<Dto> getByColumnStrings(String columnName, List<String> columnValues) {
        List<Dto> dtos = new ArrayList<>();
        if (columnName == null || columnName.trim().equals("")) {
            return dtos;
        }
        // A null or empty list returns early, so the Dao never builds an IN clause with no
        // placeholders.
        if (columnValues == null || columnValues.size() == 0) {
            return dtos;
        }

        List<E> entities = getDao().getByColumnStrings(columnName, columnValues);
        for (E e : entities) {
            dtos.add(toDto(e,dtoClazz));
        }
        return dtos;
    }

    @Override
    public List<Dto> getByColumn(String columnName, String columnValue, String columnName2, boolean columnValue2) {
        List<Dto> dtos = new ArrayList<>();
        if (columnName == null || columnName.trim().equals("")) {
            return dtos;
        }
        if (columnValue == null) {
            return dtos;
        }

        // columnName2 is not checked here. The Dao returns an empty list when it is null.
        List<E> entities = getDao().getByColumn(columnName, columnValue, columnName2, columnValue2);
        for (E e : entities) {
            dtos.add(toDto(e, dtoClazz));
        }
        return dtos;
    }

    @Override
    public long getCountByColumn(String column1, String value1, String column2, String value2, String column3, String value3) {
        // A null column name counts 0. Values are passed through unchecked.
        if (column1 == null || column2 == null || column3 == null) {
            return 0;
        }
        return getDao().getCountByColumn(column1, value1, column2, value2, column3, value3);
    }

    @Override
    public long getCountByColumn(String column1, String value1, String column2, String value2) {
        if (column1 == null || column2 == null) {
            return 0;
        }
        return getDao().getCountByColumn(column1, value1, column2, value2);
    }

    @Override
    public long getCountByColumn(String column, String value) {
        if (column == null) {
            return 0;
        }
        return getDao().getCountByColumn(column, value);
    }

    @Override
    public List<Dto> getByExample(Dto lookup) {
        if (lookup == null) {
            return new ArrayList<Dto>();
        }

        // The lookup DTO is converted to an entity so its non-null string fields become the
        // filter.
        List<E> entities = getDao().getByExample(toEntity(lookup,entityClazz));
        List<Dto> dtos = new ArrayList<>();
        for (E e : entities) {
            dtos.add(toDto(e,dtoClazz));
        }
        return dtos;
    }

    @Override
    public long getCountByExample(Dto lookup) {
        if (lookup == null) {
            return 0;
        }

        return getDao().getCountByExample(toEntity(lookup,entityClazz));
    }

    @Override
    public List<Dto> getDateRangeByExample(Dto lookup, String dateColumnName, Date start, Date end) {
        if (lookup == null) {
            return new ArrayList<Dto>();
        }

        List<E> entities = getDao().getDateRangeByExample(toEntity(lookup,entityClazz), dateColumnName, start, end);
        List<Dto> dtos = new ArrayList<>();
        for (E e : entities) {
            dtos.add(toDto(e, dtoClazz));
        }
        return dtos;
    }

    @Override
    public List<Dto> getDateRange(String dateColumnName, Date start, Date end) {
        List<E> entities = getDao().getDateRange(dateColumnName, start, end);
        List<Dto> dtos = new ArrayList<>();
        for (E e : entities) {
            dtos.add(toDto(e, dtoClazz));
        }
        return dtos;
    }

    @Override
    public List<Dto> getDateRange(String columnName, String value, String dateColumnName, Date start, Date end) {
        List<E> entities = getDao().getDateRange(columnName, value,dateColumnName, start, end);
        List<Dto> dtos = new ArrayList<>();
        for (E e : entities) {
            dtos.add(toDto(e, dtoClazz));
        }
        return dtos;
    }





    /**
     * Gets the item with the given Id.
     *
     * @param dtoId The id of the object.
     * @return The item.
     */
    public Dto get(long dtoId) {
        BaseEntity e = getDao().get(dtoId);
        return toDto(e, dtoClazz);
    }

    /**
     * Saves a new entity.
     *
     *
     * @param dto The DTO to insert/save.
     * @return the Id of the new entity.
     */
    public long save(Dto dto) {
        // The Dao writes the id onto the entity it built. Callers read the new id from the return
        // value.
        long id = getDao().save(toEntity(dto,entityClazz));
        return id;
    }

    /**
     * Updates the entity with the new data.
     *
     * @param dto The entity to update.
     * @return the result of the update.
     */
    public long update(Dto dto) {
        long entityId = getDao().update(toEntity(dto,entityClazz));
        return entityId;
    }

    @Override
    public long saveOrUpdate(Dto entity) {
        // Unlike the list overload, this does not copy dto.getId() onto the entity itself. Any id
        // comes only from toEntity.
        return save(entity);
    }

    @Override
    public void saveOrUpdate(List<Dto> entities) {
        // A null or empty list returns before the Dao is touched.
        if (entities == null || entities.size() == 0) {
            return;
        }

        D dao = getDao();
        List<E> updatedEntities = new ArrayList<>();
        for (Dto dto : entities) {
            E entity = toEntity(dto,entityClazz);
            // Copying the DTO's id lets a DTO that already has a row be saved over that row rather
            // than added as a new one.
            entity.setId(dto.getId());
            updatedEntities.add(entity);
        }

        dao.saveOrUpdate(updatedEntities);
    }

    /**
     * Deletes an entity based on the Dto's Id.
     *
     * @param dto The dto to delete.
     * @return True if an entity was deleted, false otherwise.
     */
    public boolean delete(Dto dto) {
        if (dto == null) {
            return false;
        }
        D dao = getDao();
        logger.i("dto.getId():" + dto.getId());
        // Deletion goes by id only. A DTO whose id has no row returns false.
        return dao.delete(dto.getId());
    }

    public boolean delete(long id) {
        return getDao().delete(id);
    }

    /**
     * Retrieve the total number of entries in the entity.
     *
     * @return the number of entries.
     */
    @Override
    public long getCountAll() {
        return getDao().getCountAll();
    }

    @Override
    public long getCount(String columnName, Object columnValue) {
        return getDao().getCount(columnName, columnValue);
    }

    @Override
    public boolean exists(String columnName, Object columnValue) {
        return getDao().exists(columnName, columnValue);
    }

    /**
     * Subclasses such as BaseApiDataSource read this to convert Dao results.
     */
    public Class<? extends BaseDto> getDtoClazz() {
        return dtoClazz;
    }

    public void setDtoClazz(Class<? extends BaseDto> dtoClazz) {
        this.dtoClazz = dtoClazz;
    }

    public Class<? extends BaseEntity> getEntityClazz() {
        return entityClazz;
    }

    public void setEntityClazz(Class<? extends BaseEntity> entityClazz) {
        this.entityClazz = entityClazz;
    }
}
