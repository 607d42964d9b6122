/*
 * Wraps a file in a multipart form part for upload.
 */
package com.nj.baijiayun.module_public.utils;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.File;

public class ImagePartHelper {

    public static MultipartBody.Part createImagePart(File imgFile) {
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), imgFile);
        return MultipartBody.Part.createFormData("file", imgFile.getName(), requestFile);
    }
}
