/*
 * Plain bean whose fields Sugar maps to columns of its own table. The row id, sync state and
 * creation time come from BaseApiEntity and BaseEntity.
 */
package com.alrilor.android.persistence;

import com.alrilor.android.persistence.base.BaseApiEntity;

/**
 * Stored form of a city (CityDto): its id, country, names and its box on the map.
 */
public class CityEntity extends BaseApiEntity {
    /**
     * _id is a separate field and is not the row id that BaseEntity keeps in id.
     */
    private String _id;
    /**
     * These four String fields are the ones getNonNullStringFieldValues picks up, so any of them
     * left null drops out of a getByExample filter.
     */
    private String country;
    private String title_en;
    private String title_cn;
    /**
     * The box is kept as four ints, all 0 until set.
     */
    private int centerX;
    private int centerY;
    private int width;
    private int height;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getTitle_en() {
        return title_en;
    }

    public void setTitle_en(String title_en) {
        this.title_en = title_en;
    }

    public String getTitle_cn() {
        return title_cn;
    }

    public void setTitle_cn(String title_cn) {
        this.title_cn = title_cn;
    }

    public int getCenterX() {
        return centerX;
    }

    public void setCenterX(int centerX) {
        this.centerX = centerX;
    }

    public int getCenterY() {
        return centerY;
    }

    public void setCenterY(int centerY) {
        this.centerY = centerY;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
