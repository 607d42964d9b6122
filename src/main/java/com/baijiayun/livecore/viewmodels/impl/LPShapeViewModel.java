/*
 * Two-way bridge for whiteboard shapes. Outgoing requests go to the room server, and the shorter
 * overloads default smallBlackboard to false. Incoming shape streams are subscribed in start,
 * which the constructor calls. Each frame is moved to the Android main thread and passed to every
 * registered receiver in order. All subscriptions live in one CompositeDisposable, and destroy
 * disposes it and clears the receiver list.
 */
package com.baijiayun.livecore.viewmodels.impl;

import android.text.TextUtils;

import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.roomresponse.LPMockClearCacheModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeDelModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeMultipleModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeSingleModel;
import com.baijiayun.livecore.network.RoomServer;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.viewmodels.DocListVM;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

/**
 * The room's one shape view model: sends the local drawing to the room server and hands the
 * room's shape frames (add, append, update, laser, delete, page-all) to every receiver on the main
 * thread. A shape_del without shape id clears the page.
 */
public class LPShapeViewModel extends LPBaseViewModel implements ShapeVM {
    private final DocListVM docListVM;
    /**
     * Copy-on-write, so dispatch iterates a snapshot, and receivers may add or remove themselves
     * inside a callback without affecting the current pass.
     */
    private final List<LPShapeReceiverListener> receivers = new CopyOnWriteArrayList<>();
    private final CompositeDisposable disposables = new CompositeDisposable();

    public LPShapeViewModel(LPSDKContext sdkContext, DocListVM docListVM, LPShapeReceiverListener listener) {
        super(sdkContext);
        this.docListVM = docListVM;
        addShapeReceiver(listener);
        // Subscriptions start here; calling start again would add a second set of subscriptions
        // and deliver each frame twice.
        start();
    }

    public void addShapeReceiver(LPShapeReceiverListener listener) {
        // Null and already registered receivers are ignored, so each receiver gets each frame
        // once.
        if (listener != null && !receivers.contains(listener)) receivers.add(listener);
    }

    public void removeShapeReceiver(LPShapeReceiverListener listener) {
        receivers.remove(listener);
    }

