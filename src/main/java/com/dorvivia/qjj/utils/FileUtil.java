/*
 * Works out where the app keeps recordings, drafts, results, images and concat lists, creating
 * folders on demand. It also builds ffmpeg argument arrays for concatenating, overlaying and
 * rotating videos. The get*Dir methods place folders under the app's own external Movies
 * directory, while the public string constants point at the root of shared external storage.
 * Generated file names come from one synchronized time stamp, so they do not collide. concatVideo
 * depends on a single shared list file that it rewrites on each call, so each returned command
 * must run before the next concatVideo call.
 */
package com.dorvivia.qjj.utils;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import cn.valrevia.hmbank.base.BaseApplication;

import com.blankj.utilcode.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FileUtil {

    /**
     * Paths under the shared external storage root, each ending in a separator; results go under
     * "qjj_video" rather than "qjj".
     */
    public static final String PARENT_FILE_DIR = Environment.getExternalStorageDirectory() + File.separator
            + "qjj" + File.separator;
    public static final String RECORD_FILE_DIR = Environment.getExternalStorageDirectory() + File.separator
            + "qjj" + File.separator + "records"
            + File.separator;
    public static final String MERGE_LIST_TXT_FILE_DIR = Environment.getExternalStorageDirectory() + File.separator
            + "qjj" + File.separator + "txt"
            + File.separator;
    public static final String IMAGE_FILE_DIR = Environment.getExternalStorageDirectory() + File.separator
            + "qjj" + File.separator + "image"
            + File.separator;
    public static final String RESULT_FILE_DIR = Environment.getExternalStorageDirectory() + File.separator
            + "qjj_video" + File.separator + "result"
            + File.separator;

    /**
     * The app-specific Movies directory plus "qjj/". The trailing separator lets callers append a
     * child name directly.
     */
    public static String getExternalFilesDirPath() {
        String parentFreeSpacePath = BaseApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_MOVIES).getAbsolutePath() + File.separator
                + "qjj" + File.separator;
        return parentFreeSpacePath;
    }

    /**
     * Unlike the Movies path, no "qjj" folder is added here.
     */
    public static String getExternalPictureDirPath() {
        String parentFreeSpacePath = BaseApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator;
        return parentFreeSpacePath;
    }

    /**
     * Creates the folder and any missing parents when absent, then returns it either way.
     */
    public static File getParentStorageDir() {
        File mediaStorageDir = new File(getExternalFilesDirPath());
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }
        return mediaStorageDir;
    }

    public static File getRecordStorageDir() {
        File mediaStorageDir = new File(getExternalFilesDirPath()
                + "records" + File.separator);

        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }

        return mediaStorageDir;
    }

    public static File getResultStorageDir() {

        // Sits under Movies/qjj_video/result, apart from the "qjj" tree used for records and
        // lists.
        File mediaStorageDir = new File(BaseApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_MOVIES).getAbsolutePath() + File.separator
                + "qjj_video" + File.separator + "result" + File.separator);

        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }

        return mediaStorageDir;
    }

    public static File getDraftsStorageDir() {
        File mediaStorageDir = new File(BaseApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_MOVIES).getAbsolutePath() + File.separator
                + "qjj_video" + File.separator + "drafts" + File.separator);
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }
        return mediaStorageDir;
    }

    public static File getDraftsStorageDirWithSub(String draftsId) {
        // Each draft gets its own folder named after draftsId inside the drafts folder, created on
        // first request.
        File mediaStorageDir = new File(BaseApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_MOVIES).getAbsolutePath() + File.separator
                + "qjj_video" + File.separator + "drafts" + File.separator + draftsId + File.separator);
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }
        return mediaStorageDir;
    }

    public static File getRecordListTxtDir() {

        File mediaStorageDir = new File(getExternalFilesDirPath()
                + "txt" + File.separator);

        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }

        return mediaStorageDir;
    }

    /**
     * The last stamp handed out, in epoch milliseconds; it is read and written only inside the
     * synchronized method.
     */
    private static long lastStampMillis;

    /**
     * The time stamp of a new file's name, to the millisecond: each call gets a later one than the
     * call before, so no two generated files share a name.
     */
    private static synchronized String newTimeStamp() {
        // Example: two calls within the same millisecond 5000 get 5000 and 5001. If the clock
        // steps back, stamps keep climbing from the last one.
        lastStampMillis = Math.max(lastStampMillis + 1, System.currentTimeMillis());
        // Locale.ENGLISH keeps the digits ASCII whatever the device language, giving names of the
        // form yyyyMMdd_HHmmss_SSS.
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.ENGLISH).format(new Date(lastStampMillis));
    }

    /**
     * Returns only a path in the records folder; no file is created.
     */
    public static File generateRecordFile() {
        File mediaFile = getRecordStorageDir();
        String timeStamp = newTimeStamp();
        String fileName = timeStamp + ".mp4";
        return new File(mediaFile, fileName);
    }

    /**
     * The name is used as given, so a result already saved under that name becomes the target
     * again.
     */
    public static File generateResultFile(String fileName) {
        File mediaFile = getResultStorageDir();
        return new File(mediaFile, fileName);
    }

    /**
     * Overwrites any file of that name in the txt folder. Empty content or an empty name writes
     * nothing, and write errors are only printed.
     */
    public static void writeStr2File(String content, String fileName) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(fileName)) {
            return;
        }
        try {
            File file = new File(getRecordListTxtDir(), fileName);
            FileOutputStream fos = new FileOutputStream(file);
            // getBytes uses the platform default charset.
            fos.write(content.getBytes());
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always returns the same ff_concat.txt in the txt folder; the old file is deleted first so
     * stale entries never reach ffmpeg.
     */
    private static String generateConcatPath(Context context) {
        String txtPath = FileUtil.getExternalFilesDirPath() + "txt"
                + File.separator + "ff_concat.txt";
        FileUtils.delete(txtPath);
        File file = new File(txtPath);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        return txtPath;
    }

    private static void writeConcatToFile(List<String> concatPaths, String concatPath) {
        String txtDec = "";
        for (int i = 0; i < concatPaths.size(); i++) {
            // Builds the concat demuxer list, one "file <path>" line per input: ["/a.mp4",
            // "/b.mp4"] gives "file /a.mp4\r\nfile /b.mp4\r\n".
            txtDec = txtDec + "file " + concatPaths.get(i) + "\r\n";
        }

        File file = null;
        RandomAccessFile raf = null;

        try {
            file = new File(concatPath);
            if (file.isFile() && file.exists()) {
                file.delete();
            }
            file.getParentFile().mkdirs();
            file.createNewFile();

            // "rwd" makes each write reach storage synchronously. The seek lands at 0 because the
            // file was just recreated.
            raf = new RandomAccessFile(file, "rwd");
            raf.seek(file.length());
            raf.write(txtDec.getBytes());
            raf.close();
        } catch (Exception e) {

        }
    }

    /**
     * The list file is written before the command is built, because ffmpeg reads it when the
     * command runs.
     */
    public static String[] concatVideo(Context context, List<String> concatPaths, String output) {
        String concatFile = generateConcatPath(context);
        writeConcatToFile(concatPaths, concatFile);

        List<String> cmd = new ArrayList<>();
        cmd.add("ffmpeg");
        cmd.add("-f");
        cmd.add("concat");
        // "-safe 0" lets the list hold absolute paths. "-c copy" joins the streams without
        // re-encoding, so the inputs need matching codecs and parameters.
        cmd.add("-safe");
        cmd.add("0");
        cmd.add("-i");
        cmd.add(concatFile);
        cmd.add("-c");
        cmd.add("copy");
        cmd.add("-threads");
        cmd.add("5");
        cmd.add("-y");
        cmd.add(output);
        String[] movieCmd = new String[cmd.size()];
        cmd.toArray(movieCmd);
        return movieCmd;
    }

    public static String[] mergeVideoImage(String videoPath, String imagePath, float videoWidth, float videoHeight, String output) {
        List<String> cmd = new ArrayList<>();
        cmd.add("ffmpeg");
        cmd.add("-y");
        cmd.add("-i");
        cmd.add(videoPath);
        cmd.add("-i");
        cmd.add(imagePath);
        cmd.add("-filter_complex");
        // The video keeps its size. The image, input 1, is scaled to the given size and drawn at
        // the top-left corner; the float sizes print as values such as 720.0.
        cmd.add("[0:v]scale=iw:ih[outv0];[1:0]scale=" + videoWidth + ":" + videoHeight + "[outv1];[outv0][outv1]overlay=0:0");
        cmd.add("-preset");
        cmd.add("superfast");
        cmd.add(output);
        String[] movieCmd = new String[cmd.size()];
        cmd.toArray(movieCmd);
        return movieCmd;
    }

    /**
     * Here the image is input 0 and the video input 1, so the video is scaled and drawn onto the
     * image at x:y, and the image forms the background.
     */
    public static String[] mergeImageVideo(String videoPath, float videoWidth, float videoHeight, String imagePath, float imageWidth, float imageHeight, String x, String y, String output) {
        List<String> cmd = new ArrayList<>();
        cmd.add("ffmpeg");
        cmd.add("-y");
        cmd.add("-i");
        cmd.add(imagePath);
        cmd.add("-i");
        cmd.add(videoPath);
        cmd.add("-filter_complex");
        // A zero image width or height keeps the image at its own size.
        if (imageWidth == 0 || imageHeight == 0) {
            cmd.add("[0:v]scale=iw:ih[outv0];[1:v]scale=" + videoWidth + ":" + videoHeight + "[outv1];[outv0][outv1]overlay=" + x + ":" + y);
        } else {
            cmd.add("[0:v]scale=" + imageWidth + ":" + imageHeight + "[outv0];[1:v]scale=" + videoWidth + ":" + videoHeight + "[outv1];[outv0][outv1]overlay=" + x + ":" + y);
        }
        cmd.add("-preset");
        cmd.add("superfast");
        cmd.add(output);
        String[] movieCmd = new String[cmd.size()];
        cmd.toArray(movieCmd);
        return movieCmd;
    }

    public static String[] rotatedVideo(String videoPath, int rotate, String output) {
        List<String> cmd = new ArrayList<>();
        cmd.add("ffmpeg");
        cmd.add("-y");
        cmd.add("-i");
        cmd.add(videoPath);
        cmd.add("-filter_complex");
        // transpose=2 turns the picture 90 degrees counter-clockwise, transpose=1 turns it 90
        // degrees clockwise, and hflip,vflip turns it 180 degrees.
        if (rotate == 90) {
            cmd.add("transpose=2");
        } else if (rotate == 180) {
            cmd.add("hflip,vflip");
            cmd.add("-y");
        } else if (rotate == 270) {
            cmd.add("transpose=1");
        } else {
            // Any rotation other than 90, 180 or 270, including 0, returns null, so callers must
            // check before running the command.
            return null;
        }
        cmd.add("-preset");
        cmd.add("superfast");
        cmd.add(output);
        String[] movieCmd = new String[cmd.size()];
        cmd.toArray(movieCmd);
        return movieCmd;
    }

    public static String[] test(String videoPath, String imagePath, String output) {
        List<String> cmd = new ArrayList<>();
        cmd.add("ffmpeg");
        cmd.add("-i");
        cmd.add(videoPath);
        cmd.add("-i");
        cmd.add(imagePath);
        cmd.add("-filter_complex");
        // Places the second input on the first at 100,100, without scaling either.
        cmd.add("overlay=100:100");
        cmd.add(output);
        String[] movieCmd = new String[cmd.size()];
        cmd.toArray(movieCmd);
        return movieCmd;
    }

    public static void deleteFile(String path) {
        FileUtils.delete(path);
    }

    /**
     * Images go into their own "image" folder under the qjj path. They share the time stamp source
     * used for recordings, so their names never collide with each other.
     */
    public static File generateImageFile() {
        File imageFile = new File(getExternalFilesDirPath()
                + "image" + File.separator);
        if (!imageFile.exists()) {
            imageFile.mkdirs();
        }
        String timeStamp = newTimeStamp();
        String fileName = timeStamp + ".png";
        return new File(imageFile, fileName);
    }

    /**
     * Deletes any existing file first, then writes the bitmap as PNG; the quality of 100 has no
     * effect on lossless PNG. Returns false only when opening, writing or closing throws.
     */
    public static Boolean saveBitmapToFile(Bitmap bm, File imageFile) {
        if (imageFile.exists()) {
            imageFile.delete();
        }
        try {
            FileOutputStream fos = new FileOutputStream(imageFile);
            bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public static void saveFile2Gallery(final Context context, File file) {
        // From Android 10, a new entry under DCIM is inserted into the video collection and the
        // file's bytes are copied into it; the original file stays in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String saveDir = Environment.DIRECTORY_DCIM;
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, saveDir);
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
            // The type is always video/mp4, whatever the file holds.
            values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
            Uri uri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            try {
                OutputStream outputStream = context.getContentResolver().openOutputStream(uri);
                FileInputStream inputStream = new FileInputStream(file);
                android.os.FileUtils.copy(inputStream, outputStream);
                inputStream.close();
                outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Before Android 10 nothing is copied. The scanner only indexes the file at its
            // current path, and the completion callback does nothing.
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{"video/mp4"}, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {

                }
            });
        }
    }

    /**
     * Decodes at a reduced size: a bounds-only pass reads the original size, a sample size is
     * chosen, and then the real decode is done.
     */
    public static Bitmap compressImageFile(String imagePath, int reqWidth, int reqHeight) {
        Bitmap bm;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int originalImageHeight = options.outHeight;
        int originalImageWidth = options.outWidth;
        int inSampleSize = 1;
        // Power-of-two pass. A 4000 by 3000 image with a 1000 by 1000 request halves to 2000 by
        // 1500, and the loop stops at 2 because 1500 / 2 is not above 1000.
        if (originalImageHeight > reqHeight || originalImageWidth > reqWidth) {
            final int halfHeight = originalImageHeight / 2;
            final int halfWidth = originalImageWidth / 2;
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        // outWidth and outHeight still hold the original size from the bounds pass. This ratio
        // pass therefore replaces the value above whenever either ratio exceeds 1: 3000 / 1000
        // gives 3 and 4000 / 1000 gives 4, so the sample size becomes 4.
        int heightRatio = (int) Math.ceil(options.outHeight / (float) reqHeight);
        int widthRatio = (int) Math.ceil(options.outWidth / (float) reqWidth);
        if (heightRatio > 1 || widthRatio > 1) {
            if (heightRatio > widthRatio) {
                options.inSampleSize = heightRatio;
            } else {
                options.inSampleSize = widthRatio;
            }
        }
        options.inJustDecodeBounds = false;
        bm = BitmapFactory.decodeFile(imagePath, options);
        return bm;
    }

}
