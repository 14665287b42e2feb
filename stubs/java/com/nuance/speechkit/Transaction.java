/* Stand-in for the cloud speech SDK's Transaction (the service is not reachable): one recognition or speech request. */
package com.nuance.speechkit;

/**
 * A request whose callbacks are posted to the main thread. cancel() drops the callbacks not yet
 * delivered; stopRecording() has nothing to stop, since no microphone is opened.
 */
public class Transaction {
    private volatile boolean cancelled;

    Transaction() {
    }

    public void stopRecording() {
    }

    public void cancel() {
        cancelled = true;
    }

    boolean isCancelled() {
        return cancelled;
    }

    public static class Options {
        private RecognitionType recognitionType;
        private DetectionType detection;
        private Language language;
        private Audio startEarcon;
        private Audio stopEarcon;
        private Audio errorEarcon;
        private Audio cancelEarcon;

        public void setRecognitionType(RecognitionType recognitionType) {
            this.recognitionType = recognitionType;
        }

        public void setDetection(DetectionType detection) {
            this.detection = detection;
        }

        public void setLanguage(Language language) {
            this.language = language;
        }

        /** Sounds for start, stop, error and cancel; any may be null. */
        public void setEarcons(Audio start, Audio stop, Audio error, Audio cancel) {
            this.startEarcon = start;
            this.stopEarcon = stop;
            this.errorEarcon = error;
            this.cancelEarcon = cancel;
        }
    }

    /** Callbacks of a transaction, all on the main thread; every method does nothing unless overridden. */
    public static class Listener {
        public void onStartedRecording(Transaction transaction) {
        }

        public void onFinishedRecording(Transaction transaction) {
        }

        public void onRecognition(Transaction transaction, Recognition recognition) {
        }

        public void onAudio(Transaction transaction, Audio audio) {
        }

        public void onSuccess(Transaction transaction, String suggestion) {
        }

        public void onError(Transaction transaction, String suggestion, TransactionException e) {
        }
    }
}
