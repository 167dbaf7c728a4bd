// Stand-in for iFlytek's RecognizerDialog: there is no speech service, so the dialog takes typed
// text instead. OK hands it to the listener in pieces, as the service does, in the dictation JSON
// format: one result per typed word, {"sn":1,"ls":false,"ws":[{"cw":[{"w":"word"}]}]}, numbered
// from 1 (each word after the first keeps its leading space), then a last result (ls true) holding
// "。", as the service adds with punctuation on.
package com.iflytek.cloud.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecognizerDialog {
    private final Context context;
    private RecognizerDialogListener listener;

    public RecognizerDialog(Context context, InitListener initListener) {
        this.context = context;
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    public void show() {
        final EditText input = new EditText(context);
        input.setHint("请输入要说的话");
        new AlertDialog.Builder(context)
                .setTitle("语音输入（以文字代替）")
                .setView(input)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deliver(input.getText().toString().trim());
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void deliver(String text) {
        if (listener == null) {
            return;
        }
        if (text.isEmpty()) {
            listener.onError(new SpeechError("没有输入内容"));
            return;
        }
        try {
            String[] words = text.split("\\s+");
            for (int i = 0; i <= words.length; i++) {
                boolean last = i == words.length;
                String word = last ? "。" : i == 0 ? words[i] : " " + words[i];
                JSONArray ws = new JSONArray().put(wordEntry(word));
                JSONObject result = new JSONObject().put("sn", i + 1).put("ls", last).put("ws", ws);
                listener.onResult(new RecognizerResult(result.toString()), last);
            }
        } catch (JSONException e) {
            listener.onError(new SpeechError(e.getMessage()));
        }
    }

    private static JSONObject wordEntry(String word) throws JSONException {
        JSONArray cw = new JSONArray().put(new JSONObject().put("w", word));
        return new JSONObject().put("cw", cw);
    }
}
