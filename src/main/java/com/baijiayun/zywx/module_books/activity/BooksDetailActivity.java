/*
 * Shows one book's detail inside the shared DetailActivity template. processLogic reads the book
 * id from the intent and asks the presenter for the detail. The presenter calls showContent with
 * the bean and a shop type. showContent fills the top views that initTopLayout looked up, sets the
 * collection star and the buy button, and gives setBottomLayout two tabs: the rich-text
 * description and the comments keyed by the book id. The buy button reaches the presenter only
 * after checkLogin passes.
 */
package com.baijiayun.zywx.module_books.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baijiayun.basic.fragment.CommonRichTextFragment;
import com.baijiayun.basic.utils.PriceUtil;
import com.baijiayun.glide.GlideManager;
import com.baijiayun.zywx.module_books.R;
import com.baijiayun.zywx.module_books.bean.BookDetailBean;
import com.baijiayun.zywx.module_books.bean.BookInfoBean;
import com.baijiayun.zywx.module_books.contact.BooksDetailContact;
import com.baijiayun.zywx.module_books.presenter.BooksDetailPresenter;

import java.util.ArrayList;
import java.util.List;

import www.baijiayun.zywx.module_common.comment.fragment.CommentFragment;
import www.baijiayun.zywx.module_common.template.shopdetail.DetailActivity;

/**
 * Book detail (extra "extra_id"): cover, name, author and price on top, the description and the
 * comments as tabs; buy opens the order.
 */
public class BooksDetailActivity extends DetailActivity<BooksDetailContact.IBooksDetailPresenter> implements BooksDetailContact.IBooksDetailView {
    private ImageView mBookImg;
    private TextView mNameTxt;
    private TextView mAuthorTxt;
    private TextView mPriceTxt;
    private TextView mBuyTxt;
    /**
     * Kept from the intent because showContent needs it for the comment tab; it is 0 when the
     * extra is missing.
     */
    private int mBookId;

    @Override
    protected BooksDetailContact.IBooksDetailPresenter onCreatePresenter() {
        return new BooksDetailPresenter(this);
    }

    @Override
    protected int getTitleRes() {
        return R.string.books_book_detail;
    }

    @Override
    protected int getTopLayoutRes() {
        return R.layout.books_layout_book_detail_top;
    }

    @Override
    protected void initTopLayout() {
        mBuyTxt = getBottomBuyTextView();
        mBookImg = getViewById(R.id.iv_book);
        mNameTxt = getViewById(R.id.tv_name);
        mAuthorTxt = getViewById(R.id.tv_author);
        mPriceTxt = getViewById(R.id.tv_price);
        // mCouponLayout and mJoinVipLayout come from DetailActivity; a book shows neither row.
        mCouponLayout.setVisibility(View.GONE);
        mJoinVipLayout.setVisibility(View.GONE);
    }

    @Override
    protected void registerListener() {
        // super keeps the template's own listeners; only the buy button's listener is added here.
        super.registerListener();
        mBuyTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When checkLogin returns false, handleBuy is not called and nothing else happens
                // on this tap.
                if (checkLogin()) {
                    mPresenter.handleBuy();
                }
            }
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        mBookId = getIntent().getIntExtra("extra_id", 0);
        mPresenter.getBooksDetail(mBookId);
    }

    @Override
    public void showContent(BookDetailBean bookDetailBean, int shopType) {
        multipleStatusView.showContent();
        BookInfoBean info = bookDetailBean.getInfo();
        GlideManager.getInstance().setCommonPhoto(mBookImg, R.drawable.common_default_book, this, info.getImg(), false);
        mNameTxt.setText(info.getName());
        mAuthorTxt.setText(info.getAuthor());
        // Free is decided on the plain price alone. Otherwise a VIP user sees vip_price: price 100
        // with isVip true shows the formatted vip_price, not 100. A book with price 0 shows the
        // free label even for a VIP user.
        mPriceTxt.setText(info.getPrice() == 0 ? getString(R.string.common_price_free)
                : getString(R.string.common_price_format, PriceUtil.getCommonPrice(info.isVip() ? info.getVip_price() : info.getPrice())));
        showStarResult(info.getIs_collection() == 1);
        // Only is_buy == 1 counts as bought. A bought book shows the bought label, and its button
        // is disabled so the buy click can't fire again.
        boolean bought = info.getIs_buy() == 1;
        mBuyTxt.setText(bought ? R.string.books_bought : R.string.books_buy_now);
        mBuyTxt.setEnabled(!bought);

        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.books_book_detail));
        titles.add(getString(R.string.books_book_comment));
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(CommonRichTextFragment.newInstcace(info.getDetails()));
        // The comment tab is keyed by the id taken from the intent, not by the bean. The shop type
        // is the one the presenter passed in.
        fragments.add(CommentFragment.newInstance(String.valueOf(mBookId), shopType));
        setBottomLayout(titles, fragments);
    }
}
