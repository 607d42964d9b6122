/*
 * Publishes a tweet through a chain of upload callbacks. Media is uploaded first and the resulting
 * media id is passed to a status update. Videos go through a chunked INIT, APPEND and FINALIZE
 * sequence, while images are sent as one multipart file or as base64 form data. Every request is
 * OAuth-signed and posted through HttpManager.httpPost, which returns the response string, so each
 * callback fires on the calling thread before the starting method returns. The final result is the
 * status response converted to a HashMap.
 */
package cn.jiguang.share.twitter.tweet;

import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.jiguang.share.android.helper.HttpManager;
import cn.jiguang.share.android.net.KVPair;
import cn.jiguang.share.android.utils.BitmapUtil;
import cn.jiguang.share.android.utils.JsonUtil;
import cn.jiguang.share.android.utils.Logger;
import cn.jiguang.share.twitter.TwitterAuthConfig;
import cn.jiguang.share.twitter.TwitterCallback;
import cn.jiguang.share.twitter.TwitterConfig;
import cn.jiguang.share.twitter.TwitterShareException;
import cn.jiguang.share.twitter.util.Base64Util;
import cn.jiguang.share.twitter.util.FileKeyUtil;
import cn.jiguang.share.twitter.core.api.ApiRequest;
import cn.jiguang.share.twitter.core.api.MediaEndpoint;
import cn.jiguang.share.twitter.core.api.StatusEndpoint;
import cn.jiguang.share.twitter.core.oauth.OAuthSigner;
import cn.jiguang.share.twitter.data.ShareContent;
import cn.jiguang.share.twitter.data.ShareImage;
import cn.jiguang.share.twitter.data.ShareLink;
import cn.jiguang.share.twitter.data.ShareVideo;
import cn.jiguang.share.twitter.data.TwitterAuthToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state of its own; the only counters live inside the anonymous callbacks created per
 * call.
 */
public class TweetManager {

    /**
     * Picks an upload route from the runtime type of the content. Each route ends in updateStatus
     * with the content's text and the uploaded media id, or with no media id for plain text and
     * bare links.
     */
    public static void shareContent(TwitterAuthToken token, TwitterAuthConfig config, ShareContent content, final TwitterCallback<HashMap> callback) {
       // Text always comes from the outer content, even when a nested video or image supplies the
       // media.
       String text = content.getText();
        if(content instanceof ShareLink){
            ShareContent shareContent = ((ShareLink) content).getContent();
            if(shareContent != null){
                if(shareContent instanceof ShareVideo){
                    Logger.dd("TweetManager", "share video");
                    String path = ((ShareVideo) shareContent).getPath();

                    // Video is read into memory chunks and sent through the chunked upload; its
                    // media id then goes to updateStatus.
                    uploadFile(token, config, path, new TwitterCallback<String>() {
                        @Override
                        public void onSuccess(String mediaId) {
                            updateStatus(token, config, text, mediaId, callback);
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            callback.onFailure(error);
                        }
                    });
                }else if(shareContent instanceof ShareImage){
                    ShareImage shareImage = (ShareImage)shareContent;
                    String path = shareImage.getPath();
                    String[] paths = shareImage.getPaths();
                    Bitmap bitmap = shareImage.getBitmap();
                    // Image sources are tried in a fixed order: a single path, then a bitmap that
                    // is not recycled, then the paths array.
                    if(! TextUtils.isEmpty(path)){
                        Logger.dd("TweetManager", "share image path");
                        uploadMediaData(token, config, path, null, new TwitterCallback<String>() {
                            @Override
                            public void onSuccess(String mediaId) {
                                updateStatus(token, config, text, mediaId, callback);
                            }

                            @Override
                            public void onFailure(Throwable error) {
                                callback.onFailure(error);
                            }
                        });
                    }else if(bitmap != null && ! bitmap.isRecycled()){
                        Logger.dd("TweetManager", "share image data");
                        byte[] data = null;
                        try {
                            // The bitmap bytes are base64-encoded and sent as the media_data form
                            // field instead of as a multipart file.
                            data = BitmapUtil.bitmapToByte(bitmap);
                            String mediaData = Base64Util.encode(data);

                            uploadMediaData(token, config, null, mediaData, new TwitterCallback<String>() {
                                @Override
                                public void onSuccess(String mediaId) {
                                    updateStatus(token, config, text, mediaId, callback);
                                }
                                @Override
                                public void onFailure(Throwable error) {
                                    callback.onFailure(error);
                                }
                            });
                        } catch (Throwable e) {
                            Logger.ee("TweetManager", "process bitmap error:" + e);
                            callback.onFailure(e);
                        }

                    }else {
                        Logger.dd("TweetManager", "share image array");
                        // Several images yield one comma-separated id string, which updateStatus
                        // sends unchanged as media_ids.
                        uploadImages(token, config, paths, new TwitterCallback<String>() {
                            @Override
                            public void onSuccess(String mediaId) {
                                updateStatus(token, config, text, mediaId, callback);
                            }

                            @Override
                            public void onFailure(Throwable error) {
                                callback.onFailure(error);
                            }
                        });
                    }
                }else{
                    Logger.dd("TweetManager", "no use");
                }
            }else{
                Logger.dd("TweetManager", "share link");
                // A link without nested content becomes a text-only status, since the media id is
                // null.
                TweetManager.updateStatus(token, config, text, (String) null, callback);
            }
        }
        else{
            Logger.dd("TweetManager", "share text");
            // Any content that is not a ShareLink is posted as text only.
            TweetManager.updateStatus(token, config, text, (String)null, callback);
        }

    }

