/*
 * Wraps the room's web calls over one OkHttp client and hands each back as an RxJava Observable.
 * `get` and `post` build the request inside a Callable, and `call` defers it to the io scheduler.
 * There `execute` runs it, checks the HTTP status, parses the envelope into LPShortResult and
 * turns any failure into an ErrorCodeException. Typed calls then map the envelope's data with
 * Gson. File uploads share one multipart request builder, sent either through that blocking path
 * or queued on OkHttp with a progress callback.
 */
package com.baijiayun.livecore.network;

import android.content.Context;

import com.baijiahulian.common.networkv2.BJProgressCallback;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.livecore.context.ErrorCodeException;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPCheckRecordStatusModel;
import com.baijiayun.livecore.models.LPPlaybackProcessStatusModel;
import com.baijiayun.livecore.models.LPShortResult;
import com.baijiayun.livecore.models.LPUploadDocModel;
import com.baijiayun.livecore.models.LPUploadScreenshotResult;
import com.baijiayun.livecore.models.launch.LPEnterRoomNative;
import com.baijiayun.livecore.models.roomresponse.LPExpReportTaskModel;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * The live room's HTTP calls: room entry, uploads, red packets, reports. Every answer is the
 * envelope {code, msg, data}; a non-zero code fails the call with an ErrorCodeException.
 */
public class LPWebServer {
    private final String host;
    private final String version;
    /**
     * Shared by every call of this instance, blocking or queued, with 30-second connect and read
     * timeouts.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();

    private LPWebServer(String host, String version) {
        this.host = host.endsWith("/") ? host : host + "/";
        this.version = version;
    }

    /**
     * Builds a new server, and so a new client, on each call; nothing is cached between instances.
     */
    public static LPWebServer getNewInstance(Context context, String host, String version) {
        return new LPWebServer(host, version);
    }

