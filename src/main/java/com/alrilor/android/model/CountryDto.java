package com.alrilor.android.model;

import com.alrilor.android.model.base.BaseApiDto;

/**
 * Country record parsed from server/country.conf: its code (_id) and its English and Chinese
 * names.
 */
public class CountryDto extends BaseApiDto {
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
