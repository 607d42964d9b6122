/*
 * Draws whiteboard annotations over a zoomable document page and turns touches into new, moved,
 * scaled or erased shapes. Remote shapes come in through the callback methods or as queued models
 * that resetDisplayRec converts once the page size is known. Local strokes, custom shapes, text,
 * the laser pointer and images are built in onTouchEvent and passed to LPShapeSendListener. onDraw
 * paints the committed shapeList first, then the in-progress shapes, the selection frames and the
 * text box, with the loading bitmap on top. For ordinary pages, touch points are mapped into image
 * space through the inverse of the image matrix and drawn back through getImageMatrix. Animated
 * slides instead use view pixels inside a centred page rectangle and route horizontal swipes to
 * LPAnimPPTRouterListener.
 */
package com.baijiayun.livecore.ppt.whiteboard;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.baijiayun.livecore.R;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPConstants.PPTEditMode;
import com.baijiayun.livecore.context.LPConstants.ShapeType;
import com.baijiayun.livecore.models.LPShapeModel;
import com.baijiayun.livecore.models.LPUploadDocModel;
import com.baijiayun.livecore.ppt.PPTView;
import com.baijiayun.livecore.ppt.photoview.OnDoubleTapListener;
import com.baijiayun.livecore.ppt.photoview.OnScaleChangedListener;
import com.baijiayun.livecore.ppt.photoview.OnViewTapListener;
import com.baijiayun.livecore.ppt.util.LPShapeConverter;
import com.baijiayun.livecore.ppt.util.ShapeUtils;
import com.baijiayun.livecore.ppt.whiteboard.animppt.LPAnimPPTRequestListener;
import com.baijiayun.livecore.ppt.whiteboard.animppt.LPAnimPPTRouterCallbackListener;
import com.baijiayun.livecore.ppt.whiteboard.animppt.LPAnimPPTRouterListener;
import com.baijiayun.livecore.ppt.whiteboard.animppt.LPVibratorUtil;
import com.baijiayun.livecore.ppt.whiteboard.shape.BitmapShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.DoodleShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.LaserShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.RectBoundaryShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.RectShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.Shape;
import com.baijiayun.livecore.ppt.whiteboard.shape.ShapeRegionInfo;
import com.baijiayun.livecore.ppt.whiteboard.shape.TextShape;
import com.baijiayun.livecore.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Serves both as the Whiteboard that other code feeds shapes into and as the callback target of
 * the animated-slide router, which reports page changes, page sizes, page limits and load errors.
 */
public class WhiteboardView extends com.baijiayun.livecore.ppt.photoview.PhotoView implements Whiteboard, LPAnimPPTRouterCallbackListener {
    private final String TAG = WhiteboardView.class.getCanonicalName();
    /**
     * Committed shapes in paint order, so later entries are drawn over earlier ones. During a
     * rubber-band selection it also briefly holds the dashed selection rectangle.
     */
    private ArrayList<Shape> shapeList = new ArrayList<>();
    /**
     * Models that arrive before they can be placed; resetDisplayRec converts them for a given size
     * and then empties the queue. Iterating a concurrent queue does not throw if another add
     * happens at the same time.
     */
    private ConcurrentLinkedQueue<LPShapeModel> shapeModelList = new ConcurrentLinkedQueue<>();
    // 多选时每个shape的边框
    private List<Shape> boundaryShapeList = new ArrayList<>();

    /**
     * Highest page index the router allows; a forward swipe on an animated slide calls nextPage
     * only while the current index is below it.
     */
    private int maxPage;
    /**
     * The four step/page flags come from the router. Paging code tries the step first and falls
     * back to the page, so a slide with animation steps left moves within the slide before it
     * turns the page.
     */
    public boolean hasPrevStep;
    public boolean hasPrevPage;
    public boolean hasNextStep;
    public boolean hasNextPage;

    private LPAnimPPTRequestListener lpAnimPPTRequestListener;
    private LPAnimPPTRouterListener lpAnimPPTRouterListener;

    private LPShapeSendListener lpShapeSendListener;
    private OnBoardTouchListener onBoardTouchListener;
    private Whiteboard.OnPageSelectedListener onPageSelectedListener;

    private boolean isAnimPPT = false;
    private boolean isPPTAuth = false;

    /**
     * True from onAnimPageChangeStart until onAnimPageChangeFinish; while it is set, swipes and
     * touches are swallowed and onAnimPageSize is ignored.
     */
    public AtomicBoolean isAnimPPTPageChange = new AtomicBoolean(false);

    public int backupPicHostIndex = -1;

    /**
     * Stays -1 until setCurrentIndex or the router reports a page; passed to every send call as
     * the page index.
     */
    private int mPageIndex = -1;

    /**
     * 底层DisplayRec
     */
    private int left, top, viewWidth, viewHeight;
    /**
     * Page size in pixels. For animated slides it is converted from the dp size the router
     * reports, and the offsets centre it in the view.
     */
    private int currentWidth, currentHeight;

    /**
     * mTouchEnable gates all editing in onTouchEvent. mFlipEnable only gates swipe paging in
     * onAnimTouchEvent and is set together with the PPT permission.
     */
    private boolean mTouchEnable = true;
    private boolean mFlipEnable = true;

    public boolean isLoadLargePic = false;  //当前文档是否在加载大图

    /**
     * When set, getImageMatrix returns the view's own transform and getRegionInfo returns null.
     */
    private boolean isPCBlackboard = false;     //PC黑板

    // 编辑模式
    private PPTEditMode pptEditMode = PPTEditMode.Normal;
    // 形状
    private ShapeType shapeType = ShapeType.Doodle;
    // 虚线
    private int mDashType = 0;
    // 自定义形状
    private ShapeType customShapeType = ShapeType.StraightLine;
    // 自定义形状Paint
    private Paint mCustomShapePaint;
    // 形状Paint
    private Paint mShapePaint;
    // 选中矩形框Paint
    private Paint mSelectedUPRectPaint;
    // 文档id
    private String docId;
    /**
     * page is reported by getPage for normal documents; pageId is reported instead when docId is
     * "0".
     */
    private int page;
    private int pageId;
    /**
     * Image request target; destroy clears it through Glide.
     */
    private Target target;
    private int mPaintTextSize = 12;
    private float PAINT_DEFAULT_SIZE = 2.0F; //画笔的宽度
    private static final int PAINT_DEFAULT_COLOR = Color.RED;
    /**
     * Starts true, so the placeholder is drawn and touches on ordinary pages are ignored until
     * drawLoading(false) or onShapeClear runs.
     */
    private boolean isLoading = true;  //加载中
    // 框选中的Rect shape
    private RectShape mDrawingRectShape;
    // 框选起始坐标
    private PointF mDrawingRectSourcePoint;
    // 正在绘制的Doodle shape
    private Shape mDrawingShape;
    // 编辑文本坐标
    private PointF mTextEditSourcePoint;
    // 编辑文本边框
    private Shape mTextEditBoundary;
    // 编辑激光笔
    private Shape mLaserShape;
    // 自定义图形
    private Shape mCustomShape;
    // 多个选中shape的矩形框
    private RectBoundaryShape multiSelectedBoundaryShape;
    // 被拖动的单个shape矩形框
    private RectBoundaryShape mSelectRectBoundaryShape;
    // 矩形框位置
    private RectF multiSelectedRectBoundary;
    // 当前选中的单个shape
    private Shape mMoveShape;
    // LoadingBitmap
    private Bitmap loadingImage;  //加载中的图
    // Gesture
    private GestureDetector mGestureDetector;
    private PPTView.OnBitmapShapeListener onBitmapShapeListener;
    private LPConstants.LPPPTShowWay pptShowWay;
    private boolean shouldUserH5TouchEvent = true;
    /**
     * Margins between the view and the centred animated page; getOffsetHeight and getOffsetWidth
     * report them only in animated mode.
     */
    private int offsetHeight = 0;
    private int offsetWidth = 0;
    // 按下时的横向原始坐标
    private float rawX;

    //整页笔迹
    // Doodle of append
    private DoodleShape mDrawingShapeForAppend;
    // Cache of appending doodle shape
    private LinkedHashMap<String, DoodleShape> appendingShapeMap = new LinkedHashMap<>();
    // 按number分组的已接收append笔迹
    private HashMap<String, ArrayList<DoodleShape>> appendedShapeMap = new HashMap<>();
    // 接受到的append类型的shapeModel
    private ArrayList<LPShapeModel> appendedShapeModelList = new ArrayList<>();
    private OnWindowSizeListener onWindowSizeListener;
    /**
     * Read when selection frames are created or updated, to decide whether they show the owner
     * names of the selected shapes.
     */
    private boolean isShowPaintOwnerEnable = false;   //是否显示画笔昵称
    /**
     * Scratch list refilled on every draw of a selection frame with the names to show.
     */
    private ArrayList<String> ownerOfShapeList = new ArrayList<>();  //shapelist中的笔迹的用户{name}

    public WhiteboardView(Context context) {
        this(context, null);
    }

