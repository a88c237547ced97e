// Stand-in for the RTMP publishing library's publisher (the library is not served): keeps the
// camera and quality settings, and publishing opens a TCP connection to the RTMP server named by
// the URL (port 1935 when none), reporting each step to the RtmpHandler. No media is encoded.
package net.ossrs.yasea;

import android.util.Log;

import com.github.faucamp.simplertmp.RtmpHandler;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;

public class SrsPublisher {
    private static final String TAG = "SrsPublisher";
    private final SrsCameraView cameraView;
    private RtmpHandler rtmpHandler;
    private Socket socket;
    boolean hdMode;

    public SrsPublisher(SrsCameraView view) {
        cameraView = view;
    }

    /**
     * Ignored here, so encoder events such as a weak network never reach a listener; yasea hands
     * the handler to its encoder.
     */
    public void setEncodeHandler(SrsEncodeHandler handler) {
    }

    public void setRtmpHandler(RtmpHandler handler) {
        rtmpHandler = handler;
    }

    public void setRecordHandler(SrsRecordHandler handler) {
    }

    /**
     * Both resolution setters ignore their sizes, where yasea applies them to the camera and
     * encoder.
     */
    public void setPreviewResolution(int width, int height) {
    }

    public void setOutputResolution(int width, int height) {
    }

    public void setVideoHDMode() {
        hdMode = true;
        Log.i(TAG, "video HD mode");
    }

    public void setVideoSmoothMode() {
        hdMode = false;
        Log.i(TAG, "video smooth mode");
    }

    public int getCameraId() {
        return cameraView.cameraId;
    }

    public void switchCameraFace(int id) {
        cameraView.cameraId = id;
        Log.i(TAG, "camera " + id);
    }

    public void startCamera() {
        cameraView.open = true;
    }

    public void stopCamera() {
        cameraView.open = false;
    }

    public void stopEncode() {
    }

    public void stopAudio() {
    }

    public void stopRecord() {
    }

    public void startPublish(final String url) {
        new Thread(() -> {
            rtmpHandler.notifyRtmpConnecting(url);
            try {
                URI uri = URI.create(url);
                if (!"rtmp".equals(uri.getScheme()) || uri.getHost() == null) {
                    throw new IllegalArgumentException("Invalid RTMP URL: " + url);
                }
                // A bare TCP connect stands in for yasea's RTMP handshake, so "connected" only
                // means the port answered within 3 seconds.
                Socket connection = new Socket();
                connection.connect(new InetSocketAddress(uri.getHost(), uri.getPort() == -1 ? 1935 : uri.getPort()), 3000);
                synchronized (this) {
                    socket = connection;
                }
                rtmpHandler.notifyRtmpConnected(url);
            } catch (IOException e) {
                rtmpHandler.notifyRtmpIOException(e);
            } catch (IllegalArgumentException e) {
                rtmpHandler.notifyRtmpIllegalArgumentException(e);
            }
        }).start();
    }

    public void pausePublish() {
        stopPublish();
    }

    public synchronized void stopPublish() {
        if (socket == null) {
            return;
        }
        try {
            socket.close();
        } catch (IOException ignored) {
        }
        socket = null;
        rtmpHandler.notifyRtmpStopped();
        rtmpHandler.notifyRtmpDisconnected();
    }
}
