// Stand-in for the Baidu navigation SDK's TTS manager (the SDK is not served): keeps the outer
// player that speaks the guidance.
package com.baidu.navisdk.adapter;

public class IBNTTSManager {
    IBNOuterTTSPlayerCallback player;

    public interface IBNOuterTTSPlayerCallback {
        int playTTSText(String text, String speechId, int type, String extra);

        int getTTSState();

        String getCurTTSSpeech();
    }

    public void initTTS(IBNOuterTTSPlayerCallback player) {
        this.player = player;
    }
}
