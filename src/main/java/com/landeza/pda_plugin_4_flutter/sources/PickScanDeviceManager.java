/*
 * Picks one scanner implementation for the running device and forwards every IScanner call to it.
 * The choice is made once, in the private constructor run by the first getInstance. It tests
 * lowercase substrings of Build fields in a fixed order, and the first match wins. When nothing
 * matches, mScanner stays null, every forwarded call does nothing and scan returns false.
 */
package com.landeza.pda_plugin_4_flutter.sources;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.landeza.pda_plugin_4_flutter.sources.MRA58K.Mra58kScanner;
import com.landeza.pda_plugin_4_flutter.sources.autoid.AUTOIDScanner;
import com.landeza.pda_plugin_4_flutter.sources.listeners.IScanner;
import com.landeza.pda_plugin_4_flutter.sources.listeners.IScannerListener;
import com.landeza.pda_plugin_4_flutter.sources.tc25.TC25Scanner;

public class PickScanDeviceManager implements IScanner {

    private static PickScanDeviceManager instance;

    /**
     * Double-checked creation: only the first caller's context ever reaches the constructor, and
     * later contexts are ignored.
     */
    public static PickScanDeviceManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PickScanDeviceManager.class) {
                if (instance == null) {
                    instance = new PickScanDeviceManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Set only in the constructor, so it never changes after creation; it is null when no rule
     * matched.
     */
    private IScanner mScanner;

    private PickScanDeviceManager(Context context) {
        // Matching is by substring, so a device value such as "n55" also takes this first branch.
        if (isNameDevice("n5")) {
            mScanner = new N5SerialScanner();
        } else if (isNameDevice("n2s")) {
            mScanner = new N2SerialScanner();
        } else if (isNameDevice("mt66") || isNameDevice("mt90") || isNameDevice("mt65") || isNameDevice("nls-nft10-qs")) {
            mScanner = new NLSMT66_MT90Scanner();
        } else if (isNameDevice("mt60")) {
            mScanner = new NLSMT60Scanner();
        } else if (isNameDevice("u8000s")) {
            mScanner = new AmsScanner();
        } else if (isNameModel("i6200s")) {
            mScanner = new I6200SScanner();
        } else if (isNameManuFacture("AUTOID")) {
            mScanner = new AUTOIDScanner();
        } else if (isNameDevice("l2") || isNameDevice("v2_pro") || isNameModel("qbao_l1")) {
            mScanner = new L2Scanner();
        } else if (isNameDevice("tc25fm")) {
            mScanner = new TC25Scanner();
        } else if (isNameHardware("mt6735")) {
            mScanner = new Mra58kScanner(context);
        } else if (isNameDevice("n60")) {
            mScanner = new N60Scanner();
        } else if (isNameModel("i6310") || isNameModel("i6300a") || isNameModel("i6200s")) {
            Log.d("PdaPlugin4FlutterPlugin", "PickScanDeviceManager i6300a");
            mScanner = new UBXScanner();
        } else if (isNameBrand("mobydata")) {
            mScanner = new MobydataScanner();
        } else if (isNameBrand("alps")) {
            mScanner = new RscjaScanner(context);
        } else if (isNameProduct("S70") || isNameModel("50 Series") || isNameModel("70 Series")) {
            mScanner = new IDataProScanner(context);
        } else if (isNameBrand("seuic")) {
            mScanner = new SeuicScanner(context);
        } else {
            // No scanner is chosen, so the forwarding methods below return early.
            Log.d("PdaPlugin4FlutterPlugin", "PickScanDeviceManager not find");
        }
    }

    /**
     * All the isName helpers follow one rule: case-insensitive containment, not equality.
     */
    private boolean isNameBrand(String brand) {
        return ((Build.BRAND.toLowerCase()).contains(brand.toLowerCase()));
    }

    private boolean isNameDevice(String devicename) {
        return ((Build.DEVICE.toLowerCase()).contains(devicename.toLowerCase()));
    }
    private boolean isNameModel(String modelname) {
        return ((Build.MODEL.toLowerCase()).contains(modelname.toLowerCase()));
    }

    private boolean isNameProduct(String productname) {
        return ((Build.PRODUCT.toLowerCase()).contains(productname.toLowerCase()));
    }

    private boolean isNameHardware(String hardwarename) {
        return ((Build.HARDWARE.toLowerCase()).contains(hardwarename.toLowerCase()));
    }

    /**
     * Both sides are lowercased, so the "AUTOID" rule also matches a manufacturer reported as
     * "AutoId".
     */
    private boolean isNameManuFacture(String manufacturename) {
        return ((Build.MANUFACTURER.toLowerCase()).contains(manufacturename.toLowerCase()));

    }

    @Override
    public void resume(Context context, IScannerListener scannerListener) {
        if (mScanner == null) return;
        mScanner.resume(context, scannerListener);
    }

    @Override
    public void pause(Context context, IScannerListener scannerListener) {
        if (mScanner == null) return;
        mScanner.pause(context, scannerListener);
    }


    @Override
    public boolean scan(Context context) {
        // false also signals that no supported scanner was found.
        if (mScanner == null) return false;
        return mScanner.scan(context);
    }

    @Override
    public void connectDevice(Context context) {
        if (mScanner == null) return;
        mScanner.connectDevice(context);
    }

    @Override
    public void disconnectDevice(Context context) {
        if (mScanner == null) return;
        mScanner.disconnectDevice(context);
    }

    @Override
    public void setScannerListener(IScannerListener scannerListener) {
        if (mScanner == null) return;
        mScanner.setScannerListener(scannerListener);
    }

}
