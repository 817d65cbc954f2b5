/*
 * Answers MediaMetadataRetriever calls for real media files and URLs by running the machine's
 * ffprobe and ffmpeg. Values a test registered through the parent shadow always win; the ffprobe
 * and ffmpeg path runs only when that lookup gives null and a source was set. setDataSource must
 * come first, since it records the source that probe and getFrameAtTime pass to the tools. The
 * static run helper is shared with DeviceMediaExtractor.
 */
package com.dorvivia.qjj;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/**
 * Stand-in for the device's media framework behind MediaMetadataRetriever, which Robolectric's
 * host lacks: for a real file (or URL) it reads the video's metadata with the machine's ffprobe and
 * its frames with ffmpeg. Registered for all of Robolectric in robolectric.properties. What a test
 * registered through ShadowMediaMetadataRetriever still comes first.
 */
@Implements(MediaMetadataRetriever.class)
public class DeviceMediaRetriever extends ShadowMediaMetadataRetriever {
    /**
     * Null until a setDataSource call passes its check; while null, only registered values come
     * back.
     */
    private String source;

    @Implementation
    @Override
    protected void setDataSource(String path) {
        // Anything containing "://" counts as a URL and is passed on unchecked; a local path must
        // name an existing file.
        if (!path.contains("://") && !new File(path).isFile()) {
            throw new IllegalArgumentException("cannot open " + path);
        }
        // Set only after the check, so a rejected path leaves the earlier source in place.
        source = path;
        super.setDataSource(path);
    }

    @Implementation
    @Override
    protected String extractMetadata(int key) {
        String registered = super.extractMetadata(key);
        if (registered != null || source == null) {
            return registered;
        }
        switch (key) {
            case MediaMetadataRetriever.METADATA_KEY_DURATION:
                // ffprobe prints seconds, so "2.000000" becomes 2000 ms, and "1.4996" rounds to
                // 1500.
                String seconds = probe("format=duration");
                return seconds == null ? null : String.valueOf(Math.round(Double.parseDouble(seconds) * 1000));
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH:
                return probe("stream=width");
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT:
                return probe("stream=height");
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION:
                String rotation = probe("stream_tags=rotate");
                // A stream with no rotate tag reads as unrotated, "0", instead of null.
                return rotation == null ? "0" : rotation;
            case MediaMetadataRetriever.METADATA_KEY_BITRATE:
                return probe("format=bit_rate");
            case MediaMetadataRetriever.METADATA_KEY_MIMETYPE:
                // Fixed for every source; the file is not probed for this key.
                return "video/mp4";
            case MediaMetadataRetriever.METADATA_KEY_YEAR:
                String created = probe("format_tags=creation_time");
                // Keeps the first four characters of the creation_time tag.
                return created == null ? null : created.substring(0, 4);
            default:
                return null;
        }
    }

    @Implementation
    @Override
    protected Bitmap getFrameAtTime(long timeUs, int option) {
        Bitmap registered = super.getFrameAtTime(timeUs, option);
        if (registered != null || source == null) {
            return registered;
        }
        try {
            File frame = File.createTempFile("frame", ".png");
            // Negative times are clamped to 0. Locale.ROOT keeps a dot as the decimal separator,
            // so 1_500_000 µs becomes "1.500" on any machine. The option argument is not used on
            // this path.
            String at = String.format(Locale.ROOT, "%.3f", Math.max(0, timeUs) / 1_000_000.0);
            run("ffmpeg", "-v", "error", "-y", "-ss", at, "-i", source, "-frames:v", "1", frame.getPath());
            // An empty output file means ffmpeg wrote no frame, for example a time past the end,
            // so the result is null.
            Bitmap bitmap = frame.length() > 0 ? BitmapFactory.decodeFile(frame.getPath()) : null;
            frame.delete();
            return bitmap;
        } catch (IOException e) {
            return null;
        }
    }

    /** One entry of the first video stream or of the format, as ffprobe prints it; null if none. */
    private String probe(String entry) {
        try {
            // "-select_streams v:0" limits stream entries to the first video stream; format
            // entries are not affected.
            String value = run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries", entry,
                    "-of", "default=noprint_wrappers=1:nokey=1", source).trim();
            // "N/A" and empty output both mean the value is absent. When several lines come back,
            // only the first is kept.
            return value.isEmpty() || value.equals("N/A") ? null : value.split("\n")[0];
        } catch (IOException e) {
            return null;
        }
    }

    static String run(String... command) throws IOException {
        // stderr is merged into the returned text, and the exit code is never checked.
        Process process = new ProcessBuilder(Arrays.asList(command)).redirectErrorStream(true).start();
        // All output is read before waitFor, so the child can never block on a full pipe.
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        try {
            process.waitFor();
        } catch (InterruptedException e) {
            // Restores the interrupt flag and returns whatever output was already read.
            Thread.currentThread().interrupt();
        }
        return out;
    }
}
