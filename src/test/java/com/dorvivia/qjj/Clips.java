package com.dorvivia.qjj;

import java.io.File;
import java.io.IOException;

/**
 * Small media files made with the machine's ffmpeg, as the device's camera would make them: a clip
 * of ffmpeg's test picture with silent audio (160x120 unless asked), and a picture of the test pattern.
 */
final class Clips {
    private Clips() {
    }

    /** A clip of the given length in seconds, written to the file; returns it. */
    static File clip(File file, int seconds) throws IOException, InterruptedException {
        return clip(file, seconds, "160x120");
    }

    /** A clip of the given length in seconds and size ("320x240"), written to the file; returns it. */
    static File clip(File file, int seconds, String size) throws IOException, InterruptedException {
        return ffmpeg(file, "-f", "lavfi", "-i", "testsrc=size=" + size + ":rate=10", "-f", "lavfi", "-i",
                "anullsrc=r=22050:cl=mono", "-t", String.valueOf(seconds), "-shortest", "-pix_fmt", "yuv420p");
    }

    /** A PNG picture of the test pattern, written to the file; returns it. */
    static File picture(File file) throws IOException, InterruptedException {
        return ffmpeg(file, "-f", "lavfi", "-i", "testsrc=size=160x120", "-frames:v", "1");
    }

    private static File ffmpeg(File file, String... input) throws IOException, InterruptedException {
        file.getParentFile().mkdirs();
        String[] command = new String[input.length + 5];
        command[0] = "ffmpeg";
        command[1] = "-v";
        command[2] = "error";
        command[3] = "-y";
        System.arraycopy(input, 0, command, 4, input.length);
        command[command.length - 1] = file.getPath();
        if (new ProcessBuilder(command).inheritIO().start().waitFor() != 0) {
            throw new IOException("ffmpeg could not make " + file);
        }
        return file;
    }
}
