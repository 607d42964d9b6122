/*
 * Builds and runs a courseware management window that shows the live room's documents, in-progress
 * uploads and whiteboard pictures as tiles, eight per row. Documents come from the room's doc-list
 * view model, pictures from the current value of the BitmapShapeList router subject, and uploads
 * from a local queue of file paths. initContentWindow rebuilds both sections from scratch and is
 * called from the constructor and from addUploadDocument. The footer's multi-choice mode reveals a
 * selection marker on every tile so items can be picked for deletion. The presenter calls back by
 * file path to update the progress bars and labels made for upload tiles, and onDestroy disposes
 * the four subscriptions made in subscribe.
 */
package com.baijiayun.groupclassui.window.coursewaremanage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baijiahulian.common.networkv2.HttpException;
import com.bumptech.glide.Glide;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.base.BasePresenter;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.window.BaseWindow;
import com.baijiayun.livecore.ppt.util.AliCloudImageUtil;
import com.baijiayun.livecore.ppt.whiteboard.shape.BitmapShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.Shape;
import com.baijiayun.livecore.utils.DisplayUtils;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 课件管理窗口
 */
public class CourseManageWindow extends BaseWindow implements CourseManageView {


    //选中删除的课件
    List<String> deleteDocuments = new ArrayList<>();
    //所有的图片
    private List<Shape> bitmapList;
    //选中删除的图片ID
    List<String> deleteBitmapShapes = new ArrayList<>();

    /**
     * Filled from the live room's doc-list view model in subscribe; initContentWindow reads it to
     * build the document tiles.
     */
    List<LPDocListViewModel.DocModel> documentList;
    RelativeLayout lastSelectPPT;
    /**
     * Selection markers of every tile built so far; they start hidden and are made visible when
     * multi-choice mode is entered.
     */
    HashSet<ImageView> rightTopIcons = new HashSet<>();
    /**
     * File paths still uploading; each one gets a placeholder tile after the document tiles.
     */
    private List<String> uploadDocQueue = new ArrayList<>();
    /**
     * Maps an upload path to the progress bar on its tile, so progress callbacks can find the bar
     * by path.
     */
    Map<String, View> path2Progress = new HashMap<>();
    /**
     * Maps an upload path to the label on its tile; startTranslate acts only on paths that have an
     * entry here.
     */
    Map<String, View> path2Name = new HashMap<>();
    AtomicBoolean isMultiChoiceMode = new AtomicBoolean(false);
    /**
     * Paths whose upload failed, collected by uploadFailure.
     */
    Set<String> failPaths = new HashSet<>();
    ICourseManagePresenter presenter;
    /**
     * Document ids already placed in the current build, used to skip duplicates; created in
     * subscribe.
     */
    private List<String> docIds;

    public CourseManageWindow(@NonNull Context ctx) {
        super(ctx);
        // The presenter receives this window as its view and then the router, before any clicks or
        // subscriptions are wired.
        presenter = new CourseManagePresenter(this);
        presenter.setRouter(iRouter);
        //选择动画课件
        $.id(R.id.interactive_courseware_anim_image).view().setOnClickListener(
                view -> iRouter.getSubjectByKey(EventKey.OpenSystemFile).onNext(1));
        //选择静态课件
        $.id(R.id.interactive_courseware_static_image).view().setOnClickListener(
                view -> iRouter.getSubjectByKey(EventKey.OpenSystemFile).onNext(0));
        //关闭窗口
        $.id(R.id.window_courseware_close).clicked(view -> iRouter.getSubjectByKey(EventKey.CoursewareManageEnable).onNext(false));
        //底部多选按钮
        $.id(R.id.window_courseware_multi_choice).clicked(view -> {
            // Entering multi-choice mode swaps the footer: multi-choice and both add buttons are
            // hidden, and delete and cancel are shown.
            isMultiChoiceMode.set(true);
            $.id(R.id.window_courseware_multi_choice).view().setVisibility(View.GONE);
            $.id(R.id.window_courseware_delete).view().setVisibility(View.VISIBLE);
            $.id(R.id.window_courseware_add_static_courseware).view().setVisibility(View.GONE);
            $.id(R.id.window_courseware_add_anim_courseware).view().setVisibility(View.GONE);
            $.id(R.id.window_courseware_cancel).view().setVisibility(View.VISIBLE);
            if (!rightTopIcons.isEmpty()) {
                // Reveals the marker on each tile created so far, so a user can see and toggle
                // what is selected.
                for (ImageView rightTopIcon : rightTopIcons) {
                    rightTopIcon.setVisibility(View.VISIBLE);
                }
            }
        });
        //删除
        $.id(R.id.window_courseware_delete).clicked(new DeleteClickListener(this));
        //取消删除
        $.id(R.id.window_courseware_cancel).clicked(new CancelClickListener(this));
        //添加静态课件
        $.id(R.id.window_courseware_add_static_courseware).clicked(new AddStaticClickListener(this));
        //添加动画课件
        $.id(R.id.window_courseware_add_anim_courseware).clicked(new AddAnimClickListener(this));
        //响应业务事件
        subscribe();
        //显示课件管理窗口的内容
        initContentWindow();
    }

