// Stand-in for the Datalogic decode SDK's BarcodeManager (not served): a decode reads the barcode
// in front of the scanner and tells the listeners: started, the read (or a timeout when nothing is
// in front), stopped.
package com.datalogic.decode;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import pda.host.ScanTarget;

public class BarcodeManager {
    private final List<ReadListener> readListeners = new ArrayList<>();
    private final List<StartListener> startListeners = new ArrayList<>();
    private final List<StopListener> stopListeners = new ArrayList<>();
    private final List<TimeoutListener> timeoutListeners = new ArrayList<>();
    private boolean released;

    public boolean isInitialized() {
        return !released;
    }

    public int addReadListener(ReadListener listener) {
        readListeners.add(listener);
        return 0;
    }

    public int addStartListener(StartListener listener) {
        startListeners.add(listener);
        return 0;
    }

    public int addStopListener(StopListener listener) {
        stopListeners.add(listener);
        return 0;
    }

    public int addTimeoutListener(TimeoutListener listener) {
        timeoutListeners.add(listener);
        return 0;
    }

    public int removeReadListener(ReadListener listener) {
        readListeners.remove(listener);
        return 0;
    }

    public int removeStartListener(StartListener listener) {
        startListeners.remove(listener);
        return 0;
    }

    public int removeStopListener(StopListener listener) {
        stopListeners.remove(listener);
        return 0;
    }

    public int removeTimeoutListener(TimeoutListener listener) {
        timeoutListeners.remove(listener);
        return 0;
    }

    /**
     * Unlike the Datalogic SDK, where the scanner reads in the background and listeners hear of it
     * later, this stub runs the start, read or timeout, and stop listeners in turn before
     * returning.
     */
    public int startDecode() {
        if (released) {
            return -1;
        }
        for (StartListener listener : new ArrayList<>(startListeners)) {
            listener.onScanStarted();
        }
        String barcode = ScanTarget.barcode;
        if (barcode == null) {
            for (TimeoutListener listener : new ArrayList<>(timeoutListeners)) {
                listener.onScanTimeout();
            }
        } else {
            DecodeResult result = new DecodeResult(barcode.getBytes(StandardCharsets.UTF_8));
            for (ReadListener listener : new ArrayList<>(readListeners)) {
                listener.onRead(result);
            }
        }
        stopDecode();
        return 0;
    }

    public int stopDecode() {
        for (StopListener listener : new ArrayList<>(stopListeners)) {
            listener.onScanStopped();
        }
        return 0;
    }

    public int release() {
        released = true;
        return 0;
    }
}
