/*
 * Lets the logged-in user edit their nickname, sex, birthday, city and avatar, then sends all of
 * them to the server in one request. Pending values live in fields seeded from the stored
 * UserInfoBean. Nickname, sex and city come back from child fragments through result callbacks,
 * and the birthday comes from a DatePickerDialog. The avatar goes through a choice dialog, the
 * camera or gallery, a crop step, a local file and a background FTP upload that stores the file
 * name in headImg. The confirm button calls submitChangeUserInfo, and readMsg decodes the reply;
 * only on success are the pending values copied into the bean and persisted.
 */
package com.pelsatra.lotu.fragment.accountmanager;

import Common.PBMessage;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.ixrelix.core.fragment.BaseFragment;
import com.ixrelix.core.utils.LsToast;
import com.pelsatra.lotu.R;
import com.pelsatra.lotu.config.RuicherConfig;
import com.pelsatra.lotu.database.ManagerFactory;
import com.pelsatra.lotu.database.model.UserBean;
import com.pelsatra.lotu.database.model.UserInfoBean;
import com.pelsatra.lotu.dialog.PhotoChoiceDialog;
import com.pelsatra.lotu.net.controller.AccountManagerController;
import com.pelsatra.lotu.net.tcp.DecodeListener;
import com.pelsatra.lotu.util.FtpUtil;
import com.pelsatra.lotu.util.LogUtils;
import com.pelsatra.lotu.util.PhotoUtil;
import com.pelsatra.lotu.util.SharedPreferencesUtil;
import com.pelsatra.lotu.util.UserAddressManager;
import com.pelsatra.lotu.util.Utils;
import com.pelsatra.lotu.view.RcCircleImageView;
import com.pelsatra.lotu.view.RcTextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Calendar;
import java.util.Locale;

import roboguice.inject.InjectView;

