/* Stand-in for the cloud speech SDK's Session (the service is not reachable): recognition fails, speech plays silently. */
package com.nuance.speechkit;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/**
 * No speech service can be reached from this build. recognize() ends with onError carrying
 * NO_SERVICE; speakString() delivers an empty clip (onAudio), plays it silently through the
 * audio player (begin, then finished) and ends with onSuccess. All callbacks are posted to the
 * main looper and skipped once the transaction is cancelled.
 */
public class Session {
    public static final String NO_SERVICE = "No speech service is reachable: speech recognition is not available";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AudioPlayer audioPlayer = new AudioPlayer();

    private Session() {
    }

    public static class Factory {
        /** The server address and app key are accepted; no connection is made. */
        public static Session session(Context context, Uri serverUri, String appKey) {
            return new Session();
        }
    }

    public AudioPlayer getAudioPlayer() {
        return audioPlayer;
    }

    public Transaction recognize(Transaction.Options options, final Transaction.Listener listener) {
        final Transaction transaction = new Transaction();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!transaction.isCancelled()) {
                    listener.onError(transaction, NO_SERVICE, new TransactionException(NO_SERVICE));
                }
            }
        });
        return transaction;
    }

    public Transaction speakString(String text, Transaction.Options options, final Transaction.Listener listener) {
        final Transaction transaction = new Transaction();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (transaction.isCancelled()) {
                    return;
                }
                Audio audio = new Audio();
                listener.onAudio(transaction, audio);
                audioPlayer.play(audio);
                listener.onSuccess(transaction, "");
            }
        });
        return transaction;
    }
}
