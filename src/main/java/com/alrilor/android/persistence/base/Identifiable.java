/*
 * Gives an object a boxed Long id that can be read and replaced.
 */
package com.alrilor.android.persistence.base;

public interface Identifiable {

    Long getId();

    void setId(Long id);
}
