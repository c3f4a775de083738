/*
 * Carries an upload's outcome as a success flag plus a message string.
 */
package com.galbetix.eleventh.AWS;

public interface UploadCallBack {

    void result(boolean success, String message);
}
