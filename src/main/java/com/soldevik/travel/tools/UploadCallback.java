/*
 * Lets the replace-style upload in OssImageUtil report success or failure.
 */
package com.soldevik.travel.tools;

public interface UploadCallback {
    void success();

    void failed();
}
