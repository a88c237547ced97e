// Stand-in for the RTMP publishing library's RtmpHandler (the library is not served): hands the
// RTMP client's events to the listener on the main thread.
package com.github.faucamp.simplertmp;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.SocketException;

public class RtmpHandler extends Handler {
    private final RtmpListener listener;

    public RtmpHandler(RtmpListener listener) {
        // In this stub, events always run on the main looper and the listener is held strongly,
        // whereas the library's RtmpHandler uses the looper of the thread that constructs it and
        // holds the listener only through a weak reference.
        super(Looper.getMainLooper());
        this.listener = listener;
    }

    public void notifyRtmpConnecting(String url) {
        post(() -> listener.onRtmpConnecting(url));
    }

    public void notifyRtmpConnected(String url) {
        post(() -> listener.onRtmpConnected(url));
    }

    public void notifyRtmpStopped() {
        post(listener::onRtmpStopped);
    }

    public void notifyRtmpDisconnected() {
        post(listener::onRtmpDisconnected);
    }

    public void notifyRtmpIOException(IOException e) {
        post(() -> listener.onRtmpIOException(e));
    }

    public void notifyRtmpIllegalArgumentException(IllegalArgumentException e) {
        post(() -> listener.onRtmpIllegalArgumentException(e));
    }

    public interface RtmpListener {
        void onRtmpConnecting(String url);

        void onRtmpConnected(String url);

        void onRtmpVideoStreaming();

        void onRtmpAudioStreaming();

        void onRtmpStopped();

        void onRtmpDisconnected();

        void onRtmpVideoFpsChanged(double fps);

        void onRtmpVideoBitrateChanged(double bitrate);

        void onRtmpAudioBitrateChanged(double bitrate);

        void onRtmpSocketException(SocketException e);

        void onRtmpIOException(IOException e);

        void onRtmpIllegalArgumentException(IllegalArgumentException e);

        void onRtmpIllegalStateException(IllegalStateException e);
    }
}
