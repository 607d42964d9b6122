/*
 * Builds a scrolling home page from one IndexBean, showing a banner carousel, a row of subjects, a
 * horizontal detonation list, one or more course rows, a face course row and a news row. setData
 * stores the bean and refreshes. getItemViewType turns each row position into one of six view
 * types, onCreateViewHolder builds the matching holder, and onBindViewHolder fills it from the
 * bean. Taps become calls on listener interfaces that the host registers through the setters,
 * carrying an id, a subject id and name, or a section code. While the bean is null the list
 * reports no rows.
 */
package com.baijiayun.zywx.module_main.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baijiayun.basic.adapter.recyclerview.CommonRecyclerAdapter;
import com.baijiayun.basic.utils.DensityUtil;
import com.baijiayun.basic.widget.CommonLineDividerDecoration;
import com.baijiayun.glide.GlideManager;
import com.baijiayun.zywx.module_main.R;
import com.baijiayun.zywx.module_main.bean.IndexBannerData;
import com.baijiayun.zywx.module_main.bean.IndexBean;
import com.baijiayun.zywx.module_main.bean.IndexCourseBean;
import com.baijiayun.zywx.module_main.bean.IndexCourseListBean;
import com.baijiayun.zywx.module_main.bean.IndexDetonationData;
import com.baijiayun.zywx.module_main.bean.IndexFaceCourseBean;
import com.baijiayun.zywx.module_main.bean.IndexNewsBean;
import com.baijiayun.zywx.module_main.bean.IndexNewsListBean;
import com.baijiayun.zywx.module_main.bean.IndexSubjectData;
import com.baijiayun.zywx.module_main.loader.GlideImageLoader;
import com.baijiayun.zywx.module_main.view.MainCourseView;
import com.baijiayun.zywx.module_main.view.MainLectureView;
import com.baijiayun.zywx.module_main.view.MainNewsView;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import www.baijiayun.zywx.module_common.widget.CommonTipView;

