/*
 * Window that shows one document's slides in a PPTView inside the titled, fixed-ratio window
 * frame. The create-view overrides assign pptView and the footer views, and they run inside the
 * base constructor. The constructor body relies on this: right after super it registers as a
 * ShapePaint listener and copies the current paint settings into the view. Students get a
 * read-only view that shows only page numbers. Teachers and assistants get close, maximise, paging
 * and remark controls, and their taps, closes, moves and scales are published as router events
 * keyed by the doc id. ShapePaint changes are forwarded to the PPTView until onDestroy unregisters
 * this window.
 */
package com.baijiayun.groupclassui.window.ppt;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.container.ShapePaint;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.window.BaseFixedRatioTitledWindow;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.ppt.PPTView;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;

public class PPTWindow extends BaseFixedRatioTitledWindow implements ShapePaint.IShapePaintListener {
    /**
     * Action tags carried in Tuple so that RepositionPPTWindow events can tell a move from a
     * scale.
     */
    public static final String INTERACTIVE_CLASS_PPT_WINDOW_MOVE = "move";
    public static final String INTERACTIVE_CLASS_PPT_WINDOW_SCALE = "scale";
    private ShapePaint shapePaint;
    private PPTView pptView;
    private TextView pptPage;
    private ImageView ivPrevPage;
    private ImageView ivNextPage;
    private ImageView ivPPTAuth;
    private String docName = "";
    String docId;
    private LPConstants.LPUserType mUserType;
    ImageView mWindowPptRemarks;
    TextView mWindowRemarksInfo;
    /**
     * Whether the remarks panel is switched on. RemarksToggleListener flips it, and it is checked
     * on every page change.
     */
    boolean mRemarksEnable = true;
    Context mContext;

    /**
     * Payload of a reposition event: the action tag, the doc id, and the two percentages from the
     * reposition callback, stored in width and height.
     */
    public static class Tuple {
        public Tuple(String action, String docId, int x, int y) {
            this.action = action;
            this.docId = docId;
            this.width = x;
            this.height = y;
        }

        public String action;
        public String docId;
        public int width;
        public int height;
    }


    public PPTWindow(Context context, String id, ShapePaint shapePaint, LPConstants.LPUserType userType) {
        super(context);
        docId = id;
        this.shapePaint = shapePaint;
        mUserType = userType;
        mContext = context;
        shapePaint.registerShapePaintListener(this);
        initPPTDoc();
        initRemarks();
    }

    private void initPPTDoc() {
        pptView.initPCParams(docId);
        // Hands the room's whole doc list to the view, then copies the current ShapePaint settings
        // so drawing starts with the shared tool state. Later changes arrive through the listener
        // callbacks below.
        pptView.initDocList(iRouter.getLiveRoom().getDocListVM().getDocList());
        pptView.setCustomShapeStrokeWidth(shapePaint.getCustomStrokeWidth());
        pptView.setShapeStrokeWidth(shapePaint.getDoodleStrokeWidth());
        pptView.setPaintColor(shapePaint.getShapeColor());
        pptView.setPaintTextSize(shapePaint.getTextSize());
        pptView.setShapeType(shapePaint.getShapeType());
        pptView.setPPTEditMode(shapePaint.getPPtEditMode());
        // Looks up the display title by doc id. If no entry matches, docName stays the empty
        // string.
        for (LPDocListViewModel.DocModel docModel : iRouter.getLiveRoom().getDocListVM().getDocList()) {
            if (docModel.docId.equals(docId)) {
                docName = docModel.name;
                break;
            }
        }
        // Students cannot close or maximise the window, fling, or touch the slides. Their footer
        // shows only the page number, with the paging buttons hidden.
        if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Student) {
            ivClose.setVisibility(View.GONE);
            ivMaxFull.setVisibility(View.GONE);
            ivMaxSync.setVisibility(View.GONE);
            tvTitle.setText(docName);
            pptView.setFlingEnable(false);
            pptView.changeTouchAble(false);
            rlFooterContainer.setVisibility(View.VISIBLE);
            ivPrevPage.setVisibility(View.GONE);
            ivNextPage.setVisibility(View.GONE);
            pptPage.setVisibility(View.VISIBLE);
        } else {
            // The title and footer are shown only in Normal edit mode. showTitleFooter and
            // hideTitleFooter themselves act only for teachers and assistants.
            if (shapePaint.getPPtEditMode() == LPConstants.PPTEditMode.Normal) {
                showTitleFooter();
            } else {
                hideTitleFooter();
            }
            tvTitle.setText(docName);

            ivClose.setOnClickListener(v -> {
                iRouter.<String>getSubjectByKey(EventKey.ClosePPTWindow).onNext(docId);
            });

            // A tap asks the container to bring this document's window to the front. The null
            // check skips the event when no router is set.
            setOnSingleTapListener(event -> {
                if (iRouter == null) {
                    return;
                }
                iRouter.<String>getSubjectByKey(EventKey.PPTWindowBringToFront).onNext(docId);
            });

            // Move and scale reports are wired only for non-students. The listener also checks the
            // role and the parent layer before sending.
            setOnWindowRepositionListener(new PPTWindowRepositionListener(this));
            if (shapePaint.getPPtEditMode() == LPConstants.PPTEditMode.Normal) {
                rlFooterContainer.setVisibility(View.VISIBLE);
            }
        }

