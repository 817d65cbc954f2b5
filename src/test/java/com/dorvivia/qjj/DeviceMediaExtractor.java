package com.dorvivia.qjj;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

/**
 * Stand-in for the device's media framework behind MediaExtractor, which Robolectric's host lacks:
 * the tracks of a real file (their count and formats: MIME type, frame size, sample rate and
 * channels) are read with the machine's ffprobe. Registered for all of Robolectric in
 * robolectric.properties, beside DeviceMediaRetriever. Tracks a test registered through
 * ShadowMediaExtractor still come first.
 */
@Implements(MediaExtractor.class)
public class DeviceMediaExtractor extends ShadowMediaExtractor {
    /** ffprobe's names of the codecs a device's camera records, as MediaFormat names them. */
    private static final Map<String, String> MIME = Map.of("h264", "video/avc", "hevc", "video/hevc",
            "aac", "audio/mp4a-latm", "mp3", "audio/mpeg");

    @Implementation
    @Override
    protected void setDataSource(String path) {
        super.setDataSource(path);
        if (getTrackCount() > 0 || !new File(path).isFile()) {
            return;
        }
        String streams;
        try {
            streams = DeviceMediaRetriever.run("ffprobe", "-v", "error", "-show_entries",
                    "stream=codec_type,codec_name,width,height,sample_rate,channels", "-of", "compact=p=0", path);
        } catch (IOException e) {
            return;
        }
        for (String line : streams.trim().split("\n")) {
            Map<String, String> stream = new HashMap<>();
            for (String entry : line.split("\\|")) {
                String[] pair = entry.split("=", 2);
                stream.put(pair[0], pair.length > 1 ? pair[1] : "");
            }
            String type = stream.get("codec_type");
            String mime = MIME.getOrDefault(stream.get("codec_name"), type + "/" + stream.get("codec_name"));
            if ("video".equals(type)) {
                addTrack(DataSource.toDataSource(path), MediaFormat.createVideoFormat(mime,
                        Integer.parseInt(stream.get("width")), Integer.parseInt(stream.get("height"))), new byte[0]);
            } else if ("audio".equals(type)) {
                addTrack(DataSource.toDataSource(path), MediaFormat.createAudioFormat(mime,
                        Integer.parseInt(stream.get("sample_rate")), Integer.parseInt(stream.get("channels"))), new byte[0]);
            }
        }
        super.setDataSource(path);
    }
}
