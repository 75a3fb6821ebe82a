/*
 * Bean of a country for Sugar, its three String fields stored as columns beside the inherited row
 * id and sync fields.
 */
package com.alrilor.android.persistence;

import com.alrilor.android.persistence.base.BaseApiEntity;

/**
 * Stored form of a country (CountryDto): its code and names.
 */
public class CountryEntity extends BaseApiEntity {
    /**
     * _id holds the country code and is separate from BaseEntity's numeric row id.
     */
    private String _id;
    private String title_en;
    private String title_cn;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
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
}
