/*
 * A header entry for one album: it carries the display name, the number of item entries that
 * follow it, and its own list index as sectionPosition, and it reports type HEADER.
 */
package com.garrilio.gpsvideocamera.stickyheader;

public class SectionHeader implements Section {
    private int section;
    private String albumId, albumName, imageUrl;
    private int imgCount;

    /**
     * section must be this header's own index in the adapter list, and imgCount must equal the
     * number of item entries placed right after it.
     */
    public SectionHeader(int section, String albumId, String albumName, String img_url, int imgCount) {
        this.section = section;
        this.albumId = albumId;
        this.albumName = albumName;
        this.imageUrl = img_url;
        this.imgCount = imgCount;
    }

    public String getAlbumName() {
        return albumName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getImageCount() {
        return imgCount;
    }

    @Override
    public int sectionPosition() {
        return section;
    }

    @Override
    public int type() {
        return HEADER;
    }
}
