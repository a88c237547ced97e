// Stand-in for the Datalogic decode SDK's TimeoutListener (not served).
package com.datalogic.decode;

public interface TimeoutListener {
    void onScanTimeout();
}
