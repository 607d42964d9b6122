/*
 * Holds one library list row as Gson fills it: the id, name, img and author strings, an integer
 * price, and the file_type string that LibraryDrawableHelper can turn into an icon.
 */
package com.baijiayun.zywx.module_library.bean;

/**
 * One entry of the library list.
 */
public class LibraryItemBean {
    private int id;
    private String name;
    private String img;
    private String author;
    private int price;
    private String file_type;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public String getAuthor() {
        return author;
    }

    public int getPrice() {
        return price;
    }

    public String getFile_type() {
        return file_type;
    }

}
