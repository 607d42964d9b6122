/*
 * Groups the four lists that getBookHomeData delivers for the book home page in one response:
 * banners, classify entries, recommendations and book info entries. The fields have no annotations
 * and start null, so any list absent from the response stays null.
 */
package com.baijiayun.zywx.module_books.bean;

import java.util.List;

public class BookHomeBean {
    List<BannerBean> banner;
    List<BookClassifyBean> cateList;
    List<BookRecommendBean> recList;
    List<BookInfoBean> roundList;

    public List<BannerBean> getBanner() {
        return banner;
    }

    public void setBanner(List<BannerBean> banner) {
        this.banner = banner;
    }

    public List<BookClassifyBean> getCateList() {
        return cateList;
    }

    public void setCateList(List<BookClassifyBean> cateList) {
        this.cateList = cateList;
    }

    public List<BookRecommendBean> getRecList() {
        return recList;
    }

    public void setRecList(List<BookRecommendBean> recList) {
        this.recList = recList;
    }

    public List<BookInfoBean> getRoundList() {
        return roundList;
    }

    public void setRoundList(List<BookInfoBean> roundList) {
        this.roundList = roundList;
    }
}
