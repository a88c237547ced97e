// Stand-in for the Urovo-type scanner SDK's android.device.ScanManager (not served): a decode
// reads the barcode in front of the scanner and sends it as the vendor's broadcast, with the
// action (parameter 200000, default android.intent.ACTION_DECODE_DATA) and extra name (200002,
// default "barcode") the scanner is set to, plus "length" and "barcodeType".
package android.device;

import android.app.ActivityThread;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

import pda.host.ScanTarget;

public class ScanManager {
    /** The scanner's settings, kept across instances as the device keeps them. */
    public static final Map<Integer, String> parameters = new HashMap<>();
    private boolean open;
    private int outputMode = 1;

    public boolean openScanner() {
        open = true;
        return true;
    }

    public boolean switchOutputMode(int mode) {
        outputMode = mode;
        return true;
    }

    public String[] getParameterString(int[] ids) {
        String[] values = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            values[i] = parameters.get(ids[i]);
        }
        return values;
    }

    public int setParameterString(int[] ids, String[] values) {
        for (int i = 0; i < ids.length; i++) {
            parameters.put(ids[i], values[i]);
        }
        return 0;
    }

    /** Output mode 0 sends reads as broadcasts; a read happens only with a barcode in front. */
    public boolean startDecode() {
        String barcode = ScanTarget.barcode;
        if (!open || outputMode != 0 || barcode == null) {
            return open;
        }
        byte[] bytes = barcode.getBytes();
        String action = parameters.get(200000);
        String extra = parameters.get(200002);
        Intent intent = new Intent(action == null || action.isEmpty() ? "android.intent.ACTION_DECODE_DATA" : action);
        intent.putExtra(extra == null || extra.isEmpty() ? "barcode" : extra, bytes);
        intent.putExtra("length", bytes.length);
        intent.putExtra("barcodeType", ScanTarget.codeType);
        ActivityThread.currentApplication().sendBroadcast(intent);
        return true;
    }

    public boolean stopDecode() {
        return open;
    }
}
