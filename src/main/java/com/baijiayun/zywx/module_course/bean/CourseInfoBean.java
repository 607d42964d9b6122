/*
 * Holds the whole course detail response. info carries the shared fields, list the outline as
 * titled chapters of ChildBean lessons, course the related CourseItem entries, and couponList the
 * coupons. The outer class and InfoBean are plain holders. ListBean, ChildBean and CourseItem are
 * Parcelable, so the outline and related courses can travel in an Intent or Bundle. Each
 * Parcelable reads its fields in exactly the order writeToParcel writes them, and ListBean nests
 * its lessons through ChildBean.CREATOR.
 */
package com.baijiayun.zywx.module_course.bean;

import android.os.Parcel;
import android.os.Parcelable;
import com.baijiayun.basic.bean.CouponBean;
import java.util.List;

/**
 * Course detail: the common info, the outline (list) or the related courses (course), and the coupons of the course.
 */
public class CourseInfoBean {
    private InfoBean info;
    private List<ListBean> list;
    private List<CourseItem> course;
    private List<CouponBean> couponList;

    public InfoBean getInfo() {
        return info;
    }

    public List<ListBean> getList() {
        return list;
    }

    public List<CourseItem> getCourse() {
        return course;
    }

    public List<CouponBean> getCouponList() {
        return couponList;
    }


    /**
     * Shared fields of one course. The flags is_collect, is_buy, is_free and is_vip are ints, and
     * isBuy and isVip turn them into booleans.
     */
    public static class InfoBean {
        private int id;
        private String title;
        private String subtitle;
        private String course_cover;
        private int course_type;
        private int is_collect;
        private int is_buy;
        /**
         * is_free has no boolean helper, so callers compare the int themselves.
         */
        private int is_free;
        private int is_vip;
        /**
         * Prices are ints, so no fraction is kept in this bean; turning them into text is left to
         * the reader.
         */
        private int price;
        private int vip_price;
        private int store_num;
        private int chapter_count;
        private int sales_num;
        private int browse_num;
        /**
         * start_play, end_play and start_play_date are strings, and nothing in this bean parses
         * them.
         */
        private String start_play;
        private String end_play;
        private String start_play_date;
        private String address;
        private String course_details;
        /**
         * chapter_id is an int here, while CourseChapterInfo.LastLearn keeps its chapter id as a
         * String, so comparing the two needs a conversion.
         */
        private int chapter_id;
        private String teacher;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getCourse_cover() {
            return course_cover;
        }

        public int getCourse_type() {
            return course_type;
        }

        public int getIs_collect() {
            return is_collect;
        }

        public int getIs_buy() {
            return is_buy;
        }

        /**
         * The only setter in InfoBean, so is_buy can change in place: setIs_buy(1) makes isBuy
         * return true on this same object.
         */
        public void setIs_buy(int is_buy) {
            this.is_buy = is_buy;
        }

        public int getIs_free() {
            return is_free;
        }

        public int getIs_vip() {
            return is_vip;
        }

        public int getPrice() {
            return price;
        }

        public int getVip_price() {
            return vip_price;
        }

        public int getStore_num() {
            return store_num;
        }

        public int getChapter_count() {
            return chapter_count;
        }

        public int getSales_num() {
            return sales_num;
        }

        public int getBrowse_num() {
            return browse_num;
        }

        public String getStart_play() {
            return start_play;
        }

        public String getEnd_play() {
            return end_play;
        }

        public String getStart_play_date() {
            return start_play_date;
        }

        public String getAddress() {
            return address;
        }

        public String getCourse_details() {
            return course_details;
        }

        public int getChapter_id() {
            return chapter_id;
        }

        public String getTeacher() {
            return teacher;
        }


        /**
         * Only 1 counts as bought.
         */
        public boolean isBuy() {
            return is_buy == 1;
        }

        /**
         * Only 1 counts as VIP.
         */
        public boolean isVip() {
            return is_vip == 1;
        }
    }

    /**
     * One outline chapter with its title and lessons. Its only constructor reads a Parcel.
     */
    public static class ListBean implements Parcelable {
        private String title;
        private List<ChildBean> child;

        public String getTitle() {
            return title;
        }

        public List<ChildBean> getChild() {
            return child;
        }


