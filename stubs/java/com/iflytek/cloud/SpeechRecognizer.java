// Stand-in for iFlytek's SpeechRecognizer: nothing to set up, so creating one reports success (0),
// and nothing to release, so destroying one succeeds.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechRecognizer {

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        if (listener != null) {
            listener.onInit(0);
        }
        return new SpeechRecognizer();
    }

    public boolean destroy() {
        return true;
    }
}
