/*
 * Runs password recovery as three ViewFlipper pages: phone number, SMS code, then the new
 * password. The phone number is first checked with the server. On success, SMSSDK sends the code,
 * and the handler advances to the code page and starts a countdown on the send button. The typed
 * code is then checked with the server. On success, the last page submits the new password, and
 * another success returns to LoginActivity's login screen. readMsg passes every incoming message
 * to all three RegisController response decoders. Each request opens a progress dialog under a
 * string tag that the matching response must close with the same tag.
 */
package com.pelsatra.lotu.fragment.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import cn.smssdk.OnSendMessageHandler;
import cn.smssdk.SMSSDK;

import com.ixrelix.core.fragment.BaseFragment;
import com.ixrelix.core.utils.LogUtils;
import com.ixrelix.core.utils.LsToast;
import com.ixrelix.core.utils.StringUtil;
import com.pelsatra.lotu.R;
import com.pelsatra.lotu.activity.LoginActivity;
import com.pelsatra.lotu.config.RuicherConfig;
import com.pelsatra.lotu.net.controller.RegisController;
import com.pelsatra.lotu.net.tcp.DecodeListener;
import com.pelsatra.lotu.util.Utils;
import com.pelsatra.lotu.view.RcButton;
import com.pelsatra.lotu.view.RcEditText;

import roboguice.inject.InjectView;

public class ForgetFrag extends BaseFragment
{

	/**
	 * RoboGuice fills these fields from the layout ids, so they are usable only once the view has
	 * been created.
	 */
	@InjectView(R.id.et_reg1_phone)
	private RcEditText reg1Phone; // 注册手机号码
	@InjectView(R.id.et_reg2_code)
	private RcEditText codeEditText; // 验证码编辑框

	@InjectView(R.id.btn_reg2_sendmessage)
	private RcButton sendCodeBtn; // 获取验证码
	@InjectView(R.id.et_reg3_inputpassword)
	private RcEditText inputPassword; // 设置密码
	@InjectView(R.id.et_reg3_confirmpassword)
	private RcEditText confirmPassword; // 确认密码

	@InjectView(R.id.frag_login_find_flipper)
	private ViewFlipper layoutFlipper; // 界面切换器


