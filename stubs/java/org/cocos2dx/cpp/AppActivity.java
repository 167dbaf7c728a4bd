// Stand-in for the cocos2d-x book reader's AppActivity: the native reader is not part of this
// build, so the screen only shows which book folder it was handed.
package org.cocos2dx.cpp;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class AppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("绘本阅读器（替身）\n绘本文件夹：" + JNIgetvaluehelper.getPackageName());
        setContentView(text);
    }
}
