/*
 * Submits a withdrawal request for the current user with the payee's name, card number, phone,
 * card type and amount, and reports the outcome to the bound WalletBalanceActivity. The server
 * message is toasted whatever the status, and success() is called only when the status is true. A
 * transport error toasts the network-error string.
 */
package com.soldevik.travel.controller;

import android.app.Dialog;

import com.soldevik.travel.R;
import com.soldevik.travel.activity.WalletBalanceActivity;
import com.soldevik.travel.view.MyDialog;
import com.sunshine.retrofit.BaseModel;
import com.sunshine.retrofit.HttpBuilder;
import com.sunshine.retrofit.interfaces.Success;

public class WalletBalanceActivityController extends BaseController<WalletBalanceActivity> {
    /**
     * Set only after super(listener) completes, because field initializers run after the
     * superclass constructor.
     */
    WalletBalanceActivity activity = getControllerView();
    final Dialog dialog = new MyDialog().getLoadingDialog(activity,false,null);
    public WalletBalanceActivityController(WalletBalanceActivity listener) {
        super(listener);
    }

    public void guide_withdrawals(String real_name, String card_number, String phone, int card_type, String money) {
        new HttpBuilder("/Api/User/guide_withdrawals")
                .tag(this)
                .params("user_id", userId())
                .params("real_name", real_name)
                .params("card_number", card_number)
                .params("phone", phone)
                .params("card_type", card_type + "")
                .params("money", money)
                .success(new Success() {
                    @Override
                    public void Success(BaseModel baseModel) {
                        if (baseModel.status) {
                            activity.showToast(baseModel.message);
                            // Only a true status reaches success(); a false status stops after the
                            // toast.
                            activity.success();
                        } else {
                            activity.showToast(baseModel.message);
                        }
                    }
                }).error(new com.sunshine.retrofit.interfaces.Error() {
            @Override
            public void Error(Object... values) {
                activity.showToast(activity.getResources().getString(R.string.toast_neterror));
            }
        }).post();
    }
}
