// Stand-in for iFlytek's InitListener: told the result of setting up the recognizer (0 is success).
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
