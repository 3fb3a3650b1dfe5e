/*
 * A list entry that is never a section, holding a title, an icon path and a package name; the
 * two-argument constructor sets packagename to an empty string rather than null.
 */
package com.norrovel.photoup12.datamodels;

public class EntryItem implements Item {
    public String title;
    public String icon_path;
    public String packagename ;

    public EntryItem(String title, String icon_path) {
        this.title = title;
        this.icon_path = icon_path;
        this.packagename="";
    }

    public EntryItem(String title, String icon_path, String packagename) {
        this.title = title;
        this.icon_path = icon_path;
        this.packagename = packagename;
    }

    @Override
    public boolean isSection() {
        return false;
    }

}
