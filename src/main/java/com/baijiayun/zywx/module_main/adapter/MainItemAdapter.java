/*
 * Builds a scrolling page as one RecyclerView with six row kinds: a banner carousel, a subject row
 * with three subject slots and three entry buttons, a horizontal list, one or more course rows, a
 * face-course row and a news row. Every row reads from a single IndexBean handed in through
 * setData. getItemCount takes the row total from that bean, and getItemViewType maps each position
 * to a row kind, so nothing is bound until setData has run. Each bind copies part of a list into
 * the row's views and attaches click handlers. Most handlers look up the listener fields only when
 * tapped, so those listeners may be registered before or after setData.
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
import com.baijiayun.basic.utils.ScreenUtils;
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

public class MainItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row kinds returned by getItemViewType. The first four must equal 0 to 3, because positions 0
     * to 3 are returned unchanged as their own type; face course and news only appear through the
     * position minus fixedCount branch.
     */
    private static final int VIEW_TYPE_BANNER = 0;
    private static final int VIEW_TYPE_SUBJECT = 1;
    private static final int VIEW_TYPE_DETONATION = 2;
    private static final int VIEW_TYPE_COURSE = 3;
    private static final int VIEW_TYPE_FACE_COURSE = 4;
    private static final int VIEW_TYPE_NEWS = 5;

    private final Context mContext;


    /**
     * Optional callbacks. Each handler checks its field for null at tap time, so a tap with no
     * listener registered does nothing.
     */
    private OnMoreClickListener mOnMoreClickListener;
    private OnCourseClickListener mOnCourseClickListener;
    private OnNewsClickListener mOnNewsClickListener;
    private OnSubjectClickListener mOnSubjectClickListener;
    private OnEntryClickListener mOnEntryClickListener;
    /**
     * Source of every row. It is null until setData runs, and getItemCount reports 0 while it is
     * null, so no bind or type lookup reaches it before then.
     */
    private IndexBean mIndexBean;

    public MainItemAdapter(Context context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return generateViewHolder(viewType);
    }

    /**
     * Creates the holder for one row kind. The banner is a Banner built in code, and the other
     * rows inflate their layouts without a parent. A viewType outside 0 to 5 matches no case and
     * returns null.
     */
    private RecyclerView.ViewHolder generateViewHolder(int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case VIEW_TYPE_BANNER: {
                holder = new BannerViewHolder(new Banner(mContext));
                break;
            }
            case VIEW_TYPE_SUBJECT: {
                holder = new SubjectViewHolder(View.inflate(mContext, R.layout.main_item_list_subject, null));
                break;
            }
            case VIEW_TYPE_DETONATION: {
                // The context is also passed in so the holder can build its inner horizontal list
                // and adapter once.
                holder = new DetonationViewHolder(View.inflate(mContext, R.layout.main_item_list_detonation, null), mContext);
                break;
            }
            case VIEW_TYPE_COURSE: {
                holder = new CourseViewHolder(View.inflate(mContext, R.layout.main_item_list_course, null));
                break;
            }
            case VIEW_TYPE_FACE_COURSE: {
                holder = new LectureViewHolder(View.inflate(mContext, R.layout.main_item_list_face_course, null));
                break;
            }
            case VIEW_TYPE_NEWS: {
                holder = new NewsViewHolder(View.inflate(mContext, R.layout.main_item_list_news, null));
                break;
            }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the position with the same mapping the RecyclerView used, so
        // the casts below match the holder created for this position.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case VIEW_TYPE_BANNER: {
                // Titles are collected in banner-list order, so title i pairs with image i of the
                // same list.
                List<String> titles = new ArrayList<>();
                for (int inx = 0; inx < mIndexBean.getBannerList().size(); inx++) {
                    titles.add(mIndexBean.getBannerList().get(inx).getTitle());
                }
                Banner banner = (Banner) holder.itemView;
                // The IndexBannerData objects themselves are given as images; the GlideImageLoader
                // set in BannerViewHolder loads a picture for each one. start() begins the
                // auto-play that the holder configured.
                banner.setImages(mIndexBean.getBannerList())
                        .setBannerTitles(titles)
                        .start();

                // The click position indexes the same banner list. For example, tapping the second
                // page sends the link_type and id of getBannerList().get(1). A new listener
                // replaces the old one on every bind.
                banner.setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        if (mOnCourseClickListener != null) {
                            IndexBannerData bannerData = mIndexBean.getBannerList().get(position);
                            mOnCourseClickListener.onCourseClick(bannerData.getLink_type(), bannerData.getId());
                        }
                    }
                });
                break;
            }
            case VIEW_TYPE_SUBJECT: {
                SubjectViewHolder subjectViewHolder = (SubjectViewHolder) holder;
                // When the subject list is null, the whole branch is skipped: no slot is filled
                // and the three entry buttons get no click listeners.
                List<IndexSubjectData> subjectList = mIndexBean.getSubjectList();
                if (subjectList != null) {
                    // get returns null past the end of the list. With only two subjects, the third
                    // slot is not touched and keeps what it showed before. Each filled slot gets
                    // its list index as its tag for the shared handler below.
                    IndexSubjectData subjectData = get(subjectList, 0);
                    if (subjectData != null) {
                        GlideManager.getInstance().setCommonPhoto(subjectViewHolder.subject1Img, 0, mContext, subjectData.getSubject_img(), false);
                        subjectViewHolder.subject1Txt.setText(subjectData.getSubject_name());
                        subjectViewHolder.subject1Layout.setTag(0);
                    }
                    subjectData = get(subjectList, 1);
                    if (subjectData != null) {
                        GlideManager.getInstance().setCommonPhoto(subjectViewHolder.subject2Img, 0, mContext, subjectList.get(1).getSubject_img(), false);
                        subjectViewHolder.subject2Txt.setText(subjectList.get(1).getSubject_name());
                        subjectViewHolder.subject2Layout.setTag(1);
                    }
                    subjectData = get(subjectList, 2);
                    if (subjectData != null) {
                        GlideManager.getInstance().setCommonPhoto(subjectViewHolder.subject3Img, 0, mContext, subjectList.get(2).getSubject_img(), false);
                        subjectViewHolder.subject3Txt.setText(subjectList.get(2).getSubject_name());
                        subjectViewHolder.subject3Layout.setTag(2);
                    }

                    // Entry buttons do not depend on subject data; each one sends its fixed ENTRY_
                    // constant.
                    subjectViewHolder.libraryLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mOnEntryClickListener != null) {
                                mOnEntryClickListener.onEntryClick(OnEntryClickListener.ENTRY_LIBRARY);
                            }
                        }
                    });

                    subjectViewHolder.bookLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mOnEntryClickListener != null) {
                                mOnEntryClickListener.onEntryClick(OnEntryClickListener.ENTRY_BOOKS);
                            }
                        }
                    });

                    subjectViewHolder.teacherLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mOnEntryClickListener != null) {
                                mOnEntryClickListener.onEntryClick(OnEntryClickListener.ENTRY_TEACHER);
                            }
                        }
                    });

                    // each subject layout carries its list index as tag
                    View.OnClickListener onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The tag is read at tap time and checked against the list captured at
                            // bind time. A slot with no Integer tag, or with an index past the
                            // end, does nothing. A tap on a slot tagged 1 sends the id and name of
                            // subjectList.get(1).
                            Object tag = v.getTag();
                            if (mOnSubjectClickListener != null && tag instanceof Integer && get(subjectList, (Integer) tag) != null) {
                                mOnSubjectClickListener.onCourseClick(subjectList.get((Integer) tag).getSubject_id(), subjectList.get((Integer) tag).getSubject_name());
                            }
                        }
                    };
                    // All three slots share one handler and are told apart only by their tags.
                    subjectViewHolder.subject1Layout.setOnClickListener(onClickListener);
                    subjectViewHolder.subject2Layout.setOnClickListener(onClickListener);
                    subjectViewHolder.subject3Layout.setOnClickListener(onClickListener);

                }

                break;
            }

            case VIEW_TYPE_DETONATION: {
                DetonationViewHolder detonationViewHolder = (DetonationViewHolder) holder;
                // The inner adapter is refilled on every bind from the today list. Taps report
                // type 1 and the tapped item's id to the course listener.
                detonationViewHolder.tipView.setTipTitle(mContext.getString(R.string.main_tip_detonation));
                detonationViewHolder.adapter.addAll(mIndexBean.getTodayDetonationList(), true);
                detonationViewHolder.adapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener<IndexDetonationData>() {
                    @Override
                    public void onItemClick(int position, View view, IndexDetonationData data) {
                        if (mOnCourseClickListener != null) {
                            mOnCourseClickListener.onCourseClick(1, data.getId());
                        }
                    }
                });
                break;
            }
            case VIEW_TYPE_COURSE: {
                CourseViewHolder courseViewHolder = (CourseViewHolder) holder;

                List<IndexCourseListBean> courseListList = mIndexBean.getTodayCoursesList();
                // Course rows begin at position 3, so position minus 3 indexes
                // getTodayCoursesList. Positions 3, 4 and 5 read entries 0, 1 and 2. That list
                // needs an entry for every position getItemViewType maps to the course type, or
                // get() fails here.
                IndexCourseListBean courseListBean = courseListList.get(position - 3);
                List<IndexCourseBean> courseBeans = courseListBean.getCourse_list();
                // A null course_list skips the title, the slots and the More handler, so the row
                // keeps its previous content.
                if (null != courseBeans) {
                    courseViewHolder.tipView.setTipTitle(courseListBean.getName());
                    // Each of the four slots is set VISIBLE when it has data and GONE when it does
                    // not, so a recycled row never shows a course from an earlier bind. For
                    // example, a list of two shows slots 1 and 2 and hides slots 3 and 4.
                    if (get(courseBeans, 0) != null) {
                        courseViewHolder.courseView1.setVisibility(View.VISIBLE);
                        courseViewHolder.courseView1.setCourseBean(courseBeans.get(0));
                        // The listener object is passed to the course view at bind time. If the
                        // listener is replaced later, this row only sees the new one after it is
                        // bound again.
                        courseViewHolder.courseView1.setOnCourseClickListener(mOnCourseClickListener);
                    } else {
                        courseViewHolder.courseView1.setVisibility(View.GONE);
                    }

                    if (get(courseBeans, 1) != null) {
                        courseViewHolder.courseView2.setVisibility(View.VISIBLE);
                        courseViewHolder.courseView2.setCourseBean(courseBeans.get(1));
                        courseViewHolder.courseView2.setOnCourseClickListener(mOnCourseClickListener);
                    } else {
                        courseViewHolder.courseView2.setVisibility(View.GONE);
                    }

                    if (get(courseBeans, 2) != null) {
                        courseViewHolder.courseView3.setVisibility(View.VISIBLE);
                        courseViewHolder.courseView3.setCourseBean(courseBeans.get(2));
                        courseViewHolder.courseView3.setOnCourseClickListener(mOnCourseClickListener);
                    } else {
                        courseViewHolder.courseView3.setVisibility(View.GONE);
                    }

                    if (get(courseBeans, 3) != null) {
                        courseViewHolder.courseView4.setVisibility(View.VISIBLE);
                        courseViewHolder.courseView4.setCourseBean(courseBeans.get(3));
                        courseViewHolder.courseView4.setOnCourseClickListener(mOnCourseClickListener);
                    } else {
                        courseViewHolder.courseView4.setVisibility(View.GONE);
                    }
                    // More on every course row sends type 0, whichever course group the row shows.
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
            }

            case VIEW_TYPE_FACE_COURSE: {
                LectureViewHolder lectureViewHolder = (LectureViewHolder) holder;
                ((LectureViewHolder) holder).tipView.setTipTitle(mContext.getString(R.string.main_tip_facecourse));
                // With a null face-course list, nothing is filled and no More handler is attached.
                List<IndexFaceCourseBean> faceCourseList = mIndexBean.getFaceCourseList();
                if (null != faceCourseList) {
                    // lectureView1 is filled only when a first entry exists. lectureView2 is set
                    // GONE when there is no second entry, and its visibility is not changed when
                    // there is one.
                    if (get(faceCourseList, 0) != null) {
                        lectureViewHolder.lectureView1.setLectureInfo(faceCourseList.get(0));
                        lectureViewHolder.lectureView1.setOnCourseClickListener(mOnCourseClickListener);
                    }
                    if (get(faceCourseList, 1) != null) {
                        lectureViewHolder.lectureView2.setLectureInfo(mIndexBean.getFaceCourseList().get(1));
                        lectureViewHolder.lectureView2.setOnCourseClickListener(mOnCourseClickListener);
                    } else {
                        lectureViewHolder.lectureView2.setVisibility(View.GONE);
                    }
                    lectureViewHolder.tipView.setMoreClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mOnMoreClickListener != null) {
                                // More on the face-course row sends type 7.
                                mOnMoreClickListener.onMoreClick(7);
                            }
                        }
                    });
                }
                break;
            }
            case VIEW_TYPE_NEWS: {
                NewsViewHolder newsViewHolder = (NewsViewHolder) holder;
                newsViewHolder.tipView.setTipTitle(mContext.getString(R.string.main_tip_news));
                List<IndexNewsListBean> newsList = mIndexBean.getNewsList();
                // Only the first news group is used. The row is filled only when the list, its
                // first entry and that entry's course_list all exist.
                if (newsList != null && get(newsList, 0) != null && newsList.get(0).getCourse_list() != null) {
                    IndexNewsListBean newsListBean = newsList.get(0);
                    List<IndexNewsBean> newsBeans = newsListBean.getCourse_list();
                    // Up to three news items are shown, one per slot, and slots with no item are
                    // set GONE.
                    if (get(newsBeans, 0) != null) {
                        newsViewHolder.newsView1.setNewsInfo(newsBeans.get(0));
                        newsViewHolder.newsView1.setOnNewsClickListener(mOnNewsClickListener);
                    } else {
                        newsViewHolder.newsView1.setVisibility(View.GONE);
                    }

                    if (get(newsBeans, 1) != null) {
                        newsViewHolder.newsView2.setNewsInfo(newsBeans.get(1));
                        newsViewHolder.newsView2.setOnNewsClickListener(mOnNewsClickListener);
                    } else {
                        newsViewHolder.newsView2.setVisibility(View.GONE);
                    }

                    if (get(newsBeans, 2) != null) {
                        newsViewHolder.newsView3.setNewsInfo(newsBeans.get(2));
                        newsViewHolder.newsView3.setOnNewsClickListener(mOnNewsClickListener);
                    } else {
                        newsViewHolder.newsView3.setVisibility(View.GONE);
                    }
                    newsViewHolder.tipView.setMoreClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mOnMoreClickListener != null) {
                                // More on the news row sends type minus 1.
                                mOnMoreClickListener.onMoreClick(-1);
                            }
                        }
                    });

                }

                break;
            }

        }
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        // positions past the fixed header all map to the course type until the extra course rows are used up
        int fixedCount = mIndexBean.getViewCount() - mIndexBean.getViewTypeCount();
        // Example with getViewTypeCount 6 and getViewCount 8: fixedCount is 2. Positions 0 to 3
        // map to types 0 to 3, positions 4 and 5 also map to 3 (course), position 6 maps to 4
        // (face course) and position 7 maps to 5 (news). Course rows therefore number fixedCount
        // plus 1, and the face-course and news rows follow them.
        if (position <= 3) {
            type = position;
        } else {
            if (position <= (3 + fixedCount)) {
                type = 3;
            } else {
                type = position - fixedCount;
            }
        }
        return type;
    }

    @Override
    public int getItemCount() {
        return mIndexBean == null ? 0 : mIndexBean.getViewCount();
    }

    /**
     * Replaces all data and rebinds every row. The row count and the position-to-type mapping both
     * come from the new bean.
     */
    public void setData(IndexBean indexBean) {
        mIndexBean = indexBean;
        notifyDataSetChanged();
    }

    private static class BannerViewHolder extends RecyclerView.ViewHolder {
        /**
         * The banner height is 0.588 of the screen width, so a 1080 px wide screen gives 635 px.
         * Style, loader, page animation and auto-play every 3000 ms are set once per holder;
         * binding supplies only the images, titles and click listener.
         */
        public BannerViewHolder(View itemView) {
            super(itemView);
            Banner banner = (Banner) itemView;
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int) (ScreenUtils.getScreenWidth(itemView.getContext()) * .588)
            );
            banner.setLayoutParams(layoutParams);
            banner.setBannerStyle(BannerConfig.NOT_INDICATOR)
                    .setImageLoader(new GlideImageLoader())
                    .setBannerAnimation(Transformer.DepthPage)
                    .isAutoPlay(true)
                    .setIndicatorGravity(BannerConfig.CENTER)
                    .setDelayTime(3000);
        }
    }

    private static class DetonationViewHolder extends RecyclerView.ViewHolder {

        CommonTipView tipView;
        RecyclerView recyclerView;
        DetonationAdapter adapter;

        /**
         * Each holder owns its own horizontal DetonationAdapter with 15 dp gaps between items.
         * Binding only refills that adapter, so this list setup runs once per holder.
         */
        public DetonationViewHolder(View itemView, Context context) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.detonation_recyclerview);
            tipView = itemView.findViewById(R.id.detonation_tipview);
            adapter = new DetonationAdapter(context);
            recyclerView.addItemDecoration(new CommonLineDividerDecoration(context, LinearLayoutManager.HORIZONTAL)
                    .setLineWidthPx(DensityUtil.dp2px(15)));
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            recyclerView.setAdapter(adapter);

        }
    }

    private static class CourseViewHolder extends RecyclerView.ViewHolder {

        CommonTipView tipView;
        MainCourseView courseView1, courseView2, courseView3, courseView4;

        /**
         * Looks up the four course slots once, so binding only shows, hides or fills them.
         */
        public CourseViewHolder(View itemView) {
            super(itemView);
            tipView = itemView.findViewById(R.id.course_tipview);
            courseView1 = itemView.findViewById(R.id.course_courseview1);
            courseView2 = itemView.findViewById(R.id.course_courseview2);
            courseView3 = itemView.findViewById(R.id.course_courseview3);
            courseView4 = itemView.findViewById(R.id.course_courseview4);
        }
    }

    private static class LectureViewHolder extends RecyclerView.ViewHolder {

        CommonTipView tipView;
        MainLectureView lectureView1, lectureView2;

        /**
         * Holds the two lecture slots and the title bar of the face-course row.
         */
        public LectureViewHolder(View itemView) {
            super(itemView);
            tipView = itemView.findViewById(R.id.lecture_tipview);
            lectureView1 = itemView.findViewById(R.id.lecture_lectureview1);
            lectureView2 = itemView.findViewById(R.id.lecture_lectureview2);
        }
    }

    private static class NewsViewHolder extends RecyclerView.ViewHolder {

        CommonTipView tipView;
        MainNewsView newsView1, newsView2, newsView3;

        /**
         * Holds the three news slots and the title bar of the news row.
         */
        public NewsViewHolder(View itemView) {
            super(itemView);
            tipView = itemView.findViewById(R.id.news_tipview);
            newsView1 = itemView.findViewById(R.id.news_newsview1);
            newsView2 = itemView.findViewById(R.id.news_newsview2);
            newsView3 = itemView.findViewById(R.id.news_newsview3);
        }
    }

    private static class SubjectViewHolder extends RecyclerView.ViewHolder {

        private TextView subject1Txt, subject2Txt, subject3Txt;
        private ImageView subject1Img, subject2Img, subject3Img;
        private CommonTipView tipView;
        private RelativeLayout subject1Layout, subject2Layout, subject3Layout;
        private LinearLayout libraryLayout, bookLayout, teacherLayout;

        /**
         * Looks up three subject slots, each a layout with an image and a name, plus the three
         * entry buttons and the title bar.
         */
        public SubjectViewHolder(View itemView) {
            super(itemView);
            subject1Txt = itemView.findViewById(R.id.subject1_txt);
            subject1Img = itemView.findViewById(R.id.subject1_img);

            subject2Txt = itemView.findViewById(R.id.subject2_txt);
            subject2Img = itemView.findViewById(R.id.subject2_img);

            subject3Txt = itemView.findViewById(R.id.subject3_txt);
            subject3Img = itemView.findViewById(R.id.subject3_img);
            tipView = itemView.findViewById(R.id.subject_tipview);
            subject1Layout = itemView.findViewById(R.id.subject1_layout);
            subject2Layout = itemView.findViewById(R.id.subject2_layout);
            subject3Layout = itemView.findViewById(R.id.subject3_layout);
            libraryLayout = itemView.findViewById(R.id.ll_library);
            bookLayout = itemView.findViewById(R.id.ll_book);
            teacherLayout = itemView.findViewById(R.id.ll_teacher);
        }
    }

    /**
     * type tells which section's More was tapped: 0 from any course row, 7 from the face-course
     * row and minus 1 from the news row.
     */
    public interface OnMoreClickListener {
        void onMoreClick(int type);
    }

    /**
     * type is the banner's link_type for banner taps and 1 for taps in the horizontal list. The
     * same listener is also handed to the course and lecture views.
     */
    public interface OnCourseClickListener {
        void onCourseClick(int type, int id);
    }

    /**
     * This adapter does not call it directly; it hands the listener to the news views at bind
     * time.
     */
    public interface OnNewsClickListener {
        void onNewsClick(int id);
    }

    /**
     * Receives the tapped subject's id and name from the three subject slots.
     */
    public interface OnSubjectClickListener {
        void onCourseClick(int id, String title);
    }

    /**
     * The subject row's entry buttons send ENTRY_LIBRARY, ENTRY_BOOKS and ENTRY_TEACHER.
     */
    public interface OnEntryClickListener {
        int ENTRY_LIBRARY = 0;
        int ENTRY_BOOKS = 1;
        int ENTRY_TEACHER = 2;
        int ENTRY_COMMUNITY = 3;

        void onEntryClick(int type);
    }

    public void setOnMoreClickListener(OnMoreClickListener onMoreClickListener) {
        mOnMoreClickListener = onMoreClickListener;
    }

    /**
     * Banner, horizontal-list and subject handlers read the fields when tapped. Course, lecture
     * and news views get the listener object at bind time, so a replacement reaches them only
     * after the next bind or setData.
     */
    public void setOnCourseClickListener(OnCourseClickListener onCourseClickListener) {
        mOnCourseClickListener = onCourseClickListener;
    }

    public void setOnNewsClickListener(OnNewsClickListener onNewsClickListener) {
        mOnNewsClickListener = onNewsClickListener;
    }

    public void setOnSubjectClickListener(OnSubjectClickListener onSubjectClickListener) {
        mOnSubjectClickListener = onSubjectClickListener;
    }

    public void setOnEntryClickListener(OnEntryClickListener onEntryClickListener) {
        mOnEntryClickListener = onEntryClickListener;
    }

    /**
     * A bounds-checked read that returns null when pos is at or past the end; for example, size 2
     * with pos 2 gives null. The list itself must not be null, and a negative pos still reaches
     * list.get.
     */
    private <T> T get(List<T> list, int pos) {
        return list.size() > pos ? list.get(pos) : null;
    }
}
