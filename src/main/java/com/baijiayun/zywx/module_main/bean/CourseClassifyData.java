/*
 * Holds a course classify and its sub classifies, and can be passed between screens as a
 * Parcelable. The outer class writes its id, its title and then the child list. Each child is
 * written through its own writeToParcel and read back through ChildBean.CREATOR. ChildBean has no
 * list of its own, so the tree is exactly two levels: a classify and its direct children.
 */
package com.baijiayun.zywx.module_main.bean;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * A course classify with its sub classifies (the course filter's first menu).
 */
public class CourseClassifyData implements Parcelable {
    private int id;
    private String title;
    private List<ChildBean> child;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<ChildBean> getChild() {
        return child;
    }


    public CourseClassifyData() {
    }

    protected CourseClassifyData(Parcel in) {
        id = in.readInt();
        title = in.readString();
        // createTypedArrayList reads what writeTypedList wrote, building each element through
        // ChildBean.CREATOR. A null child list is written as null and comes back as null, not as
        // an empty list.
        child = in.createTypedArrayList(ChildBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        // Must stay after id and title to match the read order in the parcel constructor.
        dest.writeTypedList(child);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CourseClassifyData> CREATOR = new Creator<CourseClassifyData>() {
        @Override
        public CourseClassifyData createFromParcel(Parcel source) {
            return new CourseClassifyData(source);
        }

        @Override
        public CourseClassifyData[] newArray(int size) {
            return new CourseClassifyData[size];
        }
    };

    /**
     * A child parcels only its int id and title, read in the same order they are written.
     */
    public static class ChildBean implements Parcelable {
        private int id;
        private String title;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }


        public ChildBean() {
        }

        protected ChildBean(Parcel in) {
            id = in.readInt();
            title = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(title);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ChildBean> CREATOR = new Creator<ChildBean>() {
            @Override
            public ChildBean createFromParcel(Parcel source) {
                return new ChildBean(source);
            }

            @Override
            public ChildBean[] newArray(int size) {
                return new ChildBean[size];
            }
        };
    }
}
