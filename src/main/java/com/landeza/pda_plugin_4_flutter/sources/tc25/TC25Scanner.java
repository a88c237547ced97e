package com.landeza.pda_plugin_4_flutter.sources.tc25;

import android.content.Intent;

import com.landeza.pda_plugin_4_flutter.sources.BroadcastScanner;

/**
 * Zebra TC25 with DataWedge: reads come as the profile's intent
 * com.landeza.pda_plugin_4_flutter.SCAN (com.symbol.datawedge.data_string); a read is triggered by
 * DataWedge's soft scan trigger.
 */
public class TC25Scanner extends BroadcastScanner {

    public TC25Scanner() {
        super("com.landeza.pda_plugin_4_flutter.SCAN", "com.symbol.datawedge.data_string", "com.symbol.datawedge.api.ACTION");
    }

    @Override
    protected Intent trigger() {
        return new Intent("com.symbol.datawedge.api.ACTION")
                .putExtra("com.symbol.datawedge.api.SOFT_SCAN_TRIGGER", "START_SCANNING");
    }
}
