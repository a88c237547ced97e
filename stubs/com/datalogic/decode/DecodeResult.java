// Stand-in for the Datalogic decode SDK's DecodeResult (not served).
package com.datalogic.decode;

public class DecodeResult {
    private final byte[] rawData;

    DecodeResult(byte[] rawData) {
        this.rawData = rawData;
    }

    public byte[] getRawData() {
        return rawData;
    }
}
