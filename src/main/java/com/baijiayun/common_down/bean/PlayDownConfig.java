/*
 * Carries the parameters of one download to the download managers; it has getters only and is
 * filled through the nested Bulider. The builder writes into a single PlayDownConfig, and
 * builder() hands out that same object. Setters called on the builder afterwards therefore change
 * a config already returned, so use each builder for one config. Unset strings stay null and
 * numbers stay 0. Both managers read the file name, video id, token, course name and encrypt type,
 * and the replay manager also reads the session id.
 */
package com.baijiayun.common_down.bean;

/**
 * One download: the video (or replay room) and its token, the user, and names shown in the list.
 */
public class PlayDownConfig {
    private String courerName;
    /**
     * The managers only distinguish zero from nonzero, passing nonzero on as true.
     */
    private int encryptType;
    private String fileName;
    private String occName;
    private String sectionName;
    /**
     * Kept as a string; the replay manager parses it as a long, so it must hold digits.
     */
    private String sessionId;
    private String token;
    private long uId;
    private long videoId;

    public String getCourerName() {
        return courerName;
    }

    public int getEncryptType() {
        return encryptType;
    }

    public String getFileName() {
        return fileName;
    }

    public String getOccName() {
        return occName;
    }

    public String getSectionName() {
        return sectionName;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getToken() {
        return token;
    }

    public long getuId() {
        return uId;
    }

    public long getVideoId() {
        return videoId;
    }

    public static class Bulider {
        private final PlayDownConfig config = new PlayDownConfig();

        public Bulider setCourerName(String courerName) {
            config.courerName = courerName;
            return this;
        }

        public Bulider setEncryptType(int encryptType) {
            config.encryptType = encryptType;
            return this;
        }

        public Bulider setFileName(String fileName) {
            config.fileName = fileName;
            return this;
        }

        public Bulider setOccName(String occName) {
            config.occName = occName;
            return this;
        }

        public Bulider setSectionName(String sectionName) {
            config.sectionName = sectionName;
            return this;
        }

        public Bulider setSessionId(String sessionId) {
            config.sessionId = sessionId;
            return this;
        }

        public Bulider setToken(String token) {
            config.token = token;
            return this;
        }

        public Bulider setuId(long uId) {
            config.uId = uId;
            return this;
        }

        public Bulider setVideoId(long videoId) {
            config.videoId = videoId;
            return this;
        }

        public PlayDownConfig builder() {
            return config;
        }
    }
}
