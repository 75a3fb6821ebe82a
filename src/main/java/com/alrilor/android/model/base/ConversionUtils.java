/*
 * Converts between DTOs and entities. Each direction builds the target class reflectively through
 * its no-argument constructor, then copies same-named bean properties from the source with
 * BeanUtils. Both directions return null when the source or the class is null. Reflection failures
 * are logged instead of thrown.
 */
package com.alrilor.android.model.base;

import com.alrilor.android.persistence.base.BaseEntity;
import com.alrilor.android.util.Logger;

import java.lang.reflect.InvocationTargetException;

import org.mini2Dx.beanutils.BeanUtils;

public class ConversionUtils {
    private static Logger logger = Logger.getLogger(ConversionUtils.class);

    public static <E extends BaseEntity> E DtoToEntity(BaseDto baseDto, Class<? extends BaseEntity> baseEntityClass) {
        if (baseDto == null) {
            return null;
        }

        if (baseEntityClass == null) {
            return null;
        }

        // If construction fails, null is returned. If only the copy fails, the new entity comes
        // back with whatever properties were set before the failure.
        BaseEntity baseEntity = null;
        try {
            baseEntity = baseEntityClass.newInstance();
            BeanUtils.copyProperties(baseEntity, baseDto);
        } catch (InstantiationException e) {
            logger.e(e);
        } catch (IllegalAccessException e) {
            logger.e(e);
        } catch (InvocationTargetException e) {
            logger.e(e);
        }

        return (E) baseEntity;
    }

    public static <D extends BaseDto> D EntityToDto(BaseEntity baseEntity, Class<? extends BaseDto> baseDtoClass) {
        if (baseEntity == null) {
            return null;
        }

        if (baseDtoClass == null) {
            return null;
        }

        // Same outcome as DtoToEntity: null when construction fails, or a partly copied DTO when
        // BeanUtils fails partway.
        BaseDto baseDto = null;
        try {
            baseDto = baseDtoClass.newInstance();
            BeanUtils.copyProperties(baseDto, baseEntity);
        } catch (InstantiationException e) {
            logger.e(e);
        } catch (IllegalAccessException e) {
            logger.e(e);
        } catch (InvocationTargetException e) {
            logger.e(e);
        }

        return (D) baseDto;
    }
}