public class Frag_Menu_AccChangeInfo extends BaseFragment
		implements PhotoChoiceDialog.PhotoChoiceListener
{
	/**
	 * Seeded with today's date, with month zero-based as Calendar.MONTH returns it, then
	 * overwritten by each date the picker returns.
	 */
	int year,month,day;
	/**
	 * Dialog cached between opens; updateDate sets it back to null after every pick, so the next
	 * open is built from the latest year/month/day.
	 */
	DatePickerDialog dlg;
	/**
	 * Sex code: 2 is shown as woman and any other value as man.
	 */
	int userSex = 1;
	String nickName;
	/**
	 * Avatar file name sent on confirm; replaced by the uploaded file's name after a successful
	 * FTP upload.
	 */
	String headImg;
	/**
	 * City code, not its display name; labels come from UserAddressManager or from the city
	 * fragment's name argument.
	 */
	String cityCode;
	/**
	 * Birthday as a "yyyy-MM-dd" string built by updateDate.
	 */
	String birthDay;
	@InjectView(R.id.iv_photo)
	RcCircleImageView iv_photoView;
	@InjectView(R.id.tv_reg4_nick)
	RcTextView tv_reg4_nick;
	@InjectView(R.id.tv_reg4_man)
	RcTextView tv_reg4_sex;
	@InjectView(R.id.tv_reg4_inputage)
	RcTextView tv_reg4_age;
	@InjectView(R.id.tv_reg4_inputcity)
	RcTextView tv_reg4_city;

	UserBean userBean;
	UserInfoBean userInfoBean;
	
	public static Frag_Menu_AccChangeInfo newInstance()
	{
		Frag_Menu_AccChangeInfo fm = new Frag_Menu_AccChangeInfo();
		return fm;
	}
	
	@Override
	public View onCoreCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.frag_menu_accchangeinfo, container,
				false);
		return view;
	}

	@Override
	public void onCoreViewCreated(View view, Bundle savedInstanceState)
	{
		// Both beans are read once here; readMsg later writes the confirmed values into this same
		// userInfoBean reference.
		userBean = ManagerFactory.getUserManager().getUserBean();
		userInfoBean = ManagerFactory.getUserManager().getUserInfoBean();
		Calendar mycalendar= Calendar.getInstance(Locale.CHINA);
		year=mycalendar.get(Calendar.YEAR);
		month=mycalendar.get(Calendar.MONTH);
		day =mycalendar.get(Calendar.DAY_OF_MONTH);
		// Pending values start from the stored profile, so pressing confirm with no edits resends
		// the current values.
		userSex=userInfoBean.getSex();
		nickName = userInfoBean.getNickname();
		cityCode = userInfoBean.getCity();
		birthDay = userInfoBean.getBrighday();
		headImg = userInfoBean.getIcon();
		getArguments();
		initTitle();
		initData();
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.app_left:
				onBack();
				break;
		case R.id.rl_reg4_photo:
			// Kept in pcd so toCap and toAlbum can cancel it after launching the camera or
			// gallery.
			pcd = new PhotoChoiceDialog(this.getActivity(),this);
			pcd.show();
			break;
		case R.id.rl_reg4_nick:
			this.showFrag(Frag_Account_NickName.newInstance("昵称", nickName, "请输入昵称", new Frag_Account_NickName.ResultListener() {
				
				@Override
				public void result(String result) {
					nickName = result;
					tv_reg4_nick.setText(result);
				}
			}));			
			break;
		case R.id.rl_reg4_sex:
			showFrag(Frag_Account_Sex.newInstance(userSex, new Frag_Account_Sex.ResultListener() {

				@Override
				public void result(int sex) {
					userSex = sex;
					// Uses the same 2-is-woman rule as initData.
					if (sex == 2)
					{
						tv_reg4_sex.setText(getString(R.string.tv_woman));
					}
					else
					{
						tv_reg4_sex.setText(getString(R.string.tv_man));
					}
				}
			}));		
			break;
		case R.id.rl_reg4_age:
			createDateDialog();
			break;
		case R.id.rl_reg4_city:
			showFrag(Frag_Account_City.newInstance("城市", new Frag_Account_City.ResultListener() {

				@Override
				public void result(String result,String name) {
					cityCode = result;
					tv_reg4_city.setText(name);
				}
			}));				
			break;
		case R.id.btn_reg4_confirm:
			
			// Only sends the request; nothing local changes until readMsg sees the success code.
			submitChangeUserInfo(this.nickName, this.headImg, this.userSex, this.birthDay, this.cityCode);
			Log.e("Frag_Menu_AccChangeInfo", "nickName="+nickName+",sex="+userSex+",birthday="+birthDay+",city="+cityCode+",headImg="+headImg);
			break;
		}
	}
	

	private void initTitle()
	{
		setTitle("修改个人信息");
		setTitleLeftVisiable(true, "返回");
		setTitleRightVisiable(false, "");
		titleLeft.setOnClickListener(this);
		titleRight.setOnClickListener(this);
		Drawable leftDrawable = this.getActivity().getResources().getDrawable(R.mipmap.reg_top_left);
		titleLeft.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
		titleRight.setCompoundDrawables(null, null, null, null);
	}

	private void initData()
	{
		Utils.loadUserPhoto(this, iv_photoView);
		tv_reg4_nick.setText(userInfoBean.getNickname());
		if(userInfoBean.getBrighday()!=null){
			tv_reg4_age.setText(userInfoBean.getBrighday());
		}
		
		// Any sex value other than 1 or 2 is also labelled as man.
		if (userInfoBean.getSex() ==1)
		{
			tv_reg4_sex.setText(R.string.tv_man);
		}
		else if (userInfoBean.getSex() == 2)
		{
			tv_reg4_sex.setText(R.string.tv_woman);
		}
		else
		{
			tv_reg4_sex.setText(R.string.tv_man);

		}
		if(userInfoBean.getCity()!=null){
			UserAddressManager userAddressManager = new UserAddressManager();
			// Translates the stored city code into a readable area name for the label.
			String cityStr =userAddressManager.getAreaContext(getActivity(),userInfoBean.getCity());
			tv_reg4_city.setText(cityStr);
		}
	}
	
	private void submitChangeUserInfo(String nickname, String icon, int sex, String birthday, String cityStr)
	{
		// The tag must match the closeProgressDialog calls in readMsg so the same dialog is
		// closed.
		this.showProgressDialog("submitChangeUserInfo");
		AccountManagerController.modifyAccountInfo(this.userInfoBean.getAcctid(), icon, nickname, sex, birthday, cityStr);
	}
	
	@Override
	public void showFrag(BaseFragment frag)
	{
		super.showFrag(frag);
	}

	@Override
	public void readMsg(Object msg)
	{
		try
		{
			// The message is cast to byte[]; a wrong type throws, which the catch below turns into
			// a toast.
			AccountManagerController.modifyAccountInfoResponse((byte[])msg, new DecodeListener()
			{
				
				@Override
				public void onSuccess(Object data)
				{
					// Only a SendRetCodeS reply is handled; other data types are ignored.
					if (data instanceof PBMessage.SendRetCodeS)
					{
						Frag_Menu_AccChangeInfo.this.closeProgressDialog("submitChangeUserInfo");
						PBMessage.SendRetCodeS srcs = (PBMessage.SendRetCodeS)data;
						int resCode = srcs.getCode();
						// 31: modify succeeded, 32: modify failed
						if (resCode == AccountManagerController.modifyInfoSuccess)
						{
							// Copies the pending values into the in-memory bean only after the
							// server confirms.
							userInfoBean.setSex(userSex);
							userInfoBean.setIcon(headImg);
							userInfoBean.setNickname(nickName);
							userInfoBean.setCity(cityCode);
							userInfoBean.setBrighday(birthDay);
							LsToast.show(getActivity(), "修改个人信息成功");
							// Fetches the manager's bean again, sets its nickname from the label
							// and persists it with addOrUpdateUserInfo.
							UserInfoBean temp = ManagerFactory.getUserManager().getUserInfoBean();
							temp.setNickname(tv_reg4_nick.getText().toString());
						    ManagerFactory.getUserManager().addOrUpdateUserInfo(temp);
							// Stores "true" under the shared-preferences key "changeUserInfo" to
							// record that the profile changed.
							SharedPreferencesUtil.saveData(getActivity(),"changeUserInfo","true");
							onBack();
						}
						else if (resCode == AccountManagerController.modifyInfoFail)
						{
							LsToast.show(getActivity(), "修改个人信息失败");
						}
					}
				}
				
				@Override
				public void onError(Object error)
				{
					Frag_Menu_AccChangeInfo.this.closeProgressDialog("submitChangeUserInfo");
					LsToast.show(getActivity(), "修改个人信息失败");
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
			LsToast.show(e.getLocalizedMessage());
		}
	}

	PhotoChoiceDialog pcd;
	@Override
	public void toCap() {
		PhotoUtil.camera(getActivity());
		pcd.cancel();
	}

	@Override
	public void toAlbum() {
		PhotoUtil.gallery(getActivity());
		pcd.cancel();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("Frag_Menu_AccChangeInfo", "onActivityResult is run requestCode =" + requestCode + ",resultCode="+resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		// 10: picked from gallery, 11: taken with camera, 12: cropped
		if (requestCode == PhotoUtil.REQUEST_GALLERY) {
			// The gallery branch does not check resultCode; a cancelled pick gives null data and
			// nothing happens.
			if(data!=null){
				Uri uri = data.getData();
				PhotoUtil.crop(uri, getActivity());
			}

		} else if(requestCode == PhotoUtil.REQUEST_CAMERA && resultCode == Activity.RESULT_OK){
			// The camera writes into PhotoUtil.tempFile, so that file is what gets cropped, and
			// only on RESULT_OK.
			PhotoUtil.crop(Uri.fromFile(PhotoUtil.tempFile), getActivity());
		}else if(requestCode == PhotoUtil.REQUEST_CROP){
			if(data!=null){
				// The crop result arrives as a Bitmap in the "data" extra.
				Bitmap bitamp = data.getParcelableExtra("data");
				try {
					// The file name is account name plus current millis, for example "abc" and 123
					// give "abc123.jpg", inside a private app directory named by FTP_PATH.
					File file = new File(this.getActivity().getDir(RuicherConfig.FTP_PATH, Context.MODE_PRIVATE).getPath()+ "/" + this.userBean.getAcctName() + Calendar.getInstance().getTimeInMillis()+".jpg");
					file.createNewFile();
					FileOutputStream fOut = new FileOutputStream(file);
					try {
						// PNG encoding ignores the quality argument of 100.
						bitamp.compress(Bitmap.CompressFormat.PNG, 100, fOut);
						fOut.flush();
					} finally {
						// Closing in finally releases the stream even if compress throws.
						fOut.close();
					}
					// The upload starts only after the stream is closed, so the file is complete.
					this.uploadHeadimg(file);
				} catch (Throwable e) {
					e.printStackTrace();
					LsToast.show("上传图片格式有问题，请换张图片试试...");
				}
			}

		}
	}

	public void createDateDialog(){
		if(dlg==null){
			dlg =new DatePickerDialog(getActivity(), datelistener, year, month, day);
			dlg.setTitle(R.string.tv_inputage);
		}
		
		dlg.show();
	}
	
	private DatePickerDialog.OnDateSetListener datelistener = new DatePickerDialog.OnDateSetListener()
	{
		public void onDateSet(DatePicker view, int myyear, int monthOfYear, int dayOfMonth)
		{
			year = myyear;
			month = monthOfYear;
			day = dayOfMonth;
			updateDate();
		}
		//更新日期
		private void updateDate()
		{

			StringBuffer stringBuffer =new StringBuffer();
			stringBuffer.append(year);
			stringBuffer.append("-");
			// The month is zero-based, so 1 is added before padding; for example, 5 March 2000
			// arrives as month 2 and becomes "2000-03-05".
			if((month+1)<10){
				stringBuffer.append( "0");
			}
			stringBuffer.append((month+1));
			stringBuffer.append("-");
			if(day<10){
				stringBuffer.append("0");
			}
			stringBuffer.append(day);
			long curentTimetmp = Calendar.getInstance().getTimeInMillis();
			
			// c1 keeps the time of day at which it was created, so its millis are at least the
			// current millis taken just before. Picking today therefore gives a difference of zero
			// or less and is rejected; only past dates pass.
			Calendar c1 = Calendar.getInstance();
			c1.set(year, month, day);
			long selectTimetmp = c1.getTimeInMillis();
			if(curentTimetmp-selectTimetmp>0){
				birthDay = stringBuffer.toString();
				tv_reg4_age.setText(stringBuffer.toString());
			}else{
				LsToast.show("选择生日不能大于当前日期");
			}
			// Cleared on both accepted and rejected picks, so createDateDialog rebuilds the dialog
			// next time.
			dlg = null;
		}
	};


	public interface ChangerListener extends Serializable {
		public void hasChanged();
	}

	public void uploadHeadimg(final File fileUpload)
	{
		 this.showProgressDialog("uploadImage");
		 // The FTP upload runs on a new thread, and the progress listener reports steps as strings
		 // compared below.
		 new Thread()
		 {
           @Override
           public void run()
           {
   			  try
   			  {
   				  FtpUtil ftpUtil = new FtpUtil();
   				  ftpUtil.uploadSingleFile(fileUpload,RuicherConfig.FTP_PATH, new FtpUtil.UploadProgressListener() {
   					  public void onUploadProgress(String currentStep,long uploadSize,final File file) 
   					  {
   						  LogUtils.v("FTP", currentStep+"  "+uploadSize);
   						  if(currentStep.equals("ftp文件上传成功"))
   						  {
   							  // View and dialog work is posted to the UI thread because this code
   							  // runs from the upload thread's callback.
   							  getActivity().runOnUiThread(new Runnable()
   							  {
   								
   								@Override
   								public void run()
   								{
   									Frag_Menu_AccChangeInfo.this.closeProgressDialog("uploadImage");
   									LsToast.show(getActivity(), "头像已上传");
   									// Only the file name is kept; it is sent to the server on the
   									// next confirm.
   									headImg = file.getName();
   									Bitmap bitamp = BitmapFactory.decodeFile(file.getPath());
   									iv_photoView.setImageBitmap(bitamp);
   									Log.e("Frag_Menu_AccChangeInfo", "FTP UPLOAD file path="+file.getPath());
   								}
   							});
   							  
   						  }
   						  else if(currentStep.equals("ftp文件上传失败"))
   						  {
   							  Frag_Menu_AccChangeInfo.this.closeProgressDialog("uploadImage");
   						  }
   					  }
   				});
   			} catch (IOException e) {
   				e.printStackTrace();
   				getActivity().runOnUiThread(new Runnable()
   				{
   					@Override
   					public void run()
   					{
   						Frag_Menu_AccChangeInfo.this.closeProgressDialog("uploadImage");
   						LsToast.show(getActivity(), "头像上传失败");
   					}
   				});
   			}
              
           }
		}.start();
	}
}
