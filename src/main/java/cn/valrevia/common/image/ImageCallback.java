package cn.valrevia.common.image;

import java.io.File;

/**
 * Receives the cached download from GlideManger.getFile, or a failure notice.
 */
public interface ImageCallback {
    void onResourceReady(File file);

    void onResourceFail();

}
