/*
 * Sends label print jobs, described as JSON, to a Bluetooth printer over a classic RFCOMM socket.
 * Each job string is expanded into one or more JSON objects queued in box. ConnectThread opens the
 * socket, starts a reader thread, and then starts a WriteThread that drains box one job at a time.
 * For each job it builds either ESC/TSC commands through PrintHelper or a PrintPP_CPCL page,
 * chosen by the device name. Outcomes return through handler2: message 10 completes the pending
 * MethodChannel result, while 0 and 1 tear down state and clear the plugin's static bluePrint2
 * reference. Progress and errors collect in mPrintData and go to the plugin via reportError with
 * codes 1001 and 1000.
 */
package com.prisavex.flutter_blue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.prisavex.flutter_blue.print.EscCommand;
import com.prisavex.flutter_blue.print.LabelCommand;
import com.prisavex.flutter_blue.print.PrintHelper;
import com.prisavex.flutter_blue.print.PrintMoble;
import com.prisavex.flutter_blue.print.PrintTemplateItem;
import com.prisavex.flutter_blue.print.Utils;

import io.flutter.plugin.common.MethodChannel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import printpp.printpp_yt.PrintPP_CPCL;

public class BluePrint2 {
    private String textCode;
    private MethodChannel.Result result;
    private FlutterBluePlugin bluePlugin;
    String mac;
    private ConnectThread connectThread;
    private WriteThread writeThread;
    private ConnectedThread connectedThread;
    /**
     * Queue of pending jobs, shared by the caller thread (print) and WriteThread. Index 0 is
     * always the next job, and it is removed only after it has been sent.
     */
    private List<JSONObject> box;
    private PrintHelper printHelper;
    /**
     * True while a WriteThread is draining box. print() starts a new writer only when this is
     * false or no writer exists.
     */
    boolean isWrite;
    private boolean isConnect = false;
    /**
     * When the caller sets this, the writer schedules close() 20 seconds after the queue empties.
     * handler2 resets it on any message other than 10.
     */
    boolean isClose;
    private PrintData mPrintData = new PrintData();
    /**
     * The text is queued before the connection thread starts, because a successful connect
     * immediately launches a WriteThread that drains box. printHelper is always null at this
     * point, so the branch always runs.
     */
    BluePrint2(String address, String text, FlutterBluePlugin bluePlugin, String textCode) {
        mac = address;
        this.textCode = textCode;
        this.bluePlugin = bluePlugin;
        if (printHelper == null) {
            printHelper = PrintHelper.getInstance();
            box = new ArrayList<>();
        }
        mPrintData.add("================start ready print===========");
        writeTscText(text);
        connectDevice();
    }

    void setResult(MethodChannel.Result result){
        this.result = result;
    }

    /**
     * Closing the socket through connectThread also unblocks the reader's pending read(), whose
     * IOException posts message 0. Cancelling connectedThread only clears its loop flag.
     */
    void close(){
        try{
            if(connectThread != null){
                connectThread.cancel();
                connectThread = null;
            }
            if(connectedThread != null){
                connectedThread.cancel();
                connectedThread = null;
            }
        }catch (Exception e){
            Log.d("",e.toString());
        }
    }

    /**
     * Needs a ConnectThread with a non-null socket. After close(), connectThread is null and this
     * call throws.
     */
    BluetoothDevice getDevice(){
        return connectThread.socket.getRemoteDevice();
    }
    /**
     * Reuses an open connection. A writer that is still running picks up the newly queued jobs,
     * because its loop rechecks box.size() on every pass. Otherwise a fresh WriteThread is
     * started. Without a connection, a new ConnectThread is created unless one is still
     * connecting, and it starts its own writer once connected.
     */
    public void print(String text){
        mPrintData.add("================continue ready print===========");
        try {
            writeTscText(text);
            if (this.isConnect){
                if (writeThread == null || !isWrite){
                    writeThread = new WriteThread();
                    writeThread.start();
                }
            }else if (connectThread == null || !connectThread.isAlive()){
                connectDevice();
            }
        } catch (Exception e) {
            setResult(false);
            bluePlugin.reportError(e.getMessage(), 1000);
        }
    }

