// Stand-in for the share SDK's cn.jiguang.share.android.model.AccessTokenInfo (not served by any
// registry): the result of a third-party authorisation, with the members the app calls.
package cn.jiguang.share.android.model;

public class AccessTokenInfo {

    private final String token;
    private final String openid;

    public AccessTokenInfo(String token, String openid) {
        this.token = token;
        this.openid = openid;
    }

    public String getToken() {
        return token;
    }

    public String getOpenid() {
        return openid;
    }
}
