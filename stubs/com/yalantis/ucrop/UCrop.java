// Stand-in for uCrop, whose served 2.2.0 is built on the old support library and lacks the
// androidx Fragment start the app calls. There is no crop screen here: start(...) opens nothing,
// so no REQUEST_CROP result ever comes back and the picked picture is left as it was.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.fragment.app.Fragment;

public class UCrop {
    public static final int REQUEST_CROP = 69;
    private static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop();
    }

    public UCrop withAspectRatio(float x, float y) {
        return this;
    }

    public UCrop withOptions(Options options) {
        return this;
    }

    public void start(Activity activity) {
        Log.d("UCrop", "no crop screen: nothing started");
    }

    public void start(Context context, Fragment fragment, int requestCode) {
        Log.d("UCrop", "no crop screen: nothing started");
    }

    public static Uri getOutput(Intent intent) {
        return intent.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    // The crop screen's colours; with no crop screen they are not used.
    public static class Options {
        public void setStatusBarColor(int color) {
        }

        public void setActiveWidgetColor(int color) {
        }

        public void setToolbarColor(int color) {
        }
    }
}
