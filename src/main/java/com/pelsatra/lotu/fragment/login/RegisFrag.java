/*
 * Runs a phone registration in several steps inside a ViewFlipper. The number is checked with the
 * server, an SMS verification code is requested through SMSSDK, the code is verified, and the
 * password step then shows RegisUserInfoFrag in a child container. readMsg offers each incoming
 * byte message to decoders for the account check, code check, registration, login and player
 * login. A passing account check triggers the SMS request, a verified code moves the flipper to
 * child 4, and a successful registration logs in with the entered phone and password, ending in
 * MainActivity. A Handler runs the resend button's countdown, and its pending messages are removed
 * in onDestroyView.
 */
package com.pelsatra.lotu.fragment.login;

import android.annotation.SuppressLint;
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

/**
 * 注册Fragment
 */
public class RegisFrag extends BaseFragment {

	@InjectView(R.id.et_reg_new_phone)
	private RcEditText reg1Phone;

	@InjectView(R.id.et_reg_new_password)
	private RcEditText inputPassword;

	/**
	 * Created lazily in checkPassword and reused afterwards. onActivityResult forwards results to
	 * it while the flipper shows child 4.
	 */
	public RegisUserInfoFrag regisUserInfoFrag;

	@InjectView(R.id.et_reg_new_code)
	private RcEditText codeEditText;

	@InjectView(R.id.frag_login_regis_flipper)
	private ViewFlipper layoutFlipper;
	
	@InjectView(R.id.btn_reg_new_sendmessage)
	private RcButton sendCodeBtn;
	

