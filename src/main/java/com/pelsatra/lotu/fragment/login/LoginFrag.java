/*
 * Runs account sign-in with a phone number and password, and passes third-party sign-in to the
 * hosting LoginActivity. login() checks the input, shows a progress dialog keyed TAG + "login" and
 * sends a login request, first switching the TCP connection to the login host if it is not already
 * connected there. readMsg offers every incoming byte message to several response decoders in
 * turn. A successful login response switches the connection to the gateway address stored in
 * UserManager.user and sends a player login; when that succeeds, MainActivity opens and the
 * current activity finishes. RuicherConfig.appConnectGetwayTime is reset to 0 before each address
 * switch and set to the current time once the switch completes.
 */
package com.pelsatra.lotu.fragment.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixrelix.core.fragment.BaseFragment;
import com.ixrelix.core.net.CoreBaseListener;
import com.ixrelix.core.utils.LogUtils;
import com.ixrelix.core.utils.LsToast;
import com.ixrelix.core.utils.PreferenceUtil;
import com.ixrelix.core.utils.StringUtil;
import com.pelsatra.lotu.R;
import com.pelsatra.lotu.activity.LoginActivity;
import com.pelsatra.lotu.activity.MainActivity;
import com.pelsatra.lotu.config.RuicherApplication;
import com.pelsatra.lotu.config.RuicherConfig;
import com.pelsatra.lotu.database.manager.UserManager;
import com.pelsatra.lotu.net.InitServer;
import com.pelsatra.lotu.net.controller.LoginController;
import com.pelsatra.lotu.net.tcp.DecodeListener;
import com.pelsatra.lotu.net.tcp.RcTcpUtil;
import com.pelsatra.lotu.util.LoginOtherManager;
import com.pelsatra.lotu.util.OtherLoginUserUtils;
import com.pelsatra.lotu.util.SharedPreferencesUtil;
import com.pelsatra.lotu.view.RcEditText;

import roboguice.inject.InjectView;

/**
 * 登录页面
 */
public class LoginFrag extends BaseFragment {

	@InjectView(R.id.et_login_account)
	private RcEditText userName;

	@InjectView(R.id.et_login_password)
	private RcEditText passWord;

	@InjectView(R.id.iv_login_qq)
	private ImageButton qqBtn;

	@InjectView(R.id.iv_login_webo)
	private ImageButton weBoBtn;
	
    @InjectView(R.id.iv_login_weixin)
    private ImageButton weixinBtn;

	/**
	 * Used only in the success log message; because of the post-increment, the first player-login
	 * success logs 0.
	 */
	private long loginCount = 0;
	
	/**
	 * Set by loginByOther. While it is non-null, readMsg also passes every message to
	 * LoginOtherManager for the third-party login flow.
	 */
	LoginOtherManager.LoginOtherClass loginOtherClassItem;

	@Override
	public View onCoreCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated with no parent, so the layout root's layout_ attributes are not
		// resolved against the container.
		View view = inflater.inflate(R.layout.frag_login_login, null);

