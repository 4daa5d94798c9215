/*
 * Holds an icon and a type string, visible within the package.
 */
package com.video.heartcameracreative;

public class ItemSubSticker {

    String icon, type;

    public ItemSubSticker(String icon, String type) {
        this.icon = icon;
        this.type = type;

    }
}