        protected ListBean(Parcel in) {
            title = in.readString();
            // createTypedArrayList rebuilds each lesson with ChildBean.CREATOR. It pairs with
            // writeTypedList below, which writes the length first, so a null list written there
            // reads back as null here.
            child = in.createTypedArrayList(ChildBean.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            // The order must mirror the Parcel constructor: title first, then the typed list.
            dest.writeTypedList(child);
        }

        @Override
        public int describeContents() {
            // 0 means the contents hold no file descriptors.
            return 0;
        }

        /**
         * Lets a Parcel rebuild one ListBean or an array of them.
         */
        public static final Creator<ListBean> CREATOR = new Creator<ListBean>() {
            @Override
            public ListBean createFromParcel(Parcel source) {
                return new ListBean(source);
            }

            @Override
            public ListBean[] newArray(int size) {
                return new ListBean[size];
            }
        };

        /**
         * One lesson of an outline chapter: its ids and type codes, start and end times as
         * strings, and the titles of its course, chapter, classify and lesson.
         */
        public static class ChildBean implements Parcelable {
            private int id;
            private int type;
            private int course_type;
            private int play_type;
            private String periods_title;
            private String start_play;
            private String end_play;
            private String basis_title;
            private String chapter_title;
            private String classify_title;

            public int getId() {
                return id;
            }

            public int getType() {
                return type;
            }

            public int getCourse_type() {
                return course_type;
            }

            public int getPlay_type() {
                return play_type;
            }

            public String getPeriods_title() {
                return periods_title;
            }

            public String getStart_play() {
                return start_play;
            }

            public String getEnd_play() {
                return end_play;
            }

            public String getBasis_title() {
                return basis_title;
            }

            public String getChapter_title() {
                return chapter_title;
            }

            public String getClassify_title() {
                return classify_title;
            }


            /**
             * Reads four ints and then six strings in exactly writeToParcel's order. Swapping two
             * writes of the same kind would silently swap those fields, and swapping an int with a
             * string would misread everything after it.
             */
            protected ChildBean(Parcel in) {
                id = in.readInt();
                type = in.readInt();
                course_type = in.readInt();
                play_type = in.readInt();
                periods_title = in.readString();
                start_play = in.readString();
                end_play = in.readString();
                basis_title = in.readString();
                chapter_title = in.readString();
                classify_title = in.readString();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Mirrors the Parcel constructor: id, type, course_type, play_type, then the six
                // strings in the same order.
                dest.writeInt(id);
                dest.writeInt(type);
                dest.writeInt(course_type);
                dest.writeInt(play_type);
                dest.writeString(periods_title);
                dest.writeString(start_play);
                dest.writeString(end_play);
                dest.writeString(basis_title);
                dest.writeString(chapter_title);
                dest.writeString(classify_title);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * ListBean's Parcel constructor uses this CREATOR to read its child list.
             */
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

    /**
     * A related course listed with the detail: id, title, cover, teacher name, price and sales
     * count.
     */
    public static class CourseItem implements Parcelable {
        private int id;
        private String title;
        private String course_cover;
        private String teacher_name;
        private int price;
        private int sales_num;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getCourse_cover() {
            return course_cover;
        }

        public String getTeacher_name() {
            return teacher_name;
        }

        public int getPrice() {
            return price;
        }

        public int getSales_num() {
            return sales_num;
        }


        /**
         * Reads an int, three strings and then two ints, matching writeToParcel; the fifth value
         * read goes into price.
         */
        protected CourseItem(Parcel in) {
            id = in.readInt();
            title = in.readString();
            course_cover = in.readString();
            teacher_name = in.readString();
            price = in.readInt();
            sales_num = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(title);
            dest.writeString(course_cover);
            dest.writeString(teacher_name);
            dest.writeInt(price);
            dest.writeInt(sales_num);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Rebuilds CourseItem entries and arrays from a Parcel, for example when a list of them is
         * read back with createTypedArrayList.
         */
        public static final Creator<CourseItem> CREATOR = new Creator<CourseItem>() {
            @Override
            public CourseItem createFromParcel(Parcel source) {
                return new CourseItem(source);
            }

            @Override
            public CourseItem[] newArray(int size) {
                return new CourseItem[size];
            }
        };
    }
}
