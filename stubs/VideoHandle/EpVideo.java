/*
 * Stand-in for EpVideo of EpMedia (VideoHandle), whose native build no registry serves.
 */
package VideoHandle;

import java.util.ArrayList;

/**
 * A video file to edit and the pictures to draw on it. This stand-in has no clip range and no
 * filters (nothing in the app sets them): the whole video is used.
 */
public class EpVideo {
    private final String videoPath;
    private final ArrayList<EpDraw> epDraws = new ArrayList<>();

    public EpVideo(String videoPath) {
        this.videoPath = videoPath;
    }

    public void addDraw(EpDraw epDraw) {
        epDraws.add(epDraw);
    }

    public String getVideoPath() {
        return videoPath;
    }

    public ArrayList<EpDraw> getEpDraws() {
        return epDraws;
    }

    /** Whether only a range of the video is used: never here. */
    public boolean getVideoClip() {
        return false;
    }

    /** Start of the range in seconds. */
    public float getClipStart() {
        return 0;
    }

    /** Length of the range in seconds. */
    public float getClipDuration() {
        return 0;
    }

    /** ffmpeg video filters for this video, or null when there are none (always here). */
    public StringBuilder getFilters() {
        return null;
    }
}
