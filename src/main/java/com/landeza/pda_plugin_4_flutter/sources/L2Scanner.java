package com.landeza.pda_plugin_4_flutter.sources;

/**
 * Sunmi L2 / V2 Pro / L1: reads come as com.sunmi.scanner.ACTION_DATA_CODE_RECEIVED (data); a read
 * is triggered by com.sunmi.scanner.ACTION_START_SCAN.
 */
public class L2Scanner extends BroadcastScanner {

    public L2Scanner() {
        super("com.sunmi.scanner.ACTION_DATA_CODE_RECEIVED", "data", "com.sunmi.scanner.ACTION_START_SCAN");
    }
}
