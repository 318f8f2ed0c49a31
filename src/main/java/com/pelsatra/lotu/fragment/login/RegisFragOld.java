/*
 * Drives a four-page phone registration wizard held in a ViewFlipper: phone number, SMS code,
 * password, then a child user-info fragment. Each step validates its input, sends a request
 * through RegisController, LoginController or SMSSDK, and shows a progress dialog keyed by TAG
 * plus a step name. Server replies come back as raw bytes through readMsg, which advances the
 * flipper or chains into the next request. A successful registration logs in, switches the TCP
 * connection to the user's gateway, logs in the player there, and finally opens MainActivity. A
 * Handler turns the SMS send callback into UI work and runs the resend-button countdown.
 */
package com.pelsatra.lotu.fragment.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import cn.smssdk.OnSendMessageHandler;
import cn.smssdk.SMSSDK;

import com.ixrelix.core.fragment.BaseFragment;
import com.ixrelix.core.net.CoreBaseListener;
import com.ixrelix.core.utils.LogUtils;
import com.ixrelix.core.utils.LsToast;
import com.ixrelix.core.utils.StringUtil;
import com.pelsatra.lotu.R;
import com.pelsatra.lotu.activity.MainActivity;
import com.pelsatra.lotu.config.RuicherConfig;
import com.pelsatra.lotu.database.manager.UserManager;
import com.pelsatra.lotu.net.controller.LoginController;
import com.pelsatra.lotu.net.controller.RegisController;
import com.pelsatra.lotu.net.tcp.DecodeListener;
import com.pelsatra.lotu.net.tcp.RcTcpUtil;
import com.pelsatra.lotu.util.Utils;
import com.pelsatra.lotu.view.RcButton;
import com.pelsatra.lotu.view.RcEditText;

import roboguice.inject.InjectView;

public class RegisFragOld extends BaseFragment {
    @InjectView(R.id.frag_login_regis_flipper) private ViewFlipper layoutFlipper;
    @InjectView(R.id.et_reg1_phone) private RcEditText reg1Phone;
    @InjectView(R.id.btn_reg2_sendmessage) private RcButton sendCodeBtn;
    @InjectView(R.id.et_reg2_code) private RcEditText codeEditText;
    @InjectView(R.id.et_reg3_confirmpassword) private RcEditText confirmPassword;
    @InjectView(R.id.et_reg3_inputpassword) private RcEditText inputPassword;
    /**
     * Created lazily on the password page and kept so that later activity results can be forwarded
     * to it.
     */
    public RegisUserInfoFrag regisUserInfoFrag;

