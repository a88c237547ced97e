// Stand-in for the RTMP publishing library's encoder event handler (the library is not served).
package net.ossrs.yasea;

public class SrsEncodeHandler {
    final SrsEncodeListener listener;

    public SrsEncodeHandler(SrsEncodeListener listener) {
        this.listener = listener;
    }

    public interface SrsEncodeListener {
        void onNetworkWeak();

        void onNetworkResume();

        void onEncodeIllegalArgumentException(IllegalArgumentException e);
    }
}