public class MainFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes double as fixed row positions: getItemViewType returns positions 0 to 2
     * unchanged, so the banner, subject and detonation rows are the first three rows, followed by
     * the course rows, then face course and news.
     */
    private static final int VIEW_TYPE_BANNER = 0;
    private static final int VIEW_TYPE_SUBJECT = 1;
    private static final int VIEW_TYPE_DETONATION = 2;
    private static final int VIEW_TYPE_COURSE = 3;
    private static final int VIEW_TYPE_FACE_COURSE = 4;
    private static final int VIEW_TYPE_NEWS = 5;

    /**
     * Used to create the banner, inflate row layouts, read header strings and load images.
     */
    private final Context mContext;
    /**
     * Source of every row; it stays null until setData, and getItemCount reports zero rows while
     * it is null.
     */
    private IndexBean mIndexBean;
    private OnMoreClickListener mOnMoreClickListener;
    private OnCourseClickListener mOnCourseClickListener;
    private OnNewsClickListener mOnNewsClickListener;
    private OnSubjectClickListener mOnSubjectClickListener;
    private LinearLayout mContainer;

    public MainFragmentAdapter(Context context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return generateViewHolder(viewType);
    }

    /**
     * Creates the holder for a view type; layouts are inflated with no parent, and the banner is
     * built in code instead of inflated. Only the six codes above produce a holder; any other
     * value returns null.
     */
    private RecyclerView.ViewHolder generateViewHolder(int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case VIEW_TYPE_BANNER:
                Banner bannerView = new Banner(mContext);
                viewHolder = new BannerViewHolder(bannerView);
                break;
            case VIEW_TYPE_SUBJECT:
                viewHolder = new SubjectViewHolder(View.inflate(mContext, R.layout.main_item_list_subject, null));
                break;
            case VIEW_TYPE_DETONATION:
                viewHolder = new DetonationViewHolder(View.inflate(mContext, R.layout.main_item_list_detonation, null), mContext);
                break;
            case VIEW_TYPE_COURSE:
                viewHolder = new CourseViewHolder(View.inflate(mContext, R.layout.main_item_list_course, null));
                break;
            case VIEW_TYPE_FACE_COURSE:
                viewHolder = new LectureViewHolder(View.inflate(mContext, R.layout.main_item_list_face_course, null));
                break;
            case VIEW_TYPE_NEWS:
                viewHolder = new NewsViewHolder(View.inflate(mContext, R.layout.main_item_list_news, null));
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the position with the same mapping that chose the holder, so
        // each cast below matches the holder built for that type.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case VIEW_TYPE_SUBJECT:
                SubjectViewHolder subjectViewHolder = (SubjectViewHolder) holder;
                // Up to three subjects are shown; a null list leaves the row without new data or
                // click handlers.
                List<IndexSubjectData> subjects = mIndexBean.getSubjectList();
                if (subjects != null) {
                    IndexSubjectData subject1 = get(subjects, 0);
                    if (subject1 != null) {
                        GlideManager.getInstance().setCommonPhoto(subjectViewHolder.subject1Img, 0, mContext, subject1.getSubject_img(), false);
                        subjectViewHolder.subject1Txt.setText(subject1.getSubject_name());
                        // The tag stores the subject's index in the list, which the shared click
                        // listener reads back to find which subject was tapped.
                        subjectViewHolder.subject1Layout.setTag(0);
                    }
                    IndexSubjectData subject2 = get(subjects, 1);
                    if (subject2 != null) {
                        GlideManager.getInstance().setCommonPhoto(subjectViewHolder.subject2Img, 0, mContext, subject2.getSubject_img(), false);
                        subjectViewHolder.subject2Txt.setText(subject2.getSubject_name());
                        subjectViewHolder.subject2Layout.setTag(1);
                    }
                    IndexSubjectData subject3 = get(subjects, 2);
                    if (subject3 != null) {
                        GlideManager.getInstance().setCommonPhoto(subjectViewHolder.subject3Img, 0, mContext, subject3.getSubject_img(), false);
                        subjectViewHolder.subject3Txt.setText(subject3.getSubject_name());
                        subjectViewHolder.subject3Layout.setTag(2);
                    }
                    // One listener serves all three layouts: it reads the index from the tapped
                    // view's tag, checks it with get so an index past the list end is ignored, and
                    // passes that subject's id and name to the subject listener.
                    View.OnClickListener onSubjectClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mOnSubjectClickListener != null && v.getTag() != null && get(subjects, (Integer) v.getTag()) != null) {
                                mOnSubjectClickListener.onCourseClick(subjects.get((Integer) v.getTag()).getSubject_id(),subjects.get((Integer) v.getTag()).getSubject_name());
                            }
                        }
                    };
                    subjectViewHolder.subject1Layout.setOnClickListener(onSubjectClickListener);
                    subjectViewHolder.subject2Layout.setOnClickListener(onSubjectClickListener);
                    subjectViewHolder.subject3Layout.setOnClickListener(onSubjectClickListener);
                }
                break;
            case VIEW_TYPE_BANNER:
                // Collects one title per banner entry in list order, so title i lines up with
                // image i; the banner list must not be null, and the banner is restarted with the
                // current images on every bind.
                List<String> titles = new ArrayList<>();
                for (int i = 0; i < mIndexBean.getBannerList().size(); i++) {
                    titles.add(mIndexBean.getBannerList().get(i).getTitle());
                }
                ((Banner)holder.itemView).setImages(mIndexBean.getBannerList()).setBannerTitles(titles).start();
                ((Banner)holder.itemView).setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int i) {
                        if (mOnCourseClickListener != null) {
                            mOnCourseClickListener.onCourseClick(mIndexBean.getBannerList().get(i).getId());
                        }
                    }
                });
                break;
            // The header title comes from a string resource, so it is set on every bind whatever
            // the list holds.
            case VIEW_TYPE_DETONATION:
                DetonationViewHolder detonationViewHolder = (DetonationViewHolder) holder;
                detonationViewHolder.tipView.setTipTitle(mContext.getString(R.string.main_tip_detonation));
                // The nested adapter is created once per holder and refilled here from today's
                // detonation list each time the row is bound.
                detonationViewHolder.adapter.addAll(mIndexBean.getTodayDetonationList(), true);
                // Tapping an item in the horizontal list opens a course: the tapped item's id goes
                // to the course listener, if one is set.
                detonationViewHolder.adapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener<IndexDetonationData>() {
                    @Override
                    public void onItemClick(int position, View v, IndexDetonationData data) {
                        if (mOnCourseClickListener != null) {
                            mOnCourseClickListener.onCourseClick(data.getId());
                        }
                    }
                });
                break;
            case VIEW_TYPE_COURSE:
                CourseViewHolder courseViewHolder = (CourseViewHolder) holder;
                // Course rows start at position 3, so position 3 reads the first entry of today's
                // courses list, position 4 the second, and so on; each entry supplies up to four
                // courses.
                List<IndexCourseBean> courses = mIndexBean.getTodayCoursesList().get(position - 3).getCourse_list();
                // With a null course list the row gets no title and no more handler.
                if (courses != null) {
                    courseViewHolder.tipView.setTipTitle(mContext.getString(R.string.main_tip_course));
                    // Each of the four slots shows the course at its index or is hidden when the
                    // list is shorter, so a recycled holder never shows a course from an earlier
                    // bind; with two courses, views 1 and 2 show and views 3 and 4 are gone.
                    if (get(courses, 0) != null) {
                        courseViewHolder.courseView1.setVisibility(View.VISIBLE);
                        courseViewHolder.courseView1.setCourseBean(courses.get(0));
                    } else {
                        courseViewHolder.courseView1.setVisibility(View.GONE);
                    }
                    if (get(courses, 1) != null) {
                        courseViewHolder.courseView2.setVisibility(View.VISIBLE);
                        courseViewHolder.courseView2.setCourseBean(courses.get(1));
                    } else {
                        courseViewHolder.courseView2.setVisibility(View.GONE);
                    }
                    if (get(courses, 2) != null) {
                        courseViewHolder.courseView3.setVisibility(View.VISIBLE);
                        courseViewHolder.courseView3.setCourseBean(courses.get(2));
                    } else {
                        courseViewHolder.courseView3.setVisibility(View.GONE);
                    }
                    if (get(courses, 3) != null) {
                        courseViewHolder.courseView4.setVisibility(View.VISIBLE);
                        courseViewHolder.courseView4.setCourseBean(courses.get(3));
                    } else {
                        courseViewHolder.courseView4.setVisibility(View.GONE);
                    }
                    // The header's more button reports code 0 and does nothing when no more
                    // listener is set.
                    courseViewHolder.tipView.setMoreClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mOnMoreClickListener != null) {
                                mOnMoreClickListener.onMoreClick(0);
                            }
                        }
                    });
                }
                break;
            case VIEW_TYPE_FACE_COURSE:
                LectureViewHolder lectureViewHolder = (LectureViewHolder) holder;
                lectureViewHolder.tipView.setTipTitle(mContext.getString(R.string.main_tip_facecourse));
                // Two lecture slots: the first is filled only when present, the second is filled
                // when present and hidden otherwise.
                List<IndexFaceCourseBean> faces = mIndexBean.getFaceCourseList();
                if (faces != null) {
                    if (get(faces, 0) != null) {
                        lectureViewHolder.lectureView1.setLectureInfo(faces.get(0));
                    }
                    if (get(faces, 1) != null) {
                        lectureViewHolder.lectureView2.setLectureInfo(mIndexBean.getFaceCourseList().get(1));
                    } else {
                        lectureViewHolder.lectureView2.setVisibility(View.GONE);
                    }
                    // The more button reports code 1 and calls the more listener directly, so
                    // setOnMoreClickListener must be called before the header can be tapped.
                    lectureViewHolder.tipView.setMoreClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mOnMoreClickListener.onMoreClick(1);
                        }
                    });
                }
                break;
            case VIEW_TYPE_NEWS:
                NewsViewHolder newsViewHolder = (NewsViewHolder) holder;
                newsViewHolder.tipView.setTipTitle(mContext.getString(R.string.main_tip_news));
                List<IndexNewsListBean> newsList = mIndexBean.getNewsList();
                // Only the first entry of the news list is used, and only when it has a non-null
                // course list; otherwise nothing in the row is bound beyond its title.
                if (newsList != null && get(newsList, 0) != null && newsList.get(0).getCourse_list() != null) {
                    List<IndexNewsBean> newsBeans = newsList.get(0).getCourse_list();
                    // The three news views are walked in order: slot i shows item i or is hidden
                    // when fewer than i + 1 items exist, so with two items the third view is gone.
                    MainNewsView[] newsViews = {newsViewHolder.newsView1, newsViewHolder.newsView2, newsViewHolder.newsView3};
                    for (int i = 0; i < newsViews.length; i++) {
                        if (get(newsBeans, i) != null) {
                            newsViews[i].setNewsInfo(newsBeans.get(i));
                        } else {
                            newsViews[i].setVisibility(View.GONE);
                        }
                    }
                    // The more button reports code -1 and, as in the face course row, calls the
                    // more listener directly, so it must be set first.
                    newsViewHolder.tipView.setMoreClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mOnMoreClickListener.onMoreClick(-1);
                        }
                    });
                }
                break;
        }
    }

    /**
     * Maps a row position to its view type by folding the run of course rows onto type 3.
     * courseSize is how many rows exceed one per view type; positions 3 through 3 + courseSize are
     * all course rows, and later positions shift down by courseSize. Example: a view count of 8
     * and a view type count of 6 give courseSize 2, so rows 3, 4 and 5 are courses, row 6 maps to
     * 4 (face course) and row 7 to 5 (news).
     */
    @Override
    public int getItemViewType(int rowPosition) {
        int realPosition = rowPosition;
        int courseSize = mIndexBean.getViewCount() - mIndexBean.getViewTypeCount();
        // Positions 0 to 3 already equal their type codes, so only later rows need adjusting.
        if (rowPosition > 3) {
            if (rowPosition <= 3 + courseSize) {
                realPosition = 3;
            } else {
                // Past the course run, subtracting courseSize brings the position back to a fixed
                // type code; in the example above, 7 minus 2 gives 5.
                realPosition = rowPosition - courseSize;
            }
        }
        return realPosition;
    }

    /**
     * A null bean yields zero rows, so getItemViewType and onBindViewHolder, which both read the
     * bean without checking it, are not called before data arrives.
     */
    @Override
    public int getItemCount() {
        return mIndexBean == null ? 0 : mIndexBean.getViewCount();
    }

    /**
     * Replaces the whole bean and redraws every row, so a change in the number of course rows
     * takes effect at once; passing null empties the list.
     */
    public void setData(IndexBean data) {
        mIndexBean = data;
        notifyDataSetChanged();
    }

    public void setOnMoreClickListener(OnMoreClickListener onMoreClickListener) {
        mOnMoreClickListener = onMoreClickListener;
    }

    public void setOnCourseClickListener(OnCourseClickListener onCourseClickListener) {
        mOnCourseClickListener = onCourseClickListener;
    }

    public void setOnNewsClickListener(OnNewsClickListener onNewsClickListener) {
        mOnNewsClickListener = onNewsClickListener;
    }

    public void setOnSubjectClickListener(OnSubjectClickListener onSubjectClickListener) {
        mOnSubjectClickListener = onSubjectClickListener;
    }

    public void setContainer(LinearLayout container) {
        mContainer = container;
    }

    /**
     * Bounds-checked lookup used throughout binding: it returns null instead of throwing when the
     * index is at or past the end, so index 2 on a two-item list gives null. The list itself must
     * be non-null.
     */
    private <T> T get(List<T> list, int index) {
        return list.size() > index ? list.get(index) : null;
    }

    public interface OnMoreClickListener {
        void onMoreClick(int type);//0-课程 1-面授 -1新闻
    }

    /**
     * Receives a course id from banner page taps and from taps on horizontal detonation items.
     */
    public interface OnCourseClickListener {
        void onCourseClick(int id);
    }

    /**
     * Receives the tapped subject's id and name from the subject row.
     */
    public interface OnSubjectClickListener {
        void onCourseClick(int id,String name);
    }

    public interface OnNewsClickListener {
        void onNewsClick(int id);
    }

    /**
     * Banner set up in code to full width and 272 dp high, with no page indicator, images loaded
     * through GlideImageLoader, a depth-page transition and auto-play with a 3000 ms delay; images
     * and titles are supplied at bind time.
     */
    private static class BannerViewHolder extends RecyclerView.ViewHolder {

        public BannerViewHolder(View itemView) {
            super(itemView);
            ((Banner) itemView).setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(272)));
            ((Banner) itemView).setBannerStyle(BannerConfig.NOT_INDICATOR)
                    .setImageLoader(new GlideImageLoader())
                    .setBannerAnimation(Transformer.DepthPage)
                    .isAutoPlay(true)
                    .setIndicatorGravity(BannerConfig.CENTER)
                    .setDelayTime(3000);
        }
    }


    /**
     * Holds the three subject slots, each a layout with an image and a name, plus the section
     * header; the listener installed at bind time replaces the one set on the three layouts here.
     */
    private static class SubjectViewHolder extends RecyclerView.ViewHolder {
        private TextView subject1Txt;
        private ImageView subject1Img;
        private TextView subject2Txt;
        private ImageView subject2Img;
        private TextView subject3Txt;
        private ImageView subject3Img;
        private CommonTipView tipView;
        private View.OnClickListener subjectClickListener;
        private RelativeLayout subject1Layout;
        private RelativeLayout subject2Layout;
        private RelativeLayout subject3Layout;

        public void setSubjectClickListener(View.OnClickListener subjectClickListener) {
            this.subjectClickListener = subjectClickListener;
        }

        public SubjectViewHolder(View contentView) {
            super(contentView);
            subject1Txt = contentView.findViewById(R.id.subject1_txt);
            subject1Img = contentView.findViewById(R.id.subject1_img);
            subject2Txt = contentView.findViewById(R.id.subject2_txt);
            subject2Img = contentView.findViewById(R.id.subject2_img);
            subject3Txt = contentView.findViewById(R.id.subject3_txt);
            subject3Img = contentView.findViewById(R.id.subject3_img);
            tipView = contentView.findViewById(R.id.subject_tipview);
            subject1Layout = contentView.findViewById(R.id.subject1_layout);
            subject2Layout = contentView.findViewById(R.id.subject2_layout);
            subject3Layout = contentView.findViewById(R.id.subject3_layout);
            subject1Layout.setOnClickListener(subjectClickListener);
            subject2Layout.setOnClickListener(subjectClickListener);
            subject3Layout.setOnClickListener(subjectClickListener);
            tipView.setMoreClickListener(subjectClickListener);
        }
    }

    /**
     * Holds a horizontal RecyclerView whose adapter, decoration and layout manager are set up once
     * when the holder is created, so binding only has to refill the adapter.
     */
    private static class DetonationViewHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView;
        CommonTipView tipView;
        DetonationAdapter adapter;

        public DetonationViewHolder(View contentView, Context context) {
            super(contentView);
            recyclerView = contentView.findViewById(R.id.detonation_recyclerview);
            tipView = contentView.findViewById(R.id.detonation_tipview);
            adapter = new DetonationAdapter(context);
            // The divider decoration is given a 15 dp line width, spacing the items along the
            // horizontal axis.
            recyclerView.addItemDecoration(new CommonLineDividerDecoration(context, RecyclerView.HORIZONTAL).setLineWidthPx(DensityUtil.dp2px(15)));
            recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Header plus four course views; binding shows or hides each slot according to how many
     * courses the entry has.
     */
    private static class CourseViewHolder extends RecyclerView.ViewHolder {
        CommonTipView tipView;
        MainCourseView courseView1;
        MainCourseView courseView2;
        MainCourseView courseView3;
        MainCourseView courseView4;

        public CourseViewHolder(View contentView) {
            super(contentView);
            tipView = contentView.findViewById(R.id.course_tipview);
            courseView1 = contentView.findViewById(R.id.course_courseview1);
            courseView2 = contentView.findViewById(R.id.course_courseview2);
            courseView3 = contentView.findViewById(R.id.course_courseview3);
            courseView4 = contentView.findViewById(R.id.course_courseview4);
        }
    }

    /**
     * Header plus two lecture views; binding hides the second when only one face course exists.
     */
    private static class LectureViewHolder extends RecyclerView.ViewHolder {
        CommonTipView tipView;
        MainLectureView lectureView1;
        MainLectureView lectureView2;

        public LectureViewHolder(View contentView) {
            super(contentView);
            tipView = contentView.findViewById(R.id.lecture_tipview);
            lectureView1 = contentView.findViewById(R.id.lecture_lectureview1);
            lectureView2 = contentView.findViewById(R.id.lecture_lectureview2);
        }
    }

    /**
     * Header plus three news views, walked as an array during binding so each slot can be filled
     * or hidden by index.
     */
    private static class NewsViewHolder extends RecyclerView.ViewHolder {
        CommonTipView tipView;
        MainNewsView newsView1;
        MainNewsView newsView2;
        MainNewsView newsView3;

        public NewsViewHolder(View contentView) {
            super(contentView);
            tipView = contentView.findViewById(R.id.news_tipview);
            newsView1 = contentView.findViewById(R.id.news_newsview1);
            newsView2 = contentView.findViewById(R.id.news_newsview2);
            newsView3 = contentView.findViewById(R.id.news_newsview3);
        }
    }
}
