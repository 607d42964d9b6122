package com.nj.baijiayun.module_public.utils;

import j.Q;

import java.io.File;

public class ImagePartHelper {

    public static j.H.b_2 createImagePart(File imgFile) {
        // Sends the file with the wildcard image type whatever its real format.
        Q requestFile = Q.create(j.G.b("image/*"), imgFile);
        // Form field name is "file"; the part uses the file's own name.
        return j.H.b_2.a("file", imgFile.getName(), requestFile);
    }
}
