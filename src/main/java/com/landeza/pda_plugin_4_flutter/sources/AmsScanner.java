package com.landeza.pda_plugin_4_flutter.sources;

/**
 * AMS U8000S: reads come as com.android.server.scannerservice.broadcast (scannerdata); a read is
 * triggered by the scan button's broadcast.
 */
public class AmsScanner extends BroadcastScanner {

    public AmsScanner() {
        super("com.android.server.scannerservice.broadcast", "scannerdata", "android.intent.action.SCANNER_BUTTON_DOWN");
    }
}
