/*
 * Queues print tasks and drives them to Bluetooth printers on one background worker thread.
 * addPrintTask appends a task and starts the worker. The worker takes the head of the queue and
 * connects through ConnectPrinter when the mac differs from the last printed task or no connection
 * is held. It then calls runPrint, which turns each PrintDetail into ESC, TSC or CPCL commands and
 * writes them to the socket. Results go back to FlutterBluePlugin through reportError, with code
 * 1001 for each printed box and 1000 for failures. The queue, current connection, last task and
 * running flag are shared between callers and the worker, and close() resets all four.
 */
package com.prisavex.flutter_blue;

import android.bluetooth.BluetoothDevice;
import android.graphics.Rect;

import com.alibaba.fastjson.JSONObject;
import com.prisavex.flutter_blue.print.EscCommand;
import com.prisavex.flutter_blue.print.JsonUtils;
import com.prisavex.flutter_blue.print.LabelCommand;
import com.prisavex.flutter_blue.print.PrintHelper;
import com.prisavex.flutter_blue.print.PrintMoble;
import com.prisavex.flutter_blue.print.PrintTemplateItem;
import com.prisavex.flutter_blue.print.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import printpp.printpp_yt.PrintPP_CPCL;

class BluePrint3 {

    /**
     * Last task printed successfully; its mac decides whether the next task can reuse the open
     * connection.
     */
    private PrintTask prePrintTask;
    /**
     * Pending tasks in arrival order. The worker always works on index 0 and removes a task once
     * it printed or failed on its retry; cancelPrintTask and close() also remove entries.
     */
    private List<PrintTask> mPrintTaskList = new ArrayList<>();
    /**
     * True while a worker thread is meant to run; startPrintThread checks it so a second worker is
     * not started.
     */
    private boolean printStatus = false;
    private FlutterBluePlugin bluePlugin;
    /**
     * Connection used by the worker; replaced when the target mac changes and set to null to force
     * a reconnect.
     */
    private ConnectPrinter connectPrinter;
    private PrintHelper printHelper;

    BluePrint3(FlutterBluePlugin bluePlugin) {
        this.bluePlugin = bluePlugin;
        printHelper = PrintHelper.getInstance();
    }

    /**
     * Tasks whose isValidateData is false are dropped without notice; accepted tasks start the
     * worker if it is idle.
     */
    synchronized void addPrintTask(PrintTask printTask) {
        if(!printTask.isValidateData) {
            return;
        }
        mPrintTaskList.add(printTask);
        startPrintThread();
    }

    /**
     * Returns the remote device of the current socket, or null when no connection is held.
     */
    BluetoothDevice getDevice() {
        if(connectPrinter!=null) {
            return  connectPrinter.socket.getRemoteDevice();
        }
        return null;
    }

    /**
     * Drops pending tasks, closes the socket and clears the last task, so the next connection
     * check finds nothing to reuse.
     */
    synchronized void close() {
        if(printStatus || mPrintTaskList.size()>0) {
            mPrintTaskList.clear();
        }
        if(connectPrinter!=null) {
            connectPrinter.cancel();
        }
        connectPrinter = null;
        prePrintTask = null;
        printStatus = false;
    }

    /**
     * printStatus is set before the thread starts, so a second call while the worker runs returns
     * at once.
     */
    private void startPrintThread() {
        if(printStatus) return;
        printStatus = true;
        start();
    }

    /**
     * Removes the head task only when the held connection ended in failure (connectStatus below
     * 0); otherwise the queue is left as it is.
     */
    void cancelPrintTask() {
        if(mPrintTaskList.size()==0||connectPrinter==null)return;
        PrintTask printTask = mPrintTaskList.get(0);
        if(connectPrinter.connectStatus<0){ //连接失败
            mPrintTaskList.remove(printTask);
        }
    }

    /**
     * Starts the worker again, for example after a connection failure stopped it with the failed
     * task still at the head.
     */
    void restartPrintTask() {
        this.startPrintThread();
    }

