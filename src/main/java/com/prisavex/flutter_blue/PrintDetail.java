/*
 * Holds one box to print, parsed from its JSON, together with the text of the commands actually
 * sent for it. It turns both into the JSON reports that BluePrint3 hands to the plugin. The
 * constructor reads the fields and parses the template through PrintHelper. BluePrint3 appends
 * commands while printing and then calls getSuccessInfo or geFailInfo, which both build on
 * getPrintData.
 */
package com.prisavex.flutter_blue;

import android.bluetooth.BluetoothDevice;

import com.alibaba.fastjson.JSONObject;
import com.prisavex.flutter_blue.print.PrintHelper;
import com.prisavex.flutter_blue.print.PrintTemplateItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

//每一条的信息
class PrintDetail {
    /**
     * Text of the commands sent for this box, filled during printing and included in reports when
     * printtype is not 0.
     */
    private List<String> printCmd =  new ArrayList<>();

    JSONObject boxInfo;
    List<PrintTemplateItem> printTemplateItems;
    int isNumber; //isNumber = 1 时打印全部条目
    JSONObject value;
    boolean isTextPrint;
    int labelGap;

    /**
     * isNumber and textprint must be present: a missing key yields null, which fails to unbox with
     * a NullPointerException. labelGap falls back to 5 when it is 0 or absent.
     */
    PrintDetail(JSONObject boxInfo) {
        this.boxInfo= boxInfo;
        this.isNumber = boxInfo.getInteger("isNumber");
        this.value = boxInfo.getJSONObject("value");
        this.printTemplateItems = PrintHelper.getInstance().parseTemplate(boxInfo.getJSONObject("valueMoble"),isNumber);
        this.isTextPrint = boxInfo.getBoolean("textprint");
        this.labelGap = boxInfo.getIntValue("labelGap")!=0 ? boxInfo.getIntValue("labelGap") : 5;
    }

    void addPrintCmd(String cmd) {
        this.printCmd.add(cmd);
    }

    /**
     * Bytes are stored as GB2312 text; if decoding fails, the command is left out of the report.
     */
    void addPrintCmd(byte[] data) {
        try{
            addPrintCmd(new String(data, "GB2312"));
        }catch (Exception e) {
            System.out.println(e.toString());
        }
    }

    /**
     * Returns null for printtype 0, so reports for that type carry only the status fields.
     * Otherwise it lists each visible item as a one-key object of name to printed text. It then
     * adds the current local time and a fixed set of fields copied from value.
     */
    private JSONObject getPrintData() {
        int printtype= boxInfo.getIntValue("printtype");
        if(printtype==0) return null ;
        List<Object> printList = new ArrayList<>();
        for (int i = 0; i < printTemplateItems.size(); i++) {
            if (printTemplateItems.get(i).getVisible()) {
               PrintTemplateItem item = printTemplateItems.get(i);
                JSONObject data = new JSONObject();
                data.put(item.getName(),item.getPrintText(value));
                printList.add(data);
            }
        }
        JSONObject printData = new JSONObject();
        printData.put("print",printList);
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
        String d = format.format(date);
        printData.put("time",d);
        List<String> showInfo = new ArrayList<>();
        showInfo.add("dfullname");
        showInfo.add("orderbillcode");
        showInfo.add("sordercontactor");
        showInfo.add("sorderaddr");
        showInfo.add("boxno");
        showInfo.add("gpcode");
        showInfo.add("sorderphone");
        showInfo.add("billdate");
        showInfo.add("companyname");
        showInfo.add("routename");
        showInfo.add("dfullname3");
        showInfo.add("goods_desc");
        showInfo.add("contactorno");
        showInfo.add("sequenceno");
        showInfo.add("carcfullname");
        showInfo.add("currinfo");
        showInfo.add("orderremark");
        showInfo.add("billcode");
        showInfo.add("pickername");
        for (String k: showInfo) {
            printData.put(k,value.get(k));
        }
        printData.put("printCmd",printCmd);
        return printData;
    }

    String getSuccessInfo() {
        JSONObject data = getPrintData();
        if(data == null) {
            data = new JSONObject();
        }
        data.put("status","success");
        return data.toJSONString();
    }

    /**
     * device must not be null: its name, type, address and bond state are added under blue, next
     * to the exception message.
     */
    String geFailInfo(Exception e, BluetoothDevice device) {
        JSONObject data = getPrintData();
        if(data == null) {
            data = new JSONObject();
        }
        data.put("status","fail");
        data.put("type","print_error");
        data.put("error",e.getMessage());
        JSONObject other = new JSONObject();
        other.put("name",device.getName());
        other.put("type",device.getType());
        other.put("addr",device.getAddress());
        other.put("state",device.getBondState());
        data.put("blue",other);
        return data.toJSONString();
    }

}