    public WhiteboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The two shorter constructors delegate here, so paints, the placeholder bitmap and the
     * gesture detector exist before the first draw or touch.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WhiteboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initParameters();
    }

    /**
     * Replaces the whole shape list with a fresh set, such as a full page fetch, and drops any
     * custom shape still being dragged. The selection and the append caches are left as they are.
     */
    @Override
    public void onShapeAll(List<Shape> shapes) {
        mCustomShape = null;
        shapeList.clear();
        shapeList.addAll(shapes);
        invalidate();
    }

    /**
     * Only queues the model; nothing is drawn until resetDisplayRec converts it with a known page
     * size.
     */
    @Override
    public void onShapeModelAdd(LPShapeModel shapeModel) {
        if (shapeModelList == null) {
            return;
        }
        shapeModelList.add(shapeModel);
    }

    /**
     * Append segments are queued here too and later merged by resetDisplayRec through
     * handlerShapeAppend; a null list is ignored.
     */
    @Override
    public void onShapeModelAppend(List<LPShapeModel> appendShapeModels) {
        if (appendShapeModels != null) {
            appendedShapeModelList.addAll(appendShapeModels);
        }
    }

    @Override
    public void onShapeModelAppend(LPShapeModel appendShapeModel) {
        appendedShapeModelList.add(appendShapeModel);
    }

    /**
     * Empties the board: committed shapes, the single and multi selection, the in-progress custom
     * shape and both append caches. It also ends the loading state, so touches on ordinary pages
     * work again.
     */
    @Override
    public void onShapeClear() {
        shapeList.clear();
        mMoveShape = null;
        mCustomShape = null;
        selectedShapes.clear();
        isLoading = false;
        appendingShapeMap.clear();
        appendedShapeMap.clear();
        clearBoard();
    }

    /**
     * Copies the incoming state into the first local shape with the same id, so references held
     * elsewhere, such as mMoveShape, see the change. shape.id must not be null; an unknown id
     * changes nothing apart from dropping the in-progress custom shape.
     */
    @Override
    public void onShapeUpdate(Shape shape) {
        Shape temp = null;
        for (Shape s : shapeList) {
            if (shape.id.equals(s.id)) {
                temp = s;
                break;
            }
        }

        if (temp != null) {
            temp.copy(shape);
            invalidate();
        }
        mCustomShape = null;
    }

    /**
     * Handles the authoritative copy of a shape. Shapes are matched by number, the id the client
     * assigns, so the local preview and the append segments can be swapped for the confirmed
     * version.
     */
    @Override
    public void onShapeAdd(Shape shape) {
        if (shape == null) {
            return;
        }
        String number = shape.number;
        if (number == null) {
            return;
        }
        // Once the full shape is here, the segment previews for its number stop drawing.
        appendedShapeMap.remove(number);
        appendingShapeMap.remove(shape.number);
        // Local in-progress references with the same number are dropped, so the shape is not drawn
        // twice.
        if (mDrawingShape != null && shape.number.equals(mDrawingShape.number)) {
            mDrawingShape = null;
        }
        if (mCustomShape != null && shape.number.equals(mCustomShape.number)) {
            mCustomShape = null;
        }
        // 替换本地尚未分配id的同number笔迹
        for (int i = shapeList.size() - 1; i >= 0; i--) {
            Shape shapeItem = shapeList.get(i);
            // Example: touchEnd adds a local stroke with number "n1" and no id. When the confirmed
            // shape with id "42" and number "n1" arrives, it takes that slot, so the stroke keeps
            // its layer and is not duplicated. The old object also receives the id before it is
            // replaced.
            if (shape.number.equals(shapeItem.number) && TextUtils.isEmpty(shapeItem.id)) {
                shapeItem.id = shape.id;
                shapeList.set(i, shape);
                invalidate();
                return;
            }
        }
        // No local copy matched, so the shape came from another user and goes on top.
        shapeList.add(shape);
        invalidate();
    }

    @Override
    public void onShapeAppend(DoodleShape shape, boolean smooth) {
        // handlerShapeAppend returns false for null or duplicate segments; redrawing happens only
        // when a segment was merged.
        if (handlerShapeAppend(shape, smooth)) {
            invalidate();
        }
    }

    /**
     * Removes a shape by id from the list and from both append caches, and drops the current
     * single selection and any in-progress custom shape. An empty id is ignored.
     */
    @Override
    public void onShapeDelete(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        mCustomShape = null;
        mMoveShape = null;
        // Shapes with a null id (own strokes the server has not confirmed yet) are skipped.
        for (Shape shape : shapeList) {
            if (shape.id == null) {
                continue;
            }
            if (shape.id.equals(id)) {
                // The break right after the removal is what keeps the for-each loop from
                // continuing over a modified list, which would throw
                // ConcurrentModificationException.
                shapeList.remove(shape);
                if (shape instanceof BitmapShape) {
                    mSelectRectBoundaryShape = null;
                }
                break;
            }
        }
        // Segment groups are keyed by number, so the group is found through the id of its first
        // segment and then removed by its number. Each cached segment must have a non-null id
        // here.
        String number = "";
        for (Map.Entry<String, ArrayList<DoodleShape>> map : appendedShapeMap.entrySet()) {
            List<DoodleShape> temp = map.getValue();
            if (temp == null || temp.isEmpty()) {
                continue;
            }
            if (temp.get(0).id.equals(id)) {
                number = temp.get(0).number;
                break;
            }
        }
        if (!TextUtils.isEmpty(number)) {
            appendedShapeMap.remove(number);
        }
        // The merged preview is found the same way, by id, and removed under its number.
        number = "";
        for (Map.Entry<String, DoodleShape> map : appendingShapeMap.entrySet()) {
            DoodleShape temp = map.getValue();
            if (id.equals(temp.id)) {
                number = temp.number;
                break;
            }
        }
        if (!TextUtils.isEmpty(number)) {
            appendingShapeMap.remove(number);
        }

        invalidate();
    }

    /**
     * Applies a batch of edits, such as moves or scales from another client, by id. Ids missing
     * locally are skipped. An empty batch returns before the custom shape is reset or anything is
     * redrawn.
     */
    @Override
    public void onShapesUpdate(List<Shape> shapes) {
        if (shapes.isEmpty()) {
            return;
        }
        Map<String, Shape> map = new HashMap<>();
        for (Shape tmp : shapeList) {
            map.put(tmp.id, tmp);
        }
        Shape temp = null;
        for (Shape shape : shapes) {
            if (map.containsKey(shape.id)) {
                temp = map.get(shape.id);
                temp.copy(shape);
            }
        }

        // temp stays null only if no shape matched. A batch of exactly one unknown LaserShape is
        // then added as new, which is how a remote laser pointer first appears. Later updates with
        // its id copy into that same object.
        if (temp == null) {
            if (shapes.size() == 1 && shapes.get(0) instanceof LaserShape) {
                shapeList.add(shapes.get(0));
            }
        }
        mCustomShape = null;
        invalidate();

    }

    /**
     * Paint order decides stacking: committed shapes, the in-progress doodle, the laser and custom
     * shape, the selection frames, the text box, and finally the placeholder. Example: on a
     * 1080x720 canvas a 200x100 placeholder is drawn at (440, 310).
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawAllShapes(canvas);
        drawingShape(canvas);
        drawCustomShape(canvas);
        drawingBoundaryShape(canvas);
        drawEditTextBoundary(canvas);
        if (isLoading) {
            canvas.drawBitmap(loadingImage, (canvas.getWidth() - loadingImage.getWidth()) / 2, (canvas.getHeight() - loadingImage.getHeight()) / 2, null);
        }
    }

    /**
     * Only non-empty bounds are stored, so a zero-size layout pass does not wipe the last size
     * that drawingInBound and the animated-page offsets depend on.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int width = r - l;
        int height = b - t;
        if (width > 0 && height > 0) {
            viewHeight = height;
            viewWidth = width;
            left = l;
            top = t;
        }
    }

    /**
     * The router is told about every size change of an animated slide, before double-tap zoom and
     * the shapes are handled.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (isAnimPPT && lpAnimPPTRouterListener != null) {
            lpAnimPPTRouterListener.sizeChange();
        }

        // 尺寸未缩小时开启双击缩放
        if ((oldw <= w || oldh <= h || isAnimPPT) && oldh <= h && oldw <= w && oldh > 0 && oldw > 0) {
            super.isDoubleTapScaleEnable(true);
            if (onWindowSizeListener != null) {
                onWindowSizeListener.onDoubleTapEnableChange(true);
            }
        }

        // On an animated slide, shapes were converted with the old page offsets, so any real size
        // change clears them and the selection through onShapeClear.
        if (isAnimPPT && !shapeList.isEmpty() && (Math.abs(w - oldw) > 0 || Math.abs(h - oldh) > 0)) {
            onShapeClear();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The gesture detector sees every event, even when touch is disabled or a page is loading,
        // so its tap listeners keep working.
        if (mGestureDetector != null) {
            mGestureDetector.onTouchEvent(event);
        }
        // With touch disabled, a user who holds the PPT permission can still swipe to change
        // slides; everyone else has every event swallowed.
        if (!isTouchEnable()) { //禁止系统事件，但是ppt翻页不能禁止
            if (isPPTAuth) {
                return onAnimTouchEvent(event);
            } else {
                return true;
            }
        }
        // Binds as (animated and changing page) or (not animated and loading).
        if (isAnimPPT && isAnimPPTPageChange.get() || !isAnimPPT && isLoading) { //动画ppt翻页中或文档加载中不处理
            return true;
        }
        switch (pptEditMode) {
            // Normal mode: swipes on an animated slide, PhotoView zoom and pan on a static page,
            // each only with the PPT permission.
            case Normal:
                if (isAnimPPT) {
                    if (isPPTAuth) {
                        return onAnimTouchEvent(event);
                    } else {
                        return true;
                    }
                } else if (isPPTAuth) {
                    return super.onTouchEvent(event);
                } else {
                    return true;
                }
            case SelectMode:
                return shapeMove(event);
            case ShapeMode:
                // Geometric shapes, text, laser and freehand drawing each have their own handler.
                // Doodle is handled inline and consumes the event even when it is ignored.
                if (isCustomShape(shapeType)) {
                    return customShapeDrawing(event);
                } else if (shapeType == ShapeType.Text) {
                    return editText(event);
                } else if (shapeType == ShapeType.Point) {
                    return editLaserShape(event);
                }
                if (shapeType == ShapeType.Doodle) {
                    final int action = event.getActionMasked();
                    // A second finger does not start a new stroke; touchMove follows only the
                    // pointer that began it.
                    if (action == MotionEvent.ACTION_POINTER_DOWN) {
                        return true;
                    } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        touchStart(event);
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        touchMove(event);
                    } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        touchEnd(event);
                    }
                    // Redraws after every doodle event so the open stroke follows the finger.
                    invalidate();
                }
                return true;
            default:
                break;
        }
        return true;
    }

    /**
     * Builds three paints: the doodle paint, the custom-shape paint that each new shape copies at
     * ACTION_DOWN, and a grey 1px dashed paint (5 on, 5 off) for selection frames. The placeholder
     * is decoded once here and reused on every draw.
     */
    private void initParameters() {
        //Doodle shape paint
        mShapePaint = new Paint();
        mShapePaint.setDither(true);
        mShapePaint.setColor(PAINT_DEFAULT_COLOR);
        setShapeStrokeWidth(PAINT_DEFAULT_SIZE);
        mShapePaint.setStyle(Style.STROKE);//空心
        mShapePaint.setAntiAlias(true);//抗锯齿
        mShapePaint.setAlpha(255);

        // Custom shape paint
        mCustomShapePaint = new Paint();
        mCustomShapePaint.setDither(true);//防抖动
        mCustomShapePaint.setAntiAlias(true);//抗锯齿
        mCustomShapePaint.setColor(PAINT_DEFAULT_COLOR);
        mCustomShapePaint.setStrokeWidth(PAINT_DEFAULT_SIZE);
        mCustomShapePaint.setStyle(Style.STROKE);//空心
        mCustomShapePaint.setAlpha(255);

        // Selected rect paint
        mSelectedUPRectPaint = new Paint();
        mSelectedUPRectPaint.setDither(true);
        mSelectedUPRectPaint.setColor(Color.GRAY);//灰色
        mSelectedUPRectPaint.setStrokeWidth(1);
        mSelectedUPRectPaint.setPathEffect(new DashPathEffect(new float[] {5, 5}, 0)); //虚线
        mSelectedUPRectPaint.setStyle(Style.STROKE);//空心
        mSelectedUPRectPaint.setAlpha(255);//设置透明度

        loadingImage = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.live_bg_ppt_place_holder);
        // Both gesture listeners get this view, and the detector is fed from onTouchEvent.
        mGestureDetector = new GestureDetector(getContext(), new WhiteboardGestureListener(this));
        mGestureDetector.setOnDoubleTapListener(new WhiteboardDoubleTapListener(this));
    }

    public void setTarget(Target target) {
        this.target = target;
    }

    @Override
    public String getDocId() {
        return docId;
    }

    /**
     * Sets which document and page this board belongs to; getPage then chooses between page and
     * pageId.
     */
    public void setIdentity(String docId, int page, int pageId) {
        this.docId = docId;
        this.page = page;
        this.pageId = pageId;
    }

    @Override
    public int getPage() {
        if ("0".equals(docId)) {
            return pageId;
        } else {
            return page;
        }
    }

    /**
     * The permission also drives swipe paging, so revoking it stops page turns immediately.
     */
    @Override
    public void setPPTAuth(boolean isPPTAuth) {
        this.isPPTAuth = isPPTAuth;
        setFlipEnable(isPPTAuth);
    }

    /**
     * Non-animated pages report zero padding to listeners, whatever offset was computed earlier.
     */
    @Override
    public int getOffsetHeight() {
        if (!isAnimPPT)
            return 0;
        return offsetHeight;
    }

    @Override
    public int getOffsetWidth() {
        if (!isAnimPPT)
            return 0;
        return offsetWidth;
    }

    /**
     * 按给定宽高把缓存的shapeModel转换为shape
     */
    @Override
    public void resetDisplayRec(int width, int height) {
        boolean isUpdate = false; //是否需要更新
        // Each queued model is converted with the given size and the current offsets; models the
        // converter rejects (null) are skipped.
        if (shapeModelList != null && !shapeModelList.isEmpty()) {
            List<Shape> shapes = new ArrayList<>();
            for (LPShapeModel shapeModel : shapeModelList) { //所有笔的集合
                Shape shape = LPShapeConverter.getShapeFromModel(shapeModel, width, height, offsetWidth, offsetHeight);
                if (shape == null) {
                    continue;
                }
                shapes.add(shape);
            }
            // Converted shapes go on top of what is already shown, and the queue is emptied so
            // each model is converted once.
            shapeList.addAll(shapes);
            shapeModelList.clear();
            isUpdate = true;
        }

        if (!appendedShapeModelList.isEmpty()) {
            for (LPShapeModel shapeModel : appendedShapeModelList) {  //笔的类型是Append的集合
                // Each append model must convert to a DoodleShape, or null, which
                // handlerShapeAppend ignores. The model's smooth flag is carried over to the
                // merged preview.
                handlerShapeAppend((DoodleShape) LPShapeConverter.getShapeFromModel(shapeModel, width, height, offsetWidth, offsetHeight), shapeModel.smooth);
            }
            appendedShapeModelList.clear();
            isUpdate = true;
        }
        // Redraws only if either queue held something.
        if (isUpdate) {
            invalidate();
        }
    }

    @Override
    public void setShapeModels(List<LPShapeModel> shapes) {
        if (shapeModelList != null) {
            shapeModelList.addAll(shapes);
        }
    }

    /**
     * The attacher is told whether the mode is Normal before the new mode is stored.
     */
    @Override
    public void setPPTEditMode(PPTEditMode pptEditMode) {
        if (pptEditMode == PPTEditMode.Normal) {
            getAttacher().d(false);
        } else {
            getAttacher().d(true);
        }
        //清除拖拽时候的选中状态
        if (pptEditMode != PPTEditMode.SelectMode) {
            clearBoard();
        }
        this.pptEditMode = pptEditMode;
    }

    /**
     * Picking any tool switches to ShapeMode. customShapeType changes only for the nine geometric
     * types, so after choosing Text, Point or Doodle it still holds the last geometric type. A
     * null type is ignored.
     */
    @Override
    public void setCustomShapeType(ShapeType shapeType) {
        if (shapeType == null) {
            return;
        }
        this.shapeType = shapeType;
        if (isCustomShape(shapeType)) {
            customShapeType = shapeType;
        }
        pptEditMode = PPTEditMode.ShapeMode;
    }

    @Override
    public void setTouchAble(boolean enable) {
        mTouchEnable = enable;
    }

    /**
     * COVERED stretches the page to fill the view (FIT_XY), and FULL_SCREEN fits it whole inside
     * the view (FIT_CENTER). Other values are stored without changing the scale type, and a
     * repeated value does nothing.
     */
    @Override
    public void setPPTShowWay(LPConstants.LPPPTShowWay showWay) {
        if (showWay == null || pptShowWay == showWay) {
            return;
        }
        pptShowWay = showWay;
        if (pptShowWay == LPConstants.LPPPTShowWay.SHOW_COVERED) {
            getAttacher().setScaleType(ImageView.ScaleType.FIT_XY);
        } else if (pptShowWay == LPConstants.LPPPTShowWay.SHOW_FULL_SCREEN) {
            getAttacher().setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
    }

    // Doodle shape width
    public void setShapeStrokeWidth(float width) {
        mShapePaint.setStrokeWidth(width);
    }

    // Annotation shape color
    public void setShapeColor(int color) {
        mShapePaint.setColor(color);
        mCustomShapePaint.setColor(color);
    }

    @Override
    public void setFlipEnable(boolean enable) {
        this.mFlipEnable = enable;
        getAttacher().setFlipEnable(enable);
    }

    @Override
    public void setDoubleTapScaleEnable(boolean enable) {
        getAttacher().setDoubleTapScaleEnable(enable);
    }

    /**
     * Returns the ids to erase without removing anything from shapeList. A single selection takes
     * priority and returns its id alone; a multi-selection returns every id followed by a comma,
     * such as "a,b,", and clears the group. With nothing selected it returns "".
     */
    @Override
    public String eraseShapes() {
        if (mMoveShape != null) {
            mSelectRectBoundaryShape = null;
            return mMoveShape.id;
        }
        if (!selectedShapes.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            for (Shape used : selectedShapes) {
                builder.append(used.id).append(",");
            }
            selectedShapes.clear();
            multiSelectedRectBoundary = null;
            multiSelectedBoundaryShape = null;
            boundaryShapeList.clear();
            return builder.toString();
        }
        return "";
    }

    @Override
    public boolean isShapeListEmpty() {
        return shapeList.isEmpty();
    }

    /**
     * The nine types drawn by dragging from a start point to an end point; they use
     * customShapeDrawing and the custom-shape paint.
     */
    private boolean isCustomShape(ShapeType shapeType) {
        switch (shapeType) {
            case StraightLine:
            case Arrow:
            case DoubleArrow:
            case Rect:
            case RectSolid:
            case Oval:
            case OvalSolid:
            case Triangle:
            case TriangleSolid:
                return true;
            default:
                return false;
        }
    }

    /**
     * Starts two doodles. mDrawingShape collects the whole stroke for the local preview and the
     * final send, while mDrawingShapeForAppend carries each batch of points sent during drawing.
     * If the first point is outside the page, no source point is set and touchEnd will not commit
     * the stroke.
     */
    private void touchStart(MotionEvent event) {
        int pointerIndex = event.getActionIndex();
        mActivePointerId = event.getPointerId(pointerIndex);
        mDrawingShape = ShapeUtils.createShape(ShapeType.Doodle, mShapePaint);
        mDrawingShapeForAppend = (DoodleShape) ShapeUtils.createShape(ShapeType.Doodle, mShapePaint);
        PointF point = drawingInBound(event.getX(pointerIndex), event.getY(pointerIndex));
        if (point != null) {
            mDrawingShape.setSourcePoint(point);
            mDrawingShapeForAppend.setSourcePoint(point);
        }
        // Opens the first 200 ms batch window.
        timestamp = System.currentTimeMillis();
    }

    private void touchMove(MotionEvent event) {
        // Events whose action pointer is not the pointer that began the stroke are ignored, so a
        // second finger cannot add points.
        if (mActivePointerId != event.getPointerId(event.getActionIndex())) {
            return;
        }

        int pointerIndex = event.findPointerIndex(mActivePointerId);

        // Recreated if the stroke was cleared mid-draw, such as by onShapeAdd matching its number.
        if (mDrawingShape == null) {
            mDrawingShape = ShapeUtils.createShape(ShapeType.Doodle, mShapePaint);
        }

        PointF point = drawingInBound(event.getX(pointerIndex), event.getY(pointerIndex));
        if (point != null) {
            mDrawingShape.appendPoint(point);
            // Batching example: points at 50, 120 and 190 ms are buffered. A point at 210 ms sends
            // those three as segment 0 and restarts the window, and the next batch becomes segment
            // 1.
            if (System.currentTimeMillis() - timestamp < 200) { //设置笔迹间隔
                pointList.add(point);
            } else {
                doSendShapeAppend(); //分段式发送笔迹
                timestamp = System.currentTimeMillis();
            }
        } else {
            // Leaving the drawable area ends the stroke early. hasAddedToPaintList then stops the
            // later ACTION_UP from committing it again.
            touchEnd(event);
        }
    }

    /**
     * Makes the device vibrate once each time the swipe crosses the 300px threshold; it is reset
     * when the finger comes back or lifts.
     */
    private boolean isVibrated = false; //是否振动

    /**
     * For animated slides only: it runs the next animation step if there is one, and otherwise
     * turns the page. The router listener must be set whenever the flags are true.
     */
    public void gotoNextPage() {
        if (isAnimPPT) {
            if (hasNextStep) {
                lpAnimPPTRouterListener.nextStep();
            } else if (hasNextPage) {
                lpAnimPPTRouterListener.nextPage();
            }
        }
    }


    public void gotoPrevPage() {
        if (isAnimPPT) {
            if (hasPrevStep) {
                lpAnimPPTRouterListener.prevStep();
            } else if (hasPrevPage) {
                lpAnimPPTRouterListener.prevPage();
            }
        }
    }

    /**
     * Turns a horizontal swipe into paging. Example: down at rawX 500 and a move to 150 gives
     * moveX -350, which vibrates once and reports speed 200. Coming back to 380 gives -120 and
     * speed 30 (120/4). Lifting at 150 goes to the next step or page.
     */
    private boolean onAnimTouchEvent(MotionEvent event) {
        if (!mFlipEnable || isAnimPPTPageChange.get()) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            rawX = event.getRawX();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float moveX = event.getRawX() - rawX;
            float absX = Math.abs(moveX);//左右移动的距离
            if (absX > 300) {
                //触发操作
                if (!isVibrated) {
                    isVibrated = true;
                    // The context must be an Activity here, or the cast fails.
                    LPVibratorUtil.Vibrate((Activity) getContext(), 50); //震动50ms
                }
            } else {
                isVibrated = false;
            }
            // The first argument is true for a rightward swipe. The last is true when no step is
            // left in the swipe's direction, using the next step for a leftward swipe and the
            // previous step for a rightward one.
            if (onBoardTouchListener != null) {
                if (absX > 300) {
                    //触发页面操作
                    onBoardTouchListener.onBoardTouch(moveX > 0, 200, moveX < 0 ? !hasNextStep : !hasPrevStep);
                } else if (absX > 100) {
                    //未触发页面操作
                    onBoardTouchListener.onBoardTouch(moveX > 0, (int) (absX / 4), moveX < 0 ? !hasNextStep : !hasPrevStep);
                } else {
                    //未触发页面操作
                    onBoardTouchListener.onBoardTouch(moveX > 0, 0, moveX < 0 ? !hasNextStep : !hasPrevStep);
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            isVibrated = false;
            if (onBoardTouchListener != null) {
                onBoardTouchListener.onTouchEnd();
            }
            // Only a release more than 300px from the start turns anything. Rightward goes back
            // and leftward goes forward.
            float moveX = event.getRawX() - rawX;
            if (moveX > 300) {
                if (hasPrevStep) {
                    lpAnimPPTRouterListener.prevStep();
                } else if (hasPrevPage) {
                    lpAnimPPTRouterListener.prevPage();
                }
            } else if (moveX < -300) {
                if (hasNextStep) {
                    lpAnimPPTRouterListener.nextStep();
                } else if (hasNextPage && getCurrentIndex() < maxPage) {
                    lpAnimPPTRouterListener.nextPage();
                }
            }
        }

        // Unless turned off, the events also reach PhotoView, so the page can still be zoomed and
        // panned.
        if (!shouldUserH5TouchEvent) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public int getCurrentWidth() {
        return currentWidth;
    }

    @Override
    public int getCurrentHeight() {
        return currentHeight;
    }

    @Override
    public Matrix getImageMatrix() {
        // On a PC blackboard, shapes follow the view's own transform instead of the image matrix.
        if (!isPCBlackboard) {
            return super.getImageMatrix();
        }
        return getMatrix();
    }

    /**
     * Commits the stroke, sends the leftover points that did not fill a 200 ms batch, then sends
     * the whole stroke. The last flag is 1 if any segment was sent before. A stroke already ended
     * (it left the drawing area before the finger was lifted) is not committed again.
     */
    private void touchEnd(MotionEvent event) {
        if (mDrawingShape != null && mDrawingShape.getSourcePoint() != null && !mDrawingShape.hasAddedToPaintList) {
            shapeList.add(mDrawingShape);
            mDrawingShape.hasAddedToPaintList = true;
            //发送剩余不足一个pkg的笔迹
            if (pointList.size() > 0) {
                doSendShapeAppend();
            }
            //发送单次笔迹
            if (lpShapeSendListener != null) {
                lpShapeSendListener.sendShape(mDrawingShape, getCurrentWidth(), getCurrentHeight(), getOffsetWidth(), getOffsetHeight(), getCurrentIndex(), getPage(), index > 0 ? 1 : 0, 0);
            }
            // Resets the pointer and the segment counter, so the next stroke starts again at
            // segment 0.
            mActivePointerId = INVALID_ID;
            index = 0;
        }
    }

    /**
     * Maps a touch to a drawable point, or to null when it is too far outside the page. Animated
     * slides stay in view pixels, limited to the page rectangle that the offsets centre; a point
     * past one edge is pulled onto that edge, and corners beyond two edges return null.
     */
    private PointF drawingInBound(float xInSlash, float yInSlash) {
        if (isAnimPPT) {
            if (xInSlash > getOffsetWidth() && xInSlash < viewWidth - getOffsetWidth() && yInSlash > getOffsetHeight() && yInSlash < viewHeight - getOffsetHeight()) {
                return new PointF(xInSlash, yInSlash);
            } else if (xInSlash <= getOffsetWidth() && yInSlash > getOffsetHeight() && yInSlash < viewHeight - getOffsetHeight()) {
                return new PointF(getOffsetWidth(), yInSlash);
            } else if (xInSlash >= viewWidth - getOffsetWidth() && yInSlash > getOffsetHeight() && yInSlash < viewHeight - getOffsetHeight()) {
                return new PointF(viewWidth - getOffsetWidth(), yInSlash);
            } else if (xInSlash > getOffsetWidth() && xInSlash < viewWidth - getOffsetWidth() && yInSlash <= getOffsetHeight()) {
                return new PointF(xInSlash, getOffsetHeight());
            } else if (xInSlash > getOffsetWidth() && xInSlash < viewWidth - getOffsetWidth() && yInSlash > viewHeight - getOffsetHeight()) {
                return new PointF(xInSlash, viewHeight - getOffsetHeight());
            } else {
                return null;
            }
        }
        // Ordinary pages: the point is moved into image coordinates and checked against the
        // image's size in those units. Example: view width 1000, sx 0.5 and tx 100 give a limit of
        // 2000 - 400 = 1600, so a touch at x 600 becomes 1000, which is inside.
        Matrix matrix = getImageMatrix();
        float values[] = new float[10];
        matrix.getValues(values);
        float sx = values[Matrix.MSCALE_X];
        float sy = values[Matrix.MSCALE_Y];
        float tx = values[Matrix.MTRANS_X];
        float ty = values[Matrix.MTRANS_Y];
        float toleranceWidth = tx / sx;
        float toleranceHeight = ty / sy;

        float x = xInSlash / sx - toleranceWidth;
        float y = yInSlash / sy - toleranceHeight;
        if (x > 0 && x < getWidth() / sx - toleranceWidth * 2 && y > 0 && y < getHeight() / sy - toleranceHeight * 2) {
            return new PointF(x, y);
        } else if (x <= 0 && y > toleranceHeight && y < getHeight() / sy - toleranceHeight * 2) {
            return new PointF(0, y);
        } else if (x >= getWidth() / sx - toleranceWidth * 2 && y > 0 && y < getHeight() / sy - toleranceHeight * 2) {
            return new PointF(getWidth() / sx - toleranceWidth * 2, y);
        } else if (x > 0 && x < getWidth() / sx - toleranceWidth * 2 && y >= getHeight() / sy - toleranceHeight * 2) {
            return new PointF(x, getHeight() / sy - toleranceHeight * 2);
        } else if (x > 0 && x < getWidth() / sx - toleranceWidth * 2 && yInSlash <= 0) {
            return new PointF(x, 0);
        } else {
            return null;
        }
    }

    /**
     * Inverts scale and translation only, ignoring rotation and skew. With sx 2 and tx 100, screen
     * x 300 becomes image x 100. Selection, custom shapes, text and hit tests store points this
     * way.
     */
    private PointF transferToScaledPoint(float xInSlash, float yInSlash) {
        Matrix matrix = getImageMatrix();
        float values[] = new float[10];
        matrix.getValues(values);
        float sx = values[Matrix.MSCALE_X];
        float sy = values[Matrix.MSCALE_Y];
        float tx = values[Matrix.MTRANS_X];
        float ty = values[Matrix.MTRANS_Y];
        return new PointF(xInSlash / sx - tx / sx, yInSlash / sy - ty / sy);
    }

    /**
     * The reverse of transferToScaledPoint: with sx 2 and tx 100, image x 100 becomes screen x
     * 300.
     */
    private PointF transferToRawPoint(float xInPic, float yInPic) {
        Matrix matrix = getImageMatrix();
        float values[] = new float[10];
        matrix.getValues(values);
        float sx = values[Matrix.MSCALE_X];
        float sy = values[Matrix.MSCALE_Y];
        float tx = values[Matrix.MTRANS_X];
        float ty = values[Matrix.MTRANS_Y];
        return new PointF(xInPic * sx + tx, yInPic * sy + ty);
    }

    /**
     * 绘制画笔笔迹
     */
    private void drawingShape(Canvas canvas) {
        if (mDrawingShape == null) {
            return;
        }
        // The open stroke is drawn only until it is committed; after that shapeList draws it,
        // which keeps it from being painted twice.
        if (mDrawingShape.isValid() && !mDrawingShape.hasAddedToPaintList) {
            mDrawingShape.onDraw(canvas, getImageMatrix());
        }
    }

    private void drawCustomShape(Canvas canvas) {
        // The laser is drawn here, before the custom shape, so its redraw rides on the same
        // invalidate calls.
        drawLaserShape(canvas);

        if (mCustomShape == null) {
            return;
        }
        if (mCustomShape.isValid() && !mCustomShape.hasAddedToPaintList) {
            mCustomShape.onDraw(canvas, getImageMatrix());
        }
    }

    private void drawingBoundaryShape(Canvas canvas) {
        // Draws the single-selection frame, then the group frame, then one frame per selected
        // shape.
        drawRectBoundaryShape(canvas);
        drawMultiShapesRectBoundary(canvas);
        if (boundaryShapeList != null && !boundaryShapeList.isEmpty()) {
            for (Shape shape : boundaryShapeList) {
                if (shape != null && shape.isValid()) {
                    shape.onDraw(canvas, getImageMatrix());
                }
            }
        }
    }

    private void drawEditTextBoundary(Canvas canvas) {
        // The text box shows only while the text tool is active, so it hides on switching tools
        // without being cleared.
        if (mTextEditBoundary != null && pptEditMode == PPTEditMode.ShapeMode && shapeType == ShapeType.Text) {
            if (mTextEditBoundary != null && mTextEditBoundary.isValid()) {
                mTextEditBoundary.onDraw(canvas, getImageMatrix());
            }
        }
    }

    private void drawAllShapes(Canvas canvas) {
        if (shapeList == null) {
            return;
        }
        for (Shape shape : shapeList) {
            //选中的shape在drawMoveShape中单独绘制
            if (mMoveShape != null && TextUtils.equals(shape.id, mMoveShape.id)) {
                continue;
            }
            if (shape.isValid()) {
                // Every shape also gets the page's on-screen rectangle from getRegionInfo.
                shape.onDraw(canvas, getImageMatrix(), getRegionInfo(shape));
            }
        }
        drawMoveShape(canvas);
        // Merged segment previews are drawn last, over the committed shapes.
        drawAppendingShape(canvas);
    }

    /**
     * Returns the page's on-screen bounds, or null on a PC blackboard. For animated slides it is
     * the offset page rectangle. Otherwise it is the translation plus the scaled page size: tx
     * 100, width 800 and sx 1.25 give right = 100 + round(1000.5) = 1101.
     */
    private ShapeRegionInfo getRegionInfo(Shape shape) {
        if (shape == null || isPCBlackboard) {
            return null;
        }
        ShapeRegionInfo info = new ShapeRegionInfo();
        if (isAnimPPT) {
            info.left = getOffsetWidth();
            info.top = getOffsetHeight();
            info.right = info.left + getCurrentWidth();
            info.bottom = info.top + getCurrentHeight();
        } else {
            Matrix matrix = getImageMatrix();
            float values[] = new float[10];
            matrix.getValues(values);
            float sx = values[Matrix.MSCALE_X];
            float sy = values[Matrix.MSCALE_Y];
            info.left = (int) values[Matrix.MTRANS_X];
            info.top = (int) values[Matrix.MTRANS_Y];
            info.right = (int) (info.left + Math.round(getCurrentWidth() * sx + 0.5));
            info.bottom = (int) (info.top + Math.round(getCurrentHeight() * sy + 0.5));
        }
        return info;
    }

    private void drawMoveShape(Canvas canvas) {
        if (mMoveShape == null) {
            return;
        }
        if (mMoveShape.isValid()) {
            mMoveShape.onDraw(canvas, getImageMatrix());
        }
    }

    private void drawRectBoundaryShape(Canvas canvas) {
        if (mSelectRectBoundaryShape == null) {
            return;
        }
        if (mSelectRectBoundaryShape.isValid()) {
            // The frame shows one owner name, that of the selected shape, and the list is rebuilt
            // on every draw.
            ownerOfShapeList.clear();
            if (mMoveShape != null) {
                ownerOfShapeList.add(mMoveShape.name);
            }
            mSelectRectBoundaryShape.setOwnerList(ownerOfShapeList);
            mSelectRectBoundaryShape.onDraw(canvas, getImageMatrix());
        }
    }

    private void drawMultiShapesRectBoundary(Canvas canvas) {
        if (multiSelectedBoundaryShape == null) {
            return;
        }
        if (multiSelectedBoundaryShape.isValid()) {
            // Collects the distinct, non-empty owner names of the selected shapes. isExit stays
            // true only while the name is not yet in the list.
            ownerOfShapeList.clear();
            for (Shape shape : selectedShapes) {
                if (TextUtils.isEmpty(shape.name)) {
                    continue;
                }
                boolean isExit = true;
                for (String owner : ownerOfShapeList) {
                    if (shape.name.equals(owner)) {
                        isExit = false;
                    }
                }
                if (isExit) {
                    ownerOfShapeList.add(shape.name);
                }
            }
            multiSelectedBoundaryShape.setOwnerList(ownerOfShapeList);
            multiSelectedBoundaryShape.onDraw(canvas, getImageMatrix());
        }
    }

    /**
     * 绘制激光笔
     */
    private void drawLaserShape(Canvas canvas) {
        // The laser pointer shows only while the Point tool is active, and disappears once
        // editLaserShape marks it invalid on release.
        if (mLaserShape != null && pptEditMode == PPTEditMode.ShapeMode && shapeType == ShapeType.Point) {
            if (mLaserShape.isValid()) {
                mLaserShape.onDraw(canvas, getImageMatrix());
            }
        }
    }

    /**
     * Select-mode state machine. On DOWN the checks run in order: group scale handle, single scale
     * handle or re-touch of the selected shape, group hit, single shape hit, then a new rubber
     * band. MOVE tries the rubber band, group drag, group scale and single move in that order, and
     * UP sends whichever change was made.
     */
    private boolean shapeMove(MotionEvent event) {
        if (shapeList.isEmpty()) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            if (decideMultiShapeScale(event)) {
                shapeMoveMode = MOVE_MODE_SINGLE_SHAPE_SCALE;
                return true;
            }

            if (decideSingleShapeScale(event)) {
                shapeMoveMode = MOVE_MODE_SINGLE_SHAPE_SCALE;
                return true;
            }

            // If no handle was hit, the single selection is dropped before the group and single
            // hit tests run.
            mSelectRectBoundaryShape = null;
            mMoveShape = null;
            // decideMultiShapeSelect returns true whenever a group exists, so a touch outside it
            // only dismisses the group and does not start a rubber band on the same DOWN.
            if (decideMultiShapeSelect(event)) {
                shapeMoveMode = MOVE_MODE_MULTIPLE_SHAPE_DRAG;
                return true;
            }
            if (decideSingleShapeSelect(event)) {
                shapeMoveMode = MOVE_MODE_SINGLE_SHAPE_DRAG;
                return true;
            }
            // Nothing was hit, so any frames left over are dropped and a new rubber band begins.
            if (!boundaryShapeList.isEmpty()) {
                boundaryShapeList.clear();
            }
            if (!selectedShapes.isEmpty()) {
                selectedShapes.clear();
            }
            initSelectRect(event);
            shapeMoveMode = MOVE_MODE_SELECT;
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

            if (drawSelectRect(event)) {
                return true;
            }
            if (moveMultiShapes(event)) {
                return true;
            }

            // When a group exists, scaleMultiShapes returns true even if the finger is not on a
            // handle, so moveSingleShape is reached only when no group exists.
            if (scaleMultiShapes(event)) {
                return true;
            }
            moveSingleShape(event);

        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // A rubber band ends with its temporary rectangle taken out of shapeList; the shapes
            // it caught stay selected with their frames.
            if (mDrawingRectShape != null) {
                shapeList.remove(mDrawingRectShape);
                mDrawingRectShape = null;
                invalidate();
                return true;
            }

            if (!selectedShapes.isEmpty()) {
                // Group drag needs a fresh hit on the next DOWN, so the flag is cleared here.
                isGroupSelected = false;
                if (lpShapeSendListener != null) {
                    lpShapeSendListener.shapeUpdate(selectedShapes, getCurrentWidth(), getCurrentHeight(), getOffsetWidth(), getOffsetHeight(), getCurrentIndex(), getPage());
                }
                return true;
            }

            // A single shape that was dragged or scaled is sent as a one-element batch.
            if (mMoveShape != null) {
                if (lpShapeSendListener != null) {
                    List<Shape> shapes = new ArrayList<>();
                    shapes.add(mMoveShape);
                    lpShapeSendListener.shapeUpdate(shapes, getCurrentWidth(), getCurrentHeight(), getOffsetWidth(), getOffsetHeight(), getCurrentIndex(), getPage());
                }
                invalidate();
            }
        }
        return true;
    }

    private static final int INVALID_ID = -1;
    private static final int MOVE_MODE_NONE = -1;
    private static final int MOVE_MODE_SINGLE_SHAPE_SELECT = 1;
    private static final int MOVE_MODE_MULTIPLE_SHAPE_SELECT = 2;
    private static final int MOVE_MODE_MULTIPLE_SHAPE_SCALE = 4;
    private static final int MOVE_MODE_SINGLE_SHAPE_SCALE = 3;
    private static final int MOVE_MODE_SINGLE_SHAPE_DRAG = 5;
    private static final int MOVE_MODE_MULTIPLE_SHAPE_DRAG = 6;
    private static final int MOVE_MODE_SELECT = 7;

    private int mActivePointerId = MotionEvent.INVALID_POINTER_ID;
    /**
     * Start of the current 200 ms point batch in the doodle stroke.
     */
    private long timestamp;    //时间戳
    /**
     * Number of segments sent for the open stroke; it is sent with each segment and decides the
     * final flag in touchEnd.
     */
    private int index;
    /**
     * Points buffered for the next segment; doSendShapeAppend empties it.
     */
    private ArrayList<PointF> pointList = new ArrayList<>();

    /** 多选相关 */
    private boolean isGroupSelected = false;

    private void initSelectRect(MotionEvent event) {
        // Any earlier rubber-band rectangle still in shapeList is removed before a new one starts.
        if (mDrawingRectShape != null && shapeList.contains(mDrawingRectShape)) {
            shapeList.remove(mDrawingRectShape);
        }
        mDrawingRectShape = (RectShape) ShapeUtils.createShape(ShapeType.Rect, ShapeUtils.getSelectedRectPaint());
        mDrawingRectShape.setPaint(ShapeUtils.getSelectedRectPaint());
        // The drawn rectangle uses image coordinates, while mDrawingRectSourcePoint keeps view
        // pixels for the overlap test in drawSelectRect. The old union is discarded.
        PointF point = transferToScaledPoint(event.getX(), event.getY());
        mDrawingRectShape.setSelectedStartPoint(point.x, point.y);
        multiSelectedRectBoundary = null;
        mDrawingRectSourcePoint = new PointF(event.getX(), event.getY());
    }

    // 多选选中的shapes
    private List<Shape> selectedShapes = new ArrayList<>();
    private int shapeMoveMode = MOVE_MODE_NONE;

    /**
     * Drags the group by the image-space distance between this event and the previous one. If a
     * scale handle was hit on DOWN, isGroupSelected was not set, so this returns false and
     * scaleMultiShapes handles the move.
     */
    private boolean moveMultiShapes(final MotionEvent event) {
        if (!isGroupSelected || multiSelectedBoundaryShape == null || selectedShapes.isEmpty()) {
            return false;
        }
        PointF currentPoint = transferToScaledPoint(event.getX(), event.getY());
        PointF previousPoint = transferToScaledPoint(previousX, previousY);
        // The previous point is read before it is overwritten, so each move applies only the
        // distance since the last event.
        previousX = (int) event.getX();
        previousY = (int) event.getY();

        if (multiSelectedBoundaryShape.getScaleOperatorDir() < 0) {
            // Dragging multiple shapes
            for (Shape shape : selectedShapes) {
                shape.moveShapeBy(currentPoint.x - previousPoint.x, currentPoint.y - previousPoint.y);
            }

            for (Shape boundaryShape : boundaryShapeList) {
                boundaryShape.moveShapeBy(currentPoint.x - previousPoint.x, currentPoint.y - previousPoint.y);
            }
            multiSelectedBoundaryShape.moveShapeBy(currentPoint.x - previousPoint.x, currentPoint.y - previousPoint.y);
        }
        invalidate();
        return true;
    }

    /**
     * With no group frame yet, each selected shape is hit-tested with view coordinates; otherwise
     * the frame is tested in image coordinates. A miss clears the selection and the frames. It
     * returns true whenever a selection existed.
     */
    private boolean decideMultiShapeSelect(MotionEvent event) {
        if (selectedShapes.isEmpty()) {
            return false;
        }

        if (multiSelectedBoundaryShape == null) {
            for (Shape temp : selectedShapes) {
                if (temp.isInBoundary(event.getX(), event.getY())) {
                    isGroupSelected = true;
                    break;
                }
            }
        } else {
            PointF currentPoint = transferToScaledPoint(event.getX(), event.getY());
            if (multiSelectedBoundaryShape.isInBoundary(currentPoint.x, currentPoint.y)) {
                isGroupSelected = true;
            }
        }
        if (!isGroupSelected) {
            if (!selectedShapes.isEmpty()) {
                selectedShapes.clear();
            }
            clearBoard();
        }
        previousX = (int) event.getX();
        previousY = (int) event.getY();
        return true;
    }

    /**
     * Last touch position in view pixels, used for move distances. DOWN paths truncate it and
     * moveSingleShape rounds it.
     */
    private int previousX;
    private int previousY;

    /**
     * A scale direction of 0 or more set on DOWN means a handle is being dragged and the shape is
     * scaled; otherwise it is moved by the image-space distance. The frame is rebuilt after either
     * change.
     */
    private void moveSingleShape(final MotionEvent event) {
        if (mMoveShape == null) {
            return;
        }
        //Scale or dragging?
        if (mSelectRectBoundaryShape instanceof RectBoundaryShape && ((RectBoundaryShape) mSelectRectBoundaryShape).getScaleOperatorDir() >= 0) {
            if (mSelectRectBoundaryShape != null) {
                PointF currentPoint = transferToScaledPoint(event.getX(), event.getY());
                float[] scale = mSelectRectBoundaryShape.getScaleParams(currentPoint.x, currentPoint.y);
                if (scale != null) {
                    mMoveShape.scaleShapeBy(mSelectRectBoundaryShape.getScaleOperatorDir(), scale[0], scale[1], null);
                }
            }
        } else {
            PointF currentPoint = transferToScaledPoint(event.getX(), event.getY());
            PointF previousPoint = transferToScaledPoint(previousX, previousY);
            // A move that lands on the same image point does nothing, so no redraw is needed.
            if ((currentPoint.y - previousPoint.y == 0) && (currentPoint.x - previousPoint.x == 0)) {
                return;
            }
            mMoveShape.moveShapeBy(currentPoint.x - previousPoint.x, currentPoint.y - previousPoint.y);
        }
        drawBoundaryRect(mMoveShape);
        previousX = Math.round(event.getX());
        previousY = Math.round(event.getY());
        invalidate();
    }

    // 框选多个shapes
    private boolean drawSelectRect(final MotionEvent event) {
        if (mDrawingRectShape == null) {
            return false;
        }
        PointF currentPoint = transferToScaledPoint(event.getX(), event.getY());
        mDrawingRectShape.setSelectedEndPoint(currentPoint.x, currentPoint.y);
        // The band is taken out while shapes are tested, so it cannot select itself, and it is put
        // back at the end of the list.
        shapeList.remove(mDrawingRectShape);
        // 框选区域
        RectF rect = new RectF(Math.min(mDrawingRectSourcePoint.x, event.getX()), Math.min(mDrawingRectSourcePoint.y, event.getY()), Math.max(mDrawingRectSourcePoint.x, event.getX()),
                Math.max(mDrawingRectSourcePoint.y, event.getY()));

        if (multiSelectedBoundaryShape == null) {
            multiSelectedBoundaryShape = new RectBoundaryShape(mSelectedUPRectPaint, getContext());
        }
        multiSelectedBoundaryShape.setShowPaintOwnerEnable(isShowPaintOwnerEnable);
        for (Shape shape : shapeList) {  //判断形状是否在框选区域中
            if (shape.isBoundaryOverlap(rect) && !selectedShapes.contains(shape)) {
                selectedShapes.add(shape);
                if (multiSelectedBoundaryShape == null) {
                    // a shape that left earlier in this move dropped the frame with the last selection
                    multiSelectedBoundaryShape = new RectBoundaryShape(mSelectedUPRectPaint, getContext());
                    multiSelectedBoundaryShape.setShowPaintOwnerEnable(isShowPaintOwnerEnable);
                }
                if (shape instanceof TextShape) {
                    multiSelectedBoundaryShape.setScaleEnable(false);
                }
                //分别为SelectedShape的单个设置框框
                RectShape shapeRect = (RectShape) ShapeUtils.createShape(ShapeType.Rect, mSelectedUPRectPaint);
                shapeRect.setPaint(mSelectedUPRectPaint);
                RectF temp = shape.getBoundary();
                if (temp == null) {
                    break;
                }
                shapeRect.setBoundaryRect(temp);
                updateMultiSelectBoundary(temp);
                boundaryShapeList.add(shapeRect);
            } else {
                int index = selectedShapes.indexOf(shape);
                // Removal only applies to shapes already selected that no longer touch the band;
                // their frame comes out at the same index to keep both lists aligned.
                if (index >= 0 && !rect.contains(shape.getBoundary()) && !shape.isBoundaryOverlap(rect)) {
                    selectedShapes.remove(shape);
                    boundaryShapeList.remove(index);
                    if (multiSelectedRectBoundary == null || boundaryShapeList.isEmpty()) {
                        multiSelectedRectBoundary = null;
                        multiSelectedBoundaryShape = null;
                    } else {
                        // The union is rebuilt from the frames that remain, and scaling is turned
                        // back on only if no text shape is left in the group.
                        multiSelectedRectBoundary = boundaryShapeList.get(0).getBoundary();
                        for (Shape b : boundaryShapeList) {
                            updateMultiSelectBoundary(b.getBoundary());
                        }
                        boolean isContainTextShape = false;
                        for (Shape temp : selectedShapes) {
                            if (temp instanceof TextShape) {
                                multiSelectedBoundaryShape.setScaleEnable(false);
                                isContainTextShape = true;
                                break;
                            }
                        }
                        if (!isContainTextShape) {
                            multiSelectedBoundaryShape.setScaleEnable(true);
                        }
                    }
                }
            }
        }
        // Re-adding the band last keeps it drawn above every shape.
        shapeList.add(mDrawingRectShape);
        if (multiSelectedRectBoundary != null) {
            multiSelectedBoundaryShape.setBoundaryRect(multiSelectedRectBoundary);
            invalidate();
        } else if (mDrawingRectShape != null) {
            invalidate();
        }
        return true;
    }

    /**
     * Grows the group union. Example: (10,10,50,40) then (30,0,80,20) gives (10,0,80,40). The
     * first rectangle is stored as passed, not copied, and later calls widen that same object.
     */
    private void updateMultiSelectBoundary(final RectF temp) {
        if (multiSelectedRectBoundary == null) {
            multiSelectedRectBoundary = temp;
        } else {
            multiSelectedRectBoundary.left = Math.min(temp.left, multiSelectedRectBoundary.left);
            multiSelectedRectBoundary.top = Math.min(temp.top, multiSelectedRectBoundary.top);
            multiSelectedRectBoundary.right = Math.max(temp.right, multiSelectedRectBoundary.right);
            multiSelectedRectBoundary.bottom = Math.max(temp.bottom, multiSelectedRectBoundary.bottom);
        }
    }

    // 多选shapes的缩放
    private boolean scaleMultiShapes(final MotionEvent event) {
        if (multiSelectedBoundaryShape == null || selectedShapes.isEmpty() || !multiSelectedBoundaryShape.isScaleEnable()) {
            return false;
        }
        PointF currentPoint = transferToScaledPoint(Math.round(event.getX()), Math.round(event.getY()));
        float[] scale = multiSelectedBoundaryShape.getScaleParams(currentPoint.x, currentPoint.y);

        multiSelectedRectBoundary = null;
        if (scale != null) {
            for (int i = 0; i < selectedShapes.size(); i++) {
                Shape shape = selectedShapes.get(i);
                shape.scaleShapeBy(multiSelectedBoundaryShape.getScaleOperatorDir(), scale[0], scale[1],
                        multiSelectedBoundaryShape.getBoundary());
                RectF tempBoundary = shape.getBoundary();
                updateMultiSelectBoundary(tempBoundary);
                // Uses the same index as selectedShapes, which relies on the two lists staying
                // aligned.
                Shape boundaryShape = boundaryShapeList.get(i);
                boundaryShape.setSourcePoint(new PointF(tempBoundary.left, tempBoundary.top));
                boundaryShape.appendPoint(new PointF(tempBoundary.right, tempBoundary.bottom));
            }
            multiSelectedBoundaryShape.setBoundaryRect(multiSelectedRectBoundary);
        }
        invalidate();
        return true;
    }

    /**
     * Searches from the end of the list, so the topmost shape wins where shapes overlap. A quick
     * boundary test runs before the exact hit test, and a hit becomes mMoveShape with a new frame.
     */
    private boolean decideSingleShapeSelect(final MotionEvent event) {
        for (int index = shapeList.size() - 1; index >= 0; index--) {
            Shape shape = shapeList.get(index);
            if (shape.isInBoundary(event.getX(), event.getY()) && shape.isTouchShape(event.getX(), event.getY())) {
                drawBoundaryRect(shape);
                if (shape instanceof BitmapShape && onBitmapShapeListener != null) {
                    onBitmapShapeListener.onBitmapSelected(shape);
                }
                previousX = (int) event.getX();
                previousY = (int) event.getY();
                return true;
            }
        }
        return false;
    }

    /**
     * Only runs while a single frame exists. The handle direction is stored on the frame for
     * moveSingleShape. A touch inside the already selected shape rebuilds its frame and starts a
     * drag without a new hit search.
     */
    private boolean decideSingleShapeScale(final MotionEvent event) {
        if (mSelectRectBoundaryShape instanceof RectBoundaryShape) {
            PointF currentPoint = transferToScaledPoint(event.getX(), event.getY());
            int scaleDir = mSelectRectBoundaryShape.isInScaleRect(currentPoint.x, currentPoint.y);
            mSelectRectBoundaryShape.setScaleOperatorDir(scaleDir);
            if (scaleDir >= 0) {
                return true;
            } else if (mMoveShape != null && mMoveShape.isInBoundary(event.getX(), event.getY())) {
                // 触摸在已选中的shape内，重新绘制其边框
                mSelectRectBoundaryShape = null;
                drawBoundaryRect(mMoveShape);
                if (mMoveShape instanceof BitmapShape && onBitmapShapeListener != null) {
                    onBitmapShapeListener.onBitmapSelected(mMoveShape);
                }
                previousX = (int) event.getX();
                previousY = (int) event.getY();
                return true;
            }
        }
        return false;
    }

    /**
     * A hit on a group scale handle stores its direction and leaves isGroupSelected false, so MOVE
     * events go to scaleMultiShapes.
     */
    private boolean decideMultiShapeScale(final MotionEvent event) {
        if (multiSelectedBoundaryShape != null) {
            PointF currentPoint = transferToScaledPoint(event.getX(), event.getY());
            int scaleDir = multiSelectedBoundaryShape.isInScaleRect(currentPoint.x, currentPoint.y);
            multiSelectedBoundaryShape.setScaleOperatorDir(scaleDir);
            if (scaleDir >= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Selects the shape and fits the reused frame to its bounds, with scaling off for text. If the
     * shape has no bounds, it is still selected but the frame keeps its old points.
     */
    private void drawBoundaryRect(final Shape shape) {
        if (mSelectRectBoundaryShape == null) {
            mSelectRectBoundaryShape = new RectBoundaryShape(mSelectedUPRectPaint, getContext());
        }
        mSelectRectBoundaryShape.setPaint(mSelectedUPRectPaint);
        mSelectRectBoundaryShape.setShowPaintOwnerEnable(isShowPaintOwnerEnable);
        if (shape instanceof TextShape) {
            mSelectRectBoundaryShape.setScaleEnable(false);
        } else {
            mSelectRectBoundaryShape.setScaleEnable(true);
        }
        mMoveShape = shape;
        RectF boundary = shape.getBoundary();
        if (boundary == null) {
            return;
        }
        PointF point = new PointF(boundary.left, boundary.top);
        mSelectRectBoundaryShape.setSourcePoint(point);
        point = new PointF(boundary.right, boundary.bottom);
        mSelectRectBoundaryShape.appendPoint(point);
    }

    /** 自定义形状相关 **/
    private boolean customShapeDrawing(final MotionEvent event) {
        if (customShapeType == null) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            resetDottedLine();
            Paint customShapePaint = new Paint(mCustomShapePaint);
            mCustomShape = ShapeUtils.createShape(customShapeType, customShapePaint);
            PointF point = transferToScaledPoint(event.getX(), event.getY());
            mCustomShape.setSourcePoint(point);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (mCustomShape == null) {
                return false;
            }
            PointF point = transferToScaledPoint(event.getX(), event.getY());
            mCustomShape.appendPoint(point);
            invalidate();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (mCustomShape == null) {
                return false;
            }
            // Arrows and solid shapes are always sent as solid. Example: with mDashType 1, a Rect
            // is sent with 1 and a RectSolid with 0.
            int dashType = mDashType;
            if (shapeType == ShapeType.Arrow || shapeType == ShapeType.DoubleArrow || shapeType == ShapeType.RectSolid || shapeType == ShapeType.OvalSolid || shapeType == ShapeType.TriangleSolid) {
                dashType = 0;
            }
            resetDottedLine();
            PointF point = transferToScaledPoint(event.getX(), event.getY());
            mCustomShape.appendPoint(point);
            mCustomShape.dashType = dashType;
            shapeList.add(mCustomShape);
            mCustomShape.hasAddedToPaintList = true;
            if (lpShapeSendListener != null) {
                lpShapeSendListener.sendShape(mCustomShape, getCurrentWidth(), getCurrentHeight(), getOffsetWidth(), getOffsetHeight(), getCurrentIndex(), getPage(), dashType);
            }
        }
        return true;
    }

    /**
     * 按当前形状类型重置自定义形状画笔的虚线效果
     */
    private void resetDottedLine() {
        if (shapeType == ShapeType.Arrow || shapeType == ShapeType.DoubleArrow || shapeType == ShapeType.RectSolid || shapeType == ShapeType.OvalSolid || shapeType == ShapeType.TriangleSolid) {
            mCustomShapePaint.setPathEffect(null);
        } else if (mDashType == 1) {
            mCustomShapePaint.setPathEffect(new DashPathEffect(new float[] {10, 10}, 0));
        }
    }

    /**
     * 激光笔
     */
    int laserMoveNumber = 0; //激光笔移动计数

    /**
     * One LaserShape is reused for every gesture. It follows the finger 25dp higher, so the
     * fingertip does not cover it. On release the final position is sent and the shape is marked
     * invalid, which hides it.
     */
    private boolean editLaserShape(final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (mLaserShape == null) {
                mLaserShape = ShapeUtils.createShape(ShapeType.Point, mShapePaint);
            }
            LaserShape laserShape = (LaserShape) mLaserShape;
            laserShape.moveShapeTo(event.getX(), adjustLaserPosition(event.getY()));
            laserMoveNumber = 0;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (mLaserShape == null) {
                return false;
            }
            LaserShape laserShape = (LaserShape) mLaserShape;
            laserShape.moveShapeTo(event.getX(), adjustLaserPosition(event.getY()));
            laserMoveNumber++;
            invalidate();
            if (laserMoveNumber % 5 == 0) {
                if (lpShapeSendListener != null) {
                    lpShapeSendListener.shapeUpdate(mLaserShape, getCurrentWidth(), getCurrentHeight(), getOffsetWidth(), getOffsetHeight(), getCurrentIndex(), getPage());
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (mLaserShape == null) {
                return false;
            }
            LaserShape laserShape = (LaserShape) mLaserShape;
            laserShape.moveShapeTo(event.getX(), adjustLaserPosition(event.getY()));
            if (lpShapeSendListener != null) {
                lpShapeSendListener.shapeUpdate(mLaserShape, getCurrentWidth(), getCurrentHeight(), getOffsetWidth(), getOffsetHeight(), getCurrentIndex(), getPage());
            }
            laserMoveNumber = 0;
            laserShape.setValid(false);
            invalidate();
        }
        return true;
    }

    /**
     * Shifts the laser 25dp above the touch point.
     */
    private float adjustLaserPosition(float y) {
        return y - DisplayUtils.dip2px(getContext(), 25);
    }

    public boolean isTouchEnable() {
        return mTouchEnable;
    }

    /**
     * Stores the tapped point in image space and draws an edit box centred on it, 4 text sizes
     * wide and 1 tall in dp. With size 12 that is 48x12dp. Integer division rounds odd sizes down:
     * 13 gives a half-height of 6dp. The text itself is committed by sendDrawTextConfirmed.
     */
    private boolean editText(final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mTextEditSourcePoint = transferToScaledPoint(event.getX(), event.getY());
            mTextEditBoundary = ShapeUtils.createShape(ShapeType.Rect, ShapeUtils.getTextEditPaint());
            PointF point = transferToScaledPoint(event.getX() - DisplayUtils.dip2px(getContext(), mPaintTextSize * 2), event.getY() - DisplayUtils.dip2px(getContext(), mPaintTextSize / 2));
            mTextEditBoundary.setSourcePoint(point);
            point = transferToScaledPoint(event.getX() + DisplayUtils.dip2px(getContext(), mPaintTextSize * 2), event.getY() + DisplayUtils.dip2px(getContext(), mPaintTextSize / 2));
            mTextEditBoundary.appendPoint(point);
            invalidate();
        }
        return true;
    }

    /**
     * Rebuilds the text edit box around the tapped point for the current text size and matrix
     * (both may have changed since the tap), then redraws the board.
     */
    public void invalidateTextBoundary() {
        if (mTextEditSourcePoint != null && mTextEditBoundary != null) {
            // The stored point goes back to screen pixels first, so the dp padding is applied at
            // screen scale before the box corners are mapped into image space again.
            PointF raw = transferToRawPoint(mTextEditSourcePoint.x, mTextEditSourcePoint.y);
            mTextEditBoundary = ShapeUtils.createShape(ShapeType.Rect, ShapeUtils.getTextEditPaint());
            mTextEditBoundary.setSourcePoint(transferToScaledPoint(raw.x - DisplayUtils.dip2px(getContext(), mPaintTextSize * 2), raw.y - DisplayUtils.dip2px(getContext(), mPaintTextSize / 2)));
            mTextEditBoundary.appendPoint(transferToScaledPoint(raw.x + DisplayUtils.dip2px(getContext(), mPaintTextSize * 2), raw.y + DisplayUtils.dip2px(getContext(), mPaintTextSize / 2)));
        }
        invalidate();
    }

    //文字
    public void sendDrawTextConfirmed(String context) {
        if (pptEditMode == PPTEditMode.ShapeMode && shapeType == ShapeType.Text) {
            if (mTextEditSourcePoint != null && !TextUtils.isEmpty(context)) {
                Shape shape = ShapeUtils.createShape(ShapeType.Text, mShapePaint);
                shape.setSourcePoint(mTextEditSourcePoint);
                TextShape textShape = (TextShape) shape;
                textShape.setTextSize(DisplayUtils.dip2px(getContext(), mPaintTextSize));
                textShape.setText(context);
                textShape.setTextBold(ShapeUtils.isFontWeight);
                textShape.setTextItalic(ShapeUtils.isFontItalic);
                if (lpShapeSendListener != null) {
                    lpShapeSendListener.sendShape(textShape, getCurrentWidth(), getCurrentHeight(), getOffsetWidth(), getOffsetHeight(), getCurrentIndex(), getPage(), 0);
                }
                mTextEditSourcePoint = null;
                mTextEditBoundary = null;
            }

        }
    }

    // 分段发送笔迹
    private void doSendShapeAppend() {
        mDrawingShapeForAppend.setPoints(pointList);   //笔迹
        mDrawingShapeForAppend.number = mDrawingShape.number;
        if (lpShapeSendListener != null) {
            lpShapeSendListener.sendShapeAppend(mDrawingShapeForAppend, getCurrentWidth(), getCurrentHeight(), getOffsetWidth(), getOffsetHeight(),
                    getCurrentIndex(), getPage(), index);
        }
        index++;
        pointList.clear();
    }

    /**
     * Merges one received segment into the preview for its number. Duplicates of the committed
     * list or of the group are rejected. Segments are sorted by their index, so out-of-order
     * arrivals join correctly: segments 1 then 0 give points from 0 followed by 1. The preview is
     * copied once from the first segment seen and its points are replaced on each call.
     */
    private boolean handlerShapeAppend(final DoodleShape shape, final boolean smooth) {
        if (shape == null || shapeList.contains(shape)) {
            return false;
        }
        ArrayList<DoodleShape> list = appendedShapeMap.get(shape.number);
        if (list != null && list.contains(shape)) {
            return false;
        } else if (list == null) {
            list = new ArrayList<>();
        }
        list.add(shape);
        // 按分段序号排序
        Collections.sort(list, (lhs, rhs) -> lhs.index - rhs.index);

        appendedShapeMap.put(shape.number, list);

        ArrayList<PointF> allPoints = new ArrayList<PointF>();
        for (DoodleShape shapeTmp : list) {
            allPoints.addAll(shapeTmp.getPoints());
        }
        DoodleShape appending = appendingShapeMap.get(shape.number);
        if (null == appending) {
            appending = new DoodleShape(null, null);
            appending.copy(shape);
        }
        appending.setSmooth(smooth);
        appending.setPoints(allPoints);
        appending.setInterpolatedPoints(allPoints, smooth);
        appendingShapeMap.put(shape.number, appending);
        return true;
    }

    /**
     * Draws merged segment previews in arrival order, skipping the number of the stroke being
     * drawn locally so it is not painted twice.
     */
    private void drawAppendingShape(Canvas canvas) {
        if (appendingShapeMap == null || appendingShapeMap.isEmpty()) {
            return;
        }
        Set<Map.Entry<String, DoodleShape>> entrySet = appendingShapeMap.entrySet();
        for (Map.Entry<String, DoodleShape> entry : entrySet) {
            if (mDrawingShape != null && entry.getKey().equals(mDrawingShape.number)) {
                continue;
            }
            DoodleShape shape = entry.getValue();
            if (shape.isValid()) {
                shape.onDraw(canvas, getImageMatrix());
            }
        }
    }

    /**
     * Ends a slide change: it clears the busy flag and stores the new index and step/page flags. A
     * refresh stops there. Otherwise the dp page size becomes pixels and is centred: a 1080px view
     * with a 960px page gives offsetWidth 60, and a page wider than the view gives a negative
     * offset. Then the page's shapes are requested and listeners are told.
     */
    @Override
    public void onAnimPageChangeFinish(int currentPage, int pageWidth, int pageHeight, boolean hasPrevPage, boolean hasNextPage, boolean hasPrevStep, boolean hasNextStep, boolean changeOutWebViewRefresh) {
        isAnimPPTPageChange.set(false);
        mPageIndex = currentPage;
        this.hasPrevStep = hasPrevStep;
        this.hasPrevPage = hasPrevPage;
        this.hasNextStep = hasNextStep;
        this.hasNextPage = hasNextPage;

        if (changeOutWebViewRefresh)
        {
            return;
        }

        currentWidth = DisplayUtils.dip2px(getContext(), pageWidth);
        currentHeight = DisplayUtils.dip2px(getContext(), pageHeight);


        offsetWidth = (viewWidth - currentWidth) / 2;
        offsetHeight = (viewHeight - currentHeight) / 2;

        if (lpAnimPPTRequestListener != null) {
            // 请求当前页全部笔迹
            lpAnimPPTRequestListener.setCurrentWhiteboard(mPageIndex);
            lpAnimPPTRequestListener.requestPageAllShapes(mPageIndex);
        }
        if (onPageSelectedListener != null) {
            onPageSelectedListener.onPageSelected(mPageIndex, "");
        }
    }

    @Override
    public void onAnimPageChangeStart(boolean changeOutWebViewRefresh) {
        if (isAnimPPTPageChange.get()) {
            return;
        }
        isAnimPPTPageChange.set(true);
        if (!changeOutWebViewRefresh) {
            onShapeClear();
        }
    }

    @Override
    public void onAnimPageLoadError(int page, String num) {
        if (lpAnimPPTRequestListener != null) {
            lpAnimPPTRequestListener.animPPTErrorFeedBack(page, num);
        }
    }

    @Override
    public void onAnimMaxPageChanged(int maxPage, boolean hasPrevPage, boolean hasNextPage) {
        this.maxPage = maxPage;
        this.hasPrevPage = hasPrevPage;
        this.hasNextPage = hasNextPage;
    }

    /**
     * 当前ppt原始页面大小
     *
     * @param pageWidth
     * @param pageHeight
     */
    @Override
    public void onAnimPageSize(int pageWidth, int pageHeight) {
        // Ignored during a slide change or for a non-positive size. Otherwise the page is
        // re-centred as in onAnimPageChangeFinish, its shapes are requested again for the current
        // index, and the page label is requested.
        if (isAnimPPTPageChange.get()) {
            return;
        }
        if (pageWidth <= 0 || pageHeight <= 0) {
            return;
        }
        currentHeight = DisplayUtils.dip2px(getContext(), pageHeight);
        currentWidth = DisplayUtils.dip2px(getContext(), pageWidth);
        //offset
        offsetWidth = (viewWidth - currentWidth) / 2;
        offsetHeight = (viewHeight - currentHeight) / 2;

        if (lpAnimPPTRequestListener != null) {
            lpAnimPPTRequestListener.requestPageAllShapes(mPageIndex);
            lpAnimPPTRequestListener.requestAddPageTv();
        }
    }

    // 笔迹发送监听
    public interface LPShapeSendListener {

        /**
         * Custom shapes pass their dash type as the last argument; text and bitmaps pass 0.
         */
        void sendShape(Shape shape, int width, int height, int padingWidth, int padingHeight, int index, int page, int hasSendDeletion);

        /**
         * Used for finished doodles: the eighth argument is 1 if any segment was sent for the
         * stroke, and the ninth is 0 here.
         */
        void sendShape(Shape shape, int width, int height, int padingWidth, int padingHeight, int index, int page, int hasSendDeletion, int i);

        /**
         * The last argument is the segment number, starting at 0.
         */
        void sendShapeAppend(Shape shape, int width, int height, int padingWidth, int padingHeight, int index, int page, int hasSendDeletion);

        /**
         * Used for laser pointer positions.
         */
        void shapeUpdate(Shape shape, int width, int height, int padingWidth, int padingHeight, int index, int page);

        /**
         * Used for batches of dragged or scaled shapes after select-mode UP.
         */
        void shapeUpdate(List<Shape> shape, int width, int height, int padingWidth, int padingHeight, int index, int page);

        void eraseShape(Shape shape, int page);
    }

    public interface OnBoardTouchListener {
        /**
         * Reported during swipes: the first argument is true for a rightward swipe, speed is 0,
         * absX/4 or 200, and the last is true when no step is left in that direction.
         */
        void onBoardTouch(boolean leftGetOut, int speed, boolean isCurrentPress);   //!hasNextStep or !hasPrevStep

        void onTouchEnd();
    }

    public interface OnWindowSizeListener {
        /**
         * Called only with true here, when a size change turns double-tap zoom back on.
         */
        void onDoubleTapEnableChange(boolean enable);
    }

    /**
     * Cancels the image request with the application context, blanks the image and drops the
     * shapes, the queued models and every listener, so the view no longer calls out to them.
     */
    @Override
    public void destroy() {
        if (target != null) {
            Glide.with(getContext().getApplicationContext()).clear(target);
        }
        target = null;
        setImageResource(android.R.color.transparent);

        shapeList.clear();
        shapeModelList.clear();
        ownerOfShapeList.clear();


        lpAnimPPTRouterListener = null;
        lpAnimPPTRequestListener = null;
        lpShapeSendListener = null;
        onBoardTouchListener = null;
        onPageSelectedListener = null;
        mGestureDetector = null;
        onDoubleTapListener = null;
        onViewTapListener = null;
        onWindowSizeListener = null;

        backupPicHostIndex = -1;
    }

    /**
     * Switches coordinate handling for drawingInBound, getRegionInfo, the offsets and touch
     * routing between animated slides and ordinary pages.
     */
    public void setAnimPPT(boolean animPPT) {
        isAnimPPT = animPPT;
    }

    public void setCurrentIndex(int mPageIndex) {
        this.mPageIndex = mPageIndex;
    }

    public int getCurrentIndex() {
        return mPageIndex;
    }

    public void setPaintTextSize(int paintTextSize) {
        mPaintTextSize = paintTextSize;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public void setMaxPage(int maxPage) {
        this.maxPage = maxPage;
    }

    public void setCurrentWidth(int currentWidth) {
        this.currentWidth = currentWidth;
    }

    public void setCurrentHeight(int currentHeight) {
        this.currentHeight = currentHeight;
    }

    public void setLPAnimRouterListener(LPAnimPPTRouterListener lpAnimPPTRouterListener) {
        this.lpAnimPPTRouterListener = lpAnimPPTRouterListener;
    }

    public void setLpAnimPPTRequestListener(LPAnimPPTRequestListener lpAnimPPTRequestListener) {
        this.lpAnimPPTRequestListener = lpAnimPPTRequestListener;
    }

    public void setShapeSendListener(LPShapeSendListener lpShapeSendListener) {
        this.lpShapeSendListener = lpShapeSendListener;
    }

    public Target getTarget() {
        return target;
    }

    /**
     * Shows or hides the placeholder and, on ordinary pages, blocks or allows touch.
     */
    public void drawLoading(boolean isLoading) {
        if (isLoading) {
            this.isLoading = true;
        } else {
            this.isLoading = false;
        }
        invalidate();
    }

    public void setOnBoardTouchListener(OnBoardTouchListener onBoardTouchListener) {
        this.onBoardTouchListener = onBoardTouchListener;
    }

    /**
     * The listener is also kept here, so destroy can drop it.
     */
    @Override
    public void setOnViewTapListener(OnViewTapListener listener) {
        super.setOnViewTapListener(listener);
        onViewTapListener = listener;
    }

    OnViewTapListener onViewTapListener;

    public void setOnPageSelectedListener(Whiteboard.OnPageSelectedListener onPageSelectedListener) {
        this.onPageSelectedListener = onPageSelectedListener;
    }

    /**
     * Passed straight to the attacher, and kept, so destroy can drop it.
     */
    @Override
    public void setOnDoubleTapListener(OnDoubleTapListener listener) {
        onDoubleTapListener = listener;
        getAttacher().setOnDoubleTapListener(onDoubleTapListener);
    }

    OnDoubleTapListener onDoubleTapListener;

    public void setPCBlackboard(boolean PCBlackboard) {
        isPCBlackboard = PCBlackboard;
    }

    public void setOnBitmapShapeListener(PPTView.OnBitmapShapeListener listener) {
        onBitmapShapeListener = listener;
    }

    public void setShouldUserH5TouchEvent(boolean touch) {
        shouldUserH5TouchEvent = touch;
    }

    public void setOnWindowSizeListener(OnWindowSizeListener listener) {
        onWindowSizeListener = listener;
    }

    public void setOnScaleChangedListener(OnScaleChangedListener listener) {
        super.setOnScaleChangeListener(listener);
    }

    @Override
    public void setShowPaintOwnerEnable(boolean isShowPaintOwnerEnable) {
        this.isShowPaintOwnerEnable = isShowPaintOwnerEnable;
        if (mSelectRectBoundaryShape != null) {
            mSelectRectBoundaryShape.setShowPaintOwnerEnable(isShowPaintOwnerEnable);
        }
        if (multiSelectedBoundaryShape != null) {
            multiSelectedBoundaryShape.setShowPaintOwnerEnable(isShowPaintOwnerEnable);
        }
    }

    /**
     * 宽度为0时使用虚线
     */
    public void setCustomShapeStrokeWidth(float width) {
        // Zero selects a 2px dashed line (10 on, 10 off), and mDashType 1 is then sent with
        // outline shapes. Any other width selects a solid line of that width.
        if (width == 0) {
            mDashType = 1;
            mCustomShapePaint.setPathEffect(new DashPathEffect(new float[] {10, 10}, 0));
            mCustomShapePaint.setStrokeWidth(2);
        } else {
            mDashType = 0;
            mCustomShapePaint.setPathEffect(null);
            mCustomShapePaint.setStrokeWidth(width);
        }
    }

    /**
     * Scales the bitmap with the given id by ratio and refits the selection frame. If either new
     * side, after dip2px, is under 24, it returns before any change or redraw. An empty id is
     * ignored.
     */
    public void scaleBitmapShape(String id, float ratio) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        for (Shape shape : shapeList) {
            if (shape instanceof BitmapShape && id.equals(shape.id)) {
                BitmapShape bitmapShape = (BitmapShape) shape;
                float nextWidth = bitmapShape.getWidth() * ratio;
                float nextHeight = bitmapShape.getHeight() * ratio;
                //缩放后的宽高不能小于24
                if (DisplayUtils.dip2px(getContext(), nextWidth) < 24 || DisplayUtils.dip2px(getContext(), nextHeight) < 24) {
                    return;
                }
                bitmapShape.scale(ratio);
                drawBoundaryRect(shape);
                break;
            }
        }
        invalidate();
    }

    /**
     * Builds a bitmap shape at the image origin with the uploaded size and URL and only sends it.
     * A missing model or URL does nothing.
     */
    public void sendBitmapShape(LPUploadDocModel uploadDocModel) {
        if (uploadDocModel == null || TextUtils.isEmpty(uploadDocModel.url)) {
            return;
        }
        Shape shape = ShapeUtils.createShape(ShapeType.Bitmap, mShapePaint);
        shape.setSourcePoint(new PointF(0, 0));
        BitmapShape bitmapShape = (BitmapShape) shape;
        bitmapShape.setWidth(uploadDocModel.width);
        bitmapShape.setHeight(uploadDocModel.height);
        bitmapShape.setUrl(uploadDocModel.url);
        if (lpShapeSendListener != null) {
            lpShapeSendListener.sendShape(shape, getCurrentWidth(), getCurrentHeight(), getOffsetWidth(), getOffsetHeight(), getCurrentIndex(), getPage(), 0);
        }
    }

    // shapeList中靠后的shape绘制在上层
    public void switchBitmapLayer(String shapeId, int bitmapLayer) {
        if (TextUtils.isEmpty(shapeId)) {
            return;
        }
        int changePosition = -1;
        int mCurrentPosition = 0;  //自己的位置
        switch (bitmapLayer) {
            case 0:
                // 与后一个bitmap交换
                for (Shape shape : shapeList) {
                    if (shape instanceof BitmapShape) {
                        if (shape.id.equals(shapeId)) {
                            mCurrentPosition = shapeList.indexOf(shape);
                            changePosition = 0;
                        } else if (changePosition == 0) {
                            changePosition = shapeList.indexOf(shape);
                            break;
                        }
                    }
                }
                // changePosition stays 0 when the chosen bitmap is the last one, so nothing is
                // swapped.
                if (changePosition > 0 && changePosition != mCurrentPosition) {
                    Collections.swap(shapeList, changePosition, mCurrentPosition);
                }
                break;
            case 1:
                // 与前一个bitmap交换
                mCurrentPosition = -1;
                for (Shape shape : shapeList) {
                    if (shape instanceof BitmapShape) {
                        if (shape.id.equals(shapeId)) {
                            mCurrentPosition = shapeList.indexOf(shape);
                            break;
                        } else {
                            changePosition = shapeList.indexOf(shape);
                        }
                    }
                }
                // changePosition stays -1 when no bitmap comes before this one; the one before may
                // sit at index 0.
                if (mCurrentPosition >= 0 && changePosition >= 0 && changePosition != mCurrentPosition) {
                    Collections.swap(shapeList, changePosition, mCurrentPosition);
                }
                break;
            case 2:
                // 移到最上层
                Shape selectShape = null;
                for (Shape shape : shapeList) {
                    if (shape instanceof BitmapShape) {
                        if (shape.id.equals(shapeId)) {
                            selectShape = shape;
                            break;
                        }
                    }
                }
                if (selectShape != null) {
                    shapeList.remove(selectShape);
                    shapeList.add(selectShape);
                }
                break;
            case 3:
                // 移到第一个bitmap之前
                Shape selectShape2 = null;
                // If the chosen bitmap is already the first one, the positions are equal and
                // nothing moves.
                int firstBitmapPosition = -1;
                for (Shape shape : shapeList) {
                    if (shape instanceof BitmapShape) {
                        if (firstBitmapPosition == -1) {
                            firstBitmapPosition = shapeList.indexOf(shape);
                        }
                        if (shape.id.equals(shapeId)) {
                            selectShape2 = shape;
                            changePosition = shapeList.indexOf(shape);
                            break;
                        }
                    }
                }
                if (selectShape2 != null && changePosition != firstBitmapPosition) {
                    shapeList.remove(selectShape2);
                    if (firstBitmapPosition > 0) {
                        // The selected shape comes after the first bitmap, so removing it leaves
                        // firstBitmapPosition in place: it is inserted just before the first bitmap.
                        shapeList.add(firstBitmapPosition, selectShape2);
                    } else {
                        shapeList.add(0, selectShape2);
                    }
                }
                break;
            default:
                return;
        }
        invalidate();
    }

    /**
     * Clears only the multi-selection frames; the group list, mMoveShape and the single frame are
     * left for callers to reset.
     */
    private void clearBoard() {
        multiSelectedBoundaryShape = null;
        multiSelectedRectBoundary = null;
        boundaryShapeList.clear();
        invalidate();
    }
}
