/*
 * Feeds a ListView with plain strings, one text row per array element. A row is inflated, and its
 * title view cached in the row's tag, only when no recycled view is passed in. Recycled rows reuse
 * that cached holder and just get new text.
 */
package com.baijiayun.zywx.module_main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baijiayun.zywx.module_main.R;

public class HimStoryAdapter extends BaseAdapter {

    private Context mContext ;
    private String[] strings ;

    public HimStoryAdapter(String[] strings, Context mContext) {
        this.strings = strings;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return strings.length;
    }

    @Override
    public Object getItem(int position) {
        return strings[position];
    }

    @Override
    public long getItemId(int position) {
        // The strings carry no id of their own, so the position is used as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String s = (String) getItem(position);
        ViewHolder viewHolder = null;
        if (convertView==null)
        {
            // The row is inflated with a null parent, so the layout params on the XML root are not
            // applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.main_himstory_layout,null);
            viewHolder = new ViewHolder();
            viewHolder.titleTv = convertView.findViewById(R.id.title_tv);
            convertView.setTag(viewHolder);
        }else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.titleTv.setText(s);
        return convertView;
    }

    /**
     * Stored in the row's tag so that recycled rows skip findViewById.
     */
    class ViewHolder
    {
        TextView titleTv;
    }
}
