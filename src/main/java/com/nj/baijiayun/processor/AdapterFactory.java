/*
 * Builds the adapter shared by the app's mixed lists, mapping each bean class to the holder that
 * draws it.
 */
package com.nj.baijiayun.processor;

import android.content.Context;

import com.nj.baijiayun.module_main.adapter.wx.ChannelHolder;
import com.nj.baijiayun.module_main.adapter.wx.TeacherHolder;
import com.nj.baijiayun.module_main.bean.wx.ChannelInfoBean;
import com.nj.baijiayun.module_public.bean.PublicCourseBean;
import com.nj.baijiayun.module_public.bean.PublicTeacherBean;
import com.nj.baijiayun.module_public.holder.PublicCourseHolder;
import com.nj.baijiayun.refresh.recycleview.BaseMultipleTypeRvAdapter;

/**
 * The multi-type list adapter with the app's bean-to-holder table.
 */
public class AdapterFactory {
    public static BaseMultipleTypeRvAdapter create(Context context) {
        // Registration order sets the view types: course 0, teacher 1, channel 2. The first class
        // that matches an item wins, and an item of an unregistered class throws.
        return new BaseMultipleTypeRvAdapter(context)
                .register(PublicCourseBean.class, PublicCourseHolder::new)
                .register(PublicTeacherBean.class, TeacherHolder::new)
                .register(ChannelInfoBean.class, ChannelHolder::new);
    }
}
