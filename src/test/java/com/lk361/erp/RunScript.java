/*
 * Reads the script file named by the script property and runs it one step per line through
 * AppHost. Blank lines and lines starting with # are skipped. A step that throws prints its
 * exception, and the run goes on with the next line. After each step, report prints only what is
 * new since the previous report, using the counters kept in the fields. At the end, it prints what
 * each Bluetooth printer received.
 */
package com.lk361.erp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Toast;

import io.flutter.plugin.platform.PlatformView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The run command: starts the app under Robolectric and runs the script named by -Dscript, one
 * step a line, printing what the phone and Dart would see. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class RunScript {
    @Rule
    public final AppHost host = new AppHost();
    /**
     * Index in host.dart.toDart of the first call not yet printed. Nothing here clears that list,
     * so the index only moves forward.
     */
    private int toDartShown;
    private int toastsShown;
    private int broadcastsShown;
    private int spokenShown;
    /**
     * The spoken-text count belongs to one TextToSpeech instance. Remembering the last instance
     * lets a newer one restart the count at 0.
     */
    private android.speech.tts.TextToSpeech lastTts;
    /**
     * Platform views by the id the script gave them, used later by touch, map and dispose.
     */
    private final Map<Integer, PlatformView> views = new HashMap<>();

    @Test
    public void run() throws Exception {
        // Log output goes to stdout so it appears in line with the printed steps.
        ShadowLog.stream = System.out;
        for (String line : Files.readAllLines(Paths.get(System.getProperty("script")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                // The split is limited to four words, so the fourth keeps its spaces. For example,
                // in "call ch m {\"a\": 1}", w[3] is the whole JSON text.
                step(line.split("\\s+", 4), line);
            } catch (Exception e) {
                System.out.println("step failed: " + e);
            }
            // Gives delayed work 20 ms to run before the report.
            AppHost.waitMs(20);
            report();
        }
        for (String address : ShadowBluetoothPrinter.received.keySet()) {
            System.out.println("printer " + address + " received:\n" + ShadowBluetoothPrinter.received(address)
                    .replaceAll("[\\x00-\\x09\\x0b-\\x1f\\ufffd]", ".").replaceAll("\\.{16,}", "(…)"));
        }
    }

    private void step(String[] w, String line) throws Exception {
        switch (w[0]) {
            case "call":
                System.out.println(host.call(w[1], w[2], w.length > 3 ? w[3] : null));
                break;
            case "view":
                int id = Integer.parseInt(w[2]);
                views.put(id, host.view(w[1], id, w.length > 3 ? w[3] : null));
                System.out.println("view " + id + " created");
                break;
            case "dispose":
                // An id with no view makes remove return null, and the step fails with that
                // exception.
                views.remove(Integer.parseInt(w[1])).dispose();
                AppHost.waitMs(100);
                break;
            case "wait":
                AppHost.waitMs(Long.parseLong(w[1]));
                break;
            case "installed":
                // The split put everything after the package name into w[3], so it is joined and
                // split again. For example, "installed com.x 3 geo http" gives version 3 and the
                // schemes geo and http. Without a version, the version code is 1.
                String rest = w.length > 2 ? String.join(" ", java.util.Arrays.copyOfRange(w, 2, w.length)) : "";
                String[] more = rest.isEmpty() ? new String[0] : rest.split("\\s+");
                int versionCode = more.length > 0 ? Integer.parseInt(more[0]) : 1;
                AppHost.install(w[1], versionCode, more.length > 1 ? java.util.Arrays.copyOfRange(more, 1, more.length) : new String[0]);
                break;
            case "bluetooth":
                ShadowBluetoothPrinter.add(w[1], w[2]);
                break;
            case "printer-says":
                // A newline is appended to the printer's text.
                ShadowBluetoothPrinter.says(w[1], w[2] + "\n");
                break;
            case "device":
                // Allows a value with spaces. Because of the four-word limit, w[3] already holds
                // the rest of the line.
                ReflectionHelpers.setStaticField(android.os.Build.class, w[1], w.length > 3 ? w[2] + " " + w[3] : w[2]);
                break;
            case "barcode":
                // "barcode" on its own sets an empty code of type QR.
                pda.host.ScanTarget.barcode = w.length > 1 ? w[1] : "";
                pda.host.ScanTarget.codeType = w.length > 2 ? w[2] : "QR";
                break;
            case "broadcast":
                RuntimeEnvironment.getApplication().sendBroadcast(new Intent(w[1]).putExtra(w[2], w.length > 3 ? w[3] : ""));
                break;
            case "scankey":
                com.seuic.scankey.ScanKeyService.getInstance().press(Integer.parseInt(w[1]));
                break;
            case "location":
                AppHost.location(Double.parseDouble(w[1]), Double.parseDouble(w[2]));
                break;
            case "speech":
                // Takes the rest of the line rather than w[1], so spoken text keeps all its words.
                AppHost.speech(line.substring("speech ".length()));
                break;
            case "touch":
                // Split without a limit. With four numbers the end point is the start point,
                // giving a tap; for example, "touch 1 10 20 30 40" has six words and drags from
                // (10,20) to (30,40).
                String[] t = line.split("\\s+");
                AppHost.touch(views.get(Integer.parseInt(t[1])).getView(), Integer.parseInt(t[2]), Integer.parseInt(t[3]),
                        Integer.parseInt(t[t.length > 5 ? 4 : 2]), Integer.parseInt(t[t.length > 5 ? 5 : 3]));
                break;
            case "map":
                System.out.println(AppHost.describeMap(views.get(Integer.parseInt(w[1])).getView()));
                break;
            case "navi":
                // Without an index, via-point 0 is used.
                AppHost.navi(w[1], w.length > 2 ? Integer.parseInt(w[2]) : 0);
                break;
            case "cameras":
                AppHost.cameras(Integer.parseInt(w[1]));
                break;
            default:
                System.out.println("unknown step: " + w[0]);
        }
    }

    private void report() {
        List<String> toDart = host.dart.toDart;
        // Holds the list's monitor while reading its size and items.
        synchronized (toDart) {
            for (; toDartShown < toDart.size(); toDartShown++) {
                System.out.println("to dart: " + toDart.get(toDartShown));
            }
        }
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // getNextStartedActivity consumes each intent, so no counter is needed here.
        for (Intent intent; (intent = app.getNextStartedActivity()) != null; ) {
            System.out.println("started: " + intent + " " + intent.getExtras());
        }
        List<Intent> broadcasts = app.getBroadcastIntents();
        // getBroadcastIntents keeps every broadcast sent, so broadcastsShown skips those already
        // printed.
        for (; broadcastsShown < broadcasts.size(); broadcastsShown++) {
            System.out.println("broadcast: " + broadcasts.get(broadcastsShown) + " " + broadcasts.get(broadcastsShown).getExtras());
        }
        android.speech.tts.TextToSpeech tts = org.robolectric.shadows.ShadowTextToSpeech.getLastTextToSpeechInstance();
        if (tts != null) {
            List<String> spoken = shadowOf(tts).getSpokenTextList();
            if (tts != lastTts) {
                lastTts = tts;
                spokenShown = 0;
            }
            for (; spokenShown < spoken.size(); spokenShown++) {
                System.out.println("spoken: " + spoken.get(spokenShown));
            }
        }
        List<Toast> toasts = app.getShownToasts();
        for (; toastsShown < toasts.size(); toastsShown++) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }
}
