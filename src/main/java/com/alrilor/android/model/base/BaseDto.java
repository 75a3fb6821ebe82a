/*
 * Base for data objects that carry a long id. Conversion to and from persistence entities goes
 * through ConversionUtils, which copies matching bean properties into a new instance of the class
 * passed in.
 */
package com.alrilor.android.model.base;

import com.alrilor.android.persistence.base.BaseEntity;

public abstract class BaseDto {

    private long id;

    public static <D extends BaseDto> D create(BaseEntity baseEntity, Class<? extends BaseDto> baseDto) {
        return ConversionUtils.EntityToDto(baseEntity, baseDto);
    }

    public <E extends BaseEntity> E toEntity(Class<? extends BaseEntity> baseEntityClass) {
        return ConversionUtils.DtoToEntity(this, baseEntityClass);
    }

    public String getIdString() {
        return String.valueOf(this.getId());
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
