package com.alrilor.android.persistence.base;

import com.orm.SugarRecord;
import com.orm.dsl.Ignore;
import com.orm.dsl.Unique;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of every stored entity: a Sugar record (one table per concrete subclass) with a boxed row
 * id.
 * <p>
 * The id is kept a second time in a field of this class marked {@link Unique}. Sugar builds the
 * WHERE clause of SugarRecord.update(Object) from the unique fields only, so an update touches the
 * row with this id and no other; with no id (or a missing row) it falls back to save(), which
 * inserts. Sugar skips fields named id when it creates the table and when it fills the values of
 * an update, and fills both from the ID column when it loads a row.
 */
public abstract class BaseEntity extends SugarRecord implements Identifiable {

    @Unique
    private Long id;

    /**
     * Id 0 is what a new DTO carries; it is stored as null, so Sugar gives the row a new id instead
     * of writing row 0.
     */
    @Override
    public void setId(Long id) {
        if (id != null && id == 0L) {
            id = null;
        }
        this.id = id;
        super.setId(id);
    }

    @Override
    public Long getId() {
        return id;
    }

    /**
     * The non-null String columns of entity by Java field name, across its class hierarchy: the
     * filter of BaseDaoSugar.getByExample. Static, transient and ignored fields are not columns and
     * are left out.
     */
    public static Map<String, String> getNonNullStringFieldValues(BaseEntity entity) {
        Map<String, String> values = new HashMap<>();
        for (Class<?> c = entity.getClass(); c != null && c != SugarRecord.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (field.getType() != String.class || Modifier.isStatic(modifiers)
                        || Modifier.isTransient(modifiers) || field.isAnnotationPresent(Ignore.class)
                        || values.containsKey(field.getName())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    String value = (String) field.get(entity);
                    if (value != null) {
                        values.put(field.getName(), value);
                    }
                } catch (IllegalAccessException e) {
                    // setAccessible(true) makes every declared field readable.
                }
            }
        }
        return values;
    }
}
