/*
 * The user record shared by login replies, the profile call and local storage. Gson fills it from
 * the server, and UserManager also writes it to preferences as JSON, so every field, the token
 * included, survives a restart.
 */
package com.nj.baijiayun.module_public.bean;

import com.google.gson.annotations.SerializedName;

public class PublicUserInfoBean {
    @SerializedName("id")
    private int id;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("avatar")
    private String avatar;
    /**
     * A null or empty token makes UserManager treat the user as logged out.
     */
    @SerializedName("token")
    private String token;
    /**
     * The raw int flag, also written back to preferences; isNewUser() turns it into a boolean.
     */
    @SerializedName("is_new_user")
    private int isNewUser;
    @SerializedName("vip")
    private boolean vip;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getIsNewUser() {
        return isNewUser;
    }

    public void setIsNewUser(int isNewUser) {
        this.isNewUser = isNewUser;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    /**
     * Java allows a method with the field's name, and Gson reads fields rather than methods, so
     * this does not affect parsing. Only 1 gives true.
     */
    public boolean isNewUser() {
        return isNewUser == 1;
    }

}
