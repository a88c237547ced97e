// Stand-in for the "scans" system service of N60-type scanners (not served): startScan reads the
// barcode in front of the scanner and sends it as the broadcast
// android.scanservice.action.UPLOAD_BARCODE_DATA with the "barcode" extra. The host hands it out
// for getSystemService("scans").
package android.app;

import android.content.Context;
import android.content.Intent;

import pda.host.ScanTarget;

public class ScansManager {
    private final Context context;
    private int inputMode = -1;
    private boolean scanning;

    public ScansManager(Context context) {
        this.context = context;
    }

    public void setInputMode(int mode) {
        inputMode = mode;
    }

    public void setExtras(int extras) {
    }

    /** Input mode 0 sends reads as broadcasts. */
    public void startScan() {
        scanning = true;
        String barcode = ScanTarget.barcode;
        if (inputMode == 0 && barcode != null) {
            context.sendBroadcast(new Intent("android.scanservice.action.UPLOAD_BARCODE_DATA").putExtra("barcode", barcode));
        }
    }

    public void stopScan() {
        scanning = false;
    }
}
