/*
 * Feeds whiteboard shape changes from the room server to an LPShapeReceiverListener. start
 * subscribes to the shape list stream and to the global mock clear-cache stream, and destroy
 * disposes both. Each shape batch is sorted by message type and passed on as grouped listener
 * calls. Clear-cache events are handled on the main thread, while shape batches are not moved to
 * another thread.
 */
package com.baijiayun.playback.viewmodel.impl;

import android.text.TextUtils;

import com.baijiayun.playback.bean.models.roomresponse.LPMockClearCacheModel;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomShapeListModel;
import com.baijiayun.playback.context.LPSDKContext;
import com.baijiayun.playback.util.LPRxUtils;
import com.baijiayun.playback.viewmodel.ShapeVM;
import com.baijiayun.videoplayer.log.BJLog;

import io.reactivex.disposables.Disposable;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShapeViewModelImpl extends BaseViewModel implements ShapeVM {

    /**
     * Both subscriptions are made in start and released in destroy.
     */
    private Disposable shapeListDisposable;
    private Disposable clearCacheDisposable;
    private LPShapeReceiverListener shapeListener;

    public ShapeViewModelImpl(LPSDKContext lpsdkContext, LPShapeReceiverListener shapeListener) {
        super(lpsdkContext);
        this.shapeListener = shapeListener;
    }

    /**
     * Runs on the main thread because of observeOn in start, and clears every shape for a mock
     * clear-cache event.
     */
    private void onClearCache(LPMockClearCacheModel model) {
        shapeListener.deleteAllShape(model);
    }

    @Override
    public void destroy() {
        LPRxUtils.dispose(clearCacheDisposable);
        LPRxUtils.dispose(shapeListDisposable);
    }

    @Override
    public void requestPageAllShape(String whiteboardId, int page) {
        // Results come back through the shape list observable that start subscribes to, not
        // through a return value.
        getLPSDKContext().getRoomServer().requestShapeAll(whiteboardId, page);
    }

    @Override
    public void start() {
        // There is no observeOn here, so dispatch and listener calls run on whatever thread the
        // room server emits on.
        shapeListDisposable = getLPSDKContext().getRoomServer().getObservableOfShapeList()
                .subscribe(models -> {
                    // A batch that fails is logged and skipped, so later batches still arrive.
                    try {
                        dispatchShapeMessages(models);
                    } catch (RuntimeException e) {
                        BJLog.d("SAEngine2", "shape list error: " + e);
                    }
                });
        clearCacheDisposable = getLPSDKContext().getGlobalVM().getObservableOfMockClearCache().observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onClearCache);
    }

    /**
     * Sorts one batch into add, append, update and delete lists plus an optional clear,
     * reconciling messages within the batch, then makes at most one listener call per non-empty
     * list. Example: shape_add A, then a shape_del with empty shapeId, then shape_add B, gives
     * deleteAllShape followed by addShape with only B.
     */
    private void dispatchShapeMessages(List<LPResRoomShapeListModel> lpResRoomShapeListModels) {
        LPResRoomShapeListModel clearId = null;
        List<LPResRoomShapeListModel> shapeAddList = new ArrayList<>();
        List<LPResRoomShapeListModel> shapeAppendList = new ArrayList<>();
        List<LPResRoomShapeListModel> shapeUpdataList = new ArrayList<>();
        List<LPResRoomShapeListModel> shapeDelList = new ArrayList<>();
        for (LPResRoomShapeListModel model : lpResRoomShapeListModels) {
            String tag = model.getMessageType();
            switch (tag) {
                case "shape_all_res":
                    // A full snapshot can feed both the add and the append lists.
                    if (model.shapeList != null && model.shapeList.size() > 0) {
                        shapeAddList.add(model);
                    }
                    if (model.shapeAppendList != null && model.shapeAppendList.size() > 0) {//对于append的shape,只用执行append即可
                        shapeAppendList.add(model);
                    }
                    break;

                case "shape_add":
                    // A new shape drops the appends collected so far in this batch for that shape.
                    shapeAppendList.removeAll(java.util.Collections.singletonList(model));
                    shapeAddList.add(model);
                    BJLog.d("SAEngine2", "shapeAdd: " + model.shape.id + "," + model.shape.number);
                    break;
                case "shape_append":
                    shapeAppendList.add(model);
                    break;
                case "shape_update":
                    // Updates without a shapeList are dropped.
                    if (model.shapeList != null && model.shapeList.size() > 0) {
                        shapeUpdataList.add(model);
                    }
                    break;
                case "shape_del":
                    if (TextUtils.isEmpty(model.shapeId)) {//清空的时候remove所有的消息
                        // Everything gathered before the clear is discarded and a later clear
                        // replaces this one, so only messages after the last clear are dispatched.
                        clearId = model;
                        shapeAddList.clear();
                        shapeDelList.clear();
                        shapeUpdataList.clear();
                        shapeAppendList.clear();
                    } else {
                        // remove drops the first entry equal to the delete model; appends are
                        // dropped when their shape equals the deleted shape.
                        shapeAddList.remove(model);
                        for (Iterator<LPResRoomShapeListModel> iterator = shapeAppendList.iterator(); iterator.hasNext(); ) {
                            LPResRoomShapeListModel lpResRoomShapeListModel = iterator.next();
                            if (lpResRoomShapeListModel.shape.equals(model.shape)) {
                                iterator.remove();
                            }
                        }
                        shapeUpdataList.remove(model);
                        shapeDelList.add(model);
                    }
                    BJLog.d("SAEngine2", "shapeDel removeId:" + model.shapeId);
                    break;
                case "shape_laser":
                    // Laser shapes get a fixed id and number and go through the add list like any
                    // other shape.
                    model.shape.id = "laser";
                    model.shape.number = "laser_shape";
                    shapeAddList.add(model);
                    break;
                default:
                    break;
            }
        }
        // A clear applies to what came before it in the batch, so it goes out first.
        if (clearId != null) {
            shapeListener.deleteAllShape(clearId);
        }
        // After any clear, the listener is called in this order: append, add, update, delete.
        if (!shapeAppendList.isEmpty()) {
            shapeListener.appendShape(shapeAppendList);
        }
        if (!shapeAddList.isEmpty()) {
            shapeListener.addShape(shapeAddList);
        }
        if (!shapeUpdataList.isEmpty()) {
            shapeListener.updateShape(shapeUpdataList);
        }
        if (!shapeDelList.isEmpty()) {
            shapeListener.deleteShape(shapeDelList);
        }
    }
}