    /**
     * Expands one job string into queued jobs. If "boxDex" is a non-null array, the text is
     * re-parsed for every entry so that each copy owns a separate "value" object, and the entry's
     * keys are merged over it. For example, three boxDex entries queue three jobs that differ only
     * in those keys. Otherwise the parsed text is queued once. Throws if the text is not a JSON
     * object.
     */
    private void writeTscText(String text){
        JSONObject json = JSON.parseObject(text);
        List<JSONObject> boxDex = null;
        if (json.containsKey("boxDex")&&json.getJSONArray("boxDex")!=null){
            boxDex = JSONArray.parseArray(json.getJSONArray("boxDex").toJSONString(), JSONObject.class);
        }

        if (boxDex != null){
            mPrintData.add("===== boxNum = " + boxDex.size());
            for (int i = 0; i < boxDex.size(); i++){
                JSONObject newJsonObject = JSON.parseObject(text);
                JSONObject childjson = newJsonObject.getJSONObject("value");
                // putAll overwrites any key of "value" that also appears in the boxDex entry.
                childjson.putAll(boxDex.get(i));
                newJsonObject.put("value",childjson);
                box.add(newJsonObject);
                mPrintData.add("===== i " + i + ", data = " + newJsonObject.toJSONString());
            }
        }else{
            mPrintData.add("===== boxNum = 1");
            mPrintData.add(text);
            box.add(json);
        }
        bluePlugin.reportError(mPrintData.getData(), 1001);
    }

    private class WriteThread extends Thread{

        @Override
        public void run() {
            super.run();
            print();
        }

