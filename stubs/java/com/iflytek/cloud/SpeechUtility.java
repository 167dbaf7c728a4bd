// Stand-in for iFlytek's SpeechUtility: there is no speech service to register with, so it only
// hands back an instance.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