    /**
     * 动画课件文件路径格式是否符合要求
     */
    final boolean checkAnimFilePathValid(String path) {
        // Requires a non-empty path that contains a dot and ends in ppt or pptx. The check is
        // case-sensitive, so "deck.PPTX" is rejected.
        return !TextUtils.isEmpty(path) && path.contains(".") && (path.endsWith("ppt") || path.endsWith("pptx"));
    }

    /**
     * 静态课件文件路径格式是否符合要求
     */
    final boolean checkStaticFilePathValid(String path) {
        // Same shape of check as the animated case, but it accepts office, pdf and image suffixes,
        // still case-sensitive.
        return !TextUtils.isEmpty(path) && path.contains(".") &&
                (path.endsWith("ppt") ||
                        path.endsWith("doc") ||
                        path.endsWith("pptx") ||
                        path.endsWith("pdf") ||
                        path.endsWith("docx") ||
                        path.endsWith("png") ||
                        path.endsWith("jpg") ||
                        path.endsWith("jpeg") ||
                        path.endsWith("webp") ||
                        path.endsWith("bmp"));
    }

    /**
     * 删除图片shape根据图片shape的ID
     */
    final void deleteBitmapShape(String id) {
        // An empty or null id leaves the list unchanged.
        if (TextUtils.isEmpty(id))
            return;
        // Removes only the first shape whose id matches.
        for (Shape shape : bitmapList) {
            if (id.equals(shape.id)) {
                bitmapList.remove(shape);
                // Leaving the loop right after removal matters: continuing the for-each over a
                // list that was just changed would fail on the next step.
                break;
            }
        }
    }

