/*
 * Builds a TSC/TSPL label program as a growing list of bytes. Each public method formats one
 * command line, and the private add appends it GB2312-encoded and ended with CRLF, so commands
 * stand in the order they were called. Nothing here clears the list. getCommand hands out the same
 * live list, which Utils.convertVectorByteTobytes can copy into a byte array.
 */
package com.prisavex.flutter_blue.print;

import java.nio.charset.Charset;
import java.util.Vector;

/**
 * TSC/TSPL label commands, kept as bytes. Sizes are in mm, positions in dots.
 */
public class LabelCommand {
    private final Vector<Byte> command = new Vector<>();

    public enum DIRECTION {
        FORWARD, BACKWARD
    }

    public enum MIRROR {
        NORMAL, MIRROR
    }

    public enum RESPONSE_MODE {
        OFF, ON, BATCH
    }

    /**
     * String.getBytes(Charset) replaces characters that GB2312 cannot encode with the charset's
     * replacement byte rather than throwing.
     */
    private void add(String text) {
        for (byte b : (text + "\r\n").getBytes(Charset.forName("GB2312"))) {
            command.add(b);
        }
    }

    public void addSize(int width, int height) {
        add("SIZE " + width + " mm," + height + " mm");
    }

    public void addGap(int gap) {
        add("GAP " + gap + " mm,0 mm");
    }

    /**
     * Ordinals are written, not names, so reordering either enum changes the output: BACKWARD with
     * MIRROR gives "DIRECTION 1,1".
     */
    public void addDirection(DIRECTION direction, MIRROR mirror) {
        add("DIRECTION " + direction.ordinal() + "," + mirror.ordinal());
    }

    /**
     * The constant's name is written as it stands, so BATCH gives "SET RESPONSE BATCH", and
     * renaming a constant changes the command.
     */
    public void addQueryPrinterStatus(RESPONSE_MODE mode) {
        add("SET RESPONSE " + mode.name());
    }

    public void addReference(int x, int y) {
        add("REFERENCE " + x + "," + y);
    }

    public void addTear(EscCommand.ENABLE enable) {
        add("SET TEAR " + enable.name());
    }

    public void addCls() {
        add("CLS");
    }

    public void addForm() {
        add("FORM");
    }

    public void addPrint(int sets, int copies) {
        add("PRINT " + sets + "," + copies);
    }

    public void addText(int x, int y, int xMultiple, int yMultiple, String text) {
        add("TEXT " + x + "," + y + ",\"TSS24.BF2\",0," + xMultiple + "," + yMultiple + ",\"" + text + "\"");
    }

    public void addBarcode(int x, int y, int height, String content) {
        add("BARCODE " + x + "," + y + ",\"128\"," + height + ",0,0,2,2,\"" + content + "\"");
    }

    public void addQRCode(int x, int y, int cellWidth, String content) {
        add("QRCODE " + x + "," + y + ",L," + cellWidth + ",A,0,\"" + content + "\"");
    }

    public Vector<Byte> getCommand() {
        return command;
    }
}
