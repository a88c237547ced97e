package com.landeza.pda_plugin_4_flutter.sources;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.landeza.pda_plugin_4_flutter.sources.listeners.IScannerListener;

/**
 * A device whose scan service sends each read as a broadcast with the barcode in an extra. The
 * receiver is registered between resume and pause; scan asks the service for a read by the
 * device's trigger broadcast.
 */
public class BroadcastScanner extends BaseScanner {
    private final String action;
    private final String extra;
    private final String triggerAction;
    private boolean registered;

    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Object value = intent.getExtras() == null ? null : intent.getExtras().get(extra);
            onBarcode(value instanceof byte[] ? new String((byte[]) value) : value == null ? null : value.toString());
        }
    };

    protected BroadcastScanner(String action, String extra, String triggerAction) {
        this.action = action;
        this.extra = extra;
        this.triggerAction = triggerAction;
    }

    @Override
    public void resume(Context context, IScannerListener scannerListener) {
        super.resume(context, scannerListener);
        if (!registered) {
            context.registerReceiver(mBroadcastReceiver, new IntentFilter(action));
            registered = true;
        }
    }

    @Override
    public void pause(Context context, IScannerListener scannerListener) {
        super.pause(context, scannerListener);
        if (registered) {
            context.unregisterReceiver(mBroadcastReceiver);
            registered = false;
        }
    }

    @Override
    public boolean scan(Context context) {
        context.sendBroadcast(trigger());
        return true;
    }

    /** The broadcast that starts a read on this device. */
    protected Intent trigger() {
        return new Intent(triggerAction);
    }
}
