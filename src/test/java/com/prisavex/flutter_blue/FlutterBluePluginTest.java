package com.prisavex.flutter_blue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lk361.erp.AppHost;
import com.lk361.erp.ShadowBluetoothPrinter;
import com.prisavex.flutter_blue.print.PrintHelper;
import com.prisavex.flutter_blue.print.PrintTemplateItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FlutterBluePluginTest {
    private static final String TEMPLATE = "{\"width\":60,\"height\":40,\"items\":["
            + "{\"name\":\"title\",\"type\":\"text\",\"x\":2,\"y\":2},"
            + "{\"name\":\"code\",\"type\":\"barcode\",\"x\":2,\"y\":10,\"width\":40,\"height\":10},"
            + "{\"name\":\"note\",\"type\":\"text\",\"x\":2,\"y\":30,\"visible\":false}]}";
    @Rule
    public final AppHost host = new AppHost();

    private static JSONObject box(String boxDex) {
        return JSON.parseObject("{\"isNumber\":0,\"textprint\":true,\"printtype\":1,\"offsetx\":1,\"offsety\":0,"
                + "\"value\":{\"title\":\"T\",\"code\":\"1001\",\"note\":\"N\"},\"valueMoble\":" + TEMPLATE
                + (boxDex == null ? "" : ",\"boxDex\":" + boxDex) + "}");
    }

    private String call(String method, Object args) {
        return host.call("flutter_blue", method, JSON.toJSONString(args)).toString();
    }

    private static JSONObject args(Object... keyValues) {
        JSONObject args = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            args.put((String) keyValues[i], keyValues[i + 1]);
        }
        return args;
    }

    @Test
    public void receiptPrintsEscPosAndBmau32TakesCpcl() {
        ShadowBluetoothPrinter.add("00:00:00:00:00:01", "MPT-II");
        ShadowBluetoothPrinter.add("00:00:00:00:00:02", "BMAU32-1");
        assertEquals("reply true", call("print", args("name", "MPT-II", "address", "00:00:00:00:00:01", "textCode", "GBK",
                "text", "A\nB", "code", "QR1", "isCode", true)));
        assertEquals("reply true", call("print", args("name", "BMAU32-1", "address", "00:00:00:00:00:02", "textCode", "GBK",
                "text", "C")));
        call("print", args("name", "MPT-II", "address", "00:00:00:00:00:03", "textCode", "GBK", "text", "D"));
        AppHost.waitMs(1000);

        String receipt = ShadowBluetoothPrinter.received("00:00:00:00:00:01");
        assertTrue(receipt.startsWith("\u001b@\u001bM\u0000\u001d!\u0000\u001d(k"));
        assertTrue(receipt.indexOf("1P0QR1") < receipt.indexOf("A\nB\n\n\n"));
        assertTrue(receipt.endsWith("\n\n\u001bi"));
        assertEquals("! 0 200 200 30 1\r\nTEXT 4 0 0 0 C\r\nPRINT\r\n", ShadowBluetoothPrinter.received("00:00:00:00:00:02"));
        assertEquals("[flutter_blue reportError {\"msg\":\"read failed, socket might closed or timeout\",\"code\":1000}]",
                host.dart.toDart.toString());

        List<Throwable> uncaught = new java.util.concurrent.CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        host.dart.toDart.clear();
        call("print", args("name", "MPT-II", "address", "XX", "textCode", "GBK", "text", "E"));
        AppHost.waitMs(500);
        Thread.setDefaultUncaughtExceptionHandler(handler);
        assertEquals("[]", uncaught.toString());
        assertEquals(2, host.dart.toDart.size());
    }

    @Test
    public void labelJobsTakeTscForPrint1NamesAndCpclOtherwise() throws Exception {
        ShadowBluetoothPrinter.add("00:00:00:00:00:04", "TSC-4");
        ShadowBluetoothPrinter.add("00:00:00:00:00:05", "CP-5");
        assertEquals("reply true", call("printLabel", args("address", "00:00:00:00:00:04", "textCode", "GBK",
                "text", box("[{\"title\":\"B1\"},{\"title\":\"B2\"}]").toJSONString(), "print1Names", new String[]{"tsc"})));
        AppHost.waitMs(2500);
        String tsc = ShadowBluetoothPrinter.received("00:00:00:00:00:04");
        assertTrue(tsc, tsc.startsWith("\u001b@SIZE 60 mm,40 mm\r\nGAP 5 mm,0 mm\r\nDIRECTION 0,0\r\nSET RESPONSE ON\r\nREFERENCE 8,0\r\n"));
        assertTrue(tsc, tsc.contains("TEXT 16,16,\"TSS24.BF2\",0,1,1,\"B1\"\r\n") && tsc.contains("\"B2\"") && !tsc.contains("\"N\""));
        assertTrue(tsc, tsc.contains("BARCODE 16,80,\"128\",75,0,0,2,2,\"1001\"\r\nTEXT 16,156,\"TSS24.BF2\",0,1,1,\"1001\"\r\nPRINT 1,1"));
        assertEquals("reply {\"address\":\"00:00:00:00:00:04\",\"name\":\"TSC-4\"}", call("printDevice", null));

        ShadowBluetoothPrinter.says("00:00:00:00:00:04", "OK\n");
        AppHost.waitMs(200);
        assertNull(FlutterBluePlugin.bluePrint2);

        ShadowBluetoothPrinter.add("00:00:00:00:00:08", "TSC-8");
        JSONObject esc = box(null);
        esc.put("printtype", 0);
        call("printLabel", args("address", "00:00:00:00:00:08", "textCode", "GBK", "text", esc.toJSONString()));
        AppHost.waitMs(500);
        String escLabel = ShadowBluetoothPrinter.received("00:00:00:00:00:08");
        assertTrue(escLabel, escLabel.contains("\u001dhP\u001dkI\u0006{B1001\n"));

        call("printLabel", args("address", "00:00:00:00:00:05", "textCode", "GBK", "text", box(null).toJSONString()));
        AppHost.waitMs(500);
        assertEquals("\u001b@! 0 200 200 320 1\nPAGE-WIDTH 480\nTEXT 24 0 16 16 T\nBARCODE 128 1 1 80 16 80 1001\n"
                + "GAP-SENSE\nPOSTFEED 40\nFORM\nPRINT\n", ShadowBluetoothPrinter.received("00:00:00:00:00:05"));
    }

    @Test
    public void aSecondLabelWhileTheFirstConnectsPrintsEachOnce() {
        ShadowBluetoothPrinter.add("00:00:00:00:00:09", "TSC-9");
        JSONObject first = box(null);
        first.getJSONObject("value").put("title", "L1");
        JSONObject second = box(null);
        second.getJSONObject("value").put("title", "L2");
        host.dart.send("flutter_blue", "printLabel", AppHost.codec(JSON.parse(JSON.toJSONString(args("address", "00:00:00:00:00:09",
                "textCode", "GBK", "text", first.toJSONString(), "print1Names", new String[]{"tsc"})))));
        call("printLabel", args("address", "00:00:00:00:00:09", "textCode", "GBK", "text", second.toJSONString(), "print1Names", new String[]{"tsc"}));
        AppHost.waitMs(2500);
        String tsc = ShadowBluetoothPrinter.received("00:00:00:00:00:09");
        assertEquals(tsc, 1, tsc.split("\"L1\"", -1).length - 1);
        assertEquals(tsc, 1, tsc.split("\"L2\"", -1).length - 1);
    }

    @Test
    public void queuedTasksSendCpclWithCrLfToBmau32AndReportUnreachablePrinters() {
        ShadowBluetoothPrinter.add("00:00:00:00:00:06", "BMAU32-6");
        JSONObject task = args("mac", "00:00:00:00:00:06", "name", "BMAU32-6", "textCode", "GBK", "boxList", new Object[]{box(null)});
        assertEquals("reply true", call("addPrintTask", args("task", task.toJSONString())));
        AppHost.waitMs(3000);
        assertTrue(ShadowBluetoothPrinter.received("00:00:00:00:00:06").startsWith("\u001b@! 0 200 200 320 1\r\nPAGE-WIDTH 480\r\n\u0000"));
        assertTrue(ShadowBluetoothPrinter.received("00:00:00:00:00:06").endsWith("FORM\r\nPRINT 1,1\r\n"));
        JSONObject report = JSON.parseObject(JSON.parseObject(host.dart.toDart.get(0).substring(25)).getString("msg"));
        assertEquals("success", report.getString("status"));
        assertEquals("[{\"title\":\"T\"},{\"code\":\"1001\"}]", report.getString("print"));
        host.dart.toDart.clear();

        task.put("mac", "00:00:00:00:00:07");
        call("addPrintTask", args("task", task.toJSONString()));
        AppHost.waitMs(2000);
        assertTrue(host.dart.toDart.get(0), host.dart.toDart.get(0).contains("try_time") && host.dart.toDart.get(0).endsWith("\"code\":1000}"));
        assertFalse(ShadowBluetoothPrinter.connected("00:00:00:00:00:06"));
    }

    @Test
    public void printTaskExpandsBoxDexAndValidates() {
        JSONObject task = args("mac", "m", "boxList", new Object[]{box("[{\"title\":\"B1\"},{\"title\":\"B2\"}]"), box(null)});
        PrintTask printTask = new PrintTask(task.toJSONString());
        assertTrue(printTask.isValidateData);
        assertEquals(3, printTask.boxList.size());
        assertEquals("B2", printTask.boxList.get(1).value.getString("title"));
        assertEquals("1001", printTask.boxList.get(1).value.getString("code"));
        assertEquals(5, printTask.boxList.get(0).labelGap);

        assertFalse(new PrintTask("not json").isValidateData);
        assertFalse(new PrintTask(args("boxList", new Object[]{box(null)}).toJSONString()).isValidateData);
        assertFalse(new PrintTask(args("mac", "m", "boxList", new Object[]{args("value", "x")}).toJSONString()).isValidateData);
    }

    @Test
    public void templateItemsAreInDotsAndIsNumberOneShowsEveryItem() {
        List<PrintTemplateItem> items = PrintHelper.getInstance().parseTemplate(JSON.parseObject(TEMPLATE), 0);
        assertEquals(60, PrintHelper.getInstance().getWidth());
        assertEquals(80, items.get(1).getY());
        assertTrue(items.get(1).isBarCodePrintItem());
        assertFalse(items.get(2).getVisible());
        assertEquals("", items.get(0).getPrintText(new JSONObject()));
        assertTrue(PrintHelper.getInstance().parseTemplate(JSON.parseObject(TEMPLATE), 1).get(2).getVisible());
    }
}
