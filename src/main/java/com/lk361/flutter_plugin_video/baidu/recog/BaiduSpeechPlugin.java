/*
 * Wraps the platform SpeechRecognizer for one activity at a time: initSpeak hands back a cached
 * instance, setChannel names where results go, and start and stop drive a listening session. The
 * recognizer calls back into this same object, which passes only final results and errors on to
 * Dart; the other callbacks do nothing.
 */
package com.lk361.flutter_plugin_video.baidu.recog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;

/**
 * Speech recognition through the phone's recognizer, one per activity. Recognised text goes to
 * Dart as "onSpeechResult", a failure as "onSpeechError" with the recognizer's error code.
 */
public class BaiduSpeechPlugin implements RecognitionListener {
    /**
     * Shared by all callers, and replaced whenever initSpeak is given a different activity, so
     * only the latest activity's recognizer is held here.
     */
    private static BaiduSpeechPlugin instance;
    private final Activity activity;
    private final SpeechRecognizer recognizer;
    private MethodChannel channel;

    private BaiduSpeechPlugin(Activity activity) {
        this.activity = activity;
        // The recognizer is created on this activity's context, which is why another activity
        // needs a new instance.
        recognizer = SpeechRecognizer.createSpeechRecognizer(activity);
        recognizer.setRecognitionListener(this);
    }

    public static synchronized BaiduSpeechPlugin initSpeak(Activity activity) {
        // Compared by reference: the same activity object reuses the instance with its channel,
        // while any other activity gets a fresh recognizer whose channel is null until setChannel
        // is called again.
        if (instance == null || instance.activity != activity) {
            instance = new BaiduSpeechPlugin(activity);
        }
        return instance;
    }

    public void setChannel(MethodChannel channel) {
        this.channel = channel;
    }

    public void start() {
        // Free-form model with Mandarin as the language; the outcome comes back later through
        // onResults or onError, not from this call.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN");
        recognizer.startListening(intent);
    }

    public void stop() {
        recognizer.stopListening();
    }

    @Override
    public void onResults(Bundle results) {
        ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        // Only the first hypothesis is sent; with no channel set, or a missing or empty list, the
        // result is dropped.
        if (channel != null && texts != null && !texts.isEmpty()) {
            channel.invokeMethod("onSpeechResult", texts.get(0));
        }
    }

    @Override
    public void onError(int error) {
        if (channel != null) {
            // The number is one of SpeechRecognizer's ERROR_ constants, passed on unchanged.
            channel.invokeMethod("onSpeechError", error);
        }
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onRmsChanged(float rmsdB) {
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }
}
