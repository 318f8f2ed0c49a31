/*
 * Changes the phone number bound to the signed-in account in two steps: request an SMS
 * verification code for the new number, then submit the number and code to the server. Text
 * watchers enable the send and confirm buttons only for a valid phone number and for a code that
 * RcCheckMobile.isFourNo accepts. Both actions first refuse the number already stored as the
 * account name. Once the SMS request is accepted, SmsTimer counts down on a background thread and
 * posts each tick to smsHandler, which updates the button. readMsg decodes the server reply and,
 * on success, writes the new number into the local user records before leaving the page.
 */
package com.pelsatra.lotu.fragment.accountmanager;

import Common.PBMessage;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.smssdk.OnSendMessageHandler;
import cn.smssdk.SMSSDK;

import com.j256.ormlite.dao.Dao;
import com.ixrelix.core.fragment.BaseFragment;
import com.ixrelix.core.utils.LsToast;
import com.pelsatra.lotu.R;
import com.pelsatra.lotu.config.RuicherConfig;
import com.pelsatra.lotu.database.ManagerFactory;
import com.pelsatra.lotu.database.model.UserBean;
import com.pelsatra.lotu.database.model.UserInfoBean;
import com.pelsatra.lotu.net.controller.AccountManagerController;
import com.pelsatra.lotu.net.tcp.DecodeListener;
import com.pelsatra.lotu.util.KeyBoardUtils;
import com.pelsatra.lotu.util.RcCheckMobile;
import com.pelsatra.lotu.util.SharedPreferencesUtil;
import com.pelsatra.lotu.util.StringUtil;
import com.pelsatra.lotu.view.RcButton;
import com.pelsatra.lotu.view.RcEditText;

import roboguice.inject.InjectView;

/**
 * Describe     描述
 *              更改手机绑定页面
 */

public class Frag_Menu_AccChangeBind extends BaseFragment {

    @InjectView(R.id.btn_menu_confirm)
    RcButton btn_confirm;

    @InjectView(R.id.btn_menu_sendmessage)
    RcButton btn_sms;

    @InjectView(R.id.et_menu_phone)
    RcEditText et_phone;

    @InjectView(R.id.et_menu_sms)
    RcEditText et_sms;

    /**
     * Signed-in user, loaded in onCoreViewCreated. Its account name is the current number, and its
     * acctid identifies the account on submit.
     */
    UserBean userBean;

    /**
     * Null until the first SMS request is accepted. The phone watcher reads its remaining count to
     * keep the send button disabled during a countdown.
     */
    SmsTimer smsTimer;

    SweetAlertDialog sweetAlertDialog;

