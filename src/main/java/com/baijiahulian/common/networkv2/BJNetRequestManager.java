/*
 * Wraps a BJNetworkClient's OkHttp client with upload and download interceptors and builds GET
 * calls on it. Progress callbacks live in a concurrent map keyed by BJNetCall. executeAsync fills
 * the map, and completion or cancel empties it. cancelCalls walks the dispatcher's queued and
 * running calls and cancels those whose BJNetCall carries an equal tag.
 */
package com.baijiahulian.common.networkv2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Makes calls on a {@link BJNetworkClient}, with the progress interceptors, and cancels them by
 * tag. Each started call's request is tagged with its {@link BJNetCall}, which is the key of
 * {@link #mProgressCallbacks}.
 */
public class BJNetRequestManager {

    /**
     * Concurrent because entries are added on the calling thread and removed on OkHttp callback
     * threads.
     */
    final Map<Object, BJProgressCallback> mProgressCallbacks = new ConcurrentHashMap<>();
    final OkHttpClient okHttpClient;

    public BJNetRequestManager(BJNetworkClient client) {
        // newBuilder shares the client's dispatcher and connection pool; both interceptors get
        // this manager and are added only to this copy.
        this.okHttpClient = client.getOkHttpClient().newBuilder()
                .addInterceptor(new UploadProgressInterceptor(this))
                .addNetworkInterceptor(new DownloadProgressInterceptor(this))
                .build();
    }

    public BJNetCall newGetCall(String url, Map<String, String> headers) {
        Request.Builder builder = new Request.Builder().url(url).get();
        // A null header map adds nothing; header() replaces any earlier value of the same name, so
        // each name ends with one value.
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        return new BJNetCall(this, builder);
    }

    /**
     * tag must be non-null, since equals is called on it; a call started with a null tag is never
     * matched, and equal tags (say two equal Strings) cancel together.
     */
    public void cancelCalls(Object tag) {
        cancel(okHttpClient.dispatcher().queuedCalls(), tag);
        cancel(okHttpClient.dispatcher().runningCalls(), tag);
    }

    private void cancel(Iterable<Call> calls, Object tag) {
        for (Call call : calls) {
            Object key = call.request().tag();
            if (key instanceof BJNetCall && tag.equals(((BJNetCall) key).tag)) {
                // Also removed in onFailure when the cancelled call fails; removing a missing key
                // just returns null.
                mProgressCallbacks.remove(key);
                call.cancel();
            }
        }
    }
}
