package com.lorbevel.browser.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A tile of the home screen's quick access, a row of the QuickAccess table. A tile with an empty
 * name is a built-in shortcut whose colorCode says which one; any other tile is a site the user
 * added, shown as its name on a circle tinted with colorCode.
 */
@DatabaseTable(tableName = "QuickAccess")
public class QuickAccessBean implements Serializable {

    /**
     * Assigned by the database on insert. It is 0 until then.
     */
    @DatabaseField(generatedId = true)
    private int id;

    /**
     * Defaults to empty. An empty name marks a built-in shortcut, so a tile the user adds needs a
     * non-empty name.
     */
    @DatabaseField
    private String name = "";

    @DatabaseField
    private String title = "";

    @DatabaseField
    private String url = "";

    /**
     * There is no setter: colorCode is fixed by the constructor or read from the table.
     */
    @DatabaseField
    private int colorCode;

    /**
     * ORMLite needs this no-argument constructor to build rows read from the table.
     */
    public QuickAccessBean() {
    }

    public QuickAccessBean(String name, String title, String url, int colorCode) {
        this.name = name;
        this.title = title;
        this.url = url;
        this.colorCode = colorCode;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public int getColorCode() {
        return colorCode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
