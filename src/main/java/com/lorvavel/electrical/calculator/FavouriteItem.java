/*
 * Plain data holder for one favourite row: code that reads the database fills it field by field
 * through setters, and list and detail screens read it back through getters.
 */
package com.lorvavel.electrical.calculator;

import java.io.Serializable;

/**
 * Holds one favourite row. Only some fields have getters. Serializable, so it can be put into an
 * Intent or Bundle as an extra.
 */
public class FavouriteItem implements Serializable {
    String dataId;
    String mainCategory;
    String header;
    String fav;
    String name;
    String assetPath;
    /**
     * extra and subtitle can be set, but they have no getter, so code outside this package cannot
     * read them back.
     */
    String extra;
    String subtitle;

    public String getAssetPath() {
        return assetPath;
    }

    public String getDataId() {
        return dataId;
    }


    public String getFav() {
        return fav;
    }


    public String getMainCategory() {
        return mainCategory;
    }


    public String getHeader() {
        return header;
    }
    public String getName() {
        return name;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }
    public void setFav(String fav) {
        this.fav = fav;
    }


    public void setMainCategory(String mainCategory) {
        this.mainCategory = mainCategory;
    }


    public void setHeader(String header) {
        this.header = header;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The setter is spelled setSubTitle while the field is subtitle, so callers must use this
     * exact name.
     */
    public void setSubTitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setAssetPath(String assetPath) {
        this.assetPath = assetPath;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

}
