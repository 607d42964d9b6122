package com.baijiayun.groupclassui.window.coursewaremanage;

import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.groupclassui.base.BasePresenter;
import com.baijiayun.groupclassui.base.BaseView;

/**
 * What the presenter and upload listeners drive while files upload and convert: an entry per file
 * path is added, shows upload then conversion progress, and is removed on success or failure.
 */
public interface CourseManageView extends BaseView<BasePresenter> {

    void addUploadDocument(String filePath);

    void removeUploadDocument(String path);

    void showToast(String msg);

    void startTranslate(String filePath);

    void translateProgress(String filePath, int progress);

    void uploadFailure(HttpException e, String filePath);

    void uploadProgress(String filePath, int progress);
}
