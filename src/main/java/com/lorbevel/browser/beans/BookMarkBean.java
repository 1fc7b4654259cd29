/*
 * Row type for the BookMarks table: it inherits every stored column from BookmarkHistoryBaseBean
 * and adds an id that ORMLite generates on insert, so a new bean reports 0 until it is saved.
 */
package com.lorbevel.browser.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "BookMarks")
public class BookMarkBean extends BookmarkHistoryBaseBean {
    @DatabaseField(generatedId = true)
    private int id;

    public BookMarkBean() {
        super();
    }

    public BookMarkBean(String url, String title) {
        super(url, title);
    }

    public BookMarkBean(String url, String title, int imageId) {
        super(url, title, imageId);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
