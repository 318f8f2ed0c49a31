/*
 * Shows a saved friend's profile from a chat. onCreate looks up the FriendBean whose id is the
 * "friendAcctId" argument and copies its fields into members. onCoreViewCreated binds those fields
 * to the views only if an account was loaded. The avatar comes from one of three places: a local
 * cached file, an FTP download on a worker thread handed back through a Handler, or a remote URL
 * loaded by Picasso. "More" passes the same arguments on to Frag_ChatMessage_More.
 */
package com.pelsatra.lotu.fragment.messagecenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixrelix.core.fragment.BaseFragment;
import com.ixrelix.core.utils.FileUtils;
import com.pelsatra.lotu.R;
import com.pelsatra.lotu.config.RuicherApplication;
import com.pelsatra.lotu.config.RuicherConfig;
import com.pelsatra.lotu.database.ManagerFactory;
import com.pelsatra.lotu.database.model.FriendBean;
import com.pelsatra.lotu.util.CircleTransform;
import com.pelsatra.lotu.util.FtpUtil;
import com.pelsatra.lotu.util.OtherLoginUserUtils;
import com.pelsatra.lotu.util.UserAddressManager;
import com.pelsatra.lotu.view.RcButton;
import com.pelsatra.lotu.view.RcTextView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.sql.SQLException;

import roboguice.inject.InjectView;

/**
 * 聊天中好友信息显示
 */
public class Frag_ChatFriend_Detail extends BaseFragment implements View.OnClickListener{

