package com.landeza.pda_plugin_4_flutter.sources;

/**
 * Newland MT60: reads come as ACTION_BAR_SCAN (EXTRA_SCAN_DATA); a read is triggered by
 * nlscan.action.SCANNER_TRIG.
 */
public class NLSMT60Scanner extends BroadcastScanner {

    public NLSMT60Scanner() {
        super("ACTION_BAR_SCAN", "EXTRA_SCAN_DATA", "nlscan.action.SCANNER_TRIG");
    }
}
