/*
 * Tests how the pda_plugin_4_flutter channel chooses a scanner family from Build's fields and
 * hands barcodes to Dart. Each test writes a Build field with device, then drives the plugin
 * through calls such as resume, scan, pause and disconnectDevice, and through broadcasts or
 * scan-key presses. It then checks the replies, and with assertToDart the exact list of calls sent
 * to Dart since the last check. AppHost clears ScanTarget, ScanManager.parameters and
 * PickScanDeviceManager's instance before each test. Within one test, the instance is cleared by
 * hand before another device is set, because the scanner is fixed when that instance is built.
 */
package com.landeza.pda_plugin_4_flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.device.ScanManager;
import android.os.Build;

import com.landeza.pda_plugin_4_flutter.sources.PickScanDeviceManager;
import com.lk361.erp.AppHost;
import com.seuic.scankey.ScanKeyService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;


import pda.host.ScanTarget;

@RunWith(RobolectricTestRunner.class)
public class PdaPlugin4FlutterPluginTest {
    private static final String CHANNEL = "pda_plugin_4_flutter";
    @Rule
    public final AppHost host = new AppHost();

    /**
     * Waits 50 ms after the reply, so work the call posts to the main looper or another thread
     * runs before the next step.
     */
    private String call(String method) {
        String reply = host.call(CHANNEL, method, null).toString();
        AppHost.waitMs(50);
        return reply;
    }

    /**
     * Receivers run on the main looper, so the wait lets them handle the broadcast before the test
     * goes on.
     */
    private static void broadcast(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        AppHost.waitMs(50);
    }

    /**
     * Writes only the named static field. The other Build fields keep their values, which the
     * device rules may still look at.
     */
    private static void device(String field, String value) {
        ReflectionHelpers.setStaticField(Build.class, field, value);
    }

