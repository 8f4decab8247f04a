/*
 * One type shared by headers and items in the sticky-header list, told apart by the constants that
 * type() returns.
 */
package com.garrilio.gpsvideocamera.stickyheader;

public interface Section {

    String getAlbumName();
    String getImageUrl();
    int getImageCount();

    int sectionPosition();
    int type();
    int HEADER = 0;
    int ITEM = 1;
    int CUSTOM_HEADER = 2;
}