	@Override
	public View onCoreCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.frag_login_find, null);
		return view;
	}


	@Override
	public void onCoreViewCreated(View view, Bundle savedInstanceState)
	{
		initTitle();
	}


	private void initTitle()
	{
		setTitle("找回密码");
		setTitleLeftVisiable(true, "返回", getResources().getDrawable(R.drawable.bg_btn_left));
		setTitleRightVisiable(false, "");
		// Opens the soft keyboard on the phone field, and refreshView repeats this whenever the
		// screen is shown again.
		Utils.setSoftKeyboard(mContext, reg1Phone, true);
	}


	@Override
	public void refreshView()
	{
		Utils.setSoftKeyboard(mContext, reg1Phone, true);
	};


	@Override
	public void onClick(View v)
	{

		try
		{
			switch(v.getId())
			{
			case R.id.app_left: // 回退
				onBack();
				break;

			case R.id.btn_reg1_nextstep: // 下一步
				// An enabled send button means no countdown is running, so the number is checked
				// and a new code requested. While the countdown runs, a code was just sent, so the
				// step only moves to the code page.
				if(sendCodeBtn.isEnabled())
					checkHasAccount();// 注册、找回密码时验证手机号码是否已注册
				else
					layoutFlipper.showNext();

				break;

			case R.id.btn_reg2_sendmessage: // 获取验证码
				checkHasAccount();// 注册、找回密码时验证手机号码是否已注册

				break;

			case R.id.btn_reg2_confirm: // 确定验证码
				submitVerificationCode();
				break;

			case R.id.btn_reg3_cofirm: // 确定设置的密码
				// The phone number is trimmed, but the password is not, so spaces count as part of
				// it.
				String accountName = reg1Phone.getText().toString().trim();
				String password = inputPassword.getText().toString();

				if(StringUtil.isEmpty(inputPassword) || StringUtil.isEmpty(confirmPassword))
				{
					LsToast.show(mContext, "密码不能为空");
				}
				else if(inputPassword.getText().toString().equals(confirmPassword.getText().toString()))
				{
					// This tag must match the one closed in findPasswordResponse's listeners, or
					// the dialog stays open.
					showProgressDialog(TAG + "findPasswordRequest");
					// 发送重置密码命令
					RegisController.findPasswordRequest(accountName, password);
				}
				else
				{
					LsToast.show(mContext, "两次密码不相同");
				}

				break;

			default:
				break;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			closeProgressAllDialog();
			LsToast.show(e.getLocalizedMessage());
		}

	}


	/****
	 *  注册、找回密码时验证手机号码是否已注册
	 * 
	 */
	private void checkHasAccount()
	{
		// 不能为空
		if(StringUtil.isEmpty(reg1Phone))
			LsToast.show(mContext, "手机号码不能为空");
		// 手机号格式验证
		else if(!StringUtil.isMobliePhoneNum(reg1Phone.getText().toString().trim()))
			LsToast.show(mContext, "手机号码格式不正确");
		else
		{
			// The tag is named after the response, and the listeners in readMsg close the same
			// tag.
			showProgressDialog(TAG + "regisCheckHasAccountResponse");
			RegisController.regisCheckHasAccountRequest(reg1Phone.getText().toString().trim());
		}

	}


	/****
	 *  请求短信验证码
	 * 
	 */
	private void requestVerificationCode()
	{
		showProgressDialog(TAG + "requestVerificationCode");
		// The country code is fixed at "86" for both sending and checking the code.
		String country = "86";
		String phone = reg1Phone.getText().toString().trim();

		SMSSDK.getVerificationCode(country, phone, new OnSendMessageHandler()
		{
			@Override
			public boolean onSendMessage(String country, String phone)
			{
				// Posts message 2 so that the page change and countdown run inside the handler.
				handler.sendEmptyMessage(2);
				return false;
			}
		});
	}


	/****
	 *  提交短信验证码
	 * 
	 */
	private void submitVerificationCode()
	{
		
		if(StringUtil.isEmpty(reg1Phone))
			LsToast.show(mContext, "手机号码不能为空");
		// 手机号格式验证
		else if(!StringUtil.isMobliePhoneNum(reg1Phone.getText().toString().trim()))
			LsToast.show(mContext, "手机号码格式不正确");
		else if(StringUtil.isEmpty(codeEditText))
			LsToast.show("请输入验证码");

		else
		{
			showProgressDialog(TAG + "checkVerificationCode");
			String country = "86";
			String phone = reg1Phone.getText().toString().trim();
			String code = codeEditText.getText().toString().trim();
			LogUtils.d(TAG, "country = " + country + " phone = " + phone);
			RegisController.checkVerificationCodeRequest(country, phone, code);
		}
	}


	/***** 重置发送验证码button *******/
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			// arg1 holds the seconds left, which are shown on the disabled button.
			case 0:
				sendCodeBtn.setEnabled(false);
				sendCodeBtn.setText(msg.arg1 + "秒后重试");
				break;
			case 1:
				sendCodeBtn.setEnabled(true);
				sendCodeBtn.setText("获取验证码");
				break;
			case 2:
				closeProgressDialog(TAG + "requestVerificationCode");
				// The flipper advances only from the first page, so re-sending from the code page
				// stays where it is.
				if(layoutFlipper.getDisplayedChild() == 0)
					layoutFlipper.showNext();
				// Pending countdown messages are removed first, so a second request restarts the
				// timer instead of mixing two countdowns.
				handler.removeMessages(0);
				handler.removeMessages(1);

				// If VERIFY_TIME were 60, messages would show "60秒后重试" at 0 ms, 59 at 1000 ms,
				// down to 1 at 59000 ms. Message 1 then re-enables the button at 60000 ms.
				for(int i = 0; i < RuicherConfig.VERIFY_TIME; i++)
				{
					Message msgTmp = new Message();
					msgTmp.what = 0;
					msgTmp.arg1 = RuicherConfig.VERIFY_TIME - i;
					handler.sendMessageDelayed(msgTmp, 1000 * i);
				}
				handler.sendEmptyMessageDelayed(1, RuicherConfig.VERIFY_TIME * 1000);
				break;
			default:
				break;
			}
		}
	};


	/**
	 * 处理界面返回键问题
	 */
	@Override
	public boolean onBack()
	{
		boolean jump = false;
		// Back first steps the flipper back one page. Only on the first page does it hide the
		// keyboard and leave the fragment.
		if(layoutFlipper.getDisplayedChild() != 0)
		{
			layoutFlipper.showPrevious();
			jump = true;
		}
		else
		{
			Utils.setSoftKeyboard(mContext, reg1Phone, false);
			jump = super.onBack();
		}

		return jump;
	}


	@Override
	public void readMsg(Object obj)
	{
		// A message that is not a byte[] throws ClassCastException at the first cast, and the
		// catch below only logs it.
		try
		{
			// 验证手机是否准备找回密码
			RegisController.findCheckHasAccountResponse((byte[])obj, new DecodeListener()
			{

				@Override
				public void onSuccess(Object obj)
				{
					closeProgressDialog(TAG + "regisCheckHasAccountResponse");
					requestVerificationCode();

				}


				@Override
				public void onError(Object obj)
				{
					closeProgressDialog(TAG + "regisCheckHasAccountResponse");
					LsToast.show(obj.toString());
				}
			});

			// 验证手机验证码
			RegisController.checkVerificationCodeResponse((byte[])obj, new DecodeListener()
			{

				@Override
				public void onSuccess(Object obj)
				{
					closeProgressDialog(TAG + "checkVerificationCode");
					layoutFlipper.showNext();

				}


				@Override
				public void onError(Object obj)
				{
					closeProgressDialog(TAG + "checkVerificationCode");
					LsToast.show(obj.toString());
				}
			});

			// 修改密码
			RegisController.findPasswordResponse((byte[])obj, new DecodeListener()
			{

				@Override
				public void onSuccess(Object obj)
				{
					closeProgressDialog(TAG + "findPasswordRequest");
					LsToast.show("修改成功请重新登录");
					// 跳转至登录界面
					((LoginActivity)getActivity()).showLoginFrag();

				}


				@Override
				public void onError(Object obj)
				{
					closeProgressDialog(TAG + "findPasswordRequest");
					LsToast.show(obj.toString());
				}
			});


		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

	}

	@Override
	public void onDestroyView()
	{
		// Clearing the queued countdown messages stops them from updating sendCodeBtn after its
		// view is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}
}
