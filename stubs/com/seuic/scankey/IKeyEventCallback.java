// Stand-in for the Seuic scan key SDK's IKeyEventCallback (not served).
package com.seuic.scankey;

import android.os.RemoteException;

public interface IKeyEventCallback {
    void onKeyDown(int scanCode) throws RemoteException;

    void onKeyUp(int scanCode) throws RemoteException;

    abstract class Stub implements IKeyEventCallback {
    }
}
