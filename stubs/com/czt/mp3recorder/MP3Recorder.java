// Stands in for mp3recorder's MP3Recorder (com.czt.mp3recorder, not served). There is no microphone
// here: start() throws, so nothing is recorded and there is no file.
package com.czt.mp3recorder;

import java.io.IOException;

public class MP3Recorder {

    public void start() throws IOException {
        throw new IOException("cannot record: no microphone in this build");
    }

    public void stop() {
    }

    public int getRealVolume() {
        return 0;
    }

    public String getFilePath() {
        return null;
    }
}
