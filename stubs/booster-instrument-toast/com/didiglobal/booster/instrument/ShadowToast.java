// Stand-in for booster-android-instrument-toast (not served): shows the toast (booster's
// Android 7.1 BadTokenException workaround is not needed for the API levels run here).
package com.didiglobal.booster.instrument;

import android.widget.Toast;

public class ShadowToast {
    public static void show(Toast toast) {
        toast.show();
    }
}