    /**
     * Worker loop: the outer loop handles one task per pass and resets isReconnect, and the inner
     * loop gives that task at most two print attempts.
     */
    private void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true){
                    boolean isReconnect = false;
                    while (true){
                        synchronized (BluePrint3.this) {
                            // An empty queue ends the thread and clears printStatus under the
                            // lock, so a later addPrintTask starts a new worker.
                            if(mPrintTaskList.size() <= 0) {  //Task为空
                                printStatus  = false;
                                return;
                            }
                        }
                        PrintTask printTask = mPrintTaskList.get(0); //执行当前页
                        boolean canPrint;
                        // Same mac as the last printed task and an open connection: print on it
                        // without reconnecting.
                        if(prePrintTask!=null&&prePrintTask.mac.equals(printTask.mac) && connectPrinter!=null){
                            canPrint = runPrint(printTask, isReconnect);
                        }else{
                            if(connectPrinter!=null) {
                                connectPrinter.cancel();
                            }
                            // Connecting blocks this thread; ConnectPrinter leaves connectStatus
                            // at 1 on success and -1 on failure.
                            connectPrinter = new ConnectPrinter(printTask); //连接目标设备
                            // On connection failure the task stays at the head, the worker stops
                            // and the plugin gets code 1000 with type try_time; restartPrintTask
                            // or cancelPrintTask then decide what happens to that task.
                            if(connectPrinter.connectStatus<=0) {
                                JSONObject data = new JSONObject();
                                data.put("status", "fail");
                                data.put("type","try_time");
                                data.put("device",connectPrinter.device.getName());
                                bluePlugin.reportError(data.toJSONString(), 1000);
                                printStatus  =false;
                                return ;
                            }
                            canPrint = runPrint(printTask, isReconnect);
                        }
                        // Success: remember the task for connection reuse and move on to the next
                        // one.
                        if(canPrint) {
                            prePrintTask = printTask;
                            mPrintTaskList.remove(printTask);
                            break;
                        }
                        // First failure: drop the connection so the retry connects anew; the retry
                        // resends every box of the task, starting from the first.
                        if(!isReconnect) {
                            if(connectPrinter!=null) {
                                connectPrinter.cancel();
                            }
                            connectPrinter = null;
                            isReconnect = true;
                            continue;
                        }

                        // Second failure: runPrint reports exceptions on this attempt, so the task
                        // is simply discarded.
                        mPrintTaskList.remove(printTask);
                        break;
                    }
                }
            }
        }).start();
    }

    /**
     * Prints the boxes of the task in order and picks the command set by device name. It returns
     * false at the first box that throws, leaving the remaining boxes unprinted; a null device
     * name also counts as a failure.
     */
    private boolean runPrint(PrintTask printTask, boolean isTry) {
        // close() may drop the field while this task prints; the task keeps its own connection.
        ConnectPrinter connectPrinter = this.connectPrinter;
        String deviceName = connectPrinter.device.getName();
        if(deviceName==null) return  false;
        deviceName = deviceName.toLowerCase();
        System.out.println("====== deviceName = "+deviceName);
        for (PrintDetail boxInfo:printTask.boxList) {
            try{
                int number = boxInfo.isNumber;
                // Names starting with bmau32- (in any case) get CPCL with a line-feed fix-up and a
                // trailing label command; JsonUtils.isHPrint is set before the commands of the box
                // are built.
                if(deviceName.startsWith("bmau32-")) {
                    JsonUtils.isHPrint = true;
                    PrintPP_CPCL printInstance = print2(boxInfo.printTemplateItems, boxInfo.labelGap, boxInfo.value, number);
                    List<byte[]> cmdData = printInstance.getCommand();
                    for (byte[] cmd:cmdData) {
                        // Each 0x0a gets a 0x0d put before it. E.g. cmd {0x41,0x0a,0x42} gives
                        // {0x41,0x0d,0x0a,0x42} and newIndex 4 in a 13-byte buffer; the whole
                        // buffer, trailing zeros included, is written, while only the first
                        // newIndex bytes are logged.
                        byte[] newByte = new byte[cmd.length+10]; //为插入的 0x0d 预留空间
                        Arrays.fill(newByte, (byte)0); //初始值为 0
                        int newIndex = 0;
                        for(int index = 0;index<cmd.length;index++) {
                            if(cmd[index] == 0x0a){
                                newByte[newIndex] = 0x0d;
                                newIndex++;
                                newByte[newIndex] = 0x0a;
                            }else {
                                newByte[newIndex] = cmd[index];
                            }
                            newIndex++;
                        }
                        connectPrinter.write(newByte);
                        String printText = convertString(newByte,newIndex);
                        System.out.println(printText);
                        boxInfo.addPrintCmd(printText);
                    }
                    // After the CPCL data, a label command built from addForm and addPrint(1, 1)
                    // is sent and recorded with the box.
                    LabelCommand tsc = new LabelCommand();
                    tsc.addForm();
                    tsc.addPrint(1, 1);
                    byte[] commedByte = Utils.convertVectorByteTobytes(tsc.getCommand());
                    connectPrinter.write(commedByte);
                    printLog(commedByte);
                    boxInfo.addPrintCmd(commedByte);
                    printInstance.clearCmd();
                }else if(bluePlugin.canUsePrint1Mode(deviceName)){ //使用默认打印
                    JsonUtils.isHPrint = false;
                    print1(boxInfo.boxInfo,boxInfo.printTemplateItems, boxInfo.value, boxInfo.isTextPrint, number);
                }else{ //CPCL

                    // Any other device gets the CPCL commands unchanged, each one also recorded
                    // for the report.
                    JsonUtils.isHPrint = false;
                    PrintPP_CPCL printInstance = print2(boxInfo.printTemplateItems, boxInfo.labelGap, boxInfo.value, number);
                    List<byte[]> cmdData = printInstance.getCommand();
                    for (byte[] cmd:cmdData) {
                        connectPrinter.write(cmd);
                        boxInfo.addPrintCmd(cmd);
                    }
                    printInstance.clearCmd();
                }
                // Each printed box is reported with code 1001, then the thread waits 2 s before
                // the next box.
                bluePlugin.reportError(boxInfo.getSuccessInfo(), 1001);
                Thread.sleep(2000);
            }catch (Exception e) {
                System.out.println("==========================================");
                System.out.println("==========isTry = "+isTry+",,e="+e.toString());
                System.out.println("==========================================");
                // Exceptions are reported (code 1000) only on the retry attempt; the first attempt
                // fails silently so the caller can reconnect and try again.
                if(isTry) {
                    String failInfo = boxInfo.geFailInfo(e, connectPrinter.device);
                    bluePlugin.reportError(failInfo, 1000);
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Decodes the first cmdLength bytes as GB2312; returns an empty string when the length is out
     * of range or decoding fails.
     */
    private String convertString(byte[] data,int cmdLength) {
        String printText = "";
        if(data!=null && cmdLength>0 && cmdLength<=data.length) {
            try {
                printText = new String(data,0, cmdLength, "GB2312");
            }catch (Exception e) {
                System.out.print(e.toString());
            }
        }
        return printText;
    }

    /**
     * Logs the whole array decoded as GB2312, or the exception text if decoding fails.
     */
    private void printLog(byte[] data) {
        try {
            String hz = new String(data, "GB2312");
            System.out.print(hz);
        }catch (Exception e) {
            System.out.print(e.toString());
        }
    }

    /**
     * printtype 0 sends ESC commands for every item, followed by two line feeds; any other value
     * sends a TSC label. labelGap falls back to 5 when it is 0 or absent, and the millimetre
     * offsets are multiplied by PrintMoble.COMMAND_DEFAULT_MM_POINT.
     */
    private void print1(JSONObject boxInfo, List<PrintTemplateItem> items, JSONObject dataInfo, boolean isTextPrint, int num) throws IOException {
        int printType = boxInfo.getIntValue("printtype");
        int labelGap = boxInfo.getIntValue("labelGap")!=0 ? boxInfo.getIntValue("labelGap") : 5;
        int offsetX = boxInfo.getIntValue("offsetx"); //偏移量毫米
        int offsetY = boxInfo.getIntValue("offsety");//偏移量毫米
        if (printType == 0) { // ESC MODE
            EscCommand esc = new EscCommand();
            for (int i = 0; i < items.size(); i++) {
                printHelper.appendEscCommand1(esc, items.get(i), dataInfo);
            }
            esc.addPrintAndLineFeed();
            esc.addPrintAndLineFeed();
            byte[] bytes = Utils.convertVectorByteTobytes(esc.getCommand());
            connectPrinter.write(bytes);
        } else { // TSC MODE //热敏纸打印
            // The TSC label goes out in three stages: the header with size, gap, direction, status
            // query, reference, tear and clear; then one write per item; then a separate print
            // command.
            LabelCommand tsc = new LabelCommand();
            tsc.addSize(printHelper.getWidth(), printHelper.getHeight());
            tsc.addGap(labelGap);
            tsc.addDirection(LabelCommand.DIRECTION.FORWARD,
                    LabelCommand.MIRROR.NORMAL);
            tsc.addQueryPrinterStatus(LabelCommand.RESPONSE_MODE.ON);
            int offsetx = offsetX * PrintMoble.COMMAND_DEFAULT_MM_POINT; //偏移量
            int offsety = offsetY * PrintMoble.COMMAND_DEFAULT_MM_POINT;
            tsc.addReference(offsetx, offsety);
            tsc.addTear(EscCommand.ENABLE.ON);
            tsc.addCls();
            connectPrinter.write(Utils.convertVectorByteTobytes(tsc.getCommand()));

            // With num other than 1 only visible items are sent; with num 1 every item is sent.
            for (int i = 0; i < items.size(); i++) {
                if (num != 1) {
                    if (items.get(i).getVisible()) {
                        writeCommand(dataInfo, isTextPrint, items.get(i));
                    }
                } else {
                    writeCommand(dataInfo, isTextPrint, items.get(i));
                }
            }
            LabelCommand tsc1 = new LabelCommand();
            tsc1.addPrint(1, 1);
            connectPrinter.write(Utils.convertVectorByteTobytes(tsc1.getCommand()));
        }
    }

    /**
     * Barcode items are split into a bar area and a 4-pixel text strip below it, each sent as its
     * own write; any other item takes one helper call and one write.
     */
    private void writeCommand(JSONObject dataInfo, boolean isTextPrint, PrintTemplateItem templateItem) throws IOException {
        LabelCommand tsc = new LabelCommand();
        if(templateItem.isBarCodePrintItem()) {
            int x = templateItem.getX(); //左上角
            int y = templateItem.getY();
            int width = templateItem.getWidth();
            int height = templateItem.getHeight();

            String content = templateItem.getPrintText(dataInfo);
            int yPix = 4; //编码占像素
            // Example: y 10 and height 30 give cy 25, a bar rectangle from y 10 to 35 and a text
            // strip from 36 to 40.
            int cy = height -yPix-1; //条码高

            int lx = x,by = y;
            int rx = lx+width;
            int ry = by+cy;
            // Heights of 5 or less leave cy at 0 or below, so only the text strip can be sent.
            if(cy>0 && width>0) {
                Rect rect = new Rect(lx, by, rx, ry);
                printHelper.appendTscCommand1Rect(tsc,templateItem,content,isTextPrint,rect,true);
                byte[] data = Utils.convertVectorByteTobytes(tsc.getCommand());
                connectPrinter.write(data);
            }

            // The strip is sent only when its top is above 0 and the width is positive; the helper
            // gets the same content, with false instead of true as its last argument.
            int new_y = y+cy+1;
            if(new_y>0 && width>0) {
                tsc = new LabelCommand();
                Rect rect2 = new Rect(x, new_y, x+width, new_y+yPix);
                printHelper.appendTscCommand1Rect(tsc,templateItem,content,isTextPrint,rect2,false);
                byte[] data = Utils.convertVectorByteTobytes(tsc.getCommand());
                connectPrinter.write(data);
            }
        }else {
            printHelper.appendTscCommand1(tsc, templateItem, dataInfo,isTextPrint);
            byte[] data = Utils.convertVectorByteTobytes(tsc.getCommand()); //命令
            connectPrinter.write(data); //写入到通道
        }
    }

    /**
     * Builds a CPCL page sized at eight times the helper's width and height (60 becomes 480) and
     * adds the items with the same visibility rule as print1. It ends the page with print(0,
     * labelGap) and returns the instance, so the caller can read its commands and then clear them.
     */
    private PrintPP_CPCL print2(List<PrintTemplateItem> items, int labelGap, JSONObject dataInfo, int num)  {
        PrintPP_CPCL printInstance = new PrintPP_CPCL();
        int width = printHelper.getWidth()*8;
        int height = printHelper.getHeight()*8;
        printInstance.pageSetup(width,height);
        for (int i = 0; i < items.size(); i++) { //逐个添加到命令列表中
            PrintTemplateItem templateItem = items.get(i);
            if (num != 1) {
                if (items.get(i).getVisible()) {
                    printHelper.appendTscCommand2(printInstance,templateItem, dataInfo);
                }
            } else {
                printHelper.appendTscCommand2(printInstance,templateItem, dataInfo);
            }
        }
        printInstance.print(0, labelGap);
        return printInstance;
    }

}
