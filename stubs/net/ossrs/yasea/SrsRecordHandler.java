// Stand-in for the RTMP publishing library's recorder event handler (the library is not served).
package net.ossrs.yasea;

import java.io.IOException;

public class SrsRecordHandler {
    final SrsRecordListener listener;

    public SrsRecordHandler(SrsRecordListener listener) {
        this.listener = listener;
    }

    public interface SrsRecordListener {
        void onRecordPause();

        void onRecordResume();

        void onRecordStarted(String path);

        void onRecordFinished(String path);

        void onRecordIllegalArgumentException(IllegalArgumentException e);

        void onRecordIOException(IOException e);
    }
}
