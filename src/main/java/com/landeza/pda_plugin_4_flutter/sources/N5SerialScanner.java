package com.landeza.pda_plugin_4_flutter.sources;

/**
 * N5: its scan engine is on /dev/ttyS1 at 9600 baud.
 */
public class N5SerialScanner extends SerialScanner {

    public N5SerialScanner() {
        super("/dev/ttyS1", 9600);
    }
}
