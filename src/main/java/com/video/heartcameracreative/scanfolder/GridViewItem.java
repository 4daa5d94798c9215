/*
 * Holds one entry for the scan lists: a path, a name and a directory flag, plus, for folders, a
 * preview image path and a count of images. The three-argument constructor leaves pathImage null
 * and numberSub 0.
 */
package com.video.heartcameracreative.scanfolder;

public class GridViewItem {
    private String path;
    private String pathImage ;
    private String name;
    private boolean isDirectory;
    private int numberSub;
    public GridViewItem(String path,String name, boolean isDirectory) {
        this.path = path;
        this.isDirectory = isDirectory;
        this.name = name;
    }

    public GridViewItem(String path,String pathImage,String name, boolean isDirectory, int numberSub) {
        this.path = path;
        this.isDirectory = isDirectory;
        this.name = name;
        this.pathImage = pathImage;
        this.numberSub  = numberSub;
    }

    public int getNumberSub() {
        return numberSub;
    }

    public String getPath() {
        return path;
    }

    public String getPathImage()
    {
        return pathImage;
    }

    public String getName() {
        return name;
    }

    public boolean isDirectory() {
        return isDirectory;
    }

}
