/*
 * Handles phone login for a LoginActivity in two steps. GetVerifyCode asks the server to send a
 * code for a phone and phone_code. Login posts those two values with the received code and an
 * invitation code, and hands the parsed user to the activity. Neither method checks isDestroy() or
 * uses the dialog field, and every transport failure ends in the network-error toast.
 */
package com.soldevik.travel.controller;

import android.app.Dialog;

import com.soldevik.travel.R;
import com.soldevik.travel.activity.LoginActivity;
import com.soldevik.travel.api.data.User;
import com.soldevik.travel.tools.Logger;
import com.soldevik.travel.view.MyDialog;
import com.sunshine.retrofit.BaseModel;
import com.sunshine.retrofit.HttpBuilder;
import com.sunshine.retrofit.interfaces.Success;
import com.sunshine.retrofit.utils.GsonUtil;

public class LoginActivityController extends BaseController<LoginActivity> {
    LoginActivity activity = getControllerView();
    final Dialog dialog= new MyDialog().getLoadingDialog(activity,false,null);
    public LoginActivityController(LoginActivity obj) {
        super(obj);
    }

    public void GetVerifyCode(String phone, String phone_code) {
        new HttpBuilder("/Api/User/login_send_code")
                .params("phone", phone)
                .params("phone_code", phone_code)
                .tag(this)
                .success(new Success() {
                    @Override
                    public void Success(BaseModel model) {
                        if (model.status) {
                            // The reply is parsed as User.Register only to read is_register.
                            User.Register register=GsonUtil.fromJson(model.data, User.Register.class);

                            Logger.i("is_register:"+register.is_register);
                            // Only the value 1 calls disableCode(); any other value does nothing
                            // beyond the log line.
                            if (register.is_register == 1) {
                                activity.disableCode();
                            }
                        } else {
                            Logger.i("获取验证码："+model.message);
                            activity.showToast(model.message);
                        }
                    }
                })
                .error(new com.sunshine.retrofit.interfaces.Error() {
                    @Override
                    public void Error(Object... objs) {
                        activity.showToast(activity.getResources().getString(R.string.toast_neterror));
                    }
                })
                .post();

    }

    public void Login(String phone, String phone_code, String code,String inviteCode) {
        new HttpBuilder("/Api/User/login")
                .params("phone", phone)
                .params("phone_code", phone_code)
                .params("code", code)
                .params("invitation", inviteCode)
                .tag(this)
                .success(new Success() {
                    @Override
                    public void Success(BaseModel model) {
                        if (model.status) {
                            // user_info is written back to JSON and read again as a User, so
                            // LoginSuccess receives a User object whatever type the nested field
                            // has.
                            String json= GsonUtil.toJson(GsonUtil.fromJson(model.data, User.class).user_info);
                            activity.LoginSuccess(GsonUtil.fromJson(json,User.class));
                        } else {
                            activity.showToast(model.message);
                        }
                    }
                })
                .error(new com.sunshine.retrofit.interfaces.Error() {
                    @Override
                    public void Error(Object... objs) {
                        activity.showToast(activity.getResources().getString(R.string.toast_neterror));
                    }
                })
                .post();

    }

}
