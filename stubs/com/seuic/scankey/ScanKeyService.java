// Stand-in for the Seuic scan key service (not served): callbacks registered for a list of key
// codes hear that key go down and up; press() is the phone's key being pressed.
package com.seuic.scankey;

import android.os.RemoteException;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ScanKeyService {
    private static final ScanKeyService INSTANCE = new ScanKeyService();
    private final Map<IKeyEventCallback, List<String>> callbacks = new LinkedHashMap<>();

    public static ScanKeyService getInstance() {
        return INSTANCE;
    }

    public synchronized void registerCallback(IKeyEventCallback callback, String keyCodes) {
        callbacks.put(callback, Arrays.asList(keyCodes.split(",")));
    }

    public synchronized void unregisterCallback(IKeyEventCallback callback) {
        callbacks.remove(callback);
    }

    public synchronized void press(int scanCode) throws RemoteException {
        for (Map.Entry<IKeyEventCallback, List<String>> entry : callbacks.entrySet()) {
            if (entry.getValue().contains(String.valueOf(scanCode))) {
                entry.getKey().onKeyDown(scanCode);
                entry.getKey().onKeyUp(scanCode);
            }
        }
    }
}
