package com.landeza.pda_plugin_4_flutter.sources.MRA58K;

import android.content.Context;
import android.content.Intent;

import com.landeza.pda_plugin_4_flutter.sources.BroadcastScanner;

/**
 * MT6735 (MRA58K) scanners: reads come as com.barcode.sendBroadcast (BARCODE); a read is triggered by com.barcode.sendBroadcastScan.
 */
public class Mra58kScanner extends BroadcastScanner {

    public Mra58kScanner(Context context) {
        super("com.barcode.sendBroadcast", "BARCODE", "com.barcode.sendBroadcastScan");
        // The scan service is told to hand reads over by broadcast.
        context.sendBroadcast(new Intent("com.barcode.sendBroadcastSetting").putExtra("output_mode", "broadcast"));
    }
}
