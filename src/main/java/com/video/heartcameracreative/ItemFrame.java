/*
 * Pairs an icon name with a link string in two public fields.
 */
package com.video.heartcameracreative;

public class ItemFrame {
    public String link, icon;

    public ItemFrame(String icon, String link) {
        this.icon = icon;
        this.link = link;

    }
}
