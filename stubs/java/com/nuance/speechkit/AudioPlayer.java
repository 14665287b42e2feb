/* Stand-in for the cloud speech SDK's AudioPlayer (the service is not reachable): plays clips silently. */
package com.nuance.speechkit;

/** Announces playback of a synthesized clip; there is no sound, so it ends at once. */
public class AudioPlayer {
    public interface Listener {
        void onBeginPlaying(AudioPlayer audioPlayer, Audio audio);

        void onFinishedPlaying(AudioPlayer audioPlayer, Audio audio);
    }

    private Listener listener;

    AudioPlayer() {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Reports begin and end of playback; call on the main thread. */
    void play(Audio audio) {
        Listener current = listener;
        if (current != null) {
            current.onBeginPlaying(this, audio);
            current.onFinishedPlaying(this, audio);
        }
    }
}
