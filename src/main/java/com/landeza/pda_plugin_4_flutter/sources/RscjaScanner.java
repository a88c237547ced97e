package com.landeza.pda_plugin_4_flutter.sources;

import android.content.Context;
import android.content.Intent;

import com.landeza.pda_plugin_4_flutter.sources.BroadcastScanner;

/**
 * Chainway (alps): reads come as com.scanner.broadcast (data); a read is triggered by com.rscja.scanner.action.scanner.START.
 */
public class RscjaScanner extends BroadcastScanner {

    RscjaScanner(Context context) {
        super("com.scanner.broadcast", "data", "com.rscja.scanner.action.scanner.START");
        // The scan service is told to hand reads over by broadcast.
        context.sendBroadcast(new Intent("com.rscja.scanner.action.scanner.SET_OUTPUT").putExtra("output_mode", "broadcast"));
    }
}
