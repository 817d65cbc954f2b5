/*
 * Gathers app-wide constants: string keys prefixed ARG_, a log tag, fixed absolute file paths, an
 * agreement page address and four tab indices.
 */
package com.dorvivia.qjj.constant;

public class Constant {

    /**
     * Each ARG_ key has a distinct value; two keys sharing a value would overwrite each other
     * wherever both are stored in the same container.
     */
    public final static String ARG_RECORD_SEGMENT = "arg_record_segment";
    public final static String ARG_RECORD_SEGMENT_TIME = "arg_record_segment_time";
    public final static String ARG_VIDEO_ACTION = "arg_video_action";
    public final static String ARG_VIDEO_DATA = "arg_video_data";
    public final static String ARG_RESOURCE_ID = "arg_resource_id";
    public final static String ARG_RECORD_TEMPLATE = "arg_record_template";

    public final static String LOG_TAG = "devlog";

    /**
     * Absolute paths on the primary external storage volume; code reading them finds a file only
     * if one exists at that exact location.
     */
    public final static String path1 = "/storage/emulated/0/qjj/records/20210824_171606.mp4";
    public final static String path2 = "/storage/emulated/0/qjj/records/20210824_171609.mp4";

    public final static String path3 = "/storage/emulated/0/qjj/records/20210824_180906.mp4";
    public final static String path4 = "/storage/emulated/0/qjj/records/20210824_180913.mp4";


    public final static String test_path1 = "/storage/emulated/0/qjj/records/video_1.mp4";
    public final static String test_path2 = "/storage/emulated/0/qjj/records/video_2.mp4";
    public final static String test_path3 = "/storage/emulated/0/qjj/records/video_3.mp4";

    public final static String AGREEMENT = "https://www.app.example/agreement.html";


    /**首页*/
    public final static int TAB_HOME = 0;
    /**
     * The tab indices run from 0 to 3 with no gaps, and each value is distinct.
     */
    public final static int TAB_TEMPLATE = 1;
    public final static int TAB_MESSAGE = 2;
    public final static int TAB_MINE = 3;

}
