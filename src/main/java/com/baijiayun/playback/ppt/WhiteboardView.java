/*
 * Shows one page as an image with whiteboard shapes drawn over it. showPage either clears to a
 * blank page and asks for that page's shapes, or starts a Glide load into a WhiteboardImageTarget
 * for the chosen host. Shape models are kept in page-relative form and rebuilt into drawable
 * shapes whenever the fit-center rectangle changes. onDraw then maps that rectangle onto the
 * attacher's zoomed rectangle, so the shapes follow pinch and pan.
 */
package com.baijiayun.playback.ppt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.net.Uri;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;

import com.baijiayun.playback.bean.models.LPShapeModel;
import com.baijiayun.playback.ppt.photoview.PhotoViewAttacher;
import com.baijiayun.playback.ppt.shape.BaseShape;
import com.baijiayun.playback.ppt.util.LPShapeConverter;
import com.baijiayun.playback.util.PBUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the class: the page image (loaded with Glide, retried on the backup picture hosts)
 * with the page's whiteboard shapes drawn over it, scaled to the displayed image. The page can be
 * zoomed and moved (pinch, double tap, drag); the shapes follow.
 */
public class WhiteboardView extends AppCompatImageView {
    /** Asks for the shapes of the page just shown. */
    public interface OnPageShapesRequest {
        void requestPageAllShapes(int pageIndex);
    }

    /**
     * Package-visible state. generateCDNUrl reads an index into this list, and an empty list means
     * the original url is used.
     */
    List<String> backupPicHost = new ArrayList<>();
    int backupPicHostIndex;
    WhiteboardImageTarget target;
    /**
     * Drawable shapes built from shapeModels for the current displayRect. They are rebuilt, not
     * rescaled, when the rect changes.
     */
    private final List<BaseShape> shapes = new ArrayList<>();
    private List<LPShapeModel> shapeModels = new ArrayList<>();
    private int currentWidth;
    private int currentHeight;
    private final RectF displayRect = new RectF();
    private OnPageShapesRequest pageShapesRequest;
    private String pageUrl;
    /**
     * Starts at -1 so the first showPage call never matches the no-op check and always proceeds.
     */
    private int shownPageIndex = -1;
    private final PhotoViewAttacher attacher;

    public WhiteboardView(Context context) {
        super(context);
        attacher = new PhotoViewAttacher(this);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // The attacher is assigned only after the super constructor returns, hence the null check.
        // Once it exists, a new bitmap refits the picture and resets the zoom.
        if (attacher != null) attacher.update();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        attacher.update();
        // Recomputes the fit-center rect for the new view size, using the last image size given
        // through the setters.
        resetDisplayRec(currentWidth, currentHeight);
    }

    public PhotoViewAttacher getAttacher() {
        return attacher;
    }

    public void setBackupPicHosts(List<String> hosts) {
        backupPicHost = hosts == null ? new ArrayList<>() : new ArrayList<>(hosts);
        backupPicHostIndex = 0;
    }

    public void setOnPageShapesRequest(OnPageShapesRequest request) {
        pageShapesRequest = request;
    }

    /** Shows a page: its image (if it has one) then its shapes. */
    public void showPage(int pageIndex, String url) {
        // The same index with the same url (two nulls count as equal) is a no-op, so repeated
        // calls keep the current image and shapes.
        if (pageIndex == shownPageIndex && TextUtils.equals(url, pageUrl)) return;
        pageUrl = url;
        shownPageIndex = pageIndex;
        // Blank page: drop the image and shapes, fit the rect to the whole view, and request this
        // page's shapes immediately.
        if (TextUtils.isEmpty(url)) {
            setImageBitmap(null);
            shapeModels.clear();
            onShapeClear();
            resetDisplayRec(getWidth(), getHeight());
            requestPageAllShapes(pageIndex);
            return;
        }
        // Creates a new target for each page shown. No load starts when the context is not valid
        // for Glide.
        target = new WhiteboardImageTarget(this, pageIndex, url);
        if (PBUtils.isValidContextForGlide(getContext())) {
            Glide.with(getContext()).asBitmap().load(generateCDNUrl(url, backupPicHostIndex)).into(target);
        }
    }

    /** The url on backup host index (when there are backup hosts). */
    String generateCDNUrl(String url, int index) {
        if (backupPicHost.isEmpty() || index < 0 || index >= backupPicHost.size()) return url;
        Uri uri = Uri.parse(url);
        // A relative url has no host to replace.
        if (uri.getHost() == null) return url;
        return uri.buildUpon().authority(backupPicHost.get(index)).build().toString();
    }

    void onShapeClear() {
        shapes.clear();
        invalidate();
    }

    void setCurrentWidth(int width) {
        currentWidth = width;
    }

    void setCurrentHeight(int height) {
        currentHeight = height;
    }

    void requestPageAllShapes(int pageIndex) {
        if (pageShapesRequest != null) pageShapesRequest.requestPageAllShapes(pageIndex);
    }

    /** Where an image of this size shows in the view (fit center); shapes are scaled to it. */
    void resetDisplayRec(int width, int height) {
        // Before layout getWidth is 0, so the image's own size is used as the view size.
        float viewW = getWidth() > 0 ? getWidth() : width;
        float viewH = getHeight() > 0 ? getHeight() : height;
        if (width <= 0 || height <= 0) {
            displayRect.set(0, 0, viewW, viewH);
        } else {
            // Fit center example: a 1000x500 image in an 800x800 view scales by min(0.8, 1.6) =
            // 0.8 to 800x400 and sits at top 200, giving the rect (0, 200, 800, 600).
            float scale = Math.min(viewW / width, viewH / height);
            float w = width * scale;
            float h = height * scale;
            displayRect.set((viewW - w) / 2, (viewH - h) / 2, (viewW + w) / 2, (viewH + h) / 2);
        }
        // Shapes depend on the rect, so every reset rebuilds them.
        setShapes(shapeModels);
    }

    /** The page's shapes, in coordinates relative to the page (0..1). */
    public void setShapes(List<LPShapeModel> models) {
        // Copies the list, so later changes by the caller do not alter what is rebuilt on a
        // resize.
        shapeModels = new ArrayList<>(models);
        shapes.clear();
        for (LPShapeModel model : shapeModels) {
            // Rect values are truncated to ints. A model the converter turns into null is skipped.
            BaseShape shape = LPShapeConverter.getShapeFromModel(model, (int) displayRect.width(), (int) displayRect.height(),
                    (int) displayRect.left, (int) displayRect.top);
            if (shape != null) shapes.add(shape);
        }
        invalidate();
    }

    public List<BaseShape> getShapes() {
        return new ArrayList<>(shapes);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // The attacher's fit-center rect after zoom and pan, or null when there is no drawable.
        RectF zoomed = attacher.getDisplayRect();
        if (zoomed != null && displayRect.width() > 0) {
            // the shapes were laid out on the unzoomed page; move them with the zoom
            float scale = zoomed.width() / displayRect.width();
            canvas.translate(zoomed.left - displayRect.left * scale, zoomed.top - displayRect.top * scale);
            canvas.scale(scale, scale);
        }
        for (BaseShape shape : shapes) {
            shape.draw(canvas);
        }
        canvas.restore();
    }
}