    /**
     * Blocking: it runs on whatever thread subscribes, which through `call` is an io thread. A
     * non-2xx status or a missing body fails with code -4 and a message such as "http 502". A
     * non-zero code fails with the server's own code and message. The try-with-resources closes
     * the response on every path.
     */
    private LPShortResult execute(Request request) throws IOException {
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new ErrorCodeException(-4L, "http " + response.code());
            }
            // The body can be read only once, so it is read here as a whole string before parsing.
            LPShortResult result = LPJsonUtils.parseString(response.body().string(), LPShortResult.class);
            if (result.errNo != 0) {
                throw new ErrorCodeException(result.errNo, result.message);
            }
            return result;
        }
    }

    /**
     * Builds the URL only when subscribed, so nothing goes out before then. Null values are
     * dropped rather than sent as the text "null", which lets callers pass optional fields such as
     * an avatar as null.
     */
    private Observable<LPShortResult> get(String path, Map<String, String> params) {
        return call(() -> {
            HttpUrl.Builder url = HttpUrl.get(host + path).newBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() != null) url.addQueryParameter(e.getKey(), e.getValue());
            }
            return execute(new Request.Builder().url(url.build()).build());
        });
    }

    /**
     * Same deferral and null-dropping as `get`, but the pairs go into a form-encoded POST body
     * instead of the query string.
     */
    private Observable<LPShortResult> post(String path, Map<String, String> params) {
        return call(() -> {
            FormBody.Builder body = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() != null) body.add(e.getKey(), e.getValue());
            }
            return execute(new Request.Builder().url(host + path).post(body.build()).build());
        });
    }

    private static Observable<LPShortResult> call(Callable<LPShortResult> callable) {
        // fromCallable runs the callable per subscriber, so subscribing twice sends the request
        // twice. Any exception thrown by `execute` reaches the subscriber as onError.
        return Observable.fromCallable(callable).subscribeOn(Schedulers.io());
    }

    /**
     * Decodes the envelope's data element into the given model with the shared Gson.
     */
    private static <T> T data(LPShortResult result, Class<T> cls) {
        return LPJsonUtils.gson.fromJson(result.data, cls);
    }

    /**
     * Reads the arguments as key, value pairs. An odd count drops the last key: ("a", "1", "b")
     * gives {a=1}. A repeated key keeps its later value. LinkedHashMap keeps the parameters in the
     * order given.
     */
    private static Map<String, String> params(String... keyValues) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) map.put(keyValues[i], keyValues[i + 1]);
        return map;
    }

    /**
     * A plain GET of one of the room's web calls, answered with the envelope.
     */
    public Observable<LPShortResult> request(String path, String... keyValues) {
        return get(path, params(keyValues));
    }

    public Observable<LPEnterRoomNative> getEnterRoomConfigByCode(String code, String name, String avatar) {
        // Entry by code sends this server's version with the code and the user's name and avatar;
        // a null avatar is left out.
        return post("web/room/enter", params("code", code, "user_name", name, "user_avatar", avatar, "version", version))
                .map(r -> data(r, LPEnterRoomNative.class));
    }

    public Observable<LPEnterRoomNative> getEnterRoomConfig(long roomId, int groupId, String userNumber, String userName,
                                                          LPConstants.LPUserType userType, String avatar, String sign) {
        // The user type goes out as its numeric type, not as the enum name.
        return post("web/room/enter", params("room_id", String.valueOf(roomId), "group_id", String.valueOf(groupId),
                "user_number", userNumber, "user_name", userName, "user_type", String.valueOf(userType.getType()),
                "user_avatar", avatar, "sign", sign, "version", version))
                .map(r -> data(r, LPEnterRoomNative.class));
    }

    public Observable<LPShortResult> requestDocumentImages(String roomId, String token, String fid) {
        return get("web/doc/getImages", params("room_id", roomId, "token", token, "fid", fid));
    }

    public Observable<LPShortResult> requestDocTranslateProgress(String roomId, String token, String fid) {
        return get("web/doc/getTransferProgress", params("room_id", roomId, "token", token, "fid", fid));
    }

    public Observable<LPShortResult> requestRedPacketStudent(long roomId, String token, String userNumber, String partnerId) {
        return get("web/redpacket/student", params("room_id", String.valueOf(roomId), "token", token,
                "user_number", userNumber, "partner_id", partnerId));
    }

    public Observable<LPShortResult> requestCloudRobRedPacket(long roomId, String token, int redPacketId, JsonObject extra) {
        // The extra object is sent as its JSON text in a single form field, and left out when
        // null.
        return post("web/redpacket/rob", params("room_id", String.valueOf(roomId), "token", token,
                "red_package_id", String.valueOf(redPacketId), "extra", extra == null ? null : extra.toString()));
    }

    public Observable<LPShortResult> requestCloudRedPacketRankList(long roomId, String token, int redPacketId, String partnerId) {
        return get("web/redpacket/rankList", params("room_id", String.valueOf(roomId), "token", token,
                "red_package_id", String.valueOf(redPacketId), "partner_id", partnerId));
    }

    public Observable<LPCheckRecordStatusModel> requestIsCloudRecordAllowed(String roomId) {
        return get("web/cloudRecord/check", params("room_id", roomId)).map(r -> data(r, LPCheckRecordStatusModel.class));
    }

    public Observable<LPPlaybackProcessStatusModel> requestPlaybackProcessStatus(String roomId) {
        return get("web/playback/processStatus", params("room_id", roomId)).map(r -> data(r, LPPlaybackProcessStatusModel.class));
    }

    public Observable<LPShortResult> requestExpReportProgress(long roomId, String token) {
        return get("web/report/progress", params("room_id", String.valueOf(roomId), "token", token));
    }

    public Observable<LPExpReportTaskModel> requestExpReportTask(long roomId, String token) {
        return post("web/report/task", params("room_id", String.valueOf(roomId), "token", token))
                .map(r -> data(r, LPExpReportTaskModel.class));
    }

    /**
     * A seat's video screenshot, a JPEG as Base64, with the user and the seat it shows, as the
     * video window sends them (its room's WebRTC token).
     */
    public Observable<LPUploadScreenshotResult> uploadScreenshot(String token, String roomId, String userId, String userName,
                                                               String userNumber, int userType, int position, int flag, String image) {
        // Unlike the other typed calls, this one also works when data is absent or JSON null: it
        // starts from an empty result. The envelope's code and message are then copied onto the
        // result either way.
        return post("web/screenshot/upload", params("token", token, "room_id", roomId, "user_id", userId,
                "user_name", userName, "user_number", userNumber, "user_type", String.valueOf(userType),
                "position", String.valueOf(position), "flag", String.valueOf(flag), "image", image)).map(r -> {
            LPUploadScreenshotResult result = r.data == null || r.data.isJsonNull() ? new LPUploadScreenshotResult() : data(r, LPUploadScreenshotResult.class);
            result.errNo = r.errNo;
            result.message = r.message;
            return result;
        });
    }

    /**
     * The file is read when the body is written, not here. The request carries three parts: token,
     * need_transcode as "1" or "0", and attachment under the file's own name. The attachment is
     * wrapped for progress only when a callback is given.
     */
    private Request uploadRequest(String path, String token, String filePath, boolean transcode, BJProgressCallback callback) {
        File file = new File(filePath);
        RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("token", token)
                .addFormDataPart("need_transcode", transcode ? "1" : "0")
                .addFormDataPart("attachment", file.getName(), callback == null ? fileBody : new ProgressBody(fileBody, callback))
                .build();
        return new Request.Builder().url(host + path).post(body).build();
    }

    public Observable<LPUploadDocModel> uploadImage(String token, String filePath) {
        // Image upload through the blocking envelope path: never transcoded and without progress.
        return call(() -> execute(uploadRequest("web/doc/upload", token, filePath, false, null)))
                .map(r -> data(r, LPUploadDocModel.class));
    }

    /**
     * A quiz spreadsheet for the room's quiz bank, sent as a file as documents are.
     */
    public Observable<LPShortResult> importQuiz(String roomId, String token, String filePath) {
        // The room id travels in the URL's query string, while the token and the file go in the
        // multipart form.
        return call(() -> execute(uploadRequest("web/quiz/import?room_id=" + roomId, token, filePath, false, null)));
    }

    public void uploadImageWithProgress(String token, String filePath, Object tag, BJProgressCallback callback) {
        // Images go to the same upload call as documents, always with transcoding off.
        upload(token, filePath, false, tag, callback);
    }

    public void uploadDocWithProgress(String token, String filePath, boolean needTranscode, Object tag, BJProgressCallback callback) {
        upload(token, filePath, needTranscode, tag, callback);
    }

    /**
     * Asynchronous, with the outcome reported only to the callback, so the callback must not be
     * null. The tag is attached to the OkHttp request. Both callbacks run on OkHttp's dispatcher
     * threads, not the caller's.
     */
    private void upload(String token, String filePath, boolean transcode, Object tag, BJProgressCallback callback) {
        Request request = uploadRequest("web/doc/upload", token, filePath, transcode, callback).newBuilder().tag(tag).build();
        // The reply (any HTTP status) goes to onResponse with its body still open; no reply to onFailure.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(new HttpException(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The response is closed as soon as the callback returns, so the callback must
                    // read the body before returning.
                    callback.onResponse(new BJResponse(response));
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * Reports the bytes written so far against the total on each write.
     */
    private static class ProgressBody extends RequestBody {
        private final RequestBody delegate;
        private final BJProgressCallback callback;

        ProgressBody(RequestBody delegate, BJProgressCallback callback) {
            this.delegate = delegate;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // Taken once before writing; for a file body it is the file's length in bytes.
            long total = contentLength();
            // A forwarding sink sits in front of the real sink and counts bytes as they pass
            // through. The buffer around it batches writes, so progress arrives per batch rather
            // than per byte.
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    // Counted only after the underlying write succeeds, so progress never runs
                    // ahead of what was actually sent.
                    super.write(source, byteCount);
                    written += byteCount;
                    callback.onProgress(written, total);
                }
            });
            delegate.writeTo(counting);
            // Without this flush, bytes still held in the counting buffer would never reach the
            // request, and the final progress report equal to the total would never fire.
            counting.flush();
        }
    }
}
