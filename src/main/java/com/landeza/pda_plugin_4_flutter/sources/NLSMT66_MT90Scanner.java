package com.landeza.pda_plugin_4_flutter.sources;

/**
 * Newland MT65/MT66/MT90/NFT10: reads come as nlscan.action.SCANNER_RESULT (SCAN_BARCODE1); a read
 * is triggered by nlscan.action.SCANNER_TRIG.
 */
public class NLSMT66_MT90Scanner extends BroadcastScanner {

    public NLSMT66_MT90Scanner() {
        super("nlscan.action.SCANNER_RESULT", "SCAN_BARCODE1", "nlscan.action.SCANNER_TRIG");
    }
}
