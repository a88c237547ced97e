// Stand-in for the RTMP publishing library's camera preview (the library is not served): a plain
// View that knows which camera it shows and whether it is open.
package net.ossrs.yasea;

import android.content.Context;
import android.view.View;

public class SrsCameraView extends View {
    int cameraId;
    boolean open;

    public SrsCameraView(Context context) {
        super(context);
    }
}
