/*
 * Stand-in for VideoUitls of EpMedia (Jni), whose native build no registry serves: it asks the
 * machine's ffprobe (Debian's ffmpeg package).
 */
package Jni;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/** Facts about video files. */
public class VideoUitls {

    /** The file's duration in microseconds, or 0 when ffprobe cannot read it. */
    public static long getDuration(String path) {
        try {
            Process process = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                    "-of", "csv=p=0", path).redirectErrorStream(true).start();
            String seconds;
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                seconds = reader.readLine();
                while (reader.readLine() != null) {
                    // drained so that ffprobe ends
                }
            }
            return process.waitFor() == 0 && seconds != null ? (long) (Double.parseDouble(seconds.trim()) * 1_000_000) : 0;
        } catch (IOException | NumberFormatException e) {
            return 0;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return 0;
        }
    }
}
