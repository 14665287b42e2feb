package com.soldevik.travel.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.soldevik.travel.R;

public class MyDialog {

    private Dialog mDialog;

    public Dialog getLoadingDialog(Context context, boolean isCancelable, final Runnable rCancel) {
        // A dialog still showing from this instance is dismissed before it is replaced, so its
        // window is not left open.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = new Dialog(context, R.style.dialog);
        // A transparent window background, so only the layout content is visible.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setContentView(R.layout.dialog_loading);

        // Only a cancelable dialog closes on the back key or a touch outside, and then runs rCancel.
        mDialog.setCancelable(isCancelable);
        if (rCancel != null) {
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    rCancel.run();
                }
            });
        }

        ImageView imageView = (ImageView) mDialog.findViewById(R.id.imageView_dialog_loading);
        // The image in dialog_loading must hold an AnimationDrawable, or this cast throws.
        ((AnimationDrawable) imageView.getDrawable()).start();
        return mDialog;
    }


}
