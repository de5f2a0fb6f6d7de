// Stands in for Tencent's short-video SDK (com.tencent.ugc, not served): the recorded parts, of which
// the stand-in recorder makes none.
package com.tencent.ugc;

import java.util.ArrayList;
import java.util.List;

public class TXUGCPartsManager {

    public void deleteLastPart() {
    }

    public void deleteAllParts() {
    }

    public List<String> getPartsPathList() {
        return new ArrayList<>();
    }

    public int getDuration() {
        return 0;
    }
}
