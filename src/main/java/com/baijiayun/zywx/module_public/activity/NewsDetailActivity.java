/*
 * Shows one news article with its comment list, and lets the user post comments, act on comments
 * and share the article. processLogic passes the id from the intent to the presenter, which
 * answers through dataSuccess, finishComment and share. Focusing the comment box opens a compose
 * state with an overlay and a send button. showDetailView is the only way out of that state,
 * reached from the overlay, the back key and a finished comment. Sending, sharing and comment
 * actions need a signed-in user; without one, the login screen opens instead.
 */
package com.baijiayun.zywx.module_public.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baijiayun.basic.activity.MvpActivity;
import com.baijiayun.basic.bean.ShareInfo;
import com.baijiayun.basic.bean.UserLoginBean;
import com.baijiayun.basic.helper.AppUserInfoHelper;
import com.baijiayun.basic.helper.JPushHelper;
import com.baijiayun.basic.utils.StatusBarUtil;
import com.baijiayun.basic.utils.StringUtils;
import com.baijiayun.basic.utils.TimeUtils;
import com.baijiayun.basic.widget.NestedLinearLayoutManager;
import com.baijiayun.basic.widget.TopBarView;
import com.baijiayun.glide.GlideManager;
import com.baijiayun.zywx.module_public.R;
import com.baijiayun.zywx.module_public.adapter.NewsCommentAdapter;
import com.baijiayun.zywx.module_public.bean.NewsBean;
import com.baijiayun.zywx.module_public.bean.NewsCommentBean;
import com.baijiayun.zywx.module_public.bean.NewsInfoBean;
import com.baijiayun.zywx.module_public.mvp.contract.NewsDetailContact;
import com.baijiayun.zywx.module_public.mvp.presenter.NewsDetailPresenter;
import com.zzhoujay.richtext.RichText;

import www.baijiayun.zywx.module_common.bean.ListItemResult;

/**
 * function:新闻详情activity
 * <p>
 */

public class NewsDetailActivity extends MvpActivity<NewsDetailContact.INewsDetailPresenter> implements NewsDetailContact.INewsDetailView {

