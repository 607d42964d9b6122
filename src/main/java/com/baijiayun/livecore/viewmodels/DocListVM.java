package com.baijiayun.livecore.viewmodels;

import com.baijiahulian.common.networkv2.BJProgressCallback;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.models.LPDocTranslateProgressModel;
import com.baijiayun.livecore.models.LPDocViewUpdateModel;
import com.baijiayun.livecore.models.LPDocumentImageModel;
import com.baijiayun.livecore.models.LPDocumentModel;
import com.baijiayun.livecore.models.LPUploadDocModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomDocAllModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomDocUpdateModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomPageChangeModel;
import com.baijiayun.livecore.utils.LPKVOSubject;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;

import io.reactivex.Flowable;
import io.reactivex.subjects.ReplaySubject;
import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

/**
 * 文档列表 viewmodel
 * <p>
 * Model：{@link LPDocumentModel}
 * <p>
 * 包括P2P视图中右侧文档列表，以及状态通知，ppt空白页通知
 */
public interface DocListVM {
    /**
     * Returns LPDocumentModel entries. getDocList returns the DocModel form of the documents, used
     * for page counts.
     */
    List<LPDocumentModel> getDocumentList();
    /**
     * 文档类列表，mobile端仅方便用来显示文档 pageCount，旋转图片页码等
     * @return DocModel
     */
    List<LPDocListViewModel.DocModel> getDocList();

    /**
     * 批注文档图片url模式
     */
    Observable<LPDocumentImageModel> getObservableOfDocumentRemark(String docId);

    /**
     * 普通文档图片url模式
     */
    Observable<Boolean> getObservableOfDocumentImages(String type, String docId, String docUrl);

    /**
     * 文档上传
     *
     * @param fileName              文件名
     * @param fileUrl               文件 path
     * @param type                  文件类型，ppt,doc,xls,pdf,ttt,ac,as,notebook,png,jpg
     * @param dynamicPPTWidth       动态ppt宽 type==ppt时必传
     * @param dynamicPPTHeight      动态ppt高 type==ppt时必传
     * @param extraParams           扩展 extra，由于扩展 extra 格式不一而且不固定，所以未封装，仅预留入口，json 格式，格式待定
     * @param fromType              文档来源
     * @param autoAdd2doclist       上传后是否自动放到文档列表
     * @param imageWidthHeightRatio 图片宽高比参数，本地创建 ppt rich 后 backgroundUrl 分配方式
     */
    LPError addDocument(String fileName, String fileUrl, String type, int dynamicPPTWidth, int dynamicPPTHeight,
                        String extraParams, String fromType, int homeworkId, boolean autoAdd2doclist,
                        Map<String, String> imageWidthHeightRatio);

    /**
     * 文档添加
     *
     * @param width 图片宽
     */
    LPError addPictureDocument(String fileName, String fileUrl, String type, int width, int height,
                               String extraParams);

    /**
     * 文档删除
     * @param docId 文档id
     */
    LPError deleteDocument(String docId);

    /**
     * The tag is accepted as a plain Object. The method returns nothing, so results come back only
     * through cb.
     */
    void uploadImageWithProgress(String type, Object tag, BJProgressCallback cb);

    /**
     * autoAdd2doclist means the same as in addDocument: whether the uploaded file is put into the
     * document list.
     */
    void uploadPPTWithProgress(String type, boolean autoAdd2doclist, Object tag, BJProgressCallback cb);

    /**
     * Takes a local file path. The upload result comes back typed as LPUploadDocModel.
     */
    Observable<LPUploadDocModel> uploadImage(String filePath);

    /**
     * Takes the same input as uploadImage, but the result is only a Boolean and the image goes
     * into a PPT.
     */
    Observable<Boolean> uploadImageToPPT(String filePath);

    void setCurrentCNDUrl(String currentCNDUrl);