    @Override
    public View onCoreCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.frag_login_regis,null);
        return view;
    }

    @Override
    public void onCoreViewCreated(View view, Bundle savedInstanceState) {
        initTitle();
    }

    /**
     * Also opens the soft keyboard on the phone field so typing can start at once.
     */
    private void initTitle() {
        setTitle("注册");
        setTitleLeftVisiable(true, "返回", getResources().getDrawable(R.drawable.bg_btn_left));
        setTitleRightVisiable(false, "");
        Utils.setSoftKeyboard(mContext, reg1Phone,true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.app_left:
                onBack();
                break;
            case R.id.btn_reg1_nextstep:
                // An enabled send button means no countdown is running, so a fresh account check
                // and SMS are triggered. While it is disabled, a code was sent recently and the
                // wizard only moves to the code page without sending again.
                if(sendCodeBtn.isEnabled()){
                    checkHasAccount();
                }else{
                    layoutFlipper.showNext();
                }
                break;
            case R.id.btn_reg2_sendmessage:
                checkHasAccount();
                break;
            case R.id.btn_reg2_confirm:
                submitVerificationCode();
                break;
            case R.id.btn_reg3_cofirm:
                checkPassword();
                break;
        }
    }

    @Override
    public void refreshView() {
        Utils.setSoftKeyboard(mContext, reg1Phone,true);
    }

    /**
     * First step of the send path: a successful reply to this request lands in readMsg, which then
     * calls requestVerificationCode.
     */
    private void checkHasAccount(){
        if(StringUtil.isEmpty(reg1Phone)){
            LsToast.show(mContext,"手机号码不能为空");
        }else if (!StringUtil.isMobliePhoneNum(reg1Phone.getText().toString().trim())) {
            LsToast.show(mContext, "手机号码格式不正确");
        }else {
            showProgressDialog(TAG + "regisCheckHasAccountResponse");
            RegisController.regisCheckHasAccountRequest(reg1Phone.getText().toString().trim());
        }
    }
    /**
     * The country code is fixed to "86". The SMSSDK callback does no UI work itself; it posts
     * message 2, so the page change and countdown run on the handler's thread.
     */
    private void requestVerificationCode(){
        showProgressDialog(TAG + "requestVerificationCode");
        String country="86";
        String phone=reg1Phone.getText().toString().trim();
        SMSSDK.getVerificationCode(country, phone, new OnSendMessageHandler() {
            @Override
            public boolean onSendMessage(String country, String phone) {
                RegisFragOld.this.handler.sendEmptyMessage(2);
                return false;
            }
        });
    }

    /**
     * Re-validates the phone because this page can be reached without repeating the phone checks.
     * The server's verdict arrives in readMsg, which moves on to the password page.
     */
    private void submitVerificationCode(){
        if(StringUtil.isEmpty(reg1Phone)){
            LsToast.show(mContext, "手机号码不能为空");
        }else if (!StringUtil.isMobliePhoneNum(reg1Phone.getText().toString().trim())) {
            LsToast.show(mContext, "手机号码格式不正确");
        }else if(StringUtil.isEmpty(codeEditText)){
            LsToast.show("请输入验证码");
        }else {
            showProgressDialog(TAG + "checkVerificationCode");
            String country="86";
            String phone=reg1Phone.getText().toString().trim();
            String code=codeEditText.getText().toString().trim();
            LogUtils.d(TAG, "country = "+country+" phone = "+phone);
            RegisController.checkVerificationCodeRequest(country, phone, code);
        }
    }

    /**
     * The format rule is tested only on the confirmation field; the later equality check then
     * makes it hold for the first field too. The phone is checked again before its value is handed
     * to the user-info fragment.
     */
    private void checkPassword(){
        if(StringUtil.isEmpty(inputPassword)){
            LsToast.show("请输入密码");
        }else if(StringUtil.isEmpty(confirmPassword)){
            LsToast.show("请确认密码");
        }else if(!StringUtil.isUserNameOrPasswd(confirmPassword.getText().toString().trim())){
            LsToast.show("密码格式不正确【6~20位数字字母下划线】");
        }else if(!inputPassword.getText().toString().trim().equals(confirmPassword.getText().toString().trim())){
            LsToast.show("两次输入密码不一致");
        }else {
            if(regisUserInfoFrag == null){
                regisUserInfoFrag = new RegisUserInfoFrag();
            }
            if(StringUtil.isEmpty(reg1Phone)){
                LsToast.show(mContext, "手机号码不能为空");
            }else if (!StringUtil.isMobliePhoneNum(reg1Phone.getText().toString().trim())) {
                LsToast.show(mContext, "手机号码格式不正确");
            }else {
                regisUserInfoFrag.setRegisPhone(reg1Phone.getText().toString());
                regisUserInfoFrag.setRegisPassword(inputPassword.getText().toString());
                FragmentManager fragmentManager = getChildFragmentManager();
                FragmentTransaction transation = fragmentManager.beginTransaction();
                // Puts the user-info fragment into the container on the last flipper page before
                // showing that page.
                transation.replace(R.id.frag_regis_laout, regisUserInfoFrag);
                transation.commit();
                layoutFlipper.showNext();
            }
        }
    }

    @Override
    public boolean onBack() {
        boolean flag;
        if(layoutFlipper.getDisplayedChild() != 0){
            layoutFlipper.showPrevious();
            flag= true;
        }else{
            Utils.setSoftKeyboard(mContext, reg1Phone,false);
            flag = super.onBack();
        }
        return flag;
    }

    @Override
    public void readMsg(Object msg) {
        // The same byte array is offered to every response decoder in turn, and the matching
        // listener drives the next step. Any exception from decoding is caught and shown as a
        // toast.
        try {
            RegisController.regisCheckHasAccountResponse((byte[]) msg, new DecodeListener() {
                @Override
                public void onSuccess(Object o) {
                    closeProgressDialog(TAG + "regisCheckHasAccountResponse");
                    requestVerificationCode();
                }
                @Override
                public void onError(Object o) {
                    closeProgressDialog(TAG + "regisCheckHasAccountResponse");
                    LsToast.show(o.toString());
                }
            });
            RegisController.checkVerificationCodeResponse((byte[]) msg, new DecodeListener() {
                @Override
                public void onSuccess(Object o) {
                    closeProgressDialog(TAG + "checkVerificationCode");
                    layoutFlipper.showNext();
                }
                @Override
                public void onError(Object o) {
                    closeProgressDialog(TAG + "checkVerificationCode");
                    LsToast.show(o.toString());
                }
            });
            RegisController.regisUserResponse((byte[]) msg, new DecodeListener() {
                @Override
                public void onSuccess(Object o) {
                    // The progress dialog keyed "regisUser" stays open here, because registration
                    // continues straight into login with the same phone and password.
                    LoginController.loginRequest(reg1Phone.getText().toString().trim(),inputPassword.getText().toString().trim());
                }
                @Override
                public void onError(Object o) {
                    closeProgressDialog(TAG + "regisUser");
                    LsToast.show(o.toString());
                }
            });
            LoginController.loginResponse((byte[]) msg, new DecodeListener() {
                @Override
                public void onSuccess(Object o) {
                    // After the account login succeeds, the TCP link is moved to the gateway
                    // address stored on UserManager.user, and the player login is sent only once
                    // that switch completes.
                    RcTcpUtil.switchAddress(UserManager.user.getGatewayIp(),UserManager.user.getGatewayPort(), new CoreBaseListener() {
                        @Override
                        public void onComplete(String context) {
                            LoginController.loginPlayerRequest(UserManager.user.getAcctid(),UserManager.user.getConnectPassport(), RuicherConfig.BAIDU_CHANNELID);
                        }
                        @Override
                        public void onError(String err) {
                            closeProgressDialog(TAG + "regisUser");
                            LsToast.show(err);
                        }
                    });
                }
                @Override
                public void onError(Object o) {
                    closeProgressDialog(TAG + "regisUser");
                    // The error payload is cast to Integer. Only the three listed codes produce a
                    // message; any other code just closes the dialog.
                    int code= (Integer) o;
                    if(code==54){
                        LsToast.show(mContext,"帐号未注册！");
                    }else if(code==56){
                        LsToast.show(mContext,"未知的登录平台信息！");
                    }else if(code==4){
                        LsToast.show(mContext,"帐号或密码错误！");
                    }
                }
            });
            LoginController.loginPlayerResponse((byte[]) msg, new DecodeListener() {
                @Override
                public void onSuccess(Object o) {
                    closeProgressDialog(TAG + "regisUser");
                    // End of the chain: the registered user is logged in, so the main screen opens
                    // and the hosting activity is finished.
                    Intent i = new Intent(mContext, MainActivity.class);
                    mContext.startActivity(i);
                    getActivity().finish();
                }
                @Override
                public void onError(Object o) {
                    closeProgressDialog(TAG + "regisUser");
                    LsToast.show(o.toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LsToast.show(e.getLocalizedMessage());
        }
    }

    /**
     * Message 0 shows the remaining seconds and disables the send button, 1 re-enables it, and 2
     * reacts to a sent SMS.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    sendCodeBtn.setEnabled(false);
                    sendCodeBtn.setText(msg.arg1+"秒后重试");
                    break;
                case 1:
                    sendCodeBtn.setEnabled(true);
                    sendCodeBtn.setText("获取验证码");
                    break;
                case 2:
                    closeProgressDialog(TAG + "requestVerificationCode");
                    // Moves forward only from the phone page; a resend from the code page stays
                    // where it is.
                    if(layoutFlipper.getDisplayedChild()==0){
                        layoutFlipper.showNext();
                    }
                    // count down the resend button once per second
                    RegisFragOld.this.handler.removeMessages(0);
                    RegisFragOld.this.handler.removeMessages(1);
                    // Queues one tick per second ahead of time. With VERIFY_TIME = 60, the ticks
                    // show 60 at 0 s, 59 at 1 s, and so on down to 1 at 59 s, and message 1
                    // restores the button at 60 s. Clearing messages 0 and 1 first keeps an
                    // earlier countdown from interleaving with this one.
                    for(int i=0;i< RuicherConfig.VERIFY_TIME;i++){
                        Message msgTmp=new Message();
                        msgTmp.what=0;
                        msgTmp.arg1= RuicherConfig.VERIFY_TIME-i;
                        RegisFragOld.this.handler.sendMessageDelayed(msgTmp, i * 1000);
                    }
                    RegisFragOld.this.handler.sendEmptyMessageDelayed(1, RuicherConfig.VERIFY_TIME * 1000);
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Page 3 is the user-info page, which is shown only after checkPassword has set
        // regisUserInfoFrag, so the forward is not made while that field is still null.
        if(layoutFlipper.getDisplayedChild()==3) {
            regisUserInfoFrag.onActivityResult(requestCode,resultCode,data);
        }
    }

    @Override
    public void onDestroyView() {
        // Drops the queued countdown messages so that none of them touch the send button after the
        // view is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }
}
