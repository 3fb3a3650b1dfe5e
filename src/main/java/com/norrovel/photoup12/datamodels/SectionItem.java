package com.norrovel.photoup12.datamodels;

/**
 * A header row of a list.
 */
public class SectionItem implements Item {
    public final String title;

    public SectionItem(String title) {
        this.title = title;
    }

    @Override
    public boolean isSection() {
        // Always true; EntryAdapter relies on it to disable the row and cast it to SectionItem.
        return true;
    }
}
