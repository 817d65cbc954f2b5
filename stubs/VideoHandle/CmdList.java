/*
 * Stand-in for CmdList of EpMedia (VideoHandle), whose native build no registry serves.
 */
package VideoHandle;

import java.util.ArrayList;

/** The arguments of an ffmpeg command line, appended in order. */
public class CmdList extends ArrayList<String> {

    public CmdList append(String s) {
        add(s);
        return this;
    }

    public CmdList append(int i) {
        add(String.valueOf(i));
        return this;
    }

    public CmdList append(float f) {
        add(String.valueOf(f));
        return this;
    }
}
