/*
 * Talks CPCL to a printer over a Bluetooth serial-port socket. open must succeed before anything
 * is sent; a page is a StringBuilder of CPCL lines that setAreaSize starts and startPrint ends
 * with PRINT and writes as GB2312 bytes. Failures are kept as a message for getError instead of
 * being thrown.
 */
package com.prisavex.flutter_blue.device;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.graphics.Bitmap;

import com.prisavex.flutter_blue.print.ImageUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.UUID;

/**
 * Driver of BMAU32- printers, which take CPCL over a Bluetooth SPP socket. A page is started by
 * setAreaSize, filled by align/printBitmap/printQrCode and sent by startPrint; printText sends a
 * page of its own.
 */
@SuppressLint("MissingPermission")
public class HPrinter {
    private BluetoothSocket socket;
    private OutputStream outputStream;
    private String error;
    private StringBuilder page;
    /**
     * Used only by printText; setFontSize changes them for pages built afterwards.
     */
    private int font = 4;
    private int fontSize = 0;

    public boolean open(Context context, String address) {
        try {
            // The UUID is the standard Serial Port Profile one; any failure, including a bad
            // address, is stored in error and leaves socket null, so canPrint then fails.
            socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)
                    .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
            socket.connect();
            outputStream = socket.getOutputStream();
            return true;
        } catch (Exception e) {
            error = "连接失败 " + e.getMessage();
            socket = null;
            return false;
        }
    }

    public String getError() {
        return error;
    }

    public boolean canPrint() {
        if (socket == null || !socket.isConnected()) {
            error = "打印机未连接";
            return false;
        }
        return true;
    }

    /** The CPCL page header: offset, resolutions and the page height in dots. */
    public boolean setAreaSize(int offset, int horizontalRes, int verticalRes, int height) {
        // Starts a new page and drops anything not yet sent; the trailing 1 is the number of
        // copies.
        page = new StringBuilder("! " + offset + " " + horizontalRes + " " + verticalRes + " " + height + " 1\r\n");
        return true;
    }

    public boolean align(String align) {
        page.append(align.toUpperCase()).append("\r\n");
        return true;
    }

    public boolean setFontSize(int font, int size) {
        this.font = font;
        this.fontSize = size;
        return true;
    }

    /** Prints the text, a line of the current font each, as a page of its own. */
    public boolean printText(String text) {
        String[] lines = text.split("\n");
        // Line pitch is 30 dots plus the size: three lines at size 0 make a page 90 dots tall,
        // with lines at y 0, 30 and 60.
        int lineHeight = 30 + fontSize;
        setAreaSize(0, 200, 200, lines.length * lineHeight);
        for (int i = 0; i < lines.length; i++) {
            page.append("TEXT ").append(font).append(' ').append(fontSize).append(" 0 ").append(i * lineHeight)
                    .append(' ').append(lines[i]).append("\r\n");
        }
        return startPrint();
    }

    public boolean printBitmap(Bitmap bitmap, int x, int y) {
        StringBuilder hex = new StringBuilder();
        for (byte b : ImageUtils.getMonoRows(bitmap)) {
            hex.append(String.format("%02X", b));
        }
        // EG takes its width in bytes: a 100-pixel-wide bitmap gives (100 + 7) / 8 = 13 bytes a
        // row, matching the padding of getMonoRows.
        page.append("EG ").append((bitmap.getWidth() + 7) / 8).append(' ').append(bitmap.getHeight()).append(' ')
                .append(x).append(' ').append(y).append(' ').append(hex).append("\r\n");
        return true;
    }

    public boolean printQrCode(String content, int x, int y) {
        // QR model 2 at unit size 6; the content follows the MA, prefix and runs to ENDQR.
        page.append("B QR ").append(x).append(' ').append(y).append(" M 2 U 6\r\nMA,").append(content).append("\r\nENDQR\r\n");
        return true;
    }

    /** Ends the page and sends it. */
    public boolean startPrint() {
        try {
            // The page is not reset after sending, so setAreaSize must start the next one.
            page.append("PRINT\r\n");
            outputStream.write(page.toString().getBytes(Charset.forName("GB2312")));
            outputStream.flush();
            return true;
        } catch (IOException e) {
            error = e.getMessage();
            return false;
        }
    }

    public void close() {
        try {
            if (socket != null) {
                socket.close();
                socket = null;
            }
        } catch (IOException e) {
            error = e.getMessage();
        }
    }
}
