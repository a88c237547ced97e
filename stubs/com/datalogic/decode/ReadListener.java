// Stand-in for the Datalogic decode SDK's ReadListener (not served).
package com.datalogic.decode;

public interface ReadListener {
    void onRead(DecodeResult decodeResult);
}
