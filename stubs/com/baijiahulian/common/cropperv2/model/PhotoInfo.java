/*
 * Stand-in for the image picker/cropper library's PhotoInfo: one picked image file.
 */
package com.baijiahulian.common.cropperv2.model;

public class PhotoInfo {
    private final String photoPath;

    public PhotoInfo(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getPhotoPath() {
        return photoPath;
    }
}
