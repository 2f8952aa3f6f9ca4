/*
 * Immutable value for one grid tile. The adapter uses its id as the item id, its icon as a
 * drawable resource, its title as the label, and its enable code to pick the selected tile.
 */
package com.paytreeapp.model;

/**
 * One service tile: its numeric id, icon, title and enable code (the code the home grid
 * dispatches on).
 */
public class TabBean {
    private final long id;
    private final int icon;
    private final String title;
    private final String enable;

    public TabBean(long id, int icon, String title, String enable) {
        this.id = id;
        this.icon = icon;
        this.title = title;
        this.enable = enable;
    }

    public long getId() {
        return id;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getEnable() {
        return enable;
    }
}
