/*
 * Supplies ViewPager pages for the small blackboard: one WhiteboardView per layer string, or a
 * single plain background ImageView while there are no layers. Each whiteboard page is drawn on a
 * bitmap decoded from the background resource, with zoom and double-tap scaling turned off. The
 * page is then handed to the callback with its layer and the bitmap size so the callback can set
 * it up. setBgResourceId has to be called before pages are built, and initData replaces the layers
 * and triggers a rebuild.
 */
package com.baijiayun.livecore.ppt.smallblackboard;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baijiayun.livecore.ppt.whiteboard.Whiteboard;
import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;

import java.util.ArrayList;
import java.util.List;

public class SmallBlackboardPagerAdapter extends PagerAdapter
{
    private IWhiteboardViewCallback whiteboardViewCallback;
    private List<String> layerList;
    private int bgResourceId;

    public SmallBlackboardPagerAdapter(IWhiteboardViewCallback whiteboardViewCallback)
    {
        this.whiteboardViewCallback = whiteboardViewCallback;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        // Only whiteboard pages are destroyed and reported to the callback; the blank ImageView
        // page is simply removed from the container.
        container.removeView((View) object);

        if (object instanceof Whiteboard)
        {
            ((Whiteboard) object).destroy();

            if (whiteboardViewCallback != null)
                whiteboardViewCallback.destroyWhiteboardView((WhiteboardView) object);
        }
    }

    @Override
    public int getCount()
    {
        // A null or empty list still yields one page for the blank placeholder, e.g. size 0 gives
        // 1 and size 3 gives 3.
        return layerList == null || layerList.size() == 0 ? 1 : layerList.size();
    }

    public void initData(List<String> layerList)
    {
        Log.d("sbb", "sbbAdapter initData layerList=" + layerList.size());
        // The adapter keeps its own copy, so later changes to the caller's list only show after
        // another initData call.
        this.layerList = new ArrayList<>(layerList);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position)
    {
        if (layerList == null || layerList.size() == 0)
        {
            Log.d("sbb", "instantiateItem blank");
            ImageView imageView = new ImageView(container.getContext());
            imageView.setImageResource(bgResourceId);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            container.addView(imageView);
            return imageView;
        }

        WhiteboardView wb = new WhiteboardView(container.getContext());
        // The decoded bitmap serves both as the page image and as the source of the width and
        // height passed to the callback.
        Bitmap bgBitmap = BitmapFactory.decodeResource(container.getResources(), bgResourceId);
        wb.setImageBitmap(bgBitmap);
        wb.drawLoading(false);
        wb.setScaleType(ImageView.ScaleType.FIT_XY);
        wb.getAttacher().setDoubleTapScaleEnable(false);
        wb.getAttacher().setZoomable(false);
        container.addView(wb, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (whiteboardViewCallback != null)
            whiteboardViewCallback.instantiateWhiteboardView(wb, layerList.get(position), bgBitmap.getWidth(), bgBitmap.getHeight());
        Log.d("sbb", "instantiateItem layer=" + layerList.get(position) + ", layerList==null" + (layerList == null));
        return wb;
    }

    @Override
    public int getItemPosition(@NonNull Object object)
    {
        // Reporting every page as gone makes notifyDataSetChanged destroy and re-instantiate all
        // pages, which lets initData switch between the blank page and the whiteboard pages.
        return POSITION_NONE;
    }

    public void setBgResourceId(int bgResourceId)
    {
        this.bgResourceId = bgResourceId;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object)
    {
        return view == object;
    }
}