    // Uploads every image and reports the collected media ids, comma separated, once all are done
    private static void uploadImages(final TwitterAuthToken token, final TwitterAuthConfig config, final String[] paths, final TwitterCallback<String> callback){
        // Shared by every upload in this batch; ids are appended in the order the uploads report
        // success.
        final StringBuilder result = new StringBuilder();
        TwitterCallback<String> uploadCallback = new TwitterCallback<String>() {
            // Counts successful uploads so the outer callback fires only once all paths have
            // succeeded.
            int index = 0;
            @Override
            public void onSuccess(String mediaId) {

                // A comma goes before every id except the first, so ids "11" and "22" become
                // "11,22".
                if(result.length() > 0){
                    result.append(',');
                }
                result.append(mediaId);

                ++index;
                // With three paths, the outer onSuccess runs only on the third success, carrying
                // all three ids.
                if(index == paths.length){
                    Logger.dd("TweetManager", "finish upload images, will share");
                    callback.onSuccess(result.toString());
                }
            }

            @Override
            public void onFailure(Throwable t) {
                callback.onFailure(t);
            }
        };

        // Each uploadMediaData call blocks on its HTTP post, so the uploads run one after another
        // on this thread.
        for(String path : paths){
            Logger.dd("TweetManager", "upload image:" + path);
            uploadMediaData(token, config, path, null, uploadCallback);
        }
    }
    /**
     * Loads the whole file into a list of byte arrays and hands the list to uploadParts. Read or
     * open errors go to the callback.
     */
    private static void uploadFile(final TwitterAuthToken token, final TwitterAuthConfig config, String path, final TwitterCallback<String> callback){

        // The value returned for the path is sent as media_type in the INIT request.
        String type = FileKeyUtil.generateKey(path);
        // the file is split into chunks of at most this many bytes
        int maxLen  = 4900000;
        // One reusable read buffer; each read fills at most maxLen bytes.
        byte[] data = new byte[maxLen];
        FileInputStream in = null;
        int len = 0;
        try {
            in = new FileInputStream(path);
            ArrayList<Object> container = new ArrayList<>();
            // A 10,000,000-byte file read in full-size reads gives parts of 4,900,000, 4,900,000
            // and 200,000 bytes. A read returning -1 ends the loop.
            while ((len = in.read(data, 0, data.length)) > 0) {
                // The buffer is reused by the next read, so each part needs its own exact-length
                // copy.
                byte[] resultData = new byte[len];
                System.arraycopy(data, 0, resultData, 0, len);

                container.add(resultData);
            }

            uploadParts(token, config, type, container, callback);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Sends one step of the chunked media upload. The command selects the parameters: INIT sends
     * total_bytes and media_type, FINALIZE sends media_id, and any other command is handled as
     * APPEND.
     */
    public static void uploadChunk(final TwitterAuthToken token, final TwitterAuthConfig config, String command, String mediaId, long totalBytes, String mediaType, Object data, int index, TwitterCallback<String> callback){

        if(TextUtils.isEmpty(command) && callback != null){
            callback.onFailure(new TwitterShareException("miss required para."));
        }

        // Every chunked step posts to the same media endpoint and uses that endpoint's HTTP method
        // when signing.
        ApiRequest endpoint = MediaEndpoint.getInstance();
        String url = endpoint.getUrl();

        Map<String, String> oauthPara = new HashMap<>();
        ArrayList<KVPair> bodyParas = new ArrayList<>();

        KVPair<Object> fileArg = null;

        // The command is added both to the signed parameters and to the form body, so the
        // signature matches the posted fields.
        oauthPara.put("command", command);
        bodyParas.add(new KVPair("command", command));

        if("INIT".equalsIgnoreCase(command)){
            // INIT
            oauthPara.put("total_bytes", String.valueOf(totalBytes));
            oauthPara.put("media_type", mediaType);

            bodyParas.add(new KVPair("total_bytes", String.valueOf(totalBytes)));
            bodyParas.add(new KVPair("media_type", mediaType));
        }else if("FINALIZE".equalsIgnoreCase(command)){
            // FINALIZE
            oauthPara.put("media_id", mediaId);

            bodyParas.add(new KVPair("media_id", mediaId));
        }else{
            // APPEND
            bodyParas.add(new KVPair("media_id", mediaId));
            // APPEND carries the chunk as a file argument named media; data may be a byte array or
            // whatever uploadParts holds.
            fileArg = new KVPair("media", data);

            Logger.d("TweetManager", "upload file:" + data +",index:" + index);
            // Negative indexes are raised to 0; only APPEND uses segment_index.
            if(index < 0){
                index = 0;
            }

            bodyParas.add(new KVPair("segment_index", String.valueOf(index)));
            // For APPEND the signer receives no parameters, so media_id and segment_index stay in
            // the body but not in the signature.
            oauthPara = null;
        }

        // The signed header covers the method, the url and the parameters chosen above.
        String authHeader = new OAuthSigner().sign(config, token, null, endpoint.getMethod().name(), url, oauthPara);

        ArrayList<KVPair> headParas = new ArrayList<>();
        headParas.add(new KVPair("Authorization", authHeader));

        try {
            // Blocks until the response arrives. Exceptions from the post or from a callback
            // invoked below are caught and reported through onFailure.
            String response = HttpManager.httpPost(url, bodyParas, fileArg,  headParas , TwitterConfig.getInstance().getRequestConfig());
            Logger.dd("TweetManager", "upload file succ:" + response);

            if(callback != null){
                // APPEND responses are not parsed; the incoming media id is returned so the chain
                // in uploadParts can continue with it.
                if("APPEND".equalsIgnoreCase(command)){
                    callback.onSuccess(mediaId);
                }else
                if(! TextUtils.isEmpty(response)){
                    // INIT and FINALIZE must return media_id_string; otherwise the raw response
                    // becomes the failure message.
                    String mId = parseMediaId(response);
                    if(! TextUtils.isEmpty(mId)) {
                        callback.onSuccess(mId);
                    }else{
                        callback.onFailure(new TwitterShareException(response));
                    }
                }else{
                    callback.onFailure(new TwitterShareException("upload file fail."));
                }
            }
        } catch (Throwable t) {
            Logger.e("TweetManager", "upload fail:" + t);
            if(callback != null){
                callback.onFailure(t);
            }
        }
    }

    /**
     * Returns media_id_string from a JSON response. It returns null for empty or malformed JSON
     * and when the key is absent.
     */
    private static String parseMediaId(String response){
        String mId = null;
        if(! TextUtils.isEmpty(response)){
            try {
                JSONObject jsonObject = new JSONObject(response);
                if(jsonObject.has("media_id_string")) {
                    mId = jsonObject.getString("media_id_string");
                    return mId;
                }
            } catch (JSONException e) {
                Logger.ww("TweetManager", "parse upload file fail:" + e);
            }
        }
        return null;
    }

    // Chunked upload: INIT with the total size, one APPEND per part, then FINALIZE
    private static void uploadParts(final TwitterAuthToken token, final TwitterAuthConfig config, final String mediaType, final ArrayList<Object> container, final TwitterCallback<String> callback){
        // An empty or null list fails immediately, before any request is sent.
        if(container == null || container.size() == 0){
            callback.onFailure(new TwitterShareException("upload fail, miss upload file."));
            return;
        }
        // Accumulates the total byte size announced in INIT.
        final long len[] = {0};
        final int count = container.size();
        // String entries are treated as file paths, which must exist and be readable, and their
        // file length is counted. Byte arrays count their array length.
        for(Object data : container){
            if(data instanceof String){
                String file = (String)data;
                File fl = new File(file);
                if(! fl.exists()){
                    callback.onFailure(new TwitterShareException("upload fail, file is not exist."));
                    return;
                }else if(! fl.canRead()){
                    callback.onFailure(new TwitterShareException("upload fail, file can not read."));
                    return;
                }
                len[0] += fl.length();
            }else if(data instanceof byte[]){
                len[0] += ((byte[])data).length;
            }
            Logger.d("TweetManager", " total:" + len[0]);
        }


        // One callback drives the whole sequence. INIT success starts APPEND 0, and each APPEND
        // success starts the next. After count appends the following success triggers FINALIZE,
        // whose media id reaches the caller.
        initUpload(token, config, len[0], mediaType, new TwitterCallback<String>() {
            // Index of the next part to append; with three parts the sequence is INIT, APPEND 0,
            // APPEND 1, APPEND 2, then FINALIZE.
            int index = 0;
            @Override
            public void onSuccess(String mediaId) {
                if(index < count) {
                    Logger.d("TweetManager", "upload index:" + index);
                    // The index is advanced before the request, because the nested call re-enters
                    // onSuccess synchronously.
                    int curIndex = index++;
                    // Passing this makes each APPEND success call back into the same sequence.
                    appendChunk(token, config, mediaId, container.get(curIndex), curIndex, this);
                }else{
                    // FINALIZE reports to the caller's callback directly, ending the chain.
                    finalizeUpload(token, config, mediaId, callback);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                callback.onFailure(t);
            }
        });
    }

    /**
     * INIT announces the total byte count and media type; no media id exists yet.
     */
    private static void initUpload( TwitterAuthToken token,  TwitterAuthConfig config,  long bytes,  String mediaType,  TwitterCallback<String> callback){
        uploadChunk(token, config, "INIT", null, bytes, mediaType, null , -1, callback);
    }

    /**
     * APPEND sends one part under the media id that INIT returned.
     */
    private static void appendChunk( TwitterAuthToken token,  TwitterAuthConfig config,  String mediaId,  Object data, int index, TwitterCallback<String> callback){
        uploadChunk(token, config, "APPEND", mediaId, 0, null, data, index, callback);
    }

    /**
     * FINALIZE closes the upload and returns the media id used for the status update.
     */
    private static void finalizeUpload( TwitterAuthToken token,  TwitterAuthConfig config,  String mediaId,  TwitterCallback<String> callback){
        uploadChunk(token, config, "FINALIZE", mediaId, 0, null, null, -1, callback);
    }

    /**
     * Uploads one image in a single request, either as a file path or as base64 data.
     */
    public static void uploadMediaData(final TwitterAuthToken token, final TwitterAuthConfig config, String path, String data, final TwitterCallback<String> callback){

        ApiRequest endpoint = MediaEndpoint.getInstance();
        String url = endpoint.getUrl();

        ArrayList<KVPair> bodyParas = null;
        KVPair<Object> fileArg = null;
        Map<String, String> oauthPara = null;

        // A path is sent as a file argument with no signed parameters. Otherwise media_data goes
        // into both the form body and the signature.
        if(! TextUtils.isEmpty(path)){
            fileArg = new KVPair<Object>("media", path);
        }else{
            bodyParas = new ArrayList<>();
            oauthPara = new HashMap<>();
            bodyParas.add(new KVPair("media_data", data));
            oauthPara.put("media_data", data);
        }

        // With a path, oauthPara is null and the signature covers only the method and the url.
        String authHeader = new OAuthSigner().sign(config, token, null, endpoint.getMethod().name(), url, oauthPara);

        ArrayList<KVPair> headParas = new ArrayList<>();
        headParas.add(new KVPair("Authorization", authHeader));

        try {
            String response = HttpManager.httpPost(url, bodyParas, fileArg,  headParas , TwitterConfig.getInstance().getRequestConfig());
            Logger.dd("TweetManager", "upload file succ:" + response);

            // Success requires a media_id_string in the response; an empty response or a missing
            // id is reported as a failure.
            if(callback != null){
                if(! TextUtils.isEmpty(response)){
                    String mId = parseMediaId(response);
                    if(! TextUtils.isEmpty(mId)) {
                        callback.onSuccess(mId);
                    }else{
                        callback.onFailure(new TwitterShareException(response));
                    }
                }else{
                    callback.onFailure(new TwitterShareException("upload file fail."));
                }
            }
        } catch (Throwable t) {
            Logger.e("TweetManager", "updateStatus fail:" + t);
            if(callback != null){
                callback.onFailure(t);
            }
        }
    }

    /**
     * Posts a status with optional text and optional comma-separated media ids, then reports the
     * parsed response.
     */
    public static void updateStatus(TwitterAuthToken token, TwitterAuthConfig config, String text, String mediaId, TwitterCallback<HashMap> callback){
        Logger.d("TweetManager", "share :" + text + ",mediaId:" + mediaId);
        // The TwitterShareException is thrown to the caller rather than passed to the callback.
        // When this runs inside an upload callback, the upload's catch block routes it to
        // onFailure.
        if(TextUtils.isEmpty(text) && TextUtils.isEmpty(mediaId)){
            throw new TwitterShareException("text and mediaId can not be null.");
        }
        ApiRequest endpoint = StatusEndpoint.getInstance();
        String url = endpoint.getUrl();

        ArrayList<KVPair> bodyParas = new ArrayList<>();

        Map<String, String> oauthPara = new HashMap<>();
        // Only non-empty fields are sent, so a media-only tweet has no status parameter at all.
        if(! TextUtils.isEmpty(text)) {
            oauthPara.put("status", text);
            bodyParas.add(new KVPair("status", text));
        }
        if(! TextUtils.isEmpty(mediaId)){
            oauthPara.put("media_ids", mediaId);
            bodyParas.add(new KVPair("media_ids", mediaId));
        }
        // Signed parameters mirror the body fields exactly.
        String authHeader = new OAuthSigner().sign(config, token, null, endpoint.getMethod().name(), url, oauthPara);

        ArrayList<KVPair> headParas = new ArrayList<>();
        headParas.add(new KVPair("Authorization", authHeader));

        try {
            String response = HttpManager.httpPost(url, bodyParas, null,  headParas , TwitterConfig.getInstance().getRequestConfig());
            Logger.d("TweetManager", "updateStatus succ:" + response);

            if(callback != null){
                // A response without the expected fields yields null, which is reported as a parse
                // failure.
                HashMap<String, String> data = parseShareResponse(response);
                if(data == null){
                    callback.onFailure(new TwitterShareException("parse share response content fail"));
                }else{
                    callback.onSuccess(data);
                }
            }
        } catch (Throwable t) {
            Logger.e("TweetManager", "updateStatus fail:" + t);
            if(callback != null){
                callback.onFailure(t);
            }
        }
    }

    /**
     * Accepts a response only if it contains both id_str and created_at, then converts the whole
     * JSON into a HashMap with JsonUtil.
     */
    private static HashMap parseShareResponse(String jsonData){
        HashMap data = null;
        if (TextUtils.isEmpty(jsonData)) {
            Logger.ee("TweetManager", "parse share response content fail. response content is empty.");
        } else {
            try {
                JSONObject jsonObject = new JSONObject(jsonData);
                // JSON missing either field falls through to the final null return, like malformed
                // or empty input.
                if(jsonObject.has("id_str") && jsonObject.has("created_at")) {
                    data = new JsonUtil().fromJson(jsonData);
                    return data;
                }
            } catch (JSONException e) {
                Logger.ee("TweetManager", "parse share response content fail." + e);
            }
        }
        return null;
    }
}
