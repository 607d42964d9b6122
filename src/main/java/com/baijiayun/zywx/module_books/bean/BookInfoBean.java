/*
 * A single book record, used in list results and in the home page's book info list. It is read
 * from JSON by Gson, which supplies the field values. The int flag fields are exposed raw, and two
 * of them also have boolean helpers. Those helpers treat only the value 1 as true.
 */
package com.baijiayun.zywx.module_books.bean;

import com.google.gson.annotations.SerializedName;

public class BookInfoBean {

    private int id;
    private String name;
    private String img;
    @SerializedName(value = "abstract")
    private String abstractX;
    private int price;
    private String author;
    private int classify_id;
    private int all_count;
    private int grade;
    private int comment_num;
    private int vip_price;
    /**
     * Unlike is_vip and is_collection, is_buy has no boolean helper, so callers compare the raw
     * int themselves.
     */
    private int is_buy;
    private int is_collection;
    private int is_vip;
    private String details;
    private int is_has_spell;
    private int is_has_coupon;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public int getClassify_id() {
        return classify_id;
    }

    public void setClassify_id(int classify_id) {
        this.classify_id = classify_id;
    }

    public int getAll_count() {
        return all_count;
    }

    public void setAll_count(int all_count) {
        this.all_count = all_count;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public int getComment_num() {
        return comment_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public int getVip_price() {
        return vip_price;
    }

    public void setVip_price(int vip_price) {
        this.vip_price = vip_price;
    }

    public int getIs_buy() {
        return is_buy;
    }

    public void setIs_buy(int is_buy) {
        this.is_buy = is_buy;
    }

    public int getIs_collection() {
        return is_collection;
    }

    public void setIs_collection(int is_collection) {
        this.is_collection = is_collection;
    }

    public int getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(int is_vip) {
        this.is_vip = is_vip;
    }

    /**
     * True only when is_vip equals 1. Zero, negative numbers and any other value such as 2 all
     * give false.
     */
    public boolean isVip() {
        return is_vip == 1;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    /**
     * Same rule as isVip: only an is_collection value of exactly 1 counts as collected.
     */
    public boolean isCollection() {
        return is_collection == 1;
    }

    public int getIs_has_spell() {
        return is_has_spell;
    }

    public void setIs_has_spell(int is_has_spell) {
        this.is_has_spell = is_has_spell;
    }

    public int getIs_has_coupon() {
        return is_has_coupon;
    }

    public void setIs_has_coupon(int is_has_coupon) {
        this.is_has_coupon = is_has_coupon;
    }
}
