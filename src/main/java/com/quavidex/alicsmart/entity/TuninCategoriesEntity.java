/*
 * Holds a category key, name and URL as Strings in a Serializable bean with no logic. All three
 * stay null until set, and with no serialVersionUID declared, its serialized form is tied to the
 * current field layout.
 */
package com.quavidex.alicsmart.entity;

import java.io.Serializable;

public class TuninCategoriesEntity implements Serializable {
    private String categoryKey;
    private String name;
    private String categoryUrl;

    public String getCategoryKey() {
        return categoryKey;
    }

    public String getCategoryUrl() {
        return categoryUrl;
    }

    public String getName() {
        return name;
    }

    public void setCategoryKey(String categoryKey) {
        this.categoryKey = categoryKey;
    }

    public void setCategoryUrl(String categoryUrl) {
        this.categoryUrl = categoryUrl;
    }

    public void setName(String name) {
        this.name = name;
    }
}
