/*
 * Callbacks AppUpdate uses to report a download's percentage progress, the saved file, or a
 * failure.
 */
package com.dorvivia.qjj.update;

import java.io.File;

public interface OnDownloadListener {
    /**
     * 成功
     */
    void onSuccess(File file);

    /**
     * 进度
     *
     * @param progress
     */
    void onProgress(int progress);

    /**
     * 失败
     */
    void onFail();
}
