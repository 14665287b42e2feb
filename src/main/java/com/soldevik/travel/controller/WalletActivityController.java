/*
 * Fetches the current user's wallet balance and one page of wallet transaction records from the
 * server, and passes each result to the bound WalletActivity. Both requests post the user id and
 * are tagged with this controller. A true status hands the parsed data to the activity, a false
 * status toasts the server's message, and a transport error toasts the generic network-error
 * string.
 */
package com.soldevik.travel.controller;

import android.app.Dialog;

import com.soldevik.travel.R;
import com.soldevik.travel.activity.WalletActivity;
import com.soldevik.travel.api.data.Wallet;
import com.soldevik.travel.view.MyDialog;
import com.sunshine.retrofit.BaseModel;
import com.sunshine.retrofit.HttpBuilder;
import com.sunshine.retrofit.interfaces.Success;
import com.sunshine.retrofit.utils.GsonUtil;

import java.util.Map;

public class WalletActivityController extends BaseController<WalletActivity> {
    /**
     * Field initializers run only after the superclass constructor returns, so getControllerView()
     * is called once super(listener) has completed.
     */
    WalletActivity activity = getControllerView();
    final Dialog dialog = new MyDialog().getLoadingDialog(activity, false, null);

    public WalletActivityController(WalletActivity listener) {
        super(listener);
    }

    public void get_balance() {
        new HttpBuilder("/Api/User/get_balance").tag(this)
                .params("user_id", userId())
                .success(new Success() {
                    @Override
                    public void Success(BaseModel baseModel) {
                        if (baseModel.status) {
                            // The payload is read as a flat string map, so initResult receives the
                            // balance as the server's raw string, or null if the key is absent.
                            Map<String, String> data = GsonUtil.toMap(baseModel.data);
                            activity.initResult(data.get("balance"));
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

    public void get_flowing_list(int page) {
        new HttpBuilder("/Api/User/get_flowing_list")
                .tag(this)
                .params("user_id", userId())
                .params("page", page + "")
                .success(new Success() {
                    @Override
                    public void Success(BaseModel baseModel) {
                        if (baseModel.status) {
                            Wallet.Balance details = GsonUtil.fromJson(baseModel.data, Wallet.Balance.class);
                            // The flowing field is serialized back to JSON and parsed again, so
                            // initAdapter receives a list of Wallet.Balance items whatever type
                            // the field itself declares.
                            String list = GsonUtil.toJson(details.flowing);
                            activity.initAdapter(GsonUtil.fromJsonList(list,Wallet.Balance.class));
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
