/*
 * Keeps a live room's document list in step with the room server and sends teachers' and
 * assistants' document actions back to it. The constructor subscribes to room events for document
 * add, delete, full list, update, page add and delete, page change and student page-turning
 * permission. Each handler first updates local caches (documentList, pageChangeMap,
 * studentPPTAuthList), then passes the event to the DocListUpdater, which holds the KVO subjects
 * for the doc list, page index and current doc, and then re-emits it on a PublishSubject for UI
 * observers. Outgoing methods check the user's role and then call the room server or the web
 * server. destroy() must run at the end to stop the updater and release every subscription.
 */
package com.baijiayun.livecore.viewmodels.impl;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.baijiahulian.common.networkv2.BJProgressCallback;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPDocExtraModel;
import com.baijiayun.livecore.models.LPDocTranslateProgressModel;
import com.baijiayun.livecore.models.LPDocViewUpdateModel;
import com.baijiayun.livecore.models.LPDocumentImageModel;
import com.baijiayun.livecore.models.LPDocumentModel;
import com.baijiayun.livecore.models.LPShortResult;
import com.baijiayun.livecore.models.LPUploadDocModel;
import com.baijiayun.livecore.models.LPWareHouseFileTransferModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomAuthModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomDocAddModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomDocAllModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomDocDelModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomDocUpdateModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomPageChangeModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomStudentPPTAuthModel;
import com.baijiayun.livecore.models.roomresponse.LPRoomDocPageModel;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.utils.LPKVOSubject;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.viewmodels.DocListVM;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import io.reactivex.BackpressureStrategy;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.ReplaySubject;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LPDocListViewModel extends LPBaseViewModel implements DocListVM {
    /**
     * Current list of DocModel entries, read by getDocList and observed through
     * getObservableOfDocListChanged; the updater writes to it.
     */
    private LPKVOSubject<List<DocModel>> docListSubject = new LPKVOSubject<>(
            new ArrayList<>());
    /**
     * Current page index. It can hold negative values, which getDocPageIndex clamps to 0.
     */
    private LPKVOSubject<Integer> pageIndexSubject = new LPKVOSubject<>(0);
    private LPKVOSubject<DocModel> currentDocSubject = new LPKVOSubject<>(new DocModel());
    /**
     * Last pageId from a page-add event, including -1 for a newly created blank page.
     */
    private LPKVOSubject<Integer> pptWhiteboardAddSubject = new LPKVOSubject<>(0);
    private LPKVOSubject<Integer> pptWhiteboardDeleteSubject = new LPKVOSubject<>(0);

    /**
     * These subjects are created in subscribeRoomEvents. Handlers call onNext only after updating
     * local caches, so observers always see state that is already current.
     */
    private PublishSubject<LPResRoomDocAddModel> docAddSubject;
    private PublishSubject<LPResRoomDocDelModel> docDelSubject;
    private PublishSubject<LPResRoomDocAllModel> docAllSubject;
    private PublishSubject<LPResRoomDocUpdateModel> docUpdateSubject;//文档变更监听，包括文档翻页和文档文件内滚动位置

    private PublishSubject<LPResRoomPageChangeModel> pageChangeSubject;//PC才受到文档翻页监听

    private io.reactivex.disposables.Disposable subscriptionDocAdd;
    private io.reactivex.disposables.Disposable subscriptionDocDel;
    private io.reactivex.disposables.Disposable subscriptionDocAll;
    private io.reactivex.disposables.Disposable subscriptionDocUpdate;
    private io.reactivex.disposables.Disposable pageChangeSubscription;
    private io.reactivex.disposables.Disposable subscriptionStudentPPTAuth;
    private io.reactivex.disposables.Disposable subscriptionPageAdd;
    private io.reactivex.disposables.Disposable subscriptionPageDel;

    /**
     * Synchronized list, because most handlers run on the room server's emitting thread while
     * getters can be called from other threads.
     */
    private List<LPDocumentModel> documentList;//缓存文档列表Model
    /**
     * Latest page change per docId. A new event for the same doc overwrites the earlier entry.
     */
    private Map<String, LPResRoomPageChangeModel> pageChangeMap;
    private List<String> studentPPTAuthList;//拥有PPT自由翻页权限的学生列表，其中老师不在此列表中
    /**
     * Created lazily by getPublishSubjectOfStudentPPTAuth. Until then, permission updates are not
     * published anywhere.
     */
    private ReplaySubject<List<String>> publishSubjectOfStudentPPTAuth;//完全自由翻页权限学生列表，将其他人的权限组合返回
    private DocListUpdater docPageHelper;


    public LPDocListViewModel(LPSDKContext lpSDKContext) {
        super(lpSDKContext);
        // The updater must exist before subscribeRoomEvents, because every room-event handler
        // forwards to it.
        docPageHelper = new DocListUpdater(lpSDKContext, docListSubject, pageIndexSubject, currentDocSubject);
        subscribeRoomEvents();
        pageChangeSubscription = subscribePageChange();
        pageChangeMap = new HashMap<>();
        studentPPTAuthList = new ArrayList<>();
        // The full-list request is sent last, so all subscriptions are in place when its reply
        // arrives and onDocAll can fill the cache.
        getLPSDKContext().getRoomServer().requestDocAll();
    }

    @Override
    public List<DocModel> getDocList() {
        return docListSubject.getParameter();
    }


    /**
     * A JsonNull payload becomes a model with progress -1 for the given fid. Otherwise the entry
     * under the fid key of the result object is parsed.
     */
    private static LPDocTranslateProgressModel parseTransferProgress(String fid, LPShortResult data) {
        if (data.data instanceof JsonNull) {
            LPDocTranslateProgressModel model = new LPDocTranslateProgressModel();
            model.progress = -1;
            model.fid = fid;
            return model;
        }
        JsonObject originResult = (JsonObject) data.data;
        JsonObject dataItem = originResult.getAsJsonObject().get(fid).getAsJsonObject();
        return LPJsonUtils.parseJsonObject(dataItem, LPDocTranslateProgressModel.class);
    }

    /**
     * Reads the first element of the array stored under the document number, then sends an
     * add-document request built from its page size, URLs, page count and remarks. The boolean
     * shows only whether that entry parsed.
     */
    private Boolean addDocumentImages(@NonNull String number, @NonNull String documentName, @NonNull String extension,
                                      LPShortResult data) {
        JsonObject json = ((JsonObject) data.data).getAsJsonObject();

        LPDocumentImageModel imageModel = LPJsonUtils.parseJsonObject(json.get(number).getAsJsonArray().get(0).getAsJsonObject(), LPDocumentImageModel.class);
        if (imageModel != null) {
            addDocument(number, extension, documentName, imageModel.width, imageModel.height, imageModel.urlPrefix, imageModel.pptHtmlUrl, imageModel.totalPages, imageModel.isDoc, imageModel.remarkInfo);
            return true;
        }
        return false;
    }

    /**
     * Same lookup as addDocumentImages (first array element under the number key), but only
     * returns the parsed model without sending anything.
     */
    private static LPDocumentImageModel parseDocumentImage(@NonNull String number, LPShortResult data) {
        JsonObject json = ((JsonObject) data.data).getAsJsonObject();
        LPDocumentImageModel documentImageModel = LPJsonUtils.parseJsonObject(json.get(number).getAsJsonArray().get(0).getAsJsonObject(), LPDocumentImageModel.class);
        return documentImageModel;
    }

    private Boolean addUploadedPicture(LPUploadDocModel doc) {
        // An upload counts as usable only when the model is present, has a file id other than -1
        // and has a non-empty URL. Anything else yields false and sends no request.
        if (doc != null && doc.fileId != -1L && !TextUtils.isEmpty(doc.url)) {
            addPictureDocument(String.valueOf(doc.fileId), doc.fext, doc.name, doc.width, doc.height, doc.url);
            return true;
        }
        return false;
    }

    private static boolean isJsonObjectResult(LPShortResult data) {
        return data != null && data.data instanceof JsonObject;
    }

    /**
     * @param lpResRoomPageChangeModel
     * @desc 记录翻页记录
     */
    private boolean recordPageChange(LPResRoomPageChangeModel lpResRoomPageChangeModel) {
        // Records every event, even ones that are then filtered out. A page change with a null
        // userId is stored in the map but never reaches onPageChange.
        pageChangeMap.put(lpResRoomPageChangeModel.docId, lpResRoomPageChangeModel);
        return lpResRoomPageChangeModel.userId != null;
    }

    private void onPageChange(LPResRoomPageChangeModel resRoomPageChangeModel) {
        // Null-checked because the subject is created in subscribeRoomEvents, separately from this
        // subscription.
        if (pageChangeSubject != null)
            pageChangeSubject.onNext(resRoomPageChangeModel);
        docPageHelper.onPageChanged(resRoomPageChangeModel);
    }

    private static LPDocumentModel extractDocument(LPResRoomDocAddModel lpResRoomDocAddModel) {
        return lpResRoomDocAddModel.doc;
    }

    private static String extractDeletedDocId(LPResRoomDocDelModel lpResRoomDocDelModel) {
        return lpResRoomDocDelModel.docId;
    }

    private void onPageDelete(LPRoomDocPageModel model) {
        pptWhiteboardDeleteSubject.setParameter(model.pageId);
        docPageHelper.onPageRemoved(model);
    }


    private void onPageAdd(LPRoomDocPageModel model) {
        // The add subject is updated even for the -1 blank-page reply. Only real pages reach the
        // updater.
        pptWhiteboardAddSubject.setParameter(model.pageId);
        if (model.pageId == -1)//创建空白页返回 pageId == -1
            return;
        docPageHelper.onPageAdded(model);
    }

    @Override
    public LPError addDocument(String number, String ext, String name, int width, int height, String url, String pptUrl, int totalPages, boolean isDoc, Map<String, String> remarkInfo) {
        // An assistant whose admin auth disables document upload gets error -13 and nothing is
        // sent. If no admin auth is present, the request goes ahead.
        if (isAssistant() && getLPSDKContext().getGlobalVM().getAdminAuth() != null && !getLPSDKContext().getGlobalVM().getAdminAuth().documentUpload)
            return LPError.getNewError(-13L);

        LPDocumentModel lpDocumentModel = new LPDocumentModel();
        lpDocumentModel.number = number;
        lpDocumentModel.ext = ext;
        lpDocumentModel.name = name;
        LPDocExtraModel docExtraModel = new LPDocExtraModel();
        // New documents start at page 0, step 0, visible.
        docExtraModel.page = 0;
        docExtraModel.step = 0;
        docExtraModel.visible = 1;
        lpDocumentModel.extraModel = docExtraModel;

        LPDocumentModel.LPDocPageInfoModel docPageInfoModel = new LPDocumentModel.LPDocPageInfoModel();
        docPageInfoModel.width = width;
        docPageInfoModel.height = height;
        docPageInfoModel.totalPages = totalPages;
        docPageInfoModel.urlPrefix = url;
        docPageInfoModel.isDoc = isDoc;
        lpDocumentModel.pageInfoModel = docPageInfoModel;
        lpDocumentModel.remarkInfo = remarkInfo;
        if (!TextUtils.isEmpty(pptUrl))
            lpDocumentModel.pptUrl = pptUrl;
        // Only sends the request. The local documentList changes when the matching doc-add event
        // reaches onDocAdd. A null return means no error.
        getLPSDKContext().getRoomServer().requestDocAdd(lpDocumentModel);
        return null;
    }

    @Override
    public void addPPTLoadFailedRecord(String url) {
        getLPSDKContext().addPPTLoadFailUrl(url);
    }

    @Override
    public LPError addPictureDocument(String number, String ext, String name, int width, int height, String url) {
        if (isAssistant() && getLPSDKContext().getGlobalVM().getAdminAuth() != null && !getLPSDKContext().getGlobalVM().getAdminAuth().documentUpload)
            return LPError.getNewError(-13L);

        LPDocumentModel lpDocumentModel = new LPDocumentModel();
        lpDocumentModel.number = String.valueOf(number);
        lpDocumentModel.ext = ext;
        lpDocumentModel.name = name;

        LPDocumentModel.LPDocPageInfoModel docPageInfoModel = new LPDocumentModel.LPDocPageInfoModel();
        docPageInfoModel.width = width;
        docPageInfoModel.height = height;
        // A picture is a single-page, non-document entry whose urlPrefix and url are the same
        // image URL. Unlike addDocument, it sets no extra model, remarks or pptUrl.
        docPageInfoModel.totalPages = 1;
        docPageInfoModel.urlPrefix = url;
        docPageInfoModel.isDoc = false;
        docPageInfoModel.url = url;
        lpDocumentModel.pageInfoModel = docPageInfoModel;
        getLPSDKContext().getRoomServer().requestDocAdd(lpDocumentModel);
        return null;
    }

    public Map<String, LPResRoomPageChangeModel> getPageChangeMap() {
        return pageChangeMap;
    }

    @Override
    public LPError deleteDocument(String docId) {
        if (isAssistant() && getLPSDKContext().getGlobalVM().getAdminAuth() != null && !getLPSDKContext().getGlobalVM().getAdminAuth().documentUpload)
            return LPError.getNewError(-13L);
        // Users who pass the upload check but are not teacher or assistant get null back with no
        // request sent. After a delete, the room is moved to doc "0", page 0.
        if (getLPSDKContext().isTeacherOrAssistant()) {
            getLPSDKContext().getRoomServer().requestDocDel(docId);
            getLPSDKContext().getRoomServer().requestPageChange("0", 0);
        }
        return null;
    }

    @Override
    public void destroy() {
        // Stops the updater first, then disposes the room subscriptions so no handler can call
        // onNext on the subjects completed below.
        docPageHelper.stopWorker();
        LPRxUtils.dispose(this.subscriptionDocAdd);
        LPRxUtils.dispose(this.subscriptionDocDel);
        LPRxUtils.dispose(this.subscriptionDocAll);
        LPRxUtils.dispose(this.subscriptionDocUpdate);
        LPRxUtils.dispose(this.pageChangeSubscription);
        LPRxUtils.dispose(this.subscriptionStudentPPTAuth);
        LPRxUtils.dispose(this.subscriptionPageAdd);
        LPRxUtils.dispose(this.subscriptionPageDel);
        this.docAddSubject.onComplete();
        this.docDelSubject.onComplete();
        this.docAllSubject.onComplete();
        this.docUpdateSubject.onComplete();
        this.pageChangeSubject.onComplete();
        // Only checked here because this subject is created on demand.
        if (publishSubjectOfStudentPPTAuth != null)
            this.publishSubjectOfStudentPPTAuth.onComplete();
    }

    @Override
    public int getDocPageIndex() {
        // Negative stored indexes are reported as 0, so -1 becomes 0.
        return Math.max(0, this.pageIndexSubject.getParameter());
    }

    @Override
    public List<LPDocumentModel> getDocumentList() {
        return this.documentList;
    }

    @Override
    public LPKVOSubject<Integer> getKVOSubjectPPTWhiteboardAdd() {
        return pptWhiteboardAddSubject;
    }


    @Override
    public LPKVOSubject<Integer> getKVOSubjectPPTWhiteboardDelete() {
        return pptWhiteboardDeleteSubject;
    }

    @Override
    public io.reactivex.Flowable<LPDocumentModel> getObservableOfDocAdd() {
        // PublishSubject-backed, so subscribers receive only events after they subscribe. BUFFER
        // keeps every event for slow consumers, and each event is reduced to its document.
        return docAddSubject.toFlowable(BackpressureStrategy.BUFFER).map(LPDocListViewModel::extractDocument);
    }

    @Override
    public Observable<LPResRoomDocAllModel> getObservableOfDocAll() {
        // The full-list event is delivered on the Android main thread, unlike the add, delete and
        // update flows.
        return this.docAllSubject.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    @Override
    public io.reactivex.Flowable<String> getObservableOfDocDelete() {
        return docDelSubject.toFlowable(BackpressureStrategy.BUFFER).map(LPDocListViewModel::extractDeletedDocId);
    }

    @Override
    public io.reactivex.Flowable<List<DocModel>> getObservableOfDocListChanged() {
        return docListSubject.newObservableOfParameterChanged();
    }

    @Override
    public Observable<Integer> getObservableOfDocPageIndex() {
        return pageIndexSubject.newObservableOfParameterChanged().toObservable();
    }

    @Override
    public io.reactivex.Flowable<LPResRoomDocUpdateModel> getObservableOfDocUpdate() {
        return this.docUpdateSubject.toFlowable(BackpressureStrategy.BUFFER);
    }

    @Override
    public Observable<Boolean> getObservableOfDocumentImages(@NonNull String number, @NonNull String documentName, @NonNull String extension) {
        // Fetches the document's image data from the web server, then registers the document in
        // the room through addDocumentImages. The emitted boolean is that method's parse result.
        return getLPSDKContext().getWebServer().requestDocumentImages(String.valueOf(getLPSDKContext().getRoomInfo().roomId), getLPSDKContext().getRoomToken(), number)
                .map(data -> addDocumentImages(number, documentName, extension, data));
    }

    @Override
    public Observable<LPDocumentImageModel> getObservableOfDocumentRemark(@NonNull String documentId) {
        return getLPSDKContext().getWebServer()
                .requestDocumentImages(String.valueOf(getLPSDKContext().getRoomInfo().roomId), getLPSDKContext().getRoomToken(), documentId)
                .filter(lpShortResult -> isJsonObjectResult(lpShortResult))
                .map(data -> parseDocumentImage(documentId, data));
    }

    @Override
    public io.reactivex.Flowable<LPResRoomPageChangeModel> getObservableOfPCDocPageChange() {
        return this.pageChangeSubject.toFlowable(BackpressureStrategy.BUFFER);
    }

    @Override
    public ReplaySubject<List<String>> getPublishSubjectOfStudentPPTAuth() {
        // ReplaySubject replays every past list to late subscribers. Emissions made before this
        // first call are lost, because onStudentPPTAuth skips a null subject.
        if (publishSubjectOfStudentPPTAuth == null)
            publishSubjectOfStudentPPTAuth = ReplaySubject.create();
        return publishSubjectOfStudentPPTAuth;
    }

    public boolean isAssistant() {
        return getLPSDKContext().getCurrentUser() != null && getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Assistant;
    }

    @Override
    public boolean isEnableChangePPTPage() {
        // Teachers and assistants can always turn pages. Students can only if their number is in
        // the latest permission list.
        return getLPSDKContext().isTeacherOrAssistant() || studentPPTAuthList.contains(getLPSDKContext().getCurrentUser().getNumber());
    }

    @Override
    public void requestDocUpdate(LPResRoomDocUpdateModel lpResRoomDocUpdateModel) {
        if (getLPSDKContext().isTeacherOrAssistant())
            getLPSDKContext().getRoomServer().requestDocUpdate(lpResRoomDocUpdateModel);
    }

    @Override
    public void requestDocViewUpdate(LPDocViewUpdateModel viewUpdateModel) {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            Gson gson = new Gson();
            // Round-trips the model through Gson to get a JSON tree, which is then broadcast under
            // the doc_view_update key. Users who are not teacher or assistant send nothing.
            JsonElement data = gson.fromJson(gson.toJson(viewUpdateModel), JsonElement.class);
            getLPSDKContext().getRoomServer().requestBroadcastSend("doc_view_update", data, true, true);
        }
    }

    @Override
    public LPError requestStudentPPTAuthChange(boolean add, String number) {
        // Only teachers and assistants can change permissions; others get -28.
        if (!getLPSDKContext().isTeacherOrAssistant())
            return LPError.getNewError(-28L);
        LPResRoomStudentPPTAuthModel lpResRoomStudentPPTAuthModel = new LPResRoomStudentPPTAuthModel();
        // Adding a number already present, or removing one that is absent, returns -29 and sends
        // nothing. For example, with [a], add b leads to a request carrying [a, b].
        if (add && !this.studentPPTAuthList.contains(number)) {
            this.studentPPTAuthList.add(number);
        } else if (!add && this.studentPPTAuthList.contains(number)) {
            this.studentPPTAuthList.remove(number);
        } else {
            return LPError.getNewError(-29L);
        }
        lpResRoomStudentPPTAuthModel.lpResRoomAuthModel = new LPResRoomAuthModel();
        // The whole current list is sent, not just the change. The local list is already modified
        // before the request goes out.
        lpResRoomStudentPPTAuthModel.lpResRoomAuthModel.pptAuth = this.studentPPTAuthList;
        getLPSDKContext().getRoomServer().requestStudentPPTAuth(true, lpResRoomStudentPPTAuthModel);
        return null;
    }

    @Override
    public Observable<LPDocTranslateProgressModel> requestTransferProgress(String filedId) {
        // Each emitted result is parsed for this file id by parseTransferProgress, so a JsonNull
        // reply turns into progress -1.
        return getLPSDKContext().getWebServer().requestDocTranslateProgress(String.valueOf(getLPSDKContext()
                .getRoomInfo().roomId), getLPSDKContext().getRoomToken(), filedId)
                .map(data -> parseTransferProgress(filedId, data));
    }

    @Override
    public void setCurrentCNDUrl(String url) {
        getLPSDKContext().setCurrentPPTUrl(url);
    }

    @Override
    public Observable<LPUploadDocModel> uploadImage(String filePath) {
        return getLPSDKContext().getWebServer().uploadImage(getLPSDKContext().getRoomToken(), filePath);
    }

    @Override
    public Observable<Boolean> uploadImageToPPT(String filePath) {
        // Uploads the image, then adds it as a one-page picture document. It emits false when the
        // upload result lacks an id or URL.
        return uploadImage(filePath).map(this::addUploadedPicture);
    }


    /**
     * @param filePath 待上传图片本地路径
     * @param callback 进度回调设置
     */
    @Override
    public void uploadImageWithProgress(String filePath, Object disposeTag, BJProgressCallback callback) {
        getLPSDKContext().getWebServer().uploadImageWithProgress(getLPSDKContext().getRoomToken(), filePath, disposeTag, callback);
    }

    /**
     * @param filePath     待上传文件本地路径
     * @param needTranscod 是否需要转码
     * @param disposeTag   上传任务的tag
     */
    @Override
    public void uploadPPTWithProgress(String filePath, boolean needTranscod, Object disposeTag, BJProgressCallback
            callback) {
        getLPSDKContext().getWebServer().uploadDocWithProgress(getLPSDKContext().getRoomToken(), filePath, needTranscod, disposeTag,
                callback);
    }

    private void onDocAdd(LPResRoomDocAddModel lpResRoomDocAddModel) {
        // The cache is updated first, then the updater, then subscribers, so subscribers never see
        // stale state.
        this.documentList.add(lpResRoomDocAddModel.doc);
        docPageHelper.onDocAdded(lpResRoomDocAddModel);
        docAddSubject.onNext(lpResRoomDocAddModel);
    }

    private void onDocDelete(LPResRoomDocDelModel lpResRoomDocDelModel) {
        // Removes only the first doc whose id matches. The break is required, because continuing
        // the for-each after remove would throw ConcurrentModificationException.
        for (LPDocumentModel lpDocumentModel : this.documentList) {
            if (lpDocumentModel.id.equals(lpResRoomDocDelModel.docId)) {
                this.documentList.remove(lpDocumentModel);
                break;
            }
        }
        docPageHelper.onDocDeleted(lpResRoomDocDelModel);
        docDelSubject.onNext(lpResRoomDocDelModel);
    }

    private void onDocUpdate(LPResRoomDocUpdateModel lpResRoomDocUpdateModel) {
        // Only the first doc with a matching id is changed, and only its scrollTop, page and step.
        // If either extra model is null, the cached doc is left as it was, but the event is still
        // forwarded.
        for (int i = 0; i < this.documentList.size(); i++) {
            if (!this.documentList.get(i).id.equals(lpResRoomDocUpdateModel.docId))
                continue;
            LPDocumentModel tempModel = this.documentList.get(i);

            LPDocExtraModel docExtraModel = tempModel.extraModel;
            if (docExtraModel != null && lpResRoomDocUpdateModel.docUpdateExtraModel != null) {
                docExtraModel.scrollTop = lpResRoomDocUpdateModel.docUpdateExtraModel.scrollTop;
                docExtraModel.page = lpResRoomDocUpdateModel.docUpdateExtraModel.page;
                docExtraModel.step = lpResRoomDocUpdateModel.docUpdateExtraModel.step;
            }

            this.documentList.set(i, tempModel);
            break;
        }
        docPageHelper.onDocUpdated(lpResRoomDocUpdateModel);
        docUpdateSubject.onNext(lpResRoomDocUpdateModel);
    }

    private void onStudentPPTAuth(LPResRoomStudentPPTAuthModel lpResRoomStudentPPTAuthModel) {
        // The server's list replaces the local one. A null list leaves it empty, so only teachers
        // and assistants can then turn pages.
        this.studentPPTAuthList.clear();
        List<String> tempListOfStudentPPTAuth = lpResRoomStudentPPTAuthModel.lpResRoomAuthModel.pptAuth;
        if (tempListOfStudentPPTAuth != null)
            this.studentPPTAuthList.addAll(tempListOfStudentPPTAuth);
        // Teachers and assistants update the list but never publish it; only students notify
        // observers.
        if (getLPSDKContext().isTeacherOrAssistant())
            return;
        if (this.publishSubjectOfStudentPPTAuth != null)
            this.publishSubjectOfStudentPPTAuth.onNext(this.studentPPTAuthList);
    }

    /**
     * 收到文档列表
     */
    private void onDocAll(LPResRoomDocAllModel documentAllResModel) {
        // A full-list event replaces the cache entirely rather than merging it.
        this.documentList.clear();
        this.documentList.addAll(documentAllResModel.docList);
        docPageHelper.onAllDocsReceived(documentAllResModel);
        docAllSubject.onNext(documentAllResModel);
    }

    public LPDocumentModel toDocumentModel(LPWareHouseFileTransferModel transferModel) {
        LPDocumentModel lpDocumentModel = new LPDocumentModel();
        lpDocumentModel.name = transferModel.name;
        lpDocumentModel.number = transferModel.fid;
        lpDocumentModel.ext = transferModel.filetype;
        lpDocumentModel.pageInfoModel = new LPDocumentModel.LPDocPageInfoModel();
        LPDocumentModel.LPDocPageInfoModel docPageInfoModel = lpDocumentModel.pageInfoModel;
        docPageInfoModel.url = transferModel.url;
        docPageInfoModel.urlPrefix = transferModel.url_prefix;
        docPageInfoModel.isDoc = transferModel.is_doc;
        // 宽高与页数为字符串，解析失败时保留默认值
        try {
            lpDocumentModel.pageInfoModel.width = Integer.parseInt(transferModel.width);
            lpDocumentModel.pageInfoModel.height = Integer.parseInt(transferModel.height);
            lpDocumentModel.pageInfoModel.totalPages = Integer.parseInt(transferModel.total_pages);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lpDocumentModel;
    }

    /**
     * 订阅文档列表相关消息
     */
    private void subscribeRoomEvents() {
        this.docAddSubject = PublishSubject.create();
        this.docDelSubject = PublishSubject.create();
        this.docAllSubject = PublishSubject.create();
        this.docUpdateSubject = PublishSubject.create();
        this.pageChangeSubject = PublishSubject.create();
        // Created here, before the subscriptions below, because onDocAdd, onDocDelete, onDocUpdate
        // and onDocAll all write to it.
        this.documentList = Collections.synchronizedList(new ArrayList<>()); //PPT线程安全列表
        // These handlers run on whatever thread the room server emits on. Only the permission flow
        // below is moved to the main thread.
        this.subscriptionDocAdd = getLPSDKContext().getRoomServer().getObservableOfDocAdd().subscribe((Consumer<LPResRoomDocAddModel>) this::onDocAdd);
        this.subscriptionDocDel = getLPSDKContext().getRoomServer().getObservableOfDocDel().subscribe((Consumer<LPResRoomDocDelModel>) this::onDocDelete);
        this.subscriptionDocAll = getLPSDKContext().getRoomServer().getObservableOfDocAll().subscribe(this::onDocAll);
        this.subscriptionDocUpdate = getLPSDKContext().getRoomServer().getObservableOfDocUpdate().subscribe((Consumer<LPResRoomDocUpdateModel>) this::onDocUpdate);
        this.subscriptionStudentPPTAuth = getLPSDKContext().getRoomServer().getObservableOfStudentPPTAuth()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onStudentPPTAuth);
        this.subscriptionPageAdd = getLPSDKContext().getRoomServer().getObservableOfPageAdd().subscribe((Consumer<LPRoomDocPageModel>) this::onPageAdd);
        this.subscriptionPageDel = getLPSDKContext().getRoomServer().getObservableOfPageDel().subscribe((Consumer<LPRoomDocPageModel>) this::onPageDelete);
    }

    private io.reactivex.disposables.Disposable subscribePageChange() {
        // The filter runs recordPageChange on the emitting thread. Events that pass are handled on
        // the main thread.
        return getLPSDKContext().getRoomServer().getObservableOfPageChange().filter((Predicate<LPResRoomPageChangeModel>) this::recordPageChange)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((Consumer<LPResRoomPageChangeModel>) this::onPageChange);
    }

    /**
     * 文档实体
     */
    public static class DocModel {
        public String docId;
        public String name;
        public String number;
        public String url;//当前image图片路径
        public int pageId;//当前页画板的pageId
        public int page;//当前文档第几页
        public int totalPage;//文档总共有多少页
        public String ext;
        public float width;//当前image图片宽
        public float height;//当前image图片高
        public String pptUrl;
        public LPDocExtraModel docExtraModel;//文档额外信息
        public String remarkInfo;//文档的备注信息
        public int index;
    }


}