    /**
     * Intent extra key under which the caller passes the news id as a String; processLogic reads
     * it.
     */
    public static final String INTENT_EXTRA_NEWSID = "news_id";
    private TopBarView mTopBarView;
    private EditText mCommentEdit;
    private NewsCommentAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private ImageView mHeadImg;
    /**
     * mSendTxt is visible only in the compose state; mWebTxt receives the article's HTML body
     * rendered by RichText.
     */
    private TextView mSendTxt, mWebTxt;
    private TextView mNewsTimeTxt, mNewsTitleTxt;
    /**
     * Overlay shown while composing; onBackPressed checks its visibility to choose between closing
     * the compose state and leaving the screen.
     */
    private View mBgView;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.public_activity_news_detail);
        StatusBarUtil.setStatusBarColor(this);
        mTopBarView = (TopBarView) getViewById(R.id.topbarview);
        mCommentEdit = (EditText) getViewById(R.id.comment_edit);
        mRecyclerView = (RecyclerView) getViewById(R.id.recyclerView);
        mHeadImg = (ImageView) getViewById(R.id.head_img);
        mSendTxt = (TextView) getViewById(R.id.send_txt);
        mWebTxt = (TextView) getViewById(R.id.web_txt);
        // The adapter must exist before registerListener runs, because that method attaches the
        // comment-action listener to it.
        mAdapter = new NewsCommentAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new NestedLinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mNewsTimeTxt = (TextView) getViewById(R.id.news_time_txt);
        mNewsTitleTxt = (TextView) getViewById(R.id.news_title_txt);
        mBgView = getViewById(R.id.bg_view);
    }

    @Override
    protected void registerListener() {
        mTopBarView.setListener(new TopBarView.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                // Action 2 closes the screen, and action 4 asks the presenter for share data,
                // which comes back through share(); any other action is ignored.
                if (action == 2) {
                    finish();
                } else if (action == 4) {
                    if (AppUserInfoHelper.getInstance().getUserInfo() == null) {
                        jumpToLogin();
                    } else {
                        mPresenter.getShareInfo();
                    }
                }
            }
        });

        mCommentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus changes anything, so losing focus leaves the compose state
                // open until showDetailView closes it.
                if (hasFocus) {
                    mBgView.setVisibility(View.VISIBLE);
                    mSendTxt.setVisibility(View.VISIBLE);
                }
            }
        });

        mBgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDetailView();
            }
        });

        mSendTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUserInfoHelper.getInstance().getUserInfo() == null) {
                    jumpToLogin();
                } else {
                    // The text is trimmed before the check, so a comment of only spaces shows the
                    // toast and is not sent.
                    String comment = mCommentEdit.getText().toString().trim();
                    if (StringUtils.isEmpty(comment)) {
                        showShortToast("消息不能为空");
                    } else {
                        mPresenter.submitComment(comment);
                    }
                }
            }
        });

        mAdapter.setOnDoCommentListener(new NewsCommentAdapter.OnDoCommentListener() {
            @Override
            public void onDoComment(int commentId, int type) {
                if (AppUserInfoHelper.getInstance().getUserInfo() == null) {
                    jumpToLogin();
                } else {
                    // The listener delivers (commentId, type), but the presenter takes them in the
                    // order (type, commentId).
                    mPresenter.doComment(type, commentId);
                }
            }
        });
    }

    /**
     * Clears focus so that tapping the box again fires the focus listener, hides the keyboard
     * through the decor view's window token (skipped when the service is null), then removes the
     * overlay and the send button.
     */
    private void showDetailView() {
        mCommentEdit.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
        mBgView.setVisibility(View.GONE);
        mSendTxt.setVisibility(View.GONE);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        String newsId = getIntent().getStringExtra(INTENT_EXTRA_NEWSID);
        // A missing extra becomes an empty string, so the presenter always gets a non-null id.
        if (newsId == null) {
            newsId = "";
        }
        mPresenter.getNewsInfo(newsId);
    }

    @Override
    protected NewsDetailContact.INewsDetailPresenter onCreatePresenter() {
        return new NewsDetailPresenter(this);
    }

    @Override
    public void dataSuccess(NewsBean bean) {
        // The first load fills the article header and body, then appends the comments bundled with
        // it.
        initNewsContent(bean.getNewsInfo());
        mAdapter.addAll(bean.getComments());
    }

    @Override
    public void dataSuccess(ListItemResult<NewsCommentBean> datas, boolean isLoadMore) {
        mAdapter.addAll(datas.getList(), true);
    }

    /**
     * After a comment is accepted, the box is emptied and the compose state closes the same way a
     * tap on the overlay would.
     */
    @Override
    public void finishComment() {
        mCommentEdit.setText("");
        showDetailView();
    }

    @Override
    public void share(ShareInfo shareInfo) {
        // A null result opens nothing; otherwise JPushHelper opens its share panel with a listener
        // tied to this activity.
        if (shareInfo != null) {
            JPushHelper.ShareListener shareListener = new JPushHelper.ShareListener(this);
            JPushHelper.getInstance().openShape(this, shareInfo, shareListener);
        }
    }

    private void initNewsContent(NewsInfoBean info) {
        mNewsTitleTxt.setText(info.getInformation_title());
        // The shown time is updated_at, formatted by TimeUtils.getDateTime.
        mNewsTimeTxt.setText(TimeUtils.getDateTime(info.getUpdated_at()));
        UserLoginBean userLoginBean = AppUserInfoHelper.getInstance().getUserInfo();
        // The avatar is the signed-in user's, read from AppUserInfoHelper, with
        // common_default_head passed along; with no user the image view is left as the layout set
        // it.
        if (userLoginBean != null) {
            GlideManager.getInstance().setCommonPhoto(mHeadImg, R.drawable.common_default_head, this, userLoginBean.getUserAval(), false);
        }
        // The RichText cache directory is set up before the HTML content is rendered into mWebTxt.
        RichText.initCacheDir(this);
        RichText.fromHtml(info.getContent()).into(mWebTxt);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onBackPressed() {
        // While composing, back closes the compose state instead of leaving the screen.
        if (mBgView.getVisibility() == View.VISIBLE) {
            showDetailView();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Opts out of the base class's default immersive handling; initView colours the status bar
     * itself through StatusBarUtil.
     */
    @Override
    public boolean useDefaultImmersive() {
        return false;
    }
}
