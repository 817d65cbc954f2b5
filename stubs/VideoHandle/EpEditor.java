/*
 * Stand-in for EpEditor of EpMedia (VideoHandle), whose native ffmpeg build no registry serves: it
 * builds ffmpeg commands and runs them with the machine's ffmpeg through the RxFFmpeg stand-in.
 */
package VideoHandle;

import android.os.Handler;
import android.os.Looper;

import io.microshow.rxffmpeg.RxFFmpegInvoke;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Joins videos and draws pictures on them. Each call runs ffmpeg on a worker thread and reports on
 * the main thread: onProgress(1) and onSuccess when ffmpeg succeeded, else onFailure.
 */
public class EpEditor {

    /** Where and at which size the result is written; a size of 0 keeps the (first) video's size. */
    public static class OutputOption {
        private final String outPath;
        private int width;
        private int height;

        public OutputOption(String outPath) {
            this.outPath = outPath;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        /**
         * The aspect ratio for ffmpeg's setdar filter: "width/height", or "w/h" (the frame's own,
         * square pixels) while no size is set.
         */
        public String getSar() {
            return width > 0 && height > 0 ? width + "/" + height : "w/h";
        }
    }

    /** Joins the videos one after the other, each scaled to the output size, into one file. */
    public static void merge(List<EpVideo> epVideos, OutputOption outputOption, OnEditorListener onEditorListener) {
        run(onEditorListener, () -> {
            if (epVideos.isEmpty()) {
                return null;
            }
            String size = outputOption.width > 0 && outputOption.height > 0
                    ? outputOption.width + ":" + outputOption.height
                    : probe(epVideos.get(0).getVideoPath(), "v:0", "stream=width,height", "csv=s=\\::p=0");
            boolean audio = true;
            for (EpVideo epVideo : epVideos) {
                audio &= !probe(epVideo.getVideoPath(), "a", "stream=index", "csv=p=0").isEmpty();
            }
            CmdList cmd = new CmdList().append("ffmpeg").append("-y");
            StringBuilder filter = new StringBuilder();
            StringBuilder concat = new StringBuilder();
            for (int i = 0; i < epVideos.size(); i++) {
                cmd.append("-i").append(epVideos.get(i).getVideoPath());
                filter.append("[").append(i).append(":v]scale=").append(size).append(",setsar=1[v").append(i).append("];");
                concat.append("[v").append(i).append("]").append(audio ? "[" + i + ":a]" : "");
            }
            filter.append(concat).append("concat=n=").append(epVideos.size()).append(":v=1:a=").append(audio ? 1 : 0)
                    .append("[outv]").append(audio ? "[outa]" : "");
            cmd.append("-filter_complex").append(filter.toString()).append("-map").append("[outv]");
            if (audio) {
                cmd.append("-map").append("[outa]");
            }
            return cmd.append("-preset").append("superfast").append(outputOption.outPath);
        });
    }

    /**
     * Draws the video's pictures over it (each scaled to its size, at its position, in order) and
     * scales the result to the output size when one is set; the audio is kept.
     */
    public static void exec(EpVideo epVideo, OutputOption outputOption, OnEditorListener onEditorListener) {
        run(onEditorListener, () -> {
            CmdList cmd = new CmdList().append("ffmpeg").append("-y").append("-i").append(epVideo.getVideoPath());
            List<EpDraw> draws = epVideo.getEpDraws();
            StringBuilder filter = new StringBuilder("[0:v]null[v0];");
            for (int j = 0; j < draws.size(); j++) {
                EpDraw draw = draws.get(j);
                if (draw.isAnimation()) {
                    cmd.append("-ignore_loop").append(0);
                }
                cmd.append("-i").append(draw.getPicPath());
                filter.append("[").append(j + 1).append(":v]").append(draw.getPicFilter()).append("scale=")
                        .append(draw.getPicWidth()).append(":").append(draw.getPicHeight()).append("[p").append(j).append("];")
                        .append("[v").append(j).append("][p").append(j).append("]overlay=").append(draw.getPicX()).append(":")
                        .append(draw.getPicY()).append(draw.getTime()).append(draw.isAnimation() ? ":shortest=1" : "")
                        .append("[v").append(j + 1).append("];");
            }
            filter.append("[v").append(draws.size()).append("]");
            filter.append(outputOption.width > 0 && outputOption.height > 0
                    ? "scale=" + outputOption.width + ":" + outputOption.height + ",setsar=1" : "null");
            cmd.append("-filter_complex").append(filter.append("[outv]").toString())
                    .append("-map").append("[outv]").append("-map").append("0:a?");
            return cmd.append("-preset").append("superfast").append(outputOption.outPath);
        });
    }

    private interface Command {
        /** The command to run, or null when there is nothing to do (a failure). */
        CmdList build() throws IOException;
    }

    private static void run(OnEditorListener listener, Command command) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            boolean ok;
            try {
                CmdList cmd = command.build();
                ok = cmd != null && RxFFmpegInvoke.getInstance().runCommand(cmd.toArray(new String[0]), null) == 0;
            } catch (IOException e) {
                ok = false;
            }
            if (ok) {
                main.post(() -> {
                    listener.onProgress(1f);
                    listener.onSuccess();
                });
            } else {
                main.post(listener::onFailure);
            }
        }, "EpEditor").start();
    }

    /** ffprobe's answer (trimmed, first line) for the entries of the selected streams of a file. */
    private static String probe(String path, String streams, String entries, String format) throws IOException {
        Process process = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", streams,
                "-show_entries", entries, "-of", format, path).redirectErrorStream(true).start();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
            String first = reader.readLine();
            while (reader.readLine() != null) {
                // drained so that ffprobe ends
            }
            return process.waitFor() == 0 && first != null ? first.trim() : "";
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        }
    }
}
