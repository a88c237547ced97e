/*
 * Wraps the platform TextToSpeech engine for one activity at a time, built on the application
 * context. onInit switches the language to Chinese once the engine is ready, and a progress
 * listener keeps playStatus in step with each utterance, so callers can poll whether speech is
 * under way.
 */
package com.lk361.flutter_plugin_video.baidu.speak;

import android.app.Activity;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.Locale;

/**
 * Speaks text through the phone's text-to-speech, one speaker per activity. playStatus is 1 while
 * speaking and 0 otherwise.
 */
public class BaiduSpeechUtils implements TextToSpeech.OnInitListener {
    private static BaiduSpeechUtils instance;
    private final Activity activity;
    private final TextToSpeech textToSpeech;
    /**
     * Public and meant to be read by callers; startSpeaking sets it to 1 before the engine starts,
     * and onDone or onError sets it back to 0.
     */
    public int playStatus = 0;

    private BaiduSpeechUtils(Activity activity) {
        this.activity = activity;
        textToSpeech = new TextToSpeech(activity.getApplicationContext(), this);
        textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                playStatus = 1;
            }

            @Override
            public void onDone(String utteranceId) {
                playStatus = 0;
            }

            @Override
            public void onError(String utteranceId) {
                playStatus = 0;
            }
        });
    }

    public static synchronized BaiduSpeechUtils initSpeak(Activity activity) {
        // The same activity object reuses the engine; any other activity creates a new
        // TextToSpeech and a new playStatus starting at 0.
        if (instance == null || instance.activity != activity) {
            instance = new BaiduSpeechUtils(activity);
        }
        return instance;
    }

    @Override
    public void onInit(int status) {
        // On a failed initialisation the language is left at the engine's default.
        if (status == TextToSpeech.SUCCESS) {
            textToSpeech.setLanguage(Locale.CHINA);
        }
    }

    /** Queues the text after what is being spoken; utteranceId names it (null: the text). */
    public void startSpeaking(String text, String utteranceId) {
        playStatus = 1;
        // QUEUE_ADD waits for earlier utterances; the id passed here is what the listener's
        // onStart, onDone and onError receive.
        textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, null, utteranceId == null ? text : utteranceId);
    }
}
