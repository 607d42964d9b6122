/*
 * Describes one file of a library entry and can be passed between screens as a Parcelable.
 * library_id ties the file back to its entry. The pair of library_id and file_name matches the
 * arguments that LibraryManager.isFileExists takes to find a downloaded copy.
 */
package com.baijiayun.zywx.module_library.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One file of a library entry; file_type is the file extension.
 */
public class LibraryFileBean implements Parcelable {
    private String file_name;
    private String file_type;
    /**
     * The size is kept as the string received, so any arithmetic on it would first need parsing.
     */
    private String file_size;
    private int library_id;

    public String getFile_name() {
        return file_name;
    }

    public String getFile_type() {
        return file_type;
    }

    public String getFile_size() {
        return file_size;
    }

    public int getLibrary_id() {
        return library_id;
    }


    public LibraryFileBean() {
    }

    /**
     * Three strings, then the int, exactly in writeToParcel's order. Swapping two of the strings
     * would not fail; it would silently store, say, the type as the name.
     */
    protected LibraryFileBean(Parcel in) {
        file_name = in.readString();
        file_type = in.readString();
        file_size = in.readString();
        library_id = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(file_name);
        dest.writeString(file_type);
        dest.writeString(file_size);
        dest.writeInt(library_id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LibraryFileBean> CREATOR = new Creator<LibraryFileBean>() {
        @Override
        public LibraryFileBean createFromParcel(Parcel source) {
            return new LibraryFileBean(source);
        }

        @Override
        public LibraryFileBean[] newArray(int size) {
            return new LibraryFileBean[size];
        }
    };
}
