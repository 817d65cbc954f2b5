/*
 * Stand-in for TrackUtils of EpMedia (Jni), whose native build no registry serves.
 */
package Jni;

import android.media.MediaExtractor;
import android.media.MediaFormat;

/** Track lookups on the platform's MediaExtractor. */
public class TrackUtils {

    /** Selects the extractor's first audio track and returns its index, or -1 when it has none. */
    public static int selectAudioTrack(MediaExtractor extractor) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith("audio/")) {
                extractor.selectTrack(i);
                return i;
            }
        }
        return -1;
    }
}
