package com.zlylib.fileselectorlib;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for FileSelector (not served here): opens FileSelectorActivity for a result. The
 * caller's onActivityResult gets, under the request code, RESULT_OK with "extra_result_type" 2 and
 * the picked files as an ArrayList of EssFile under "extra_result_selection".
 */
public class FileSelector {
    private final Activity activity;
    private final Intent intent;
    private int requestCode;

    private FileSelector(Activity activity) {
        this.activity = activity;
        this.intent = new Intent(activity, FileSelectorActivity.class);
    }

    public static FileSelector from(Activity activity) {
        return new FileSelector(activity);
    }

    /** Colour resource of the title bar. */
    public FileSelector setTilteBg(int colorRes) {
        intent.putExtra(FileSelectorActivity.EXTRA_TITLE_BG, colorRes);
        return this;
    }

    /** Colour resource of the title text. */
    public FileSelector setTitleColor(int colorRes) {
        intent.putExtra(FileSelectorActivity.EXTRA_TITLE_COLOR, colorRes);
        return this;
    }

    /** The folder whose files (those of its subfolders too) are listed. */
    public FileSelector setTargetPath(String path) {
        intent.putExtra(FileSelectorActivity.EXTRA_TARGET_PATH, path);
        return this;
    }

    public FileSelector setMaxCount(int maxCount) {
        intent.putExtra(FileSelectorActivity.EXTRA_MAX_COUNT, maxCount);
        return this;
    }

    /** Extensions, without the dot, of the files listed; none lists all. */
    public FileSelector setFileTypes(String... types) {
        intent.putExtra(FileSelectorActivity.EXTRA_FILE_TYPES, types);
        return this;
    }

    public FileSelector requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public void start() {
        activity.startActivityForResult(intent, requestCode);
    }
}
