/*
 * Uploads and deletes objects in one fixed bucket through the shared OSS client held by the
 * OSSClientFactory singleton. Uploads and deletes run asynchronously, and their outcome reaches
 * the caller's callback. The replace-style upload stores the new object first and deletes the old
 * one only after that upload succeeds.
 */
package com.soldevik.travel.tools;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.DeleteObjectRequest;
import com.alibaba.sdk.android.oss.model.DeleteObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

public class OssImageUtil {
    public static final String Bucket = "chujing";

    /**
     * Uploads a local file named by path under the key fileName, and reports progress as the bytes
     * go out.
     */
    public static void uploadPic(String fileName, String path,
                                 OSSCompletedCallback callback,
                                 OSSProgressCallback progressCallback) {
        OSS ossClient = OSSClientFactory.getInstance().getOSSClient();
        PutObjectRequest put = new PutObjectRequest(Bucket, fileName, path);
        put.setProgressCallback(progressCallback);
        ossClient.asyncPutObject(put, callback);
    }

    /**
     * Uploads an in-memory image with no progress reporting.
     */
    public static void uploadPic(String fileName, byte[] imageByte,
                                 OSSCompletedCallback callback) {
        OSS ossClient = OSSClientFactory.getInstance().getOSSClient();
        PutObjectRequest put = new PutObjectRequest(Bucket, fileName, imageByte);
        ossClient.asyncPutObject(put, callback);
    }

    public static void deletePic(String lastname, OSSCompletedCallback callback) {
        OSS ossClient = OSSClientFactory.getInstance().getOSSClient();
        try {
            // doesObjectExist waits for a reply from the server. If the object is missing, or the
            // check throws, the exception is printed and callback is never invoked.
            if (ossClient.doesObjectExist(Bucket, lastname)) {
                DeleteObjectRequest deleteRequest = new DeleteObjectRequest(Bucket, lastname);
                ossClient.asyncDeleteObject(deleteRequest, callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 上传新文件成功后删除旧文件
    public static void uploadPic(String lastName, String fileName, byte[] imageByte, UploadCallback callback) {
        OSS ossClient = OSSClientFactory.getInstance().getOSSClient();
        PutObjectRequest put = new PutObjectRequest(Bucket, fileName, imageByte);
        ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult) {
                // The caller is told of success before the old object is removed, and the outcome
                // of the deletion is never reported to it.
                callback.success();
                try {
                    // lastName must differ from fileName: with equal names this check finds the
                    // object just uploaded and deletes it.
                    if (ossClient.doesObjectExist(Bucket, lastName)) {
                        DeleteObjectRequest deleteRequest = new DeleteObjectRequest(Bucket, lastName);
                        ossClient.asyncDeleteObject(deleteRequest, new OSSCompletedCallback<DeleteObjectRequest, DeleteObjectResult>() {
                            @Override
                            public void onSuccess(DeleteObjectRequest deleteObjectRequest, DeleteObjectResult deleteObjectResult) {
                            }

                            @Override
                            public void onFailure(DeleteObjectRequest deleteObjectRequest, ClientException e, ServiceException e1) {

                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(PutObjectRequest putObjectRequest, ClientException e, ServiceException e1) {
                // On a failed upload the old object is left in place.
                callback.failed();
            }
        });
    }
}
