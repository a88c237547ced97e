package com.landeza.pda_plugin_4_flutter.sources;

import android.content.Context;
import android.content.Intent;

import com.landeza.pda_plugin_4_flutter.sources.BroadcastScanner;

/**
 * iData S70 / 50 / 70 Series: reads come as android.intent.action.SCANRESULT (value); a read is triggered by the function button's broadcast.
 */
public class IDataProScanner extends BroadcastScanner {

    IDataProScanner(Context context) {
        super("android.intent.action.SCANRESULT", "value", "android.intent.action.FUNCTION_BUTTON_DOWN");
        // The scan service is told to hand reads over by broadcast.
        context.sendBroadcast(new Intent("com.android.scanner.service_settings").putExtra("barcode_send_mode", "BROADCAST"));
    }
}
