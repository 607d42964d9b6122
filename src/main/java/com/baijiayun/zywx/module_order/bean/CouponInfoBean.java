/*
 * Holds the user's coupons for an order. Each CouponBean is Parcelable, so a chosen coupon can be
 * passed between Android components. The Parcel constructor reads the nine fields in exactly the
 * order writeToParcel writes them, matching ints, longs and strings by position.
 */
package com.baijiayun.zywx.module_order.bean;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * The user's coupons for an order.
 */
public class CouponInfoBean {
    private List<CouponBean> list;

    public List<CouponBean> getList() {
        return list;
    }


    /**
     * A coupon: valid from valid_start to valid_end (valid_type 2), or for valid_day days up to expire_at (Unix seconds); account in cents.
     */
    public static class CouponBean implements Parcelable {
        private int id;
        private String name;
        private String classfiy_name;
        private int account;
        private int valid_type;
        /**
         * These three are longs, so turning one into a Date takes a multiply by 1000, as
         * DateUtils.timesThree does.
         */
        private long valid_start;
        private long valid_end;
        private long expire_at;
        private int valid_day;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getClassfiy_name() {
            return classfiy_name;
        }

        public int getAccount() {
            return account;
        }

        public int getValid_type() {
            return valid_type;
        }

        public long getValid_start() {
            return valid_start;
        }

        public long getValid_end() {
            return valid_end;
        }

        public long getExpire_at() {
            return expire_at;
        }

        public int getValid_day() {
            return valid_day;
        }


        public CouponBean() {
        }

        /**
         * Must mirror writeToParcel field by field; a change in order or type on only one side
         * would misread every later field.
         */
        protected CouponBean(Parcel in) {
            id = in.readInt();
            name = in.readString();
            classfiy_name = in.readString();
            account = in.readInt();
            valid_type = in.readInt();
            valid_start = in.readLong();
            valid_end = in.readLong();
            expire_at = in.readLong();
            valid_day = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(name);
            dest.writeString(classfiy_name);
            dest.writeInt(account);
            dest.writeInt(valid_type);
            dest.writeLong(valid_start);
            dest.writeLong(valid_end);
            dest.writeLong(expire_at);
            dest.writeInt(valid_day);
        }

        @Override
        public int describeContents() {
            // 0 because no field is a file descriptor.
            return 0;
        }

        /**
         * The platform looks up this field by name to rebuild a CouponBean; it delegates to the
         * protected Parcel constructor.
         */
        public static final Creator<CouponBean> CREATOR = new Creator<CouponBean>() {
            @Override
            public CouponBean createFromParcel(Parcel source) {
                return new CouponBean(source);
            }

            @Override
            public CouponBean[] newArray(int size) {
                // Returns an array of nulls of the requested size for the platform to fill.
                return new CouponBean[size];
            }
        };
    }
}
