/*
 * Defines the MVP pieces for a course chapter screen. The module returns observables for a
 * chapter's details and for a playback token, and the presenter is generic over this view and
 * module. The view takes the chapter data or the token result, and the presenter's two abstract
 * methods line up with the module's two requests.
 */
package com.baijiayun.zywx.module_course.mvp.contract;

import io.reactivex.Observable;

import com.baijiayun.basic.bean.Result;
import com.baijiayun.basic.mvp.BaseModel;
import com.baijiayun.basic.mvp.BaseView;
import com.baijiayun.basic.mvp.IBasePresenter;
import com.baijiayun.zywx.module_course.bean.BjyTokenBean;
import com.baijiayun.zywx.module_course.bean.BjyTokenData;
import com.baijiayun.zywx.module_course.bean.CourseChapterInfo;
import com.baijiayun.zywx.module_course.bean.CourseChapterItemInfo;

public interface CourseChapterContract {
    interface ICourseChapterModule extends BaseModel {
        Observable<Result<CourseChapterInfo>> getChapterInfo(String chapter_id);

        Observable<Result<BjyTokenBean>> getBjyToken(String chapter_id, String course_id);
    }

    interface ICourseChapterView extends BaseView {

        public void dataSuccess(CourseChapterInfo chapterInfo, boolean isLoad);

        /**
         * Its isH265 and itemInfo parameters match those the presenter's getBjyToken takes.
         */
        public void SuccessBjyToken(BjyTokenData data, boolean isH265, CourseChapterItemInfo itemInfo);
    }

    abstract class AbstractCourseChapterPresenter extends IBasePresenter<ICourseChapterView, ICourseChapterModule> {
        /**
         * isLoad matches the flag the view's dataSuccess takes along with the chapter info.
         */
        abstract public void getChapterInfo(String chapterId, final boolean isLoad);

        abstract public void getBjyToken(String token, boolean isH265, CourseChapterItemInfo itemInfo);
    }
}
