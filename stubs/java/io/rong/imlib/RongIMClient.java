/* Stand-in for the chat SDK's RongIMClient (no registry serves it): only the callback and enum types the app uses. */
package io.rong.imlib;

/**
 * Callback and status types of the chat client. The in-memory state itself lives in
 * {@link io.rong.imkit.RongIM}; callbacks are invoked on the calling thread.
 */
public class RongIMClient {

    private RongIMClient() {
    }

    /** Why an operation failed. */
    public enum ErrorCode {
        PARAMETER_ERROR,
        NOT_CONNECTED,
        UNREGISTERED_MESSAGE_TYPE,
        MESSAGE_ENCODE_FAILED
    }

    /** Whether a user is in the current user's blacklist. */
    public enum BlacklistStatus {
        IN_BLACK_LIST,
        NOT_IN_BLACK_LIST
    }

    /** Result of an operation without a value. */
    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    /** Result of an operation with a value. */
    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    /** Result of connect: the user id on success, or a rejected token. */
    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }
}