        public void print(){
            mPrintData.add("========== start print");
            try {
                // The result is reported as true before any bytes are sent, so the Flutter call
                // completes when printing begins, not when it ends.
                isWrite = true;
                setResult(true);
                String deviceName = connectThread.device.getName().toLowerCase();
                while (box.size() > 0) {
                    mPrintData.add("========== size = " + box.size() + ",device = " + deviceName);
                    System.out.println("----- deviceName = " + deviceName);
                    // The path is chosen per job from the lowercased Bluetooth device name, by
                    // asking the plugin.
                    if (bluePlugin.canUsePrint1Mode(deviceName)){
                        PrintType1(box.get(0),box.get(0).getInteger("isNumber"));
                    }else{
                        PrintPP_CPCL print2 =  PrintType2(box.get(0),box.get(0).getInteger("isNumber"));
                        if (null!=print2){
                            List<byte[]> printCommand = print2.getCommand();
                            for (byte[] data : printCommand){
                                connectThread.write(data);
                            }
                            print2.clearCmd();
                        }

                    }
                    box.remove(0);
                    // Pauses two seconds between jobs; the finished job has already been removed
                    // from box.
                    sleep(2000);
                }
                if(isClose) {
                    // close() is posted to handler2's thread after a 20 second delay rather than
                    // called directly from the writer.
                    handler2.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            close();
                        }
                    },20 * 1000);
                }
                isWrite = false;
            }catch (Exception e){
                // An exception stops the rest of the queue, and the unsent jobs stay in box.
                mPrintData.add("========== exception = " + e.toString());
                setResult(false);
                bluePlugin.reportError(e.getMessage(), 1000);
            }
            mPrintData.add("========== end print");
            bluePlugin.reportError(mPrintData.getData(), 1001);
        }

        private void PrintType1(JSONObject json,  int isNumber){
            JSONObject childjson = json.getJSONObject("value");
            boolean textprint = json.getBoolean("textprint");
            JSONObject data = json.getJSONObject("valueMoble");

            List<PrintTemplateItem> template = PrintHelper.getInstance().parseTemplate(data,isNumber);

            print1(json,template,childjson,textprint,isNumber);
        }

        /**
         * printtype 0 builds a single ESC buffer for the whole template, followed by two line
         * feeds. Any other value sends a TSC header first: size from PrintHelper, gap defaulting
         * to 5 when labelGap is absent or 0, and offsets scaled by
         * PrintMoble.COMMAND_DEFAULT_MM_POINT. Each item is then sent as its own write, followed
         * by one print command. Exceptions are logged and swallowed, so the writer moves on to the
         * next job.
         */
        private void print1(JSONObject config,  List<PrintTemplateItem> list,JSONObject data,boolean textprint, int isNumber) {
            try{
                int printType = config.getIntValue("printtype");
                int labelGap = config.getIntValue("labelGap")!=0?config.getIntValue("labelGap"):5;
                int offsetx = config.getIntValue("offsetx");
                int offsety = config.getIntValue("offsety");
                if (printType == 0){
                    EscCommand esc = new EscCommand();
                    for (int i = 0; i < list.size(); i++) {
                        PrintTemplateItem item = list.get(i);
                        printHelper.appendEscCommand1(esc, item,data);
                    }
                    esc.addPrintAndLineFeed();
                    esc.addPrintAndLineFeed();
                    byte[] send = Utils.convertVectorByteTobytes(esc.getCommand());
                    connectThread.write(send);
                }else {
                    LabelCommand tsc = new LabelCommand();
                    tsc.addSize(printHelper.getWidth(), printHelper.getHeight());//设置标签尺寸，按照实际尺寸设置 Set label size, according to the actual size of the settings
                    tsc.addGap(labelGap);//设置标签间隙，按照实际尺寸设置，如果为无间隙纸则设置为0 Set the label gap, according to the actual size of the setting, if no gap paper is set to 0
                    tsc.addDirection(LabelCommand.DIRECTION.FORWARD, LabelCommand.MIRROR.NORMAL);//设置打印方向 Set print direction
                    tsc.addQueryPrinterStatus(LabelCommand.RESPONSE_MODE.ON);//开启带Response的打印，用于连续打印 Turn on the printing with Response for continuous printing
                    tsc.addReference(offsetx * PrintMoble.COMMAND_DEFAULT_MM_POINT, offsety * PrintMoble.COMMAND_DEFAULT_MM_POINT);//设置原点坐标 Set origin coordinates
                    tsc.addTear(EscCommand.ENABLE.ON);//撕纸模式开启 Tear-off mode is on
                    tsc.addCls();// 清除打印缓冲区 Clear the print buffer
                    byte[] data0 = Utils.convertVectorByteTobytes(tsc.getCommand());
                    connectThread.write(data0);
                    for (int i = 0; i < list.size(); i++) {
                        // When isNumber is 1, every template item is printed, including those
                        // whose getVisible() is false. Otherwise hidden items are skipped.
                        if (isNumber != 1 ){
                            if (list.get(i).getVisible()){
                                writeCommand(data,textprint,list.get(i));
                            }
                        }else {
                            writeCommand(data,textprint,list.get(i));
                        }
                    }
                    LabelCommand printCommand = new LabelCommand();
                    printCommand.addPrint(1, 1);    // Set the number of copies printed
                    byte[] data01 = Utils.convertVectorByteTobytes(printCommand.getCommand());
                    connectThread.write(data01);
                }
            }catch (Exception e){
                Log.d("",e.toString());
            }
        }



        /**
         * Each call builds a fresh LabelCommand and writes it at once. A barcode item is split
         * into two rectangles: an upper one ending five dots above the item's bottom, and a 4-dot
         * strip below a 1-dot gap. Each rectangle goes to appendTscCommand1Rect with a flag saying
         * which half it is. With y=100 and height=30, tempH is 25, so the upper rect spans 100 to
         * 125 and the lower one 126 to 130. The lower rect gets a LabelCommand of its own.
         */
        private void writeCommand(JSONObject data, boolean textprint,PrintTemplateItem item){
            try{
                LabelCommand tsc = new LabelCommand();
                if (item.isBarCodePrintItem()) {
                    int left;
                    int top;
                    int width;
                    int height;
                    String printText = "";
                    System.out.println("========== print item data = " + item.getPrintText(data));
                    left = item.getX();
                    top  = item.getY();
                    width = item.getWidth();
                    height = item.getHeight();
                    printText = item.getPrintText(data);
                    System.out.println("========== print item left = " + left + ",top=" + top + ",width = " + width + ",height = " + height);
//                rect up
                    int tempH = height - 4 - 1;
                    // The upper rect is skipped when the item is 5 dots tall or less, or has no
                    // width.
                    if (width > 0 && tempH > 0) {
                        Rect rect = new Rect(left,top, left + width, top + tempH);
                        printHelper.appendTscCommand1Rect(tsc, item,printText,textprint,rect,true);
                        byte[] data0 = Utils.convertVectorByteTobytes(tsc.getCommand());
                        connectThread.write(data0);
                    }
                    top = top + tempH + 1;
                    tempH = 4;
//                rect down
                    if (top > 0 && width > 0){
                        tsc = new LabelCommand();
                        Rect rect = new Rect(left,top, left + width,top + tempH);
                        printHelper.appendTscCommand1Rect(tsc, item,printText,textprint,rect,false);
                        byte[] data0 = Utils.convertVectorByteTobytes(tsc.getCommand());
                        connectThread.write(data0);
                    }
                }else {
                    printHelper.appendTscCommand1(tsc, item, data, textprint);
                    byte[] data0 = Utils.convertVectorByteTobytes(tsc.getCommand());
                    connectThread.write(data0);
                }
            }catch (Exception e){Log.d("",e.toString());}
        }

        /**
         * Reads "value", "valueMoble" and labelGap (default 5) the same way as the TSC path, and
         * returns the page print2 builds. Exceptions there are logged and give null, and the caller
         * still removes the job.
         */
        private PrintPP_CPCL PrintType2(JSONObject json, int isNumber){
            try{
                JSONObject childjson = json.getJSONObject("value");
                JSONObject data = json.getJSONObject("valueMoble");
                List<PrintTemplateItem> template = printHelper.parseTemplate(data,isNumber);
                int labelGap = json.getIntValue("labelGap")!=0?json.getIntValue("labelGap"):5;
                return print2(template, labelGap, childjson,isNumber);
            }catch (Exception e){
                Log.d("",e.toString());
            }
            return null;
        }

        /**
         * The page size is PrintHelper's width and height times 8; for example, 60 by 40 becomes
         * 480 by 320. Visibility follows the same isNumber rule as print1, and the page is
         * finished with mPrinter.print(0, labelGap) and returned.
         */
        private PrintPP_CPCL print2(List<PrintTemplateItem> list, int labelGap, JSONObject data,int isNumber){
            PrintPP_CPCL mPrinter = new PrintPP_CPCL();
            mPrinter.pageSetup(printHelper.getWidth()*8, printHelper.getHeight()*8);// format8times
            for (int i = 0; i < list.size(); i++) {
                PrintTemplateItem item = list.get(i);
                mPrintData.add("========== print item data = " + item.getPrintText(data));
                if (isNumber != 1 ){
                    if (list.get(i).getVisible()){
                        printHelper.appendTscCommand2(mPrinter, item, data);
                    }
                }else {
                    printHelper.appendTscCommand2(mPrinter, item, data);
                }
            }


            mPrinter.print(0, labelGap);
            return mPrinter;
        }
    }

    /**
     * Results go through handler2, so result.success runs on the handler's thread. A failure also
     * posts message 0, which drops the plugin's static bluePrint2 reference.
     */
    private void setResult(boolean success){
        Message message = new Message();
        message.obj = success;
        message.what = 10;
        handler2.sendMessage(message);
        if (!success){
            handler2.sendEmptyMessage(0);
        }
    }

    /**
     * The reader is used only as a signal; the bytes it reads are discarded. Any incoming data
     * posts message 1, which closes the whole connection. A read error posts 0 and ends the loop.
     */
    private class ConnectedThread extends Thread {
        private final InputStream mmInStream;
        /**
         * Loop flag: while true the thread keeps reading, and cancel() clears it. A read that is
         * already blocked returns only when the socket closes.
         */
        private boolean mRequestCancel = true;

        ConnectedThread(BluetoothSocket socket) {
            InputStream tmpIn = null;
            try {
                tmpIn = socket.getInputStream();
            } catch (IOException e) {
                Log.d("",e.toString());
            }
            mmInStream = tmpIn;
        }

        @Override
        public void run() {
            byte[] buffer = new byte[1024];
            int bytes;
            while (mRequestCancel){
                try {
                    bytes = mmInStream.read(buffer);
                    if (bytes > 0){
                        handler2.sendEmptyMessage(1);
                    }
                } catch (IOException e) {
                    handler2.sendEmptyMessage(0);
                    break;
                }
            }
        }

        void cancel(){
            mRequestCancel = false;
        }
    }
    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * constructs BluePrint2, and that thread must have one. Message 10 delivers the boolean at
     * most once, because result is nulled after use. Every other code clears the plugin's static
     * instance, and code 1 also closes the sockets first.
     */
    private Handler handler2 = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(10 == msg.what){
                if (result != null){
                    result.success(msg.obj);
                }
                result = null;
            }else{
                if(msg.what == 1){
                    close();
                }
                if(FlutterBluePlugin.bluePrint2 != null){
                    FlutterBluePlugin.bluePrint2 = null;
                }
                isClose = false;
            }
        }
    };

    private void connectDevice(){
        connectThread = new ConnectThread(mac);
        connectThread.start();
    }

    class ConnectThread extends Thread{
        private BluetoothSocket socket;
        private OutputStream mOutputStream;
        private OutputStreamWriter mWriter;
        private BluetoothAdapter mAdapter;
        private BluetoothDevice device;

        /**
         * The socket targets the standard Serial Port Profile UUID. Any failure here leaves socket
         * null, so run() only reports failure.
         */
        ConnectThread(String address) {
            try {
                UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
                mAdapter = BluetoothAdapter.getDefaultAdapter();
                device = mAdapter.getRemoteDevice(address);
                socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
            } catch (Exception e) {
                setResult(false);
                bluePlugin.reportError(e.getMessage(), 1000);
            }
        }

        @Override
        public void run() {
            super.run();
            // Discovery is cancelled before connecting because an ongoing scan slows or disrupts
            // RFCOMM connection attempts.
            mAdapter.cancelDiscovery();
            if (socket != null){
                try {
                    socket.connect();
                } catch (IOException closeException) {
                    try {
                        // Fall back to the hidden channel-based RFCOMM socket
                        Method createRfcommSocket = device.getClass().getMethod(
                                "createRfcommSocket", int.class);
                        socket.close();
                        // If this fallback also fails, the socket is closed and failure is
                        // reported. run() still continues to the isConnected check below, which is
                        // then false, so nothing more happens.
                        socket = (BluetoothSocket) createRfcommSocket.invoke(device,1);
                        socket.connect();
                    } catch (Exception e) {
                        try {
                            if (socket != null) {
                                socket.close();
                            }
                        } catch (IOException e2) {
                            Log.d("",e2.toString());
                        }
                        setResult(false);
                        bluePlugin.reportError(e.getMessage(), 1000);
                    }
                }
                try {
                    // The order is reader, output streams, the initialize sequence, then the
                    // writer. isConnect becomes true only after all of these succeed.
                    if (socket.isConnected()){
                        connectedThread = new ConnectedThread(socket);
                        connectedThread.start();
                        setValue();
                        initPrinter();
                        writeThread = new WriteThread();
                        writeThread.start();
                        isConnect = true;
                    }
                } catch (Exception e) {
                    setResult(false);
                    bluePlugin.reportError(e.getMessage(), 1000);
                }
            }else{
                setResult(false);
            }
        }

        /**
         * Reads the socket through the outer connectThread field, which refers to this instance
         * once connectDevice has assigned it. The writer uses textCode as its charset; an unknown
         * charset name throws, and run() reports it as a failure.
         */
        private void setValue() throws IOException {
            mOutputStream = connectThread.socket.getOutputStream();
            mWriter = new OutputStreamWriter(mOutputStream, textCode);
        }

        // ESC @ : initialize printer
        private void initPrinter() throws IOException {
            mWriter.write(0x1B);
            mWriter.write(0x40);
            mWriter.flush();
        }

        /**
         * Raw bytes bypass mWriter's encoding. Each chunk is flushed so the printer receives it
         * before the next command is built.
         */
        private void write(byte[] senddata)throws IOException {
            mOutputStream.write(senddata);
            mOutputStream.flush();
        }

        /**
         * isConnect is cleared only when a socket was open, so that a later print() reconnects.
         */
        private void cancel() {
            try {
                if (socket != null) {
                    socket.close();
                    isConnect = false;
                    socket = null;
                }
            } catch (IOException e) {
                Log.d("",e.toString());
            }
        }
    }

}