    public  static Frag_Menu_AccChangeBind newInstance(){
        Frag_Menu_AccChangeBind frag_Menu_AccChangeBind = new Frag_Menu_AccChangeBind();
        return  frag_Menu_AccChangeBind;
    }
    @Override
    public View onCoreCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_menu_accchangebind, container, false);
        return view;    }

    @Override
    public void onCoreViewCreated(View view, Bundle savedInstanceState) {
        // Must run before any click handler, since both send and confirm compare against userBean.
        userBean = ManagerFactory.getUserManager().getUserBean();
        initTitle();
        initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_left:
                Frag_Menu_AccChangeBind.this.onBack();
                break;

            case R.id.et_menu_phone: {
                String phone = et_phone.getText().toString();
                if (StringUtil.isMobliePhoneNum(phone)) {
                    btn_sms.setEnabled(true);
                }
            }
            break;

            case R.id.btn_menu_sendmessage: {
                String phone = et_phone.getText().toString();
                // The new number may not equal the current account name. In that case an error
                // dialog is shown and no code is requested.
                if (phone != null && phone.equals(userBean.getAcctName())){
                    sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("对不起")
                            .setContentText("要修改的手机号为当前手机号，请更换手机号码重新更改绑定！")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.cancel();
                                }
                            });
                    sweetAlertDialog.show();
                    return;
                }
                // Shows a progress dialog that case 2 of smsHandler later closes.
                requestVerificationCode(et_phone.getText().toString());
            }
            break;

            case R.id.et_menu_sms:
                String code = et_sms.getText().toString();
                if (!"".equals(code)) {
                    btn_confirm.setEnabled(true);
                }
                break;

            case R.id.btn_menu_confirm:
                String phone = et_phone.getText().toString();
                // Same check as the send button, reported here with a toast instead of a dialog.
                if (phone != null && phone.equals(userBean.getAcctName())){

                    LsToast.show(getActivity(),"要修改的手机号为当前手机号，请更换手机号码重新更改绑定！");
                    return;
                }else {
                    // The progress key matches the one closed in both readMsg callbacks, so either
                    // success or error dismisses it.
                    showProgressDialog("modifyAccountBindPhone");
                    // Sends the account id, the new number, country code 86 and the entered SMS
                    // code. The matching reply is decoded by modifyAccountBindPhoneResponse in
                    // readMsg.
                    AccountManagerController.modifyAccountBindPhone(userBean.getAcctid(),
                            et_phone.getText().toString(),
                            "86",
                            et_sms.getText().toString());
                }
                break;
        }
    }

    private void initTitle() {
        setTitle("更换手机绑定");
        setTitleLeftVisiable(true, "返回");
        setTitleRightVisiable(false, "");
        titleLeft.setOnClickListener(this);
        titleRight.setOnClickListener(this);

        Drawable leftDrawable = getActivity().getResources().getDrawable(R.mipmap.reg_top_left);
        titleLeft.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
        titleRight.setCompoundDrawables(null, null, null, null);
    }

    private void initView() {
        // Both buttons start disabled, and the watchers below enable them once the inputs qualify.
        btn_confirm.setEnabled(false);
        btn_sms.setEnabled(false);
        btn_sms.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);

        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Enables send only for a valid phone number, and only when no countdown is
                // running: either no timer exists yet, or getI() has fallen to 0 or below. Editing
                // the number mid-countdown therefore leaves the button disabled, and an invalid
                // number always disables it.
                if (StringUtil.isMobliePhoneNum(arg0.toString())) {
                    if(smsTimer!=null) {
                        if(smsTimer.getI()<=0) {
                            btn_sms.setEnabled(true);
                        }
                    }else{
                        btn_sms.setEnabled(true);
                    }
                }else{
                    btn_sms.setEnabled(false);
                }
            }
        });

        et_sms.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Confirm stays enabled only while RcCheckMobile.isFourNo returns 0 for the entered
                // code.
                if(RcCheckMobile.isFourNo(arg0.toString()) == 0) {
                    btn_confirm.setEnabled(true);
                }else{
                    btn_confirm.setEnabled(false);
                }
            }
        });

    }

    /**
     * Called from smsHandler case 2 with true. A fresh timer replaces any earlier one, and its
     * constructor immediately disables the send button.
     */
    public void sendSmsResult(boolean isSend) {
        if (isSend) {
            smsTimer = new SmsTimer();
            smsTimer.start();
        }
    }
