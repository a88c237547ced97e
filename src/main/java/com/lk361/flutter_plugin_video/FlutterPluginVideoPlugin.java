/*
 * Handles speech calls from Dart: recognition goes through the BaiduSpeechPlugin that initSpeak
 * returns for the activity, and speaking goes through BaiduSpeechUtils. The channel given at
 * construction is handed to the recognizer so its text reaches Dart on that channel.
 */
package com.lk361.flutter_plugin_video;

import android.app.Activity;

import com.lk361.flutter_plugin_video.baidu.recog.BaiduSpeechPlugin;
import com.lk361.flutter_plugin_video.baidu.speak.BaiduSpeechUtils;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Speech on the map channel: "initSpeech", "startSpeech" and "stopSpeech" drive recognition (the
 * text goes to Dart on the channel), "speak" (the text) speaks it. All answer true.
 */
public class FlutterPluginVideoPlugin implements MethodChannel.MethodCallHandler {
    private final Activity activity;
    private final MethodChannel channel;

    public FlutterPluginVideoPlugin(Activity activity, MethodChannel channel) {
        this.activity = activity;
        this.channel = channel;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (call.method) {
            case "initSpeech":
                BaiduSpeechPlugin.initSpeak(activity).setChannel(channel);
                break;
            case "startSpeech":
                // The channel is set before start so text from this recognition session goes out
                // on this channel.
                BaiduSpeechPlugin recognizer = BaiduSpeechPlugin.initSpeak(activity);
                recognizer.setChannel(channel);
                recognizer.start();
                break;
            case "stopSpeech":
                BaiduSpeechPlugin.initSpeak(activity).stop();
                break;
            case "speak":
                // String.valueOf turns any argument into text; a missing argument becomes the word
                // null.
                BaiduSpeechUtils.initSpeak(activity).startSpeaking(String.valueOf(call.arguments), null);
                break;
            default:
                result.notImplemented();
                // Return rather than break so the reply is sent only once, as notImplemented.
                return;
        }
        result.success(true);
    }
}
