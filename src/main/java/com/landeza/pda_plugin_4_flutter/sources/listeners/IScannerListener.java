/*
 * Receives each read as the barcode text or a failure message.
 */
package com.landeza.pda_plugin_4_flutter.sources.listeners;

public interface IScannerListener {
    void scanSuccess(String code);

    void scanError(String msg);
}
