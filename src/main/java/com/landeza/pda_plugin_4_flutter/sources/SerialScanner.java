/*
 * Opens the port on resume and starts a thread that reads lines from it, trims each and passes it
 * to onBarcode, so a blank line reports an error and any other line a barcode. Pause closes the
 * port, which ends that thread, and scan writes TRIGGER to the open port. The serialPort field is
 * the shared state: non-null means open, and scan answers false without it.
 */
package com.landeza.pda_plugin_4_flutter.sources;

import android.content.Context;

import com.landeza.pda_plugin_4_flutter.sources.listeners.IScannerListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

import android_serialport_api.SerialPort;

/**
 * A scan engine on a serial port: each read comes as a line; scan sends the engine's trigger
 * command (SYN 'T' CR). The port is open between resume and pause.
 */
public abstract class SerialScanner extends BaseScanner {
    private static final byte[] TRIGGER = {0x16, 'T', '\r'};
    private final String path;
    private final int baudrate;
    private SerialPort serialPort;

    protected SerialScanner(String path, int baudrate) {
        this.path = path;
        this.baudrate = baudrate;
    }

    @Override
    public void resume(Context context, IScannerListener scannerListener) {
        super.resume(context, scannerListener);
        // A repeat resume only swaps the listener; the port and its reader thread stay as they
        // are.
        if (serialPort != null) {
            return;
        }
        try {
            final SerialPort port = new SerialPort(new File(path), baudrate, 0);
            serialPort = port;
            // The thread holds the local port, not the field, so it keeps reading the port it was
            // started for even after pause nulls the field.
            new Thread(() -> {
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(port.getInputStream()));
                    for (String line; (line = reader.readLine()) != null; ) {
                        onBarcode(line.trim());
                    }
                } catch (IOException ignored) {
                    // The port was closed.
                }
            }).start();
        } catch (IOException e) {
            if (mScannerListener != null) {
                mScannerListener.scanError(e.getMessage());
            }
        }
    }

    @Override
    public void pause(Context context, IScannerListener scannerListener) {
        super.pause(context, scannerListener);
        if (serialPort != null) {
            serialPort.close();
            serialPort = null;
        }
    }

    @Override
    public boolean scan(Context context) {
        // False before resume, after pause, or when opening the port failed.
        if (serialPort == null) {
            return false;
        }
        try {
            serialPort.getOutputStream().write(TRIGGER);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
