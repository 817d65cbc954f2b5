/*
 * Stand-in for EpDraw of EpMedia (VideoHandle), whose native build no registry serves.
 */
package VideoHandle;

/**
 * A picture drawn over a video: its file, top-left position and size in the video's pixels, and
 * whether it is an animation (a looping GIF). This stand-in has no picture filter and no time range,
 * so the picture shows for the whole video.
 */
public class EpDraw {
    private final String picPath;
    private final int picX;
    private final int picY;
    private final float picWidth;
    private final float picHeight;
    private final boolean animation;

    public EpDraw(String picPath, int picX, int picY, float picWidth, float picHeight, boolean animation) {
        this.picPath = picPath;
        this.picX = picX;
        this.picY = picY;
        this.picWidth = picWidth;
        this.picHeight = picHeight;
        this.animation = animation;
    }

    public String getPicPath() {
        return picPath;
    }

    public int getPicX() {
        return picX;
    }

    public int getPicY() {
        return picY;
    }

    public float getPicWidth() {
        return picWidth;
    }

    public float getPicHeight() {
        return picHeight;
    }

    public boolean isAnimation() {
        return animation;
    }

    /** Filters put before the picture's scale, each followed by ','; none here. */
    public String getPicFilter() {
        return "";
    }

    /** The overlay's time option (":enable=..."); empty here, the picture shows throughout. */
    public String getTime() {
        return "";
    }
}