/**
 * 消息处理*/
    @Override
    public void readMsg(Object msg) {
        try {
            // Decodes the raw reply bytes. Each callback closes the progress dialog opened on
            // confirm before acting.
            AccountManagerController.modifyAccountBindPhoneResponse((byte[]) msg, new DecodeListener() {
                @Override
                public void onSuccess(Object o) {
                    closeProgressDialog("modifyAccountBindPhone");
                    if (o instanceof PBMessage.SendRetCodeS) {
                        PBMessage.SendRetCodeS sendRetCodeS = (PBMessage.SendRetCodeS) o;
                        int retCode = sendRetCodeS.getCode();
                        // Three result codes are handled. Any other code in a SendRetCodeS, or a
                        // reply of another type, closes the dialog and shows no message.
                        if (retCode == AccountManagerController.bindPhoneSuccess) {
                            LsToast.show(getActivity(), "更改手机绑定成功");
                            try {
                                // On success the new number is written to both local records: the
                                // UserInfoBean account through addOrUpdateUserInfo, and the
                                // UserBean account name through the DAO. The check in onClick then
                                // compares against the new number.
                                Dao<UserBean, Object> userDao = ManagerFactory.getUserManager().getDao();
                                UserInfoBean userBean = ManagerFactory.getUserManager().getUserInfoBean();
                                userBean.setAccount(et_phone.getText().toString());
                                ManagerFactory.getUserManager().addOrUpdateUserInfo(userBean);
                                UserBean user = ManagerFactory.getUserManager().getUserBean();
                                user.setAcctName(et_phone.getText().toString());
                                userDao.update(user);
                            } catch (android.database.SQLException e) {

                            } catch (java.sql.SQLException e) {
                                e.printStackTrace();
                            }
                            KeyBoardUtils.closeKeybord(getActivity(), et_phone);
                            KeyBoardUtils.closeKeybord(getActivity(), et_sms);
                            // Records in shared preferences, under key modifyAccountBindPhone,
                            // that the binding was changed, before the page closes.
                            SharedPreferencesUtil.saveData(getActivity(), "modifyAccountBindPhone", "true");
                            Frag_Menu_AccChangeBind.this.onBack();
                        } else if (retCode == AccountManagerController.bindPhoneFail) {
                            LsToast.show(getActivity(), "更改手机绑定失败");
                        } else if(retCode == AccountManagerController.bindPhoneUsed) {
                            LsToast.show(getActivity(), "该手机已经被绑定，请更换手机账号重新绑定！");
                        }
                    }
                }

                @Override
                public void onError(Object o) {

                    closeProgressDialog("modifyAccountBindPhone");
                    LsToast.show(getActivity(), "更改手机绑定失败");
                }
            });
        } catch (Exception e) {
            // Any exception thrown while decoding is shown as a toast, including a
            // ClassCastException when msg is not a byte array.
            e.printStackTrace();
            LsToast.show(e.getLocalizedMessage());
        }
    }

    //region----------------------------------SmsTimer(短信重发)----------------------------------------
        Handler smsHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case -1:
                        btn_sms.setEnabled(false);
                        break;

                    case 0:
                        btn_sms.setText(msg.arg1 + "秒后可重发");
                        break;

                    case 1:
                        btn_sms.setEnabled(true);
                        btn_sms.setText("重新发送");
                        break;
                    case 2:
                        closeProgressDialog(TAG + "requestVerificationCode");
                        sendSmsResult(true);
                    default:
                        break;
                }
            }
        };

        /**
         * Countdown before a new SMS can be requested. i starts at RuicherConfig.VERIFY_TIME and
         * the phone watcher reads it through getI().
         */
        public class SmsTimer extends Thread {
            boolean isRun = true;

            int i = RuicherConfig.VERIFY_TIME;

            /**
             * Posts -1 so the send button is disabled as soon as the timer is created, before
             * start() is called.
             */
            public SmsTimer() {
                Message mes = smsHandler.obtainMessage();
                mes.what = -1;
                mes.sendToTarget();

            }

            /**
             * Ends the loop at its next check; the final resend message is still posted.
             */
            public void stopRun() {
                isRun = false;
            }

            public int getI() {
                return i;
            }

            @Override
            public void run() {
                // The decrement is postfix. With a VERIFY_TIME of 3, the checks see 3, 2 and 1 and
                // post ticks of 2, 1 and 0 one second apart; the next check sees 0 and leaves i at
                // -1, so getI() is at most 0 after the loop. An interrupt skips that tick's
                // message but still counts it down.
                while (isRun && (i--) > 0) {
                    try {
                        Thread.sleep(1000);
                        Message mes = smsHandler.obtainMessage();
                        mes.what = 0;
                        mes.arg1 = i;
                        mes.sendToTarget();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Posted after the loop whether the count ran out or stopRun ended it, and it
                // re-enables the send button.
                Message mes = smsHandler.obtainMessage();
                mes.what = 1;
                mes.sendToTarget();

            }
        }
//endregion
    //region----------------------------------短信验证码----------------------------------------
    /**
     * 请求短信验证码
     * @param phoneNO
     */
    private void requestVerificationCode(String phoneNO) {
        // The dialog key matches the one closed in smsHandler case 2.
        showProgressDialog(TAG + "requestVerificationCode");
        // Country code is fixed at 86 for both the SMS request and the bind request.
        String country = "86";//默认是中国区号86;
        SMSSDK.getVerificationCode(country, phoneNO, new OnSendMessageHandler() {

            @Override
            public boolean onSendMessage(String country, String phone) {
                // Posts code 2 instead of touching views directly. smsHandler then closes the
                // progress dialog and starts the countdown on its own thread.
                smsHandler.sendEmptyMessage(2);
                return false;
            }
        });
    }
//endregion
}
