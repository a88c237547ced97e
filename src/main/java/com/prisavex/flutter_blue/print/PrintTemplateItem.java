/*
 * Wraps one template item's JSON and reads fields from it on demand. getX, getY, getWidth and
 * getHeight turn its millimetre values into dots at 8 per mm, and getPrintText looks up the label
 * value stored under the item's name.
 */
package com.prisavex.flutter_blue.print;

import com.alibaba.fastjson.JSONObject;

/**
 * One item of a label template: {name, type text|barcode|qrcode, x, y, width, height (mm), visible
 * (default true)}.
 */
public class PrintTemplateItem {
    private final JSONObject item;
    private final boolean visible;

    PrintTemplateItem(JSONObject item, boolean allVisible) {
        this.item = item;
        // Only an explicit false hides the item, and only when allVisible is off; a missing or
        // null "visible" counts as shown.
        this.visible = allVisible || !Boolean.FALSE.equals(item.getBoolean("visible"));
    }

    public String getName() {
        return item.getString("name");
    }

    public boolean getVisible() {
        return visible;
    }

    String getType() {
        return item.getString("type");
    }

    /** The value under the item's name ("" when missing). */
    public String getPrintText(JSONObject value) {
        String text = value == null ? null : value.getString(getName());
        return text == null ? "" : text;
    }

    public boolean isBarCodePrintItem() {
        return "barcode".equals(getType());
    }

    public int getX() {
        // For example, x of 5 mm gives 40 dots.
        return item.getIntValue("x") * PrintMoble.COMMAND_DEFAULT_MM_POINT;
    }

    public int getY() {
        return item.getIntValue("y") * PrintMoble.COMMAND_DEFAULT_MM_POINT;
    }

    public int getWidth() {
        return item.getIntValue("width") * PrintMoble.COMMAND_DEFAULT_MM_POINT;
    }

    public int getHeight() {
        return item.getIntValue("height") * PrintMoble.COMMAND_DEFAULT_MM_POINT;
    }
}
