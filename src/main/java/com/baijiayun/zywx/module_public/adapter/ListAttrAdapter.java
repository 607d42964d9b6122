/*
 * Backs a ListView of attribute rows, each with an icon from one int array and a label from a
 * parallel array of string resource ids. The row count comes from the label array, so the icon
 * array must be at least as long.
 */
package com.baijiayun.zywx.module_public.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baijiayun.zywx.module_public.R;

public class ListAttrAdapter extends BaseAdapter {
    /*********
     * 属性设置选项的适配器
     *********/
    private Activity mActivity;//activity
    /**
     * Drawable resource ids, aligned by index with mTextList.
     */
    private int[] mImage;//图片
    /**
     * String resource ids. The length of this array is the row count.
     */
    private int[] mTextList;//属性名称
    public ListAttrAdapter(Activity activity,int[] image,int[] TextList){
        this.mActivity = activity;
        this.mImage = image;
        this.mTextList = TextList;
    }

    @Override
    public int getCount() {
        return mTextList.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the label's resource id boxed as an Integer, not the resolved text.
        return mTextList[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        AttrViewHolder holder=null;
        // A view is inflated only when none is offered for reuse. Its holder is stored as the tag
        // so recycled views skip the findViewById calls.
        if (convertView==null){
            holder=new AttrViewHolder();
            //以holder为tag保存控件对应的引用，这样布局的效率更快捷
            convertView= LayoutInflater.from(mActivity).inflate(R.layout.public_item_user_attr,null);
            holder.iconImg=convertView.findViewById(R.id.iv_attr_icon);
            holder.textTv=convertView.findViewById(R.id.tv_attr_text);
            convertView.setTag(holder);
        } else{
            holder=(AttrViewHolder)convertView.getTag();
        }
        //处理数据
        holder.iconImg.setBackground(mActivity.getResources().getDrawable(mImage[position]));
        // The int overload of setText treats the value as a string resource id.
        holder.textTv.setText(mTextList[position]);


        return convertView;
    }
    class AttrViewHolder{
        ImageView iconImg;//属性标识图片
        TextView textTv;//属性名称
    }
}