	@Override
	public View onCoreCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_login_regis, null);
		return view;
	}

	@Override
	public void onCoreViewCreated(View view, Bundle savedInstanceState) {
		initTitle();
	}

	@SuppressWarnings("deprecation")
	private void initTitle() {
		setTitle("注册");
		setTitleLeftVisiable(true, "返回", getResources().getDrawable(R.drawable.bg_btn_left));
		setTitleRightVisiable(false, "");
		// Opens the soft keyboard on the phone field as soon as the page appears.
		Utils.setSoftKeyboard(mContext, reg1Phone, true); //首次打开键盘
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// While the send button is enabled, meaning no countdown is running, "next" re-checks the
		// account, which leads to a new code request. During a countdown a code was already
		// requested, so it only moves the flipper forward.
		case R.id.btn_reg1_nextstep:
			if (sendCodeBtn.isEnabled()) {
				checkHasAccount();
			} else {
				layoutFlipper.showNext();
			}
			break;
		// This case falls through, so both resend buttons run the account check, which requests a
		// new code on success.
		case R.id.btn_reg2_sendmessage:
			// 重新发送验证码
		case R.id.btn_reg_new_sendmessage:
			checkHasAccount();
			break;
		case R.id.btn_reg2_confirm:
			submitVerificationCode();
			break;
		// This case falls through, so both confirm buttons run the password check.
		case R.id.btn_reg3_cofirm:
			// 请求注册
		case R.id.btn_reg_new_cofirm:
			checkPassword();
			break;
		case R.id.app_left:
			onBack();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void refreshView() {
		// Reopens the keyboard on the phone field whenever the page is refreshed.
		Utils.setSoftKeyboard(mContext, reg1Phone, true);
	}
	/**
	 * 判断输入的手机号是否违法
	 */
	private void checkHasAccount() {
		if (StringUtil.isEmpty(reg1Phone)) {
			LsToast.show(mContext, "手机号码不能为空");
		} else if (!StringUtil.isMobliePhoneNum(reg1Phone.getText().toString().trim())) {
			LsToast.show(mContext, "手机号码格式不正确");
		} else {
			// The dialog key matches the close calls in the regisCheckHasAccountResponse callbacks
			// in readMsg.
			showProgressDialog(TAG + "regisCheckHasAccountResponse");
			// 判断账号是否存在
			RegisController.regisCheckHasAccountRequest(reg1Phone.getText().toString().trim());
		}
	}

	/**
	 * 调用短信接口，发送验证码
	 */
	private void requestVerificationCode() {
		showProgressDialog(TAG + "requestVerificationCode");
		// Mainland China country code; the phone number is trimmed in the same way as during
		// validation.
		String country = "86";
		String phone = reg1Phone.getText().toString().trim();
		// 请求发送短信验证码
		SMSSDK.getVerificationCode(country, phone, new OnSendMessageHandler() {
			@Override
			public boolean onSendMessage(String country, String phone) {
				// Posts message 2 to the handler, which closes the request dialog and starts the
				// resend countdown.
				handler.sendEmptyMessage(2);
				return false;
			}
		});
	}

	/**
	 * 提交验证码
	 */
	private void submitVerificationCode() {
		// The phone checks are repeated here because this method also runs straight from
		// btn_reg2_confirm and from checkPassword.
		if (StringUtil.isEmpty(reg1Phone)) {
			LsToast.show(mContext, "手机号码不能为空");
		} else if (!StringUtil.isMobliePhoneNum(reg1Phone.getText().toString().trim())) {
			LsToast.show(mContext, "手机号码格式不正确");
		} else if (StringUtil.isEmpty(codeEditText)) {
			LsToast.show("请输入验证码");
		} else {
			showProgressDialog(TAG + "checkVerificationCode");
			String country = "86";
			String phone = reg1Phone.getText().toString().trim();
			String code = codeEditText.getText().toString().trim();
			LogUtils.d(TAG, "country = " + country + " phone = " + phone + " code = " + code);
			// The result comes back through checkVerificationCodeResponse in readMsg; on success
			// the flipper shows child 4.
			RegisController.checkVerificationCodeRequest(country, phone, code);
		}
	}

	/**
	 * 检查输入的密码， 6-20位数字字母下划线
	 */
	private void checkPassword() {
		if (StringUtil.isEmpty(inputPassword)) {
			LsToast.show("请输入密码");
		} else if (!StringUtil.isUserNameOrPasswd(inputPassword.getText().toString().trim())) {
			LsToast.show("密码格式不正确【6~20位数字字母下划线】");
		} else {
			// Created once and reused, so repeated confirms replace the container with the same
			// instance.
			if (regisUserInfoFrag == null) {
				regisUserInfoFrag = new RegisUserInfoFrag();
			}
			if (StringUtil.isEmpty(reg1Phone)) {
				LsToast.show(mContext, "手机号码不能为空");
			} else if (!StringUtil.isMobliePhoneNum(reg1Phone.getText().toString().trim())) {
				LsToast.show(mContext, "手机号码格式不正确");
			} else {
			    regisUserInfoFrag.setRegisPhone(reg1Phone.getText().toString());
			    regisUserInfoFrag.setRegisPassword(inputPassword.getText().toString());
				FragmentManager fragmentManager = getChildFragmentManager();
				FragmentTransaction transation = fragmentManager.beginTransaction();
				
				// The info fragment is placed in the child container first; submitVerificationCode
				// then sends the code check, whose success shows flipper child 4.
				transation.replace(R.id.frag_regis_laout, regisUserInfoFrag);
				transation.commit();
				submitVerificationCode();
			}
		}
	}

	@Override
	public boolean onBack() {
		// From child 4, Back jumps to child 0. From any other non-zero child it steps back one. At
		// child 0 it hides the keyboard and lets the base class decide. Returns true whenever the
		// flipper handled the key.
		if (layoutFlipper.getDisplayedChild() == 4) {
			layoutFlipper.setDisplayedChild(0);
		} else if (layoutFlipper.getDisplayedChild() != 0) {
			layoutFlipper.showPrevious();
		} else {
			Utils.setSoftKeyboard(mContext, reg1Phone, false);
			return super.onBack();
		}
		
		return true;
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: {  //计时
				sendCodeBtn.setEnabled(false);
				sendCodeBtn.setText(msg.arg1 + "秒后重试");
			}
				break;
			case 1:  //可以重新获取
			    sendCodeBtn.setEnabled(true);
                sendCodeBtn.setText("获取验证码");
				break;
			case 2: { // 验证码已发送，开始倒计时
				closeProgressDialog(TAG + "requestVerificationCode");
				// Removing pending ticks and the end message first makes a resend restart the
				// countdown rather than run two at once.
				handler.removeMessages(0);
				handler.removeMessages(1);
				 // All ticks are queued at once. If VERIFY_TIME were 3, ticks at 0, 1 and 2
				 // seconds would show 3, 2 and 1, and message 1 at 3 seconds would re-enable the
				 // button.
				 for(int i = 0; i < RuicherConfig.VERIFY_TIME; i++){
                   Message msgTmp = new Message();
                   msgTmp.what = 0;
                   msgTmp.arg1 = RuicherConfig.VERIFY_TIME - i;
                   handler.sendMessageDelayed(msgTmp, i*1000);
                 }
                 handler.sendEmptyMessageDelayed(1, RuicherConfig.VERIFY_TIME * 1000);
			}
				break;
			}
		}
	};

	@Override
	public void readMsg(Object msg) {
		try {
			// Every incoming message is offered to all five decoders in turn.
			RegisController.regisCheckHasAccountResponse((byte[]) msg, new DecodeListener() {

				@Override
				public void onSuccess(Object obj) {
					closeProgressDialog(TAG + "regisCheckHasAccountResponse");
					requestVerificationCode();
				}

				@Override
				public void onError(Object obj) {
					closeProgressDialog(TAG + "regisCheckHasAccountResponse");
					LsToast.show(obj.toString());
				}
			});

			RegisController.checkVerificationCodeResponse((byte[]) msg, new DecodeListener() {

				@Override
				public void onSuccess(Object obj) {
					closeProgressDialog(TAG + "checkVerificationCode");
					// Child 4 is the password step; onActivityResult forwards results only while
					// it is displayed.
					layoutFlipper.setDisplayedChild(4);
				}

				@Override
				public void onError(Object obj) {
					closeProgressDialog(TAG + "checkVerificationCode");
					LsToast.show(obj.toString());
				}
			});
			RegisController.regisUserResponse((byte[]) msg, new DecodeListener() {
				@Override
				public void onSuccess(Object obj) {
					// A successful registration logs in right away with the trimmed phone and
					// password. The following callbacks close the dialog keyed TAG + "regisUser".
					LoginController.loginRequest(reg1Phone.getText().toString().trim(), inputPassword.getText().toString().trim());
				}

				@Override
				public void onError(Object obj) {
					closeProgressDialog(TAG + "regisUser");
					LsToast.show(obj.toString());
				}
			});
			
			LoginController.loginResponse((byte[]) msg, new DecodeListener() {
                /**
                 * 登陆请求成功，切换到网关服务器。
                 */
                @Override
                public void onSuccess(Object obj) {
                    // As in LoginFrag, a successful login switches to the gateway from
                    // UserManager.user and then sends the player login.
                    RcTcpUtil.switchAddress(UserManager.user.getGatewayIp(), UserManager.user.getGatewayPort(), new CoreBaseListener() {
                        
                        @Override
                        public void onError(String err) {
                            closeProgressDialog(TAG + "regisUser");
                            LsToast.show(err);
                        }
                        
                        @Override
                        public void onComplete(String context) {
                            LoginController.loginPlayerRequest(UserManager.user.getAcctid(), UserManager.user.getConnectPassport(), RuicherConfig.BAIDU_CHANNELID);
                        }
                    }); 
                }

                @Override
                public void onError(Object obj) {
                    closeProgressDialog(TAG + "regisUser");
                    // Codes 54, 56 and 4 get messages; any other code closes the dialog without a
                    // message.
                    int state = (Integer) obj;
                    if (state == 54) {
                        LsToast.show(mContext, "帐号未注册！");
                    } else if (state == 56) {
                        LsToast.show(mContext, "未知的登录平台信息！");
                    } else if (state == 4) {
                        LsToast.show(mContext, "帐号或密码错误！");
                    }
                }
            });
            
            LoginController.loginPlayerResponse((byte[]) msg, new DecodeListener() {
                @Override
                public void onSuccess(Object obj) {
                    closeProgressDialog(TAG + "regisUser");
                    Intent i = new Intent(mContext, MainActivity.class);
                    mContext.startActivity(i);
                    // Finishing the host activity keeps Back in MainActivity from returning to
                    // registration.
                    getActivity().finish();
                }
                
                @Override
                public void onError(Object obj) {
                    closeProgressDialog(TAG + "regisUser");
                    LsToast.show(obj.toString());
                }
            });
		} catch (Exception e) {
			e.printStackTrace();
			// A failed cast or decode shows the exception message.
			LsToast.show(e.getLocalizedMessage());
		}

	}
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only while the info step is displayed.
        if (layoutFlipper.getDisplayedChild() == 4) {
			regisUserInfoFrag.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroyView() {
        // Removes every queued tick and end message so the countdown stops touching sendCodeBtn
        // once the view is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }
}