	//手机号（账号）
	String friendAccount;
	//昵称
	String nickName;
	//图像
	String iconName;
	//城市
	String city;
	//性别
	int sex;
	//账号类型
	int fType;
	//确定
	@InjectView(R.id.btn_add1_send)
	RcButton btn_confirm;
	//图像
	@InjectView(R.id.iv_add1_photo)
	ImageView iv_photo;
	//性别
	@InjectView(R.id.iv_add1_sex)
	ImageView iv_sex;
	//昵称
	@InjectView(R.id.tv_add1_name)
	RcTextView tv_nick;
	//城市
	@InjectView(R.id.tv_add1_city)
	RcTextView tv_city;
	//号码
	@InjectView(R.id.tv_add1_acc)
	RcTextView tv_account;
	public static Frag_ChatFriend_Detail newInstance(Bundle bundle){
		Frag_ChatFriend_Detail frag_addFriend_detail = new Frag_ChatFriend_Detail();
		frag_addFriend_detail.setArguments(bundle);
		return frag_addFriend_detail;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle!=null) {
			// A missing key gives id 0. Any lookup that finds no row sends the user back.
			int friendAccountId = bundle.getInt("friendAcctId", 0);
			try {
				FriendBean friend = ManagerFactory.getFriendManager().getDao().queryForId(friendAccountId);
				if (friend == null) {
					onBack();
					return;
				}
				friendAccount = friend.getFriendAccount();
				nickName = friend.getNickName();
				iconName = friend.getIcon();
				city = friend.getCity();
				// Sex defaults to 1. A non-numeric string keeps 1 because the parse exception is
				// swallowed; for example "2" gives 2, while "F" stays 1.
				sex = 1;
				fType = friend.getType();
				String sexStr = friend.getSex();
				if(!TextUtils.isEmpty(sexStr)){
					try {
						sex = Integer.parseInt(sexStr);
					} catch (Exception e) {
					}
				}
			} catch (SQLException e) {
				// After a query failure the fields stay null, and onCoreViewCreated skips data
				// binding.
				e.printStackTrace();
			}
		}else{
			onBack();
		}
	}

	@Override
	public View onCoreCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_friend_detail, container, false);
		return view;
	}

	@Override
	public void onCoreViewCreated(View view, Bundle savedInstanceState) {
		initTitle();
		// friendAccount is null when there were no arguments or the lookup failed. The title is
		// still set first, so the back button keeps working.
		if (friendAccount == null) {
			return;
		}
		initData();
		btn_confirm.setOnClickListener(this);
		loadUserPhoto(iconName,iv_photo);
	}
	//标题栏
	private void initTitle() {
		setTitle(getString(R.string.tv_friend_detail));
		setTitleRightVisiable(true, getString(R.string.tv_friend_more));
		setTitleLeftVisiable(true, "返回");
		titleLeft.setOnClickListener(this);
		titleRight.setOnClickListener(this);
		Drawable drawable = getActivity().getResources().getDrawable(R.mipmap.reg_top_left);
		titleLeft.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		titleRight.setCompoundDrawables(null, null, null, null);

	}

	private void initData() {
		btn_confirm.setText(R.string.str_chat_sendmsg);
		tv_nick.setText(nickName);
		//显示城市
		UserAddressManager addressManage = new UserAddressManager();
		// The stored city value is turned into display text by UserAddressManager, not shown raw.
		String realCity = addressManage.getAreaContext(getActivity(), city);
		tv_city.setText(realCity);
		//显示账号
		tv_account.setText(friendAccount);
		OtherLoginUserUtils.accountUseIcon(friendAccount,fType,tv_account);
		// Any value other than 2, including unparsed defaults, shows the male icon.
		if (sex==1) {
			iv_sex.setImageResource(R.mipmap.friend_man);
		} else if (sex==2) {
			iv_sex.setImageResource(R.mipmap.friend_woman);
		}else {
			iv_sex.setImageResource(R.mipmap.friend_man);
		}
		btn_confirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.app_left:
			onBack();
			break;
		case R.id.app_right://更多
			// The fragment's own arguments are passed on, so "friendAcctId" reaches the settings
			// screen.
			showFrag(Frag_ChatMessage_More.newInstance(getArguments()));
			break;
		case R.id.btn_add1_send:
			// The send-message button does nothing except return to the previous screen.
			onBack();
			break;
		default:
			break;
		}
	}

	//加载头像(使用Picasso动态更新头像)
	public void loadUserPhoto(String iconName,final ImageView imageView){
		String fileName = iconName;
		final String localPath = RuicherConfig.FILE_USER_PHOTO;
		if(!fileName.contains("http://") && !fileName.contains("https://")){//自定义头像
			final String url = RuicherConfig.FTP_PATH;
			final String localPhotoPath = localPath + File.separator + fileName;
			if (FileUtils.isFileExist(localPhotoPath)) {//图片存在时，显示
				File file=new File(localPhotoPath);
				imageView.setImageResource(R.mipmap.reg_photo);
				// A file of 0 or 1 bytes is treated as unusable, and the placeholder stays.
				if(file.length() > 1){
					Picasso.with(getActivity()).load(file).transform(new CircleTransform()).placeholder(R.mipmap.reg_photo).error(R.mipmap.reg_photo).into(imageView);
				}
				else
					imageView.setImageResource(R.mipmap.reg_photo);
			}
			else{//如果不存在时，去下载，下载完之后再显示
				// new Handler() binds to the calling thread's Looper, so handleMessage runs on the
				// thread that built the view and may touch the ImageView.
				final Handler handler = new Handler(){
					public void handleMessage(Message msg) {
						//下载完成且控件仍对应该头像时显示
						if(msg.what==1 && (imageView.getTag().toString()).equals(localPhotoPath)){
							Bitmap bm = BitmapFactory.decodeFile(localPhotoPath);
							imageView.setImageBitmap(bm);
						}
					}
				};
				imageView.setImageResource(R.mipmap.reg_photo);
				// The tag is set before the thread starts, so the handler always has a path to
				// compare against.
				imageView.setTag(localPhotoPath);
				new Thread(){
					public void run() {
						FtpUtil ftpDownload = new FtpUtil();
						// The cache directory is created first so the download has somewhere to
						// write.
						FileUtils.creatSDDir(localPath );
						try {
							ftpDownload.downloadSingleFile(url, localPath + File.separator, fileName , new FtpUtil.DownLoadProgressListener() {
								@Override
								public void onDownLoadProgress(String currentStep,
															   long downProcess, File file) {
									// Success is detected only by an exact match on the step text.
									// Progress steps and other steps send no message.
									if(currentStep.equals("ftp文件下载成功")){
										Message msg = handler.obtainMessage();
										msg.what = 1;
										msg.sendToTarget();
									}
								}
							});
						} catch (Exception e) {
                                // On failure no message is sent, and the placeholder remains.
                                e.printStackTrace();
						}
					}
				}.start();
			}
		}
		else{//用第三方的头像
			// The application context is used, so this load does not depend on the current
			// activity.
			Picasso.with(RuicherApplication.getInstance()).load(fileName).transform(new CircleTransform()).placeholder(R.mipmap.reg_photo).error(R.mipmap.reg_photo).into(imageView);
		}

	}
}