    @Override
    public void start() {
        RoomServer rs = getLPSDKContext().getRoomServer();
        disposables.add(rs.getObservableOfShapeAdd().observeOn(AndroidSchedulers.mainThread())
                .subscribe(m -> each(l -> l.updateShapeInfo(m))));
        disposables.add(rs.getObservableOfShapeAppend().observeOn(AndroidSchedulers.mainThread())
                .subscribe(m -> each(l -> l.appendShape(m))));
        disposables.add(rs.getObservableOfShapeLaser().observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLaser));
        disposables.add(rs.getObservableOfShapeUpdate().observeOn(AndroidSchedulers.mainThread())
                .subscribe(m -> each(l -> l.updateShape(m))));
        disposables.add(rs.getObservableOfShapeAll().observeOn(AndroidSchedulers.mainThread())
                .subscribe(m -> each(l -> l.drawAllShape(m))));
        disposables.add(rs.getObservableOfShapeDel().observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onShapeDel));
    }

    /**
     * An exception thrown by one receiver stops the loop, so later receivers miss that frame. It
     * also terminates the subscription that delivered the frame, since no error handler is given.
     */
    private void each(Consumer<LPShapeReceiverListener> action) throws Exception {
        for (LPShapeReceiverListener listener : receivers) action.accept(listener);
    }

    private void onLaser(LPResRoomShapeSingleModel model) throws Exception {
        // There is one laser pointer per room, known to the receivers by the id "laser".
        if (model.shape != null) model.shape.id = "laser";
        each(l -> l.updateShapeInfo(model));
    }

    private void onShapeDel(LPResRoomShapeDelModel model) throws Exception {
        // TextUtils.isEmpty treats null and "" alike, so either one clears the whole page at every
        // receiver.
        if (TextUtils.isEmpty(model.shapeId)) {
            each(l -> l.deleteAllShape(model));
        } else {
            each(l -> l.deleteShape(model));
        }
    }

    /**
     * A cleared room cache wipes every board.
     */
    public void onClearCache(LPMockClearCacheModel model) throws Exception {
        // Runs on the caller's thread; unlike the room frames, it is not moved to the main thread.
        each(l -> l.deleteAllShape(model));
    }

    @Override
    public void requestShapeAdd(LPResRoomShapeSingleModel model, int type) {
        requestShapeAdd(model, type, false);
    }

    @Override
    public void requestShapeAdd(LPResRoomShapeSingleModel model, int type, boolean smallBlackboard) {
        getLPSDKContext().getRoomServer().requestShapeAdd(model, smallBlackboard);
    }

    @Override
    public void requestShapeAppend(LPResRoomShapeSingleModel model) {
        requestShapeAppend(model, false);
    }

    @Override
    public void requestShapeAppend(LPResRoomShapeSingleModel model, boolean smallBlackboard) {
        getLPSDKContext().getRoomServer().requestShapeAppend(model, smallBlackboard);
    }

    @Override
    public void requestShapeUpdate(LPResRoomShapeSingleModel model) {
        requestShapeUpdate(model, false);
    }

    @Override
    public void requestShapeUpdate(LPResRoomShapeSingleModel model, boolean smallBlackboard) {
        getLPSDKContext().getRoomServer().requestShapeUpdate(model, smallBlackboard);
    }

    @Override
    public void requestShapeUpdate(LPResRoomShapeMultipleModel model) {
        requestShapeUpdate(model, false);
    }

    @Override
    public void requestShapeUpdate(LPResRoomShapeMultipleModel model, boolean smallBlackboard) {
        getLPSDKContext().getRoomServer().requestShapeUpdate(model, smallBlackboard);
    }

    @Override
    public void requestShapeLaserUpdate(LPResRoomShapeSingleModel model) {
        requestShapeLaserUpdate(model, false);
    }

    @Override
    public void requestShapeLaserUpdate(LPResRoomShapeSingleModel model, boolean smallBlackboard) {
        getLPSDKContext().getRoomServer().requestShapeLaser(model, smallBlackboard);
    }

    @Override
    public void eraseShape(LPResRoomShapeDelModel model, boolean smallBlackboard) {
        // Every erase variant ends here and goes out as a shape delete request.
        getLPSDKContext().getRoomServer().requestShapeDel(model, smallBlackboard);
    }

    @Override
    public void eraseShapes(String docId, int page, String shapeIds) {
        LPResRoomShapeDelModel model = new LPResRoomShapeDelModel();
        model.docId = docId;
        model.page = page;
        model.shapeId = shapeIds;
        eraseShape(model, false);
    }

    @Override
    public void eraseAllShape(String docId, int page) {
        // An empty shape id is the clear-page form of a delete, so this erases every shape on the
        // page.
        eraseShapes(docId, page, "");
    }

    @Override
    public void eraseAllShape(LPResRoomShapeDelModel model, boolean smallBlackboard) {
        // Overwrites the caller's model, so its previous shape id is lost.
        model.shapeId = "";
        eraseShape(model, smallBlackboard);
    }

    @Override
    public void requestPageAllShape(String docId, int page) {
        // No layer, and the main board.
        requestPageAllShape(docId, page, null, false);
    }

    @Override
    public void requestPageAllShape(String docId, int page, String layer, boolean smallBlackboard) {
        getLPSDKContext().getRoomServer().requestShapeAll(docId, page, layer, smallBlackboard);
    }

    @Override
    public void destroy() {
        receivers.clear();
        // A disposed CompositeDisposable at once disposes anything added to it later, so calling
        // start after destroy delivers nothing.
        disposables.dispose();
    }
}
