/*
 * A library entry the user owns: shop id, name, author, cover image, abstract text and its list of
 * LibraryFileBean files. Gson fills it from JSON (the SerializedName mapping), and it is
 * Parcelable, so it can be passed through an Intent or Bundle. The Parcel constructor must read
 * the fields in the exact order writeToParcel writes them, and the files list depends on
 * LibraryFileBean's own CREATOR.
 */
package com.baijiayun.zywx.module_library.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MyLibraryBean implements Parcelable {
    /**
     * Android needs this static CREATOR to rebuild the bean from a Parcel.
     */
    public static final Parcelable.Creator<MyLibraryBean> CREATOR = new Parcelable.Creator<MyLibraryBean>() {
        @Override
        public MyLibraryBean createFromParcel(Parcel source) {
            return new MyLibraryBean(source);
        }

        @Override
        public MyLibraryBean[] newArray(int size) {
            return new MyLibraryBean[size];
        }
    };
    private int shop_id;
    private String shop_name;
    private String author;
    private String img;
    /**
     * "abstract" is a Java keyword, so the JSON key is mapped onto abstractX.
     */
    @SerializedName("abstract")
    private String abstractX;
    private List<LibraryFileBean> files;

    /**
     * Reads the fields in the order they are written: one int, four strings, then the typed list;
     * adding or reordering a field in only one of the two methods misaligns every later value.
     */
    protected MyLibraryBean(Parcel in) {
        this.shop_id = in.readInt();
        this.shop_name = in.readString();
        this.author = in.readString();
        this.img = in.readString();
        this.abstractX = in.readString();
        // createTypedArrayList gives null when a null list was written, so files can still be null
        // after unparcelling.
        this.files = in.createTypedArrayList(LibraryFileBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.shop_id);
        dest.writeString(this.shop_name);
        dest.writeString(this.author);
        dest.writeString(this.img);
        dest.writeString(this.abstractX);
        dest.writeTypedList(this.files);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    public List<LibraryFileBean> getFiles() {
        return files;
    }

    public void setFiles(List<LibraryFileBean> files) {
        this.files = files;
    }

    public int getShop_id() {
        return shop_id;
    }

    public void setShop_id(int shop_id) {
        this.shop_id = shop_id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getAbstractX() {
        return abstractX;
    }

    public void setAbstractX(String abstractX) {
        this.abstractX = abstractX;
    }
}
