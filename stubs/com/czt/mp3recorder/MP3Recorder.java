// Stands in for mp3recorder's MP3Recorder (com.czt.mp3recorder, not served). There is no microphone
// here: start() throws, so nothing is recorded; getFilePath() names the file it would have written,
// which is never made.
package com.czt.mp3recorder;

import java.io.File;
import java.io.IOException;

public class MP3Recorder {

    private final String filePath = new File(System.getProperty("java.io.tmpdir"),
            "record-" + System.currentTimeMillis() + ".mp3").getPath();

    public void start() throws IOException {
        throw new IOException("cannot record: no microphone in this build");
    }

    public void stop() {
    }

    public int getRealVolume() {
        return 0;
    }

    public String getFilePath() {
        return filePath;
    }
}
