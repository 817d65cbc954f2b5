/*
 * Builds the ffmpeg argument array that joins two or more clips into one output. Each clip is
 * scaled to a common size and gets its picture overlays, then the results are concatenated; audio
 * is concatenated too when the probe finds a track in every clip. An empty array comes back when a
 * clip cannot be opened or fewer than two clips are given, so callers must treat an empty result
 * as nothing to run. Inputs are numbered with all clips first, then the pictures of clip 0, then
 * those of clip 1 and so on, and the filter labels depend on that order.
 */
package com.dorvivia.qjj.utils;

import Jni.TrackUtils;
import Jni.VideoUitls;

import VideoHandle.CmdList;
import VideoHandle.EpDraw;
import VideoHandle.EpEditor;
import VideoHandle.EpVideo;

import android.media.MediaExtractor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class EpEditorExt {
    public static String[] merge(List<EpVideo> epVideos, int width, int height, EpEditor.OutputOption outputOption,
                                 String outputPath) {
        // audio is only concatenated when every input has an audio track
        boolean isConcat = true;
        for (EpVideo epVideo : epVideos) {
            // A fresh extractor is used per clip, and it is released on every path out of the loop
            // body.
            MediaExtractor mediaExtractor = new MediaExtractor();
            try {
                mediaExtractor.setDataSource(epVideo.getVideoPath());
            } catch (IOException e) {
                e.printStackTrace();
                mediaExtractor.release();
                return new String[0];
            }
            if (TrackUtils.selectAudioTrack(mediaExtractor) == -1) {
                isConcat = false;
                mediaExtractor.release();
                break;
            }
            mediaExtractor.release();
        }

        int videoWidth = width, videoHeight = height;
        // A zero width or height falls back independently, so 0 by 720 becomes 480 by 720.
        if (videoWidth == 0) {
            videoWidth = DEFAULT_WIDTH;
        }
        if (videoHeight == 0) {
            videoHeight = DEFAULT_HEIGHT;
        }
        if (epVideos.size() > 1) {
            CmdList ffmpegCommands = new CmdList();
            ffmpegCommands.append("ffmpeg").append("-y");
            for (EpVideo epVideo : epVideos) {
                // These options come before "-i", so they trim that input, video and audio alike,
                // rather than the output.
                if (epVideo.getVideoClip()) {
                    ffmpegCommands.append("-ss").append(epVideo.getClipStart()).append("-t").append(epVideo.getClipDuration())
                            .append("-accurate_seek");
                }
                ffmpegCommands.append("-i").append(epVideo.getVideoPath());
            }

            for (EpVideo epVideo : epVideos) {
                ArrayList<EpDraw> draws = epVideo.getEpDraws();
                if (draws.size() > 0) {
                    for (EpDraw draw : draws) {
                        if (draw.isAnimation()) {
                            // An animated picture is read with endless looping; the overlay below
                            // adds shortest=1 so that it ends with the clip.
                            ffmpegCommands.append("-ignore_loop").append(0);
                        }
                        ffmpegCommands.append("-i").append(draw.getPicPath());
                    }

                }
            }

            ffmpegCommands.append("-filter_complex");
            StringBuilder filterBuilder = new StringBuilder();
            StringBuilder filter;

            for (int i = 0; i < epVideos.size(); i++) {
                if (epVideos.get(i).getFilters() == null) {
                    filter = new StringBuilder("");
                } else {
                    filter = epVideos.get(i).getFilters();
                    // The comma is appended to the clip's own filter builder, chaining its filters
                    // in front of the scale step.
                    filter.append(",");
                }
                // Produces, for clip i, "[i:v]<filters>scale=W:H,setdar=<sar>[outvi];".
                filterBuilder.append("[").append(i).append(":v]").append(filter).append("scale=").append(videoWidth)
                        .append(":").append(videoHeight).append(",setdar=").append(outputOption.getSar()).append("[outv").append(i)
                        .append("];");
            }

            // picture inputs follow the video inputs
            int videoNo = epVideos.size();
            for (int i = 0; i < epVideos.size(); i++) {
                for (int j = 0; j < epVideos.get(i).getEpDraws().size(); j++) {
                    // Example: two clips, the first with one picture and the second with two, give
                    // picture inputs 2, 3 and 4, labelled p0a0, p1a0 and p1a1.
                    filterBuilder.append("[").append(videoNo).append(":0]").append(epVideos.get(i).getEpDraws().get(j).getPicFilter()).append("scale=")
                            .append(epVideos.get(i).getEpDraws().get(j).getPicWidth()).append(":")
                            .append(epVideos.get(i).getEpDraws().get(j).getPicHeight()).append("[p").append(i).append("a").append(j)
                            .append("];");

                    videoNo++;
                }
            }

            for (int i = 0; i < epVideos.size(); i++) {
                for (int j = 0; j < epVideos.get(i).getEpDraws().size(); j++) {
                    // Each overlay writes back to the same [outvi] label, so the next picture of
                    // that clip is drawn on top of the previous result.
                    filterBuilder.append("[outv").append(i).append("][p").append(i).append("a").append(j).append("]overlay=")
                            .append(epVideos.get(i).getEpDraws().get(j).getPicX()).append(":")
                            .append(epVideos.get(i).getEpDraws().get(j).getPicY()).append(epVideos.get(i).getEpDraws().get(j).getTime());

                    if (epVideos.get(i).getEpDraws().get(j).isAnimation()) {
                        filterBuilder.append(":shortest=1");
                    }
                    filterBuilder.append("[outv").append(i).append("];");
                }
            }

            for (int i = 0; i < epVideos.size(); i++) {
                filterBuilder.append("[outv").append(i).append("]");
            }
            // For two clips this ends with "[outv0][outv1]concat=n=2:v=1:a=0[outv]".
            filterBuilder.append("concat=n=").append(epVideos.size()).append(":v=1:a=0[outv]");

            if (isConcat) {
                filterBuilder.append(";");
                for (int i = 0; i < epVideos.size(); i++) {
                    // Takes the first audio stream of each clip input, in clip order.
                    filterBuilder.append("[").append(i).append(":a]");
                }

                filterBuilder.append("concat=n=").append(epVideos.size()).append(":v=0:a=1[outa]");
            }

            if (!filterBuilder.toString().equals("")) {
                ffmpegCommands.append(filterBuilder.toString());
            }
            // Only the labelled outputs are mapped, so the file holds the concatenated video and,
            // when it was built, the concatenated audio.
            ffmpegCommands.append("-map").append("[outv]");

            if (isConcat) {
                ffmpegCommands.append("-map").append("[outa]");
            }

            ffmpegCommands.append("-preset").append("superfast").append(outputPath);

            for (EpVideo epVideo : epVideos) {
                long duration = VideoUitls.getDuration(epVideo.getVideoPath());
                if (epVideo.getVideoClip()) {
                    long clipDuration = (long) ((epVideo.getClipDuration() - epVideo.getClipStart()) * 1000000);
                    if (clipDuration < duration) {
                        duration = clipDuration;
                    }
                }
                if (duration == 0) {
                    break;
                }
            }

            return list2StringArray(ffmpegCommands);
        } else {
            return new String[0];
        }
    }

    /**
     * Copies the command entries in order into a new array; a null list gives null.
     */
    private static String[] list2StringArray(CmdList ffmpegCommands) {
        if (ffmpegCommands == null) {
            return null;
        }
        String[] simpleCmds = new String[ffmpegCommands.size()];
        for (int i = 0; i < ffmpegCommands.size(); i++) {
            simpleCmds[i] = ffmpegCommands.get(i);
        }
        return simpleCmds;
    }

    private static final int DEFAULT_WIDTH = 480;

    private static final int DEFAULT_HEIGHT = 360;
}
