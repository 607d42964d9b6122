/*
 * Provides a generic search screen made of a text box, a button, a tag cloud of past search
 * strings and a paged result list. The button closes the screen while the box is blank and runs a
 * search once the box holds text. Subclasses supply the list adapter, its layout setup, the
 * presenter, item click handling and the preference names under which history is kept. Typed or
 * tapped searches are trimmed, checked for emptiness and passed to the presenter, and results,
 * load-more state and status panels come back through the contract's view methods. The history
 * list is shared by the tag adapter and the save and clear paths, and is persisted as one string.
 */
package www.baijiayun.zywx.module_common.template.search;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baijiayun.basic.activity.MvpActivity;
import com.baijiayun.basic.adapter.recyclerview.CommonRecyclerAdapter;
import com.baijiayun.basic.helper.RefreshUtils;
import com.baijiayun.basic.utils.SharedPrefsUtil;
import com.baijiayun.basic.utils.StringUtils;
import com.baijiayun.basic.widget.MultipleStatusView;
import com.baijiayun.logger.log.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

import www.baijiayun.zywx.module_common.R;

/**
 * T is the result item type, and the item click listener casts each adapter item to T without a
 * check.
 */
public abstract class SearchActivity<T> extends MvpActivity<SearchContract.ISearchPresenter<T>> implements SearchContract.ISearchView<T> {