    /**
     * 显示内容
     */
    final void initContentWindow() {
        // Clears the de-duplication set so every document is placed again; the build always starts
        // from the empty state and a reset footer.
        docIds.clear();
        showContent(true);
        showFooterMultiChoiceBtn();
        //文档课件
        if (documentList.size() > 1 || !uploadDocQueue.isEmpty()) {
            showContent(false);
            $.id(R.id.window_courseware_document_layout).view().setVisibility(View.VISIBLE);
            ((LinearLayout) $.id(R.id.window_courseware_document_layout).view()).removeAllViews();
            TextView tipText = new TextView(getView().getContext());
            tipText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tipText.setText("文档");
            tipText.setTextSize(14);
            tipText.setTextColor(getView().getContext().getResources().getColor(R.color.interactive_class_white));
            ((LinearLayout) $.id(R.id.window_courseware_document_layout).view()).addView(tipText);
            LinkedList<LinearLayout> layoutsQueue = new LinkedList<>();
            // A new row is opened whenever the count of placed ids exceeds rows times eight. The
            // 1st document gives 1 > 0 and opens row 1, the 9th gives 9 > 8 and opens row 2, so
            // each row holds up to eight tiles.
            for (LPDocListViewModel.DocModel model : documentList) {
                if ("0".equals(model.docId)) {
                    continue;
                }
                if (docIds.contains(model.docId)) {
                    continue;
                }
                docIds.add(model.docId);
                if (docIds.size() > (layoutsQueue.size() * 8)) {
                    LinearLayout layout = new LinearLayout(getView().getContext());
                    layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    layout.setOrientation(LinearLayout.HORIZONTAL);
                    //第一个为提示，title
                    ((LinearLayout) $.id(R.id.window_courseware_document_layout).view()).addView(layout);
                    layoutsQueue.offer(layout);
                }
                layoutsQueue.peekLast().addView(newDocumentIcon(model));
            }
            if (!uploadDocQueue.isEmpty()) {
                // Upload tiles continue the numbering from the last document, so they fill the
                // last document row first. With 10 documents the first upload has index 11, which
                // is not above 16, so it joins row 2.
                int index = docIds.size();
                for (String path : uploadDocQueue) {
                    index++;
                    if (index > (layoutsQueue.size() * 8)) {
                        LinearLayout layout = new LinearLayout(getView().getContext());
                        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        layout.setOrientation(LinearLayout.HORIZONTAL);
                        //第一个为提示，title
                        ((LinearLayout) $.id(R.id.window_courseware_document_layout).view()).addView(layout);
                        layoutsQueue.offer(layout);
                    }
                    layoutsQueue.peekLast().addView(newDocumentIcon(path));
                }
            }
        }
        //所有bitmap过滤出来显示到图片课件
        if (iRouter.getSubjectByKey(EventKey.BitmapShapeList).getValue() != null) {
            // The subject's current value is used only when it is a List. It is cast to ArrayList
            // of Shape and kept in bitmapList, which deleteBitmapShape later edits.
            if (iRouter.getSubjectByKey(EventKey.BitmapShapeList).getValue() instanceof List) {
                bitmapList = (ArrayList<Shape>) iRouter.getSubjectByKey(EventKey.BitmapShapeList).getValue();
                if (!bitmapList.isEmpty()) {
                    showContent(false);
                    $.id(R.id.window_coursware_picture_layout).view().setVisibility(View.VISIBLE);
                    ((LinearLayout) $.id(R.id.window_coursware_picture_layout).view()).removeAllViews();
                    TextView tipText = new TextView(getView().getContext());
                    tipText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    tipText.setText("图片");
                    tipText.setTextSize(14);
                    tipText.setTextColor(getView().getContext().getResources().getColor(R.color.interactive_class_white));
                    ((LinearLayout) $.id(R.id.window_coursware_picture_layout).view()).addView(tipText);
                    LinkedList<LinearLayout> layoutsQueue = new LinkedList<>();
                    List<String> bitMapIds = new ArrayList<>();
                    for (Shape shape : bitmapList) {
                        {
                            bitMapIds.add(shape.id);
                            // Uses the same eight-per-row rule as documents. Only the first
                            // picture row gets a 5dp top margin to separate it from the title.
                            if (bitMapIds.size() > (layoutsQueue.size() * 8)) {
                                LinearLayout layout = new LinearLayout(getView().getContext());
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                if (layoutsQueue.isEmpty()) {
                                    layoutParams.topMargin = DisplayUtils.dip2px(getView().getContext(), 5);
                                }
                                layout.setLayoutParams(layoutParams);
                                layout.setOrientation(LinearLayout.HORIZONTAL);
                                //第一个为提示，title
                                ((LinearLayout) $.id(R.id.window_coursware_picture_layout).view()).addView(layout);
                                layoutsQueue.offer(layout);
                            }
                            // Every shape in the list is cast to BitmapShape here.
                            layoutsQueue.peekLast().addView(newBitmapIcon((BitmapShape) shape));
                        }
                    }
                }
            }
        }
    }

