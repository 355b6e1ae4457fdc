/*
 * A shared instance wraps a file as a multipart part named "file", always typed image/jpeg, with
 * the file's own name as the upload name.
 */
package com.peldevo.supplier.utils;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class UploadUtils {

    private static final UploadUtils instance = new UploadUtils();

    public static UploadUtils getInstance() {
        return instance;
    }

    /**
     * The image file as the "file" part of a multipart upload.
     */
    public MultipartBody.Part translateMultipartBody(File file) {
        RequestBody body = RequestBody.create(MediaType.parse("image/jpeg"), file);
        return MultipartBody.Part.createFormData("file", file.getName(), body);
    }
}