    @Test
    public void broadcastFamilyTriggersAndDeliversBetweenResumeAndPause() {
        // "mt90" in DEVICE selects the broadcast family. A scan sends nlscan.action.SCANNER_TRIG,
        // and results arrive as SCANNER_RESULT with the code in SCAN_BARCODE1.
        device("DEVICE", "mt90");
        call("resume");
        assertEquals("reply true", call("scan"));
        assertEquals("nlscan.action.SCANNER_TRIG", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
        broadcast(new Intent("nlscan.action.SCANNER_RESULT").putExtra("SCAN_BARCODE1", "690123"));
        // An empty SCAN_BARCODE1 produces the scanError call instead of scanSuccess.
        broadcast(new Intent("nlscan.action.SCANNER_RESULT").putExtra("SCAN_BARCODE1", ""));
        host.assertToDart(CHANNEL + " scanSuccess \"690123\"", CHANNEL + " scanError \"扫描失败\"");
        call("pause");
        // After pause the result receiver no longer reacts, so the empty assertToDart proves this
        // third code was not delivered.
        broadcast(new Intent("nlscan.action.SCANNER_RESULT").putExtra("SCAN_BARCODE1", "690124"));
        host.assertToDart();
    }

    @Test
    public void n60ReadsThroughTheScansService() {
        device("DEVICE", "n60");
        call("resume");
        // The n60 family reads through the "scans" system service that AppHost registers, and
        // ScanTarget.barcode is what that service returns.
        ScanTarget.barcode = "N60CODE";
        call("scan");
        host.assertToDart(CHANNEL + " scanSuccess \"N60CODE\"");
    }

    @Test
    public void ubxListensOnTheConfiguredActionAndReadsLengthBytes() {
        device("MODEL", "i6310");
        // The value stored under 200000 is the action name the scanner listens on, as the
        // broadcast below expects.
        ScanManager.parameters.put(200000, "my.scan.action");
        call("resume");
        ScanTarget.barcode = "UBXCODE";
        call("scan");
        // The length extra of 3 cuts "ABCDEF" to "ABC". The first expected scanSuccess, "UBXCODE",
        // comes from the scan call itself.
        broadcast(new Intent("my.scan.action").putExtra("barcode", "ABCDEF".getBytes()).putExtra("length", 3));
        // This broadcast uses a different action from the configured one, so it adds nothing to
        // the expected calls.
        broadcast(new Intent("android.intent.ACTION_DECODE_DATA").putExtra("barcode", "XYZ".getBytes()).putExtra("length", 3));
        host.assertToDart(CHANNEL + " scanSuccess \"UBXCODE\"", CHANNEL + " scanSuccess \"ABC\"");
    }

    @Test
    public void seuicDropsTheSameCodeWithin100ms() throws Exception {
        device("BRAND", "seuic");
        call("resume");
        ScanTarget.barcode = "S1";
        // Two presses in quick succession read the same "S1", so only one is delivered. After the
        // 150 ms wait, the third press delivers "S1" again, which makes two calls in all.
        ScanKeyService.getInstance().press(248);
        ScanKeyService.getInstance().press(249);
        AppHost.waitMs(150);
        ScanKeyService.getInstance().press(250);
        AppHost.waitMs(20);
        host.assertToDart(CHANNEL + " scanSuccess \"S1\"", CHANNEL + " scanSuccess \"S1\"");
    }

    @Test
    public void autoidPassesOnlyEan13AndQrAndDisconnectReleasesTheScanner() throws Exception {
        device("MANUFACTURER", "AutoId");
        call("resume");
        // Resume must start AutoidService, which is checked by the class name of the next started
        // service.
        assertEquals("com.landeza.pda_plugin_4_flutter.sources.autoid.AutoidService",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        ScanTarget.barcode = "6901234567892";
        // EAN-13 passes through to scanSuccess, while CODE-39 below produces scanError with the
        // same barcode.
        ScanTarget.codeType = "EAN-13";
        call("scan");
        ScanTarget.codeType = "CODE-39";
        call("scan");
        host.assertToDart(CHANNEL + " scanSuccess \"6901234567892\"", CHANNEL + " scanError \"扫描失败\"");

        // disconnectDevice must stop the service and set AutoidService's static scanner field back
        // to null.
        call("disconnectDevice");
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService() != null);
        assertNull(ReflectionHelpers.getStaticField(Class.forName("com.landeza.pda_plugin_4_flutter.sources.autoid.AutoidService"), "scanner"));
    }

    @Test
    public void datalogicAndSerialScannersReadOnlyWhileResumed() {
        device("BRAND", "mobydata");
        ScanTarget.barcode = "DL1";
        // Before resume the scan answers false and sends nothing to Dart. Of the three scans, only
        // the one made while resumed delivers DL1.
        assertEquals("reply false", call("scan"));
        call("resume");
        assertEquals("reply true", call("scan"));
        call("pause");
        assertEquals("reply false", call("scan"));
        host.assertToDart(CHANNEL + " scanSuccess \"DL1\"");

        // The instance is cleared so the next getInstance builds a scanner for n2s. BRAND still
        // holds "mobydata", and ScanTarget.barcode is still DL1.
        ReflectionHelpers.setStaticField(PickScanDeviceManager.class, "instance", null);
        device("DEVICE", "n2s");
        call("resume");
        call("scan");
        // The 200 ms wait gives the serial scanner time to deliver before pause.
        AppHost.waitMs(200);
        call("pause");
        assertEquals("reply false", call("scan"));
        host.assertToDart(CHANNEL + " scanSuccess \"DL1\"");
    }

    @Test
    public void deviceChoiceFollowsTheRuleOrderBySubstring() {
        // Each row holds a Build field, a value containing the text the rules look for, and the
        // simple class name of the scanner expected. For example, "xn55x" in DEVICE must give
        // N5SerialScanner.
        String[][] cases = {
                {"DEVICE", "xn55x", "N5SerialScanner"},
                {"MODEL", "I6200S", "I6200SScanner"},
                {"HARDWARE", "mt6735", "Mra58kScanner"},
                {"PRODUCT", "S70", "IDataProScanner"},
                {"BRAND", "alps", "RscjaScanner"},
                {"DEVICE", "tc25fm", "TC25Scanner"},
        };
        for (String[] c : cases) {
            ReflectionHelpers.setStaticField(PickScanDeviceManager.class, "instance", null);
            device(c[0], c[1]);
            // Reads the private mScanner that getInstance built for the Build values currently
            // set.
            Object scanner = ReflectionHelpers.getField(PickScanDeviceManager.getInstance(host.activity), "mScanner");
            // The device value is used as the assertion message, so a failure names the row.
            assertEquals(c[1], c[2], scanner.getClass().getSimpleName());
            // The field is set back to "unknown", so the next row is decided only by its own field
            // and not by an earlier row's value.
            device(c[0], "unknown");
        }
    }

    @Test
    public void noMatchingDeviceAnswersFalseAndNothingElse() {
        call("resume");
        // With no Build field set, no rule matches, so scan answers false and nothing reaches
        // Dart.
        assertEquals("reply false", call("scan"));
        host.assertToDart();
    }
}