    /**
     * 是否是图片
     */
    final boolean isImageFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // Suffix check only, case-sensitive, and unlike checkStaticFilePathValid it does not
        // accept webp.
        return path.endsWith("png") || path.endsWith("jpg") || path.endsWith("jpeg") || path.endsWith("bmp");
    }

    /**
     * 根据扩展名返回课件类型图标
     */
    private int mapImage(String path) {
        // Switches on the whole string, so callers must pass just the extension with its leading
        // dot, such as ".pdf". A full name like "a.pdf", or an upper-case ".PDF", falls through to
        // the error icon.
        if (TextUtils.isEmpty(path) || !path.contains(".")) {
            return R.drawable.courseware_type_error;
        }
        switch (path) {
            case ".doc":
                return R.drawable.courseware_type_doc;
            case ".docx":
                return R.drawable.courseware_type_doc;
            case ".ppt":
                return R.drawable.courseware_type_ppt;
            case ".pptx":
                return R.drawable.courseware_type_ppt;
            case ".xls":
                return R.drawable.courseware_type_xls;
            case ".txt":
                return R.drawable.courseware_type_txt;
            case ".pdf":
                return R.drawable.courseware_type_pdf;
            case ".jpg":
                return R.drawable.courseware_type_img;
            case ".jpeg":
                return R.drawable.courseware_type_img;
            case ".png":
                return R.drawable.courseware_type_img;
            case ".webp":
                return R.drawable.courseware_type_img;
            case ".bmp":
                return R.drawable.courseware_type_img;
            default:
                return R.drawable.courseware_type_error;
        }
    }

    /**
     * 图片课件
     */
    private RelativeLayout newBitmapIcon(BitmapShape shape) {
        // The tile is 95 by 106 dp with a 4dp left margin, and the picture is centred inside it.
        RelativeLayout layout = new RelativeLayout(getView().getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DisplayUtils.dip2px(getView().getContext(), 95), DisplayUtils.dip2px(getView().getContext(), 106));
        layoutParams.leftMargin = DisplayUtils.dip2px(getView().getContext(), 4);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layout.setLayoutParams(layoutParams);

        ImageView imageView = new ImageView(getView().getContext());
        RelativeLayout.LayoutParams imageLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageView.setLayoutParams(imageLayout);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Loads a server-side scaled version of the picture, fitted within 200 by 200 by the
        // "m_lfit" mode, and hands the bitmap to BitmapIconTarget with this window.
        Glide.with(getView().getContext()).asBitmap().load(AliCloudImageUtil.getScaledUrl(shape.getUrl(), "m_lfit", 200, 200)).into(new BitmapIconTarget(this, imageView));

        //右上角选中图标
        ImageView rightTopIcon = new ImageView(getView().getContext());
        RelativeLayout.LayoutParams rightTopIconLayout = new RelativeLayout.LayoutParams(DisplayUtils.dip2px(getView().getContext(), 24), DisplayUtils.dip2px(getView().getContext(), 24));
        rightTopIconLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightTopIcon.setImageResource(R.drawable.courseware_icon_unselect);
        rightTopIcon.setLayoutParams(rightTopIconLayout);
        rightTopIcon.setVisibility(View.GONE);
        // Registered so that entering multi-choice mode can reveal this tile's marker.
        rightTopIcons.add(rightTopIcon);

        layout.addView(imageView);
        layout.addView(rightTopIcon);

        // Per-tile selection state, captured by the click listener below.
        AtomicBoolean isSelected = new AtomicBoolean(false);
        //每个图标的点击事件
        layout.setOnClickListener(v -> {
            // Each click flips the marker image and toggles this shape's id in deleteBitmapShapes,
            // so a second click deselects the picture.
            isSelected.set(!isSelected.get());
            if (isSelected.get()) {
                rightTopIcon.setImageResource(R.drawable.courseware_icon_select);
            } else {
                rightTopIcon.setImageResource(R.drawable.courseware_icon_unselect);
            }
            if (deleteBitmapShapes.contains(shape.id)) {
                deleteBitmapShapes.remove(shape.id);
            } else {
                deleteBitmapShapes.add(shape.id);
            }
        });
        return layout;

    }

    @SuppressLint("ClickableViewAccessibility")
    private <T> RelativeLayout newDocumentIcon(T object) {
        RelativeLayout layout = new RelativeLayout(getView().getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DisplayUtils.dip2px(getView().getContext(), 96), DisplayUtils.dip2px(getView().getContext(), 106));
        layout.setLayoutParams(layoutParams);

        ImageView imageView = new ImageView(getView().getContext());
        // The image and text views get generated ids on API 17 and above, because the
        // RelativeLayout BELOW rules further down refer to these ids.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            imageView.setId(View.generateViewId());
        }
        RelativeLayout.LayoutParams imageLayout = new RelativeLayout.LayoutParams(DisplayUtils.dip2px(getView().getContext(), 58), DisplayUtils.dip2px(getView().getContext(), 72));
        imageLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
        imageView.setLayoutParams(imageLayout);

        //右上角选中图标
        ImageView rightTopIcon = new ImageView(getView().getContext());
        RelativeLayout.LayoutParams rightTopIconLayout = new RelativeLayout.LayoutParams(DisplayUtils.dip2px(getView().getContext(), 24), DisplayUtils.dip2px(getView().getContext(), 24));
        rightTopIconLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightTopIcon.setImageResource(R.drawable.courseware_icon_unselect);
        rightTopIcon.setLayoutParams(rightTopIconLayout);
        rightTopIcon.setVisibility(View.GONE);
        rightTopIcons.add(rightTopIcon);

        AtomicBoolean isSelect = new AtomicBoolean(false);
        //控制文档的点击事件和长按事件
        GestureDetector detector = new GestureDetector(getView().getContext(), new CoursewareTapListener(this, object, layout, isSelect, rightTopIcon));

        // Returning true consumes every touch event, so the detector sees the whole gesture from
        // the down event onward and can report taps and long presses.
        layout.setOnTouchListener((v, event) -> {
            detector.onTouchEvent(event);
            return true;
        });

        TextView textView = new TextView(getView().getContext());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            textView.setId(View.generateViewId());
        }
        if (object instanceof LPDocListViewModel.DocModel) {
            LPDocListViewModel.DocModel model = (LPDocListViewModel.DocModel) object;
            // The extension is removed from the name. If what remains is longer than 4 characters,
            // the first 3 characters of the full name plus "...略" are shown. For "lecture.pdf"
            // with ext ".pdf", the remaining "lecture" has 7 characters, so the label is
            // "lec...略".
            String name = model.name.replace(model.ext, "");
            if (name.length() > 4) {
                textView.setText(model.name.substring(0, 3) + "...略");
            } else {
                textView.setText(name);
            }
            textView.setTextSize(14);
        } else if (object instanceof String) {
            // Upload tiles show a fixed label with a 0 to 100 progress bar under it.
            textView.setText("上传中...");
            textView.setTextSize(12);
            ProgressBar progressBar = new ProgressBar(getView().getContext(), null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setMax(100);
            RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(DisplayUtils.dip2px(getView().getContext(), 58), DisplayUtils.dip2px(getView().getContext(), 2));
            progressParams.addRule(RelativeLayout.BELOW, textView.getId());
            progressParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // The top margin of 2 is in raw pixels, not dp.
            progressParams.topMargin = 2;
            progressBar.setLayoutParams(progressParams);
            layout.addView(progressBar);
            progressBar.setProgressDrawable(getView().getContext().getResources().getDrawable(R.drawable.ic_upload_document_progress));
            // Both views are indexed by the path so that later progress and translate callbacks
            // for that path reach this tile.
            path2Progress.put(((String) object), progressBar);
            path2Name.put(((String) object), textView);
        }
        textView.setTextColor(getView().getContext().getResources().getColor(R.color.interactive_class_white));

        RelativeLayout.LayoutParams textLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textLayout.addRule(RelativeLayout.BELOW, imageView.getId());
        textLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
        textView.setLayoutParams(textLayout);

        layout.addView(rightTopIcon);
        layout.addView(imageView);
        layout.addView(textView);

        if (object instanceof LPDocListViewModel.DocModel) {
            LPDocListViewModel.DocModel model = (LPDocListViewModel.DocModel) object;
            // A document with a pptUrl gets the animated-ppt icon; any other document is matched
            // on its stored ext, which is not lower-cased.
            if (TextUtils.isEmpty(model.pptUrl)) {
                imageView.setImageResource(mapImage(model.ext));
            } else {
                imageView.setImageResource(R.drawable.icon_anim_ppt);
            }
        } else if (object instanceof String) {
            String path = (String) object;
            if (!path.contains(".")) {
                imageView.setImageResource(R.drawable.courseware_type_error);
            } else {
                // 取最后一个点之后的扩展名
                String ext = path.substring(path.lastIndexOf('.') + 1);
                // The upload path is reduced to the text after its last dot and lower-cased. For
                // example "/sdcard/Slides.PPTX" becomes ".pptx" and gets the ppt icon.
                imageView.setImageResource(mapImage(("." + ext).toLowerCase()));
            }
        }
        return layout;
    }

    /**
     * With true, the empty placeholder is shown and both sections are hidden and emptied. With
     * false, only the placeholder and list visibility change, and callers make each section
     * visible themselves.
     */
    private void showContent(boolean isEmpty) {
        if (isEmpty) {
            $.id(R.id.window_courseware_empty_content).view().setVisibility(View.VISIBLE);
            $.id(R.id.window_courseware_document_layout).view().setVisibility(View.GONE);
            $.id(R.id.window_coursware_picture_layout).view().setVisibility(View.GONE);
            $.id(R.id.window_courseware_content_list).view().setVisibility(View.GONE);
            ((LinearLayout) $.id(R.id.window_courseware_document_layout).view()).removeAllViews();
            ((LinearLayout) $.id(R.id.window_coursware_picture_layout).view()).removeAllViews();
        } else {
            $.id(R.id.window_courseware_empty_content).view().setVisibility(View.GONE);
            $.id(R.id.window_courseware_content_list).view().setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示底部
     */
    final void showFooterMultiChoiceBtn() {
        // Puts the footer back to its resting state: multi-choice and both add buttons visible,
        // delete and cancel hidden.
        $.id(R.id.window_courseware_multi_choice).view().setVisibility(View.VISIBLE);
        $.id(R.id.window_courseware_delete).view().setVisibility(View.GONE);
        $.id(R.id.window_courseware_add_static_courseware).view().setVisibility(View.VISIBLE);
        $.id(R.id.window_courseware_add_anim_courseware).view().setVisibility(View.VISIBLE);
        $.id(R.id.window_courseware_cancel).view().setVisibility(View.GONE);
    }

    private List<Disposable> disposables;

    /**
     * 响应事件
     */
    private void subscribe() {
        // docIds and documentList are set here, which is why the constructor must call this before
        // initContentWindow. Otherwise docIds.clear() would hit a null field.
        disposables = new ArrayList<>();
        docIds = new ArrayList<>();
        documentList = iRouter.getLiveRoom().getDocListVM().getDocList();
        // Doc-list changes are observed on the main thread because the consumer belongs to this
        // view. The upload-path subjects are filtered to String values and the bitmap subject to
        // List values before reaching their consumers.
        Disposable documentListChanged = iRouter.getLiveRoom().getDocListVM().getObservableOfDocListChanged().observeOn(AndroidSchedulers.mainThread()).subscribe(new DocListChangedConsumer(this));
        Disposable uploadStaticPath = iRouter.getSubjectByKey(EventKey.UploadStaticPPTPath).ofType(String.class).subscribe(new UploadStaticPathConsumer(this));
        Disposable uploadAnimPath = iRouter.getSubjectByKey(EventKey.UploadAnimPPTPath).ofType(String.class).subscribe(new UploadAnimPathConsumer(this));
        Disposable bitmapChanged = iRouter.getSubjectByKey(EventKey.BitmapShapeList).ofType(List.class).subscribe(new InitContentWindowConsumer(this));
        // Every subscription is kept so onDestroy can dispose it.
        disposables.add(documentListChanged);
        disposables.add(uploadStaticPath);
        disposables.add(uploadAnimPath);
        disposables.add(bitmapChanged);
    }

    @Override
    public void addUploadDocument(String filePath) {
        // A plain list, so adding the same path twice produces two placeholder tiles. The whole
        // window is rebuilt to show the new tile.
        uploadDocQueue.add(filePath);
        initContentWindow();
    }

    @Override
    protected View onCreateView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.window_courseware_manage, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Subscriptions are disposed first so no event arrives while the held collections are
        // being cleared.
        for (Disposable disposable : disposables) {
            LPRxUtils.dispose(disposable);
        }
        documentList.clear();
        deleteBitmapShapes.clear();
        deleteDocuments.clear();
        rightTopIcons.clear();
        path2Progress.clear();
        path2Name.clear();
    }

    @Override
    public void removeUploadDocument(String path) {
        // Removes the first queued occurrence and both view lookups. Tiles already on screen stay
        // until the next rebuild.
        uploadDocQueue.remove(path);
        path2Progress.remove(path);
        path2Name.remove(path);
    }

    public void showToast(String msg) {
        // Posting to the view runs the toast on the UI thread, so this may be called from a
        // background callback such as uploadFailure.
        getView().post(new ShowToastRunnable(this, msg));
    }

    @Override
    public void startTranslate(String filePath) {
        // Ignored for paths that have no upload tile. Otherwise the work is posted to the UI
        // thread with the path.
        if (path2Name.containsKey(filePath)) {
            getView().post(new StartTranslateRunnable(this, filePath));
        }
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
    }

    @Override
    public void translateProgress(String filePath, int progress) {
        // The same bar shows upload and translate progress, on the 0 to 100 scale set when the
        // tile was built. Unknown paths are ignored.
        if (path2Progress.containsKey(filePath)) {
            ((ProgressBar) path2Progress.get(filePath)).setProgress(progress);
        }
    }

    @Override
    public void uploadFailure(HttpException e, String filePath) {
        // The set is created again if it is null, then the path is recorded and the error message
        // is shown as a toast.
        if (failPaths == null) {
            failPaths = new HashSet<>();
        }
        failPaths.add(filePath);
        showToast(e.getMessage());
    }

    @Override
    public void uploadProgress(String filePath, int progress) {
        // Updates the tile's bar for that upload path, and does nothing if no tile exists for the
        // path.
        if (path2Progress.containsKey(filePath)) {
            ((ProgressBar) path2Progress.get(filePath)).setProgress(progress);
        }
    }

}