    private MultipleStatusView multipleStatusView;
    private RecyclerView recyclerView;
    private EditText mSearchEdit;
    private SmartRefreshLayout swipeRefreshLayout;
    private TextView mSearchTxt;
    private CommonRecyclerAdapter mAdapter;
    /**
     * True while the trimmed box text is empty, and it decides whether the button closes the
     * screen or searches. It starts true to match the blank box.
     */
    private boolean showCancel = true;
    private TagFlowLayout mFlowLayout;
    /**
     * Holds the history newest first, with at most 20 entries once saved. The same list backs
     * mHistoryAdapter, so a change reaches the tags only after notifyDataChanged.
     */
    private List<String> mHistory;
    private TagAdapter<String> mHistoryAdapter;
    private ImageView back_img;
    private ImageView mClearHistoryImg;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.common_search_layout);
        multipleStatusView = (MultipleStatusView) getViewById(R.id.multiplestatusview);
        multipleStatusView.setContentViewResId(R.layout.common_refresh_layout);
        recyclerView = (RecyclerView) getViewById(R.id.recyclerView);
        mSearchTxt = (TextView) getViewById(R.id.search_txt);
        mSearchEdit = (EditText) getViewById(R.id.search_edit);
        swipeRefreshLayout = (SmartRefreshLayout) getViewById(R.id.refreshLayout);
        back_img = (ImageView) getViewById(R.id.back_img);
        mFlowLayout = (TagFlowLayout) getViewById(R.id.flow_layout);
        mClearHistoryImg = (ImageView) getViewById(R.id.clear_history_img);
        RefreshUtils.getInstance().defaultRefreSh(this, swipeRefreshLayout);
        // initRecyclerStyle runs before getAdapter, so a subclass configures the list before any
        // adapter is attached.
        initRecyclerStyle(recyclerView);
        mAdapter = getAdapter();
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // Reads the saved history string, with an empty default when none is stored, and splits it
        // into the list behind the tag cloud. It uses mFlowLayout, so initView must have run
        // first.
        final String spInfo = SharedPrefsUtil.getValue(this, getSPFileName(), getSPName(), "");
        Logger.d("get search history from sp," + spInfo);
        mHistory = StringUtils.convertStrToList(spInfo);
        mHistoryAdapter = new TagAdapter<String>(mHistory) {
            @Override
            public View getView(FlowLayout parent, int position, String o) {
                // Each tag is a freshly inflated item that shows the history entry at its
                // position.
                View view = View.inflate(SearchActivity.this, R.layout.common_item_search_history, null);
                ((TextView) view.findViewById(R.id.history_txt)).setText(mHistory.get(position));
                return view;
            }
        };
        mFlowLayout.setAdapter(mHistoryAdapter);
    }

    protected abstract CommonRecyclerAdapter getAdapter();

    protected abstract void initRecyclerStyle(RecyclerView recyclerView);

    /**
     * 保存历史纪录的SharedPreference的名字
     * */
    protected abstract String getSPName();

    protected abstract String getSPFileName();

    @Override
    protected void registerListener() {
        mSearchTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the box is blank the button acts as cancel and closes the screen.
                // Otherwise it hides the keyboard and passes the trimmed text to
                // handleSearchClick.
                if (showCancel) {
                    finish();
                } else {
                    String content = mSearchEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(content)) {
                        showToastMsg("请输入要搜索的关键字");
                    } else {
                        hintKeyBoard();
                        mPresenter.handleSearchClick(content);
                    }
                }
            }
        });
        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Each pull-up asks the presenter for another page, passing false. The footer is
                // ended later through LoadMore or finishLoadMore.
                mPresenter.getCourseList(false);
            }
        });
        mAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view, Object item) {
                onListItemClick(position, (T) item);
            }
        });
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mClearHistoryImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The history is cleared in memory and on screen first, then its stored file.
                mHistory.clear();
                mHistoryAdapter.notifyDataChanged();
                SharedPrefsUtil.clearName(SearchActivity.this, getSPFileName());
            }
        });
        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed and returns true, even when the
                // text is empty and just a toast shows. Other actions return false so the system
                // handles them. This path calls handleSearch, not handleSearchClick.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String content = mSearchEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(content)) {
                        showToastMsg("请输入要搜索的关键字");
                    } else {
                        hintKeyBoard();
                        mPresenter.handleSearch(content);
                    }
                    return true;
                }
                return false;
            }
        });
        mSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This is recomputed after every edit, including setText from a tag click. For
                // example, typing two spaces keeps it true with the cancel label, and typing "a"
                // flips it to the search label.
                showCancel = s.toString().trim().length() == 0;
                mSearchTxt.setText(getString(showCancel ? R.string.common_cancel : R.string.common_search));
            }
        });
        mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Filling the box fires afterTextChanged, so the button switches to its search
                // label. The cursor moves to the end before the tag text is searched.
                String searchString = mHistory.get(position);
                mSearchEdit.setText(searchString);
                mSearchEdit.setSelection(searchString.length());
                mPresenter.handleSearch(searchString);
                return true;
            }
        });
    }

    protected abstract void onListItemClick(int position, T data);

    /**
     * 点击搜索
     */
    private void search() {
        // Uses the same checks as the button's search branch: the text is trimmed, a toast shows
        // when it is empty, and otherwise the keyboard is hidden and handleSearchClick is called.
        String content = mSearchEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToastMsg("请输入要搜索的关键字");
        } else {
            hintKeyBoard();
            mPresenter.handleSearchClick(content);
        }
    }

    /**
     * 隐藏键盘
     */
    public void hintKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Does nothing unless the input method is active and some view has focus with a window
        // token. The focused view is read again for each check.
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public void dataSuccess(List<T> data, boolean clear) {
        // Shows the content panel first, then passes clear on to addAll, which decides whether
        // items are replaced or appended.
        multipleStatusView.showContent();
        mAdapter.addAll(data, clear);
    }

    @Override
    public void LoadMore(boolean hasMore) {
        RefreshUtils.getInstance().finishLoading(hasMore, swipeRefreshLayout);
    }

    @Override
    public void finishLoadMore(boolean hasMore) {
        RefreshUtils.getInstance().finishLoading(hasMore, swipeRefreshLayout);
    }

    @Override
    public void saveSearchString(String searchString) {
        if (!TextUtils.isEmpty(searchString)) {
            // 判断是否有相同的历史纪录
            for (int i = 0; i < mHistory.size(); i++) {
                // Any earlier copy is removed so the string appears once, and it then goes to the
                // front. For example, saving b into [a, b, c] gives [b, a, c].
                if (mHistory.get(i).equals(searchString)) {
                    mHistory.remove(searchString);
                }
            }
            mHistory.add(0, searchString);
            // 最多保存最新的20条历史纪录
            if (mHistory.size() > 20) {
                // Only one entry is added per call, so dropping index 20 trims a 21-entry list
                // back to 20 and loses the oldest entry.
                mHistory.remove(20);
            }
            mHistoryAdapter.notifyDataChanged();
            // The tags are refreshed, then the whole list is written back under the same file and
            // key names that processLogic reads.
            String str = StringUtils.ListToStr(mHistory);
            Logger.d("save history to sp," + str);
            SharedPrefsUtil.putValue(this, getSPFileName(), getSPName(), str);
        }
    }

    @Override
    public void showHistoryLayout(boolean show) {
        // true hides the status view that holds the results, and false shows it again.
        multipleStatusView.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    public void superBackPressed() {
        // Both the hardware back key and the back image come through here, so the keyboard is
        // hidden before the default back handling.
        hintKeyBoard();
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        superBackPressed();
    }

    @Override
    public void showLoadView() {
        multipleStatusView.showLoading();
    }

    @Override
    public void showNoNetWork() {
        multipleStatusView.showNoNetwork();
    }

    @Override
    public void showNoData() {
        multipleStatusView.showEmpty();
    }

    @Override
    public void showErrorData() {
        multipleStatusView.showError();
    }

    @Override
    protected abstract SearchContract.ISearchPresenter<T> onCreatePresenter();

}
