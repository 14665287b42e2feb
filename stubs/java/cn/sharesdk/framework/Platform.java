/* Stand-in for the social sharing SDK's Platform (no SDK backend or keys): shares through Android's share sheet. */
package cn.sharesdk.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.soldevik.travel.AppContainer;

import java.util.HashMap;

/**
 * share() puts the title, text and url into an ACTION_SEND text/plain intent and opens the system
 * chooser from the current activity (or, without one, from the application context as a new
 * task), then reports onComplete. The image is not sent: the share is text only. Which app the
 * user then picks is not known here.
 */
public class Platform {
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_SHARE = 9;

    /** The platform the app asked for; the share sheet lets the user choose the app. */
    private final String name;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        if (params.title != null) {
            send.putExtra(Intent.EXTRA_SUBJECT, params.title);
        }
        send.putExtra(Intent.EXTRA_TEXT, join(params.title, params.text, params.url));
        Intent chooser = Intent.createChooser(send, params.title);
        Activity activity = AppContainer.getCurrentActivity();
        Context context = activity != null ? activity : AppContainer.mContext;
        try {
            if (context == null) {
                throw new IllegalStateException("no activity or application context to share from");
            }
            if (activity == null) {
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(chooser);
        } catch (RuntimeException e) {
            if (listener != null) {
                listener.onError(this, ACTION_SHARE, e);
            }
            return;
        }
        if (listener != null) {
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        }
    }

    private static String join(String... parts) {
        StringBuilder text = new StringBuilder();
        for (String part : parts) {
            if (part != null && part.length() > 0) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(part);
            }
        }
        return text.toString();
    }

    public static class ShareParams {
        private int shareType;
        private Bitmap imageData;
        private String text;
        private String title;
        private String url;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        /** Kept, but not sent: the share sheet gets text only. */
        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