    /**
     * RxJava2
     * 文档切换通知，收到后await订阅，等待消息到来设置docModel 设置文档显示
     * <p>
     * 不需要处理此push通知，主要是web使用
     */
    Flowable<LPDocumentModel> getObservableOfDocAdd();

    /**
     * RxJava2
     * 文档动画更新，每次更新flush
     */
    Flowable<LPResRoomDocUpdateModel> getObservableOfDocUpdate();

    /**
     * RxJava2
     * <p>
     * 文档动画更新，保留上一次更新，用于更新时获取文档更新信息，appReady时调用flush
     * 仅针对 ppt doc 文档，上画笔，撤销，清空，设置全屏 涂鸦数据，白板数据，颜色选择，画笔大小等等
     * <p>
     * Return RxJava/Observable, observe this item if you wanna resolve the data clear logic, but this
     * observable is already handled by {@link WhiteboardVM} implements, so you've got no need to. {@link WhiteboardVM}
     * 附带的数据非常复杂，暂未实现上述所说数据的清除功能，都是在 webview 端保留着
     */
    Observable<LPResRoomDocAllModel> getObservableOfDocAll();

    /**
     * RxJava2
     * 文档删除
     */
    Flowable<String> getObservableOfDocDelete();

    /**
     * 文档页码通知，actual use 文档列表
     */
    Observable<Integer> getObservableOfDocPageIndex();

    /**
     * Emits lists of DocModel, the same element type that getDocList returns.
     */
    Flowable<List<LPDocListViewModel.DocModel>> getObservableOfDocListChanged();

    /**
     * RxJava2
     * 文档翻页通知
     * <p>
     * Return RxJava/Observable, observe this item if you wanna get PC end 文档翻页通知, 不需要处理此push通知，
     * 主要是web使用
     */
    Flowable<LPResRoomPageChangeModel> getObservableOfPCDocPageChange();

    /**
     * KVOSubject
     * get ppt whiteboard item count
     */
    LPKVOSubject<Integer> getKVOSubjectPPTWhiteboardAdd();

    /**
     * KVOSubject
     * get ppt whiteboard item count
     */
    LPKVOSubject<Integer> getKVOSubjectPPTWhiteboardDelete();

    /**
     * pdfId names the document whose conversion progress is requested. The answer is typed
     * LPDocTranslateProgressModel.
     */
    Observable<LPDocTranslateProgressModel> requestTransferProgress(String pdfId);

    /**
     * Turns PPT permission on or off for one user, chosen by userId. The outcome is returned as an
     * LPError.
     */
    LPError requestStudentPPTAuthChange(boolean enable, String userId);

    /**
     * 用户涂鸦权限, 此协议交互为双向, 多人权限场景在iPad端会用到
     * 收到重复协议忽略
     *
     * @return 返回一个不会自动关闭的 publish_subject
     */
    ReplaySubject<List<String>> getPublishSubjectOfStudentPPTAuth();

    /**
     * Records boardId as a PPT page that failed to load.
     */
    void addPPTLoadFailedRecord(String boardId);

    /**
     * 收到文档全局更新通知后, 流程如下
     * 1.  DocListVM 解析动画协议交由 path edit vm 进行同步
     * 2.  如果是翻页, 由此接口发出翻页通知
     * 3.  path edit vm 增加对应页画板
     */
    void requestDocUpdate(LPResRoomDocUpdateModel docUpdateModel);

    /**
     * 请求翻页动画, 由 whiteboard vm 调用
     * 请求翻页之前, path edit vm 应提前增加对应的画板页面
     */
    void requestDocViewUpdate(LPDocViewUpdateModel docViewUpdateModel);

    /**
     * Gives the current page index as a plain int. getObservableOfDocPageIndex carries the same
     * index as Integer values.
     */
    int getDocPageIndex();

    void destroy();

    /**
     * Whether PPT page changes are currently allowed.
     */
    boolean isEnableChangePPTPage();
}
