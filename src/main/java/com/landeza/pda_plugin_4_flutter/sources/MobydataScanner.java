/*
 * Adapts a Datalogic BarcodeManager to the plugin's scanner interface. resume builds the manager
 * and registers four listeners only when no manager exists. pause stops decoding, removes those
 * same listeners, releases the manager and nulls it, so the next resume starts fresh. scan starts
 * decoding only between those two calls. Decoded bytes become a UTF-8 string that is reported
 * through the inherited mScannerListener, as a success or, when empty, as an error.
 */
package com.landeza.pda_plugin_4_flutter.sources;

import android.content.Context;

import com.datalogic.decode.BarcodeManager;
import com.datalogic.decode.DecodeResult;
import com.datalogic.decode.ReadListener;
import com.datalogic.decode.StartListener;
import com.datalogic.decode.StopListener;
import com.datalogic.decode.TimeoutListener;
import com.landeza.pda_plugin_4_flutter.sources.listeners.IScannerListener;

public class MobydataScanner extends BaseScanner {

    /**
     * Null before the first resume and after every pause; both scan and onPause test it.
     */
    private BarcodeManager mBarcodeManager;
    /**
     * The listeners are kept in fields because onPause must remove the same instances that were
     * added.
     */
    private ReadListener readListener;
    private StartListener startListener;
    private StopListener stopListener;
    private TimeoutListener timeoutListener;

    @Override
    public void resume(Context context, IScannerListener scannerListener) {
        super.resume(context, scannerListener);
        initScan();
    }

    private void initScan() {
        try {
            // If the BarcodeManager constructor throws, this field stays null and the next resume
            // tries again.
            if (mBarcodeManager == null) {
                mBarcodeManager = new BarcodeManager();
                mBarcodeManager.isInitialized();
                readListener = new ReadListener() {
                    @Override
                    public void onRead(DecodeResult decodeResult) {
                        try {
                            // Any exception here, such as one from null raw data, is swallowed,
                            // and neither callback fires.
                            String code = new String(decodeResult.getRawData(), "UTF-8");
                            if (!code.isEmpty()) {
                                if (mScannerListener != null)
                                    mScannerListener.scanSuccess(code);
                            } else {
                                if (mScannerListener != null)
                                    mScannerListener.scanError("扫描失败");
                            }

                        } catch (Exception ex) {

                        }
                    }
                };
                // Start, stop and timeout events are registered but ignored.
                startListener = new StartListener() {
                    @Override
                    public void onScanStarted() {

                    }
                };
                stopListener = new StopListener() {
                    @Override
                    public void onScanStopped() {

                    }
                };
                timeoutListener = new TimeoutListener() {
                    @Override
                    public void onScanTimeout() {

                    }
                };
                mBarcodeManager.addReadListener(readListener);
                mBarcodeManager.addStartListener(startListener);
                mBarcodeManager.addStopListener(stopListener);
                mBarcodeManager.addTimeoutListener(timeoutListener);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void pause(Context context, IScannerListener scannerListener) {
        super.pause(context, scannerListener);

        onPause();
    }

    private void onPause() {
        try {
            if (mBarcodeManager != null) {
                // Decoding is stopped before the listeners are detached and the manager is
                // released.
                mBarcodeManager.stopDecode();
                mBarcodeManager.removeReadListener(readListener);
                mBarcodeManager.removeStartListener(startListener);
                mBarcodeManager.removeStopListener(stopListener);
                mBarcodeManager.removeTimeoutListener(timeoutListener);
                mBarcodeManager.release();
                mBarcodeManager = null;
            }
        } catch (Exception ex) {

        }
    }

    @Override
    public boolean scan(Context context) {

        // Returns false before any resume and after a pause, when no manager exists.
        if (mBarcodeManager == null) return false;
        mBarcodeManager.startDecode();
        return true;
    }
}
