/*
 * An item entry holding a media file path and the index of its header. It returns an empty album
 * name and a count of zero, which the adapter reads only from headers.
 */
package com.garrilio.gpsvideocamera.stickyheader;

public class SectionItem implements Section {
    private int section;
    private String imgUrl;

    public String getImageUrl() {
        return imgUrl;
    }

    /**
     * section is the list index of the header this item belongs to; the adapter pins that header
     * while the item is visible.
     */
    public SectionItem(int section, String img_url) {
        this.section = section;
        this.imgUrl = img_url;
    }

    @Override
    public int sectionPosition() {
        return section;
    }

    @Override
    public int type() {
        return ITEM;
    }

    @Override
    public String getAlbumName() {
        return "";
    }

    @Override
    public int getImageCount() {
        return 0;
    }
}
