/*
 * Server endpoint holding a host, a port and a separate url; getAll formats host and port as text.
 */
package com.baijiayun.livecore.models;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class LPIpAddress extends LPDataModel {
    @SerializedName("ip")
    public String ipAddr;
    @SerializedName("port")
    public int port;

    public String url;

    public LPIpAddress() {}

    /**
     * Joins host and port as "host:port" and leaves out any part that is empty or not positive.
     * ("h", 80) gives "h:80", ("h", 0) gives "h", and (null, 80) gives ":80".
     */
    public String getAll(){
        StringBuilder sb=new StringBuilder();
        if(!TextUtils.isEmpty(ipAddr)){
            sb.append(ipAddr);
        }
        if(port>0){
            sb.append(":");
            sb.append(port);
        }
        return sb.toString();
    }

    public LPIpAddress(String ipAddr, int port) {
        this.port = port;
        this.ipAddr = ipAddr;
    }
}