		return view;
	}

	@Override
	public void onCoreViewCreated(View view, Bundle savedInstanceState) {
	    // The saved account is filled in only when it is non-empty and passes
	    // OtherLoginUserUtils.isValidNo.
	    if (!StringUtil.isEmpty(PreferenceUtil.getString("loginAccount")) && OtherLoginUserUtils.isValidNo(PreferenceUtil.getString("loginAccount"))) {
            userName.setText(""+PreferenceUtil.getString("loginAccount"));
        }

		passWord.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Login starts on either the IME Done action or a hardware Enter key. The null
				// check is needed because IME actions can arrive without a KeyEvent. Returning
				// true consumes the event.
				if (actionId == EditorInfo.IME_ACTION_DONE
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					login();
					return true;
				}
				return false;
			}
		});

		// The fragment is the click listener for the three third-party buttons; onClick tells them
		// apart by view id.
		qqBtn.setOnClickListener(this);
		weBoBtn.setOnClickListener(this);
        weixinBtn.setOnClickListener(this);
	}

	// 此处是按钮点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 登陆点击事件
		case R.id.btn_login_login:
			// LoginType is saved as "1" for account login; the third-party branches below save
			// "2".
			SharedPreferencesUtil.saveData(RuicherApplication.getInstance(), "LoginType", "1");
			login();
			break;
		// 注册点击事件
		case R.id.btn_login_reg:// 注册
			((LoginActivity) getActivity()).showRegisFrag();
			break;
		// 忘记密码
		case R.id.btn_login_forgetpassword: // 忘记密码
			((LoginActivity) getActivity()).showForgetFrag();
			break;
		case R.id.iv_login_qq:// QQ第三方登录
			// The instanceof check guards the cast, so the call is skipped when the fragment is
			// hosted elsewhere.
			if (getActivity() instanceof LoginActivity) {
				((LoginActivity) getActivity()).loginByQQ();
				SharedPreferencesUtil.saveData(RuicherApplication.getInstance(), "LoginType", "2");
			}
			break;
		case R.id.iv_login_webo:// 微博第三方登录
			if (getActivity() instanceof LoginActivity) {
				((LoginActivity) getActivity()).loginBySINA();
				SharedPreferencesUtil.saveData(RuicherApplication.getInstance(), "LoginType", "2");
			}
			break;
		case R.id.iv_login_weixin://微信第三方登录
			if (getActivity() instanceof LoginActivity) {
				((LoginActivity) getActivity()).loginByWeiXin();
				SharedPreferencesUtil.saveData(RuicherApplication.getInstance(), "LoginType", "2");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 输入合法检测.
	 */
	public void login() {
		// Checks run in this order: empty fields, phone-number format, then password length. For
		// example, a valid number with the password "12345" reaches the third check and shows the
		// six-character message.
		if (StringUtil.isEmpty(userName) || StringUtil.isEmpty(passWord)) {
			LsToast.show(mContext, "用户名或密码不能为空！");
		} else if (!StringUtil.isMobliePhoneNum(userName.getText().toString())) {
			LsToast.show(mContext, "用户名输入格式不正确！");
		} else if (StringUtil.isEmpty(passWord.getText().toString()) || passWord.getText().toString().length() < 6) {
			LsToast.show(mContext, "请输入6位以上密码！");
		} else {
			// The dialog key must match the closeProgressDialog(TAG + "login") calls in readMsg,
			// or the dialog stays open.
			showProgressDialog(TAG + "login");

            // If the login server is already connected, the request goes out at once; otherwise it
            // is sent only after switchAddress reports completion.
            if (InitServer.getInitServer().isConnectLoginServer()) {
            	LoginController.loginRequest(userName.getText().toString(), passWord.getText().toString());
			} else {
			    RuicherConfig.appConnectGetwayTime = 0;
	            LogUtils.e(TAG, "RuicherConfig.appConnectGetwayTime = " + RuicherConfig.appConnectGetwayTime);
                RcTcpUtil.switchAddress(RuicherConfig.LOGIN_HOST, RuicherConfig.LOGIN_PORT, new CoreBaseListener() {
                    
                    @Override
                    public void onError(String err) {
                        // On a failed switch, all progress dialogs close, not just the login one.
                        closeProgressAllDialog();
                        LsToast.show(err);
                    }
                    
                    @Override
                    public void onComplete(String context) {
                        RuicherConfig.appConnectGetwayTime = System.currentTimeMillis();
                        LogUtils.e(TAG, "RuicherConfig.appConnectGetwayTime = " + RuicherConfig.appConnectGetwayTime);
                        LoginController.loginRequest(userName.getText().toString(), passWord.getText().toString());
                    }
                }); 
            }
		}
	}

	@Override
	public void readMsg(Object msg) {
		// The same byte array goes to the login, player-login and update-manager decoders in turn.
		// A message that is not a byte[] throws ClassCastException, which is handled by the catch
		// below.
		try {
			LoginController.loginResponse((byte[]) msg, new DecodeListener() {
				/**
				 * 登陆请求成功，切换到网关服务器。
				 */
				@Override
				public void onSuccess(Object obj) {
					RuicherConfig.appConnectGetwayTime = 0;
					LogUtils.e(TAG, "RuicherConfig.appConnectGetwayTime = " + RuicherConfig.appConnectGetwayTime);
                    // The gateway address, account id and passport are read from UserManager.user
                    // once the login response has succeeded.
                    RcTcpUtil.switchAddress(UserManager.user.getGatewayIp(), UserManager.user.getGatewayPort(), new CoreBaseListener() {
                        
                        @Override
                        public void onError(String err) {
                            closeProgressDialog(TAG + "login");
                            LsToast.show(err);
                        }
                        
                        @Override
                        public void onComplete(String context) {
                            RuicherConfig.appConnectGetwayTime = System.currentTimeMillis();
                            LogUtils.e(TAG, "RuicherConfig.appConnectGetwayTime = " + RuicherConfig.appConnectGetwayTime);
                            LoginController.loginPlayerRequest(UserManager.user.getAcctid(), UserManager.user.getConnectPassport(), RuicherConfig.BAIDU_CHANNELID);
                        }
                    }); 
				}

				@Override
				public void onError(Object obj) {
					LogUtils.e(TAG, "onError = " + obj.toString());
					closeProgressDialog(TAG + "login");
					// The error object is cast to Integer. Codes 54, 56 and 4 each get a message;
					// any other code closes the dialog without a message.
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
					LogUtils.e(TAG, "登录成功【" + (loginCount++) + "】次");
					closeProgressDialog(TAG + "login");
					Intent i = new Intent(mContext, MainActivity.class);
					mContext.startActivity(i);
					// Finishing the login activity keeps Back in MainActivity from returning here.
					getActivity().finish();
				}
				
				@Override
				public void onError(Object obj) {
					closeProgressDialog(TAG + "login");
					LsToast.show(obj.toString());
				}
			});
			
			// Update-manager responses are decoded with empty callbacks, so their results are
			// ignored here.
			LoginController.updateManagerResponse((byte[]) msg, new DecodeListener() {
				
				@Override
				public void onSuccess(Object obj) {
				}
				
				@Override
				public void onError(Object obj) {
					
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			// Any decode or cast failure closes every progress dialog and shows the exception
			// message.
			closeProgressAllDialog();
			LsToast.show(e.getLocalizedMessage());
		}
		
		// This is outside the try block, so third-party login still gets the message even after an
		// exception above.
		if (loginOtherClassItem != null) {
			LoginOtherManager.readMsg(msg, loginOtherClassItem);
		}
	}

	@Override
	public boolean onBack() {
		((LoginActivity) getActivity()).onBack();
		// Back is passed to LoginActivity, and the fragment reports it as not handled.
		return false;
	}

    /**
     * A null item is ignored. The item is stored before login starts so that readMsg can route the
     * responses to it.
     */
    public void loginByOther(LoginOtherManager.LoginOtherClass item) {
        if (item != null) {
            loginOtherClassItem = item;
            LoginOtherManager.login(item);
        }
    }
}
