// Stand-in for the Datalogic decode SDK's StopListener (not served).
package com.datalogic.decode;

public interface StopListener {
    void onScanStopped();
}
