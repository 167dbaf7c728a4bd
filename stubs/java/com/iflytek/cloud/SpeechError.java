// Stand-in for iFlytek's SpeechError: why a dictation gave no result.
package com.iflytek.cloud;

public class SpeechError {
    private final String description;

    public SpeechError(String description) {
        this.description = description;
    }

    public String getPlainDescription(boolean withCode) {
        return description;
    }
}
