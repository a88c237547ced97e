package com.landeza.pda_plugin_4_flutter.sources;

/**
 * N2S: its scan engine is on /dev/ttyMT1 at 115200 baud.
 */
public class N2SerialScanner extends SerialScanner {

    public N2SerialScanner() {
        super("/dev/ttyMT1", 115200);
    }
}
