/*
 * Carries a share's title, text and link between Android components as a Parcelable. The parcel
 * constructor reads the three strings in the order writeToParcel writes them, and CREATOR lets the
 * platform rebuild single instances and arrays.
 */
package com.nj.baijiayun.module_public.helper.share_login;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What is shared: a title, a short text and the link.
 */
public class ShareInfo implements Parcelable {
    private String title;
    private String abstractText;
    private String url;

    public ShareInfo(String title, String abstractText, String url) {
        this.title = title;
        this.abstractText = abstractText;
        this.url = url;
    }

    /**
     * Reads title, abstract text and url in exactly the order writeToParcel writes them; changing
     * the order on one side alone would mix the fields up.
     */
    protected ShareInfo(Parcel in) {
        title = in.readString();
        abstractText = in.readString();
        url = in.readString();
    }

    public String getTitle() {
        return title;
    }

    public String getAbstract() {
        return abstractText;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(abstractText);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        // Nothing here holds a file descriptor, so no content flags are reported.
        return 0;
    }

    public static final Creator<ShareInfo> CREATOR = new Creator<ShareInfo>() {
        @Override
        public ShareInfo createFromParcel(Parcel in) {
            return new ShareInfo(in);
        }

        @Override
        public ShareInfo[] newArray(int size) {
            return new ShareInfo[size];
        }
    };
}
