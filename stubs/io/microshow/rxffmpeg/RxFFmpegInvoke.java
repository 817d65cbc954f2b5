/*
 * Stand-in for RxFFmpegInvoke of RxFFmpeg (io.microshow.rxffmpeg), whose native ffmpeg build no
 * registry serves: it runs the command with the machine's ffmpeg (Debian's package).
 */
package io.microshow.rxffmpeg;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;

/**
 * Runs ffmpeg command lines. The command's first element is the program ("ffmpeg", found on the
 * PATH); the rest are its arguments, as on a command line.
 */
public class RxFFmpegInvoke {
    private static final String TAG = "RxFFmpegInvoke";
    private static final int TAIL_LINES = 20;
    private static final RxFFmpegInvoke INSTANCE = new RxFFmpegInvoke();

    /** Listener of a run; this stand-in reports nothing to it (callers pass null). */
    public interface IFFmpegListener {
    }

    public static RxFFmpegInvoke getInstance() {
        return INSTANCE;
    }

    /**
     * Runs the command on the calling thread until it ends, with no input.
     *
     * @return ffmpeg's exit code (0 on success), or -1 when the command is empty or cannot start
     */
    public int runCommand(String[] command, IFFmpegListener listener) {
        if (command == null || command.length == 0) {
            return -1;
        }
        try {
            Process process = new ProcessBuilder(command)
                    .redirectErrorStream(true)
                    .redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null")))
                    .start();
            // Drained as it comes, so ffmpeg never blocks on a full pipe; the tail explains a failure.
            ArrayDeque<String> tail = new ArrayDeque<>();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = reader.readLine()) != null; ) {
                    if (tail.size() == TAIL_LINES) {
                        tail.removeFirst();
                    }
                    tail.addLast(line);
                }
            }
            int code = process.waitFor();
            if (code != 0) {
                Log.e(TAG, "exit " + code + ": " + String.join(" ", command) + "\n" + String.join("\n", tail));
            }
            return code;
        } catch (IOException e) {
            Log.e(TAG, "cannot run " + command[0], e);
            return -1;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return -1;
        }
    }
}
