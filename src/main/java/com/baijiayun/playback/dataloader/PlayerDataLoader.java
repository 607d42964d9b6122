/*
 * Builds the getPlayUrl request for a single video or for a room session and runs it synchronously
 * inside Observable.fromCallable, so the subscriber's scheduler picks the thread. The reply is
 * mapped to a VideoItem. Every request shares one static OkHttpClient with 15-second connect and
 * read timeouts. Calls in flight are kept in a concurrent set so that cancel can abort them from
 * another thread, and each call removes itself when it finishes. loadMode and the SDK flags are
 * read when the Observable is subscribed, not when it is created.
 */
package com.baijiayun.playback.dataloader;

import android.text.TextUtils;

import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.playback.bean.models.LPShortResult;
import com.baijiayun.playback.context.LPError;
import com.baijiayun.playback.util.PBJsonUtils;
import com.baijiayun.videoplayer.bean.VideoItem;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads the video info of a video (by id) or of a recorded class (by room and session) from the
 * video server. The reply is {code, msg, data}; a non-zero code becomes an LPError with that code
 * (5101-5103: the token was refused).
 */
public class PlayerDataLoader {
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build();
    private final String userAgent;
    /**
     * A concurrent key set, because load runs on the subscriber's thread while cancel may run on
     * another.
     */
    private final Set<Call> calls = ConcurrentHashMap.newKeySet();
    // 0 play, 1 download
    private int loadMode = 0;

    public PlayerDataLoader() {
        this("");
    }

    public PlayerDataLoader(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setLoadMode(int loadMode) {
        this.loadMode = loadMode;
    }

    /** The video server: the custom domain if set, else www.<suffix>; the setting video.server.url wins. */
    static String getBaseUrl() {
        // A null or empty custom domain falls back to the https prefix-and-suffix host. The result
        // must parse as an HttpUrl, or HttpUrl.get throws inside the callable and the Observable
        // errors.
        String url = !TextUtils.isEmpty(BJYPlayerSDK.CUSTOM_DOMAIN) ? BJYPlayerSDK.CUSTOM_DOMAIN
                : "https://" + BJYPlayerSDK.customAPIPrefix + "." + BJYPlayerSDK.customEnvironmentSuffix;
        return System.getProperty("video.server.url", url);
    }

    public Observable<VideoItem> loadVideoItem(long videoId, String token, String extraPassword) {
        return loadVideoData(videoId, token, extraPassword);
    }

    /**
     * A null expand is sent as an empty sub_token, and encrypt is sent as 1 or 0 from the SDK
     * flag.
     */
    public Observable<VideoItem> loadVideoData(long videoId, String token, String expand) {
        return Observable.fromCallable(() -> load(HttpUrl.get(getBaseUrl()).newBuilder()
                .addPathSegments("vod/video/getPlayUrl")
                .addQueryParameter("vid", String.valueOf(videoId))
                .addQueryParameter("token", token)
                .addQueryParameter("sub_token", expand == null ? "" : expand)
                .addQueryParameter("encrypt", BJYPlayerSDK.IS_ENCRYPT ? "1" : "0")
                .addQueryParameter("mode", String.valueOf(loadMode))
                .build()));
    }

    public Observable<VideoItem> loadPlaybackData(String roomId, long sessionId, String token) {
        return Observable.fromCallable(() -> load(HttpUrl.get(getBaseUrl()).newBuilder()
                .addPathSegments("vod/playback/getPlayUrl")
                .addQueryParameter("room_id", roomId)
                .addQueryParameter("session_id", String.valueOf(sessionId))
                .addQueryParameter("token", token)
                .addQueryParameter("mode", String.valueOf(loadMode))
                .build()));
    }

    private VideoItem load(HttpUrl url) throws IOException {
        Request.Builder builder = new Request.Builder().url(url);
        if (!TextUtils.isEmpty(userAgent)) builder.header("User-Agent", userAgent);
        Call call = client.newCall(builder.build());
        calls.add(call);
        // try-with-resources closes the response on every path, including the paths that throw an
        // LPError.
        try (Response response = call.execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new LPError(LPError.CODE_ERROR_HTTP, "http " + response.code());
            }
            LPShortResult<?> result = PBJsonUtils.parseString(response.body().string(), LPShortResult.class);
            // Any non-zero errNo in the body is raised with the server's own message, even when
            // the HTTP status was 200.
            if (result.errNo != 0) {
                throw new LPError(result.errNo, result.message);
            }
            // The data element is parsed again into a VideoItem. Null data gives a null item,
            // which is reported as a parse failure rather than returned.
            VideoItem item = PBJsonUtils.gson.fromJson((JsonElement) result.data, VideoItem.class);
            if (item == null) throw new LPError(LPError.CODE_ERROR_JSON_PARSE_FAIL, "no video data");
            return item;
        } finally {
            // Removing the call in finally keeps the set from growing whether the call succeeds,
            // fails or is cancelled.
            calls.remove(call);
        }
    }

    /**
     * A cancelled call makes execute throw an IOException inside load, and that exception reaches
     * the Observable as an error.
     */
    public void cancel() {
        for (Call call : calls) {
            call.cancel();
        }
        calls.clear();
    }
}