        ivNextPage.setOnClickListener(v -> pptView.gotoNextPage());
        ivPrevPage.setOnClickListener(v -> pptView.gotoPrevPage());
    }

    private void initRemarks() {
        // PPTView's own remarks display is turned off. Remarks are shown in this window's footer
        // text view instead, filled by the page-selected callback.
        pptView.setRemarksEnable(false);
        if (mUserType == LPConstants.LPUserType.Teacher || mUserType == LPConstants.LPUserType.Assistant) {
            mWindowPptRemarks.setVisibility(View.VISIBLE);
        } else {
            //隐藏 备注的按钮
            mWindowPptRemarks.setVisibility(View.INVISIBLE);
            mWindowRemarksInfo.setVisibility(View.INVISIBLE);
        }
        mWindowPptRemarks.setOnClickListener(new RemarksToggleListener(this));
    }

    @Override
    protected View onCreateContentView(Context context) {

        pptView = new PPTView(context);
        // iRouter must already be set when the base class calls this factory, because the live
        // room is taken from it here.
        pptView.attachLiveRoom(iRouter.getLiveRoom());
        pptView.hidePageView();
        pptView.setShowPaintOwnerEnable(true);
        pptView.setOnViewTapListener((tapView, x, y) -> {
            iRouter.<Boolean>getSubjectByKey(EventKey.BgSingleTapConfirmed).onNext(true);
        });

        pptView.setOnPageSelectedListener((page, remarks) -> {
            // The footer shows, for example, 3/12 for page 3 of a 12-page document. The remarks
            // view is refilled and scrolled back to the top on every page.
            String pageString = page + "/" + pptView.getTotalPageNumber();
            pptPage.setText(pageString);
            mWindowRemarksInfo.setText(remarks);
            mWindowRemarksInfo.scrollTo(0, 0);
            int textViewState = mWindowRemarksInfo.getVisibility();
            // With remarks on, a page without remarks hides the box, and a page with text shows
            // it, but only for teachers and assistants. With remarks off nothing changes here, so
            // the box stays as the toggle left it.
            if (TextUtils.isEmpty(remarks) && mRemarksEnable) {
                if (textViewState == View.VISIBLE) {
                    mWindowRemarksInfo.setVisibility(View.INVISIBLE);
                }
            } else if (!TextUtils.isEmpty(remarks) && mRemarksEnable) {
                if ((mUserType == LPConstants.LPUserType.Teacher || mUserType == LPConstants.LPUserType.Assistant)
                        && textViewState != View.VISIBLE) {
                    mWindowRemarksInfo.setVisibility(View.VISIBLE);
                }
            }

        });
        rlContentContainer.addView(pptView);
        return pptView;
    }

    @Override
    protected View onCreateFooterView(Context context) {

        // Inflated with rlFooterContainer as root, so view is the container itself and the lookups
        // search its children. The scrolling movement method lets long remarks scroll inside the
        // text view.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_ppt_window_footer, rlFooterContainer);
        pptPage = view.findViewById(R.id.window_center_pageNumber);
        ivPrevPage = view.findViewById(R.id.window_titled_prev_page);
        ivNextPage = view.findViewById(R.id.window_titled_next_page);
        ivPPTAuth = view.findViewById(R.id.window_titled_ppt_auth);
        mWindowPptRemarks = view.findViewById(R.id.window_ppt_remarks);
        mWindowRemarksInfo = view.findViewById(R.id.window_remarks_info);
        mWindowRemarksInfo.setMovementMethod(new ScrollingMovementMethod());
        return view;
    }

    @Override
    protected View onCreateTopView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.layout_ppt_window_top, rlTitleContainer);
    }

    public String getDocId() {
        return docId;
    }

    /**
     * The window's identity is its doc id, which matches the id carried in its router events.
     */
    @Override
    public String getId() {
        return getDocId();
    }

    public PPTView getPPTView() {
        return this.pptView;
    }

    public void hideTitleFooter() {
        if (iRouter.getLiveRoom().isTeacherOrAssistant()) {
            rlTitleContainer.setVisibility(View.GONE);
            rlFooterContainer.setVisibility(View.GONE);
        }
    }

    /**
     * own goes to setReceiveOrder before the base maximise. For students, the maximise button is
     * hidden again afterwards.
     */
    public void maxInFull(boolean own) {
        setReceiveOrder(own);
        super.maxInFull();
        if (!iRouter.getLiveRoom().isTeacherOrAssistant()) {
            ivMaxFull.setVisibility(View.GONE);
        }
    }

    public void maxInSync(boolean own) {
        setReceiveOrder(own);
        super.maxInSync();
        if (!iRouter.getLiveRoom().isTeacherOrAssistant()) {
            ivMaxSync.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (shapePaint != null) {
            shapePaint.unregisterShapePaintListener(this);
        }
        if (pptView != null) {
            pptView.destroy();
        }
        pptView = null;
        pptPage = null;
    }

    /**
     * Each ShapePaint callback forwards its new setting to the PPTView unchanged.
     */
    @Override
    public void onSendDrawTextConfirmed(String text) {
        pptView.sendDrawTextConfirmed(text);
    }

    @Override
    public void onShapeColorChange(int shapeColor) {
        pptView.setPaintColor(shapeColor);
    }

    @Override
    public void onShapeCustomStrokeWidthChange(float customShapeStrokeWidth) {
        pptView.setCustomShapeStrokeWidth(customShapeStrokeWidth);
    }

    @Override
    public void onShapeDoodleStrokeWidthChange(float doodleStrokeWidth) {
        pptView.setShapeStrokeWidth(doodleStrokeWidth);
    }

    @Override
    public void onShapeEditModeChange(LPConstants.PPTEditMode pptEditMode) {
        pptView.setPPTEditMode(pptEditMode);
    }

    @Override
    public void onShapeTextSizeChange(int textSize) {
        pptView.setPaintTextSize(textSize);
    }

    @Override
    public void onShapeTypeChange(LPConstants.ShapeType shapeType) {
        pptView.setShapeType(shapeType);
    }

    /**
     * Same pattern as the maximise methods: set the receive order, run the base reset, then hide
     * both maximise buttons for students.
     */
    public void resetInFull(boolean own) {
        setReceiveOrder(own);
        super.resetInFull();
        if (!iRouter.getLiveRoom().isTeacherOrAssistant()) {
            ivMaxFull.setVisibility(View.GONE);
            ivMaxSync.setVisibility(View.GONE);
        }
    }

    public void resetInSync(boolean own) {
        setReceiveOrder(own);
        super.resetInSync();
        if (!iRouter.getLiveRoom().isTeacherOrAssistant()) {
            ivMaxSync.setVisibility(View.GONE);
            ivMaxFull.setVisibility(View.GONE);
        }
    }

    /**
     * Grants or revokes slide control. Allowed users get the paging buttons, plus the animated-PPT
     * button when the view reports animated PPT is enabled. The auth state is also passed to the
     * PPTView.
     */
    public void setPPTAuthView(boolean isAllow) {
        if (isAllow) {
            ivPPTAuth.setVisibility(pptView.isAnimPPTEnable() ? View.VISIBLE : View.GONE);
            ivPrevPage.setVisibility(View.VISIBLE);
            ivNextPage.setVisibility(View.VISIBLE);
        } else {
            ivPPTAuth.setVisibility(View.GONE);
            ivPrevPage.setVisibility(View.GONE);
            ivNextPage.setVisibility(View.GONE);
        }

        pptView.setAnimPPTAuth(isAllow);
    }

    public void showTitleFooter() {
        if (iRouter.getLiveRoom().isTeacherOrAssistant()) {
            rlTitleContainer.setVisibility(View.VISIBLE);
            rlFooterContainer.setVisibility(View.VISIBLE);
        }
    }
}
