package com.prisavex.flutter_blue.print;

import android.graphics.Rect;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import printpp.printpp_yt.PrintPP_CPCL;

/**
 * Turns a label template ("valueMoble": {width, height (mm), items: [...]}, see PrintTemplateItem)
 * and a label's values into ESC, TSC or CPCL commands.
 */
public class PrintHelper {
    private static PrintHelper instance;
    private int width;
    private int height;

    public static synchronized PrintHelper getInstance() {
        if (instance == null) {
            instance = new PrintHelper();
        }
        return instance;
    }

    /**
     * The template's items in order; with isNumber 1 every item counts as visible. Width and height
     * of this label are kept for getWidth/getHeight.
     */
    public List<PrintTemplateItem> parseTemplate(JSONObject valueMoble, int isNumber) {
        width = valueMoble.getIntValue("width");
        height = valueMoble.getIntValue("height");
        List<PrintTemplateItem> items = new ArrayList<>();
        JSONArray array = valueMoble.getJSONArray("items");
        for (int i = 0; array != null && i < array.size(); i++) {
            items.add(new PrintTemplateItem(array.getJSONObject(i), isNumber == 1));
        }
        return items;
    }

    /** The last parsed label's width in mm. */
    public int getWidth() {
        return width;
    }

    /** The last parsed label's height in mm. */
    public int getHeight() {
        return height;
    }

    /** A receipt line: the item's text, or its code as an ESC/POS QR code or CODE128 barcode. */
    public void appendEscCommand1(EscCommand esc, PrintTemplateItem item, JSONObject data) {
        String text = item.getPrintText(data);
        if ("qrcode".equals(item.getType())) {
            esc.addArrayToCommand(getQRCodeCommand(text, item.getWidth()));
        } else if (item.isBarCodePrintItem()) {
            byte[] code = ("{B" + text).getBytes(Charset.forName("GB2312"));
            esc.addArrayToCommand(new byte[]{0x1D, 0x68, (byte) item.getHeight(), 0x1D, 0x6B, 73, (byte) code.length});
            esc.addArrayToCommand(code);
        } else {
            esc.addText(text);
        }
        esc.addPrintAndLineFeed();
    }

    /** A text or QR code item as a TSC command at the item's place. */
    public void appendTscCommand1(LabelCommand tsc, PrintTemplateItem item, JSONObject data, boolean textprint) {
        if ("qrcode".equals(item.getType())) {
            tsc.addQRCode(item.getX(), item.getY(), 4, item.getPrintText(data));
        } else {
            tsc.addText(item.getX(), item.getY(), 1, 1, item.getPrintText(data));
        }
    }

    /** A barcode's upper rectangle holds its bars; the lower strip its text, when textprint is set. */
    public void appendTscCommand1Rect(LabelCommand tsc, PrintTemplateItem item, String text, boolean textprint, Rect rect, boolean isUp) {
        if (isUp) {
            tsc.addBarcode(rect.left, rect.top, rect.height(), text);
        } else if (textprint) {
            tsc.addText(rect.left, rect.top, 1, 1, text);
        }
    }

    /** An item as CPCL on the page. */
    public void appendTscCommand2(PrintPP_CPCL printer, PrintTemplateItem item, JSONObject data) {
        String text = item.getPrintText(data);
        if ("qrcode".equals(item.getType())) {
            printer.drawQrCode(item.getX(), item.getY(), text, 4);
        } else if (item.isBarCodePrintItem()) {
            printer.drawBarCode(item.getX(), item.getY(), text, item.getHeight());
        } else {
            printer.drawText(item.getX(), item.getY(), text, 24);
        }
    }

    /** ESC/POS QR code of the given width in dots (module size width / 25, 1 to 16), then printed. */
    public byte[] getQRCodeCommand(String code, int size) {
        byte[] data = code.getBytes(Charset.forName("GB2312"));
        int module = Math.max(1, Math.min(16, size / 25));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{0x1D, 0x28, 0x6B, 0x04, 0x00, 0x31, 0x41, 0x32, 0x00}, 0, 9);
        out.write(new byte[]{0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x43, (byte) module}, 0, 8);
        out.write(new byte[]{0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x45, 0x31}, 0, 8);
        int length = data.length + 3;
        out.write(new byte[]{0x1D, 0x28, 0x6B, (byte) (length & 0xFF), (byte) (length >> 8), 0x31, 0x50, 0x30}, 0, 8);
        out.write(data, 0, data.length);
        out.write(new byte[]{0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x51, 0x30}, 0, 8);
        return out.toByteArray();
    }
}
