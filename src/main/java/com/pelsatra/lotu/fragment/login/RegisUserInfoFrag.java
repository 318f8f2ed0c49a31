/*
 * Collects a new account's profile (photo, nickname, sex, birthday and city) and sends it with the
 * registration phone and password. Tapping each row opens an editor whose callback writes the
 * choice into shared fields and the matching text view: the photo dialog, a sub-fragment for
 * nickname, sex or city, or a date picker. A photo goes from camera or gallery through a crop
 * activity into a local file, which is uploaded by FTP on a worker thread; the file name then
 * becomes headImg. The confirm button checks those fields and sends the registration request.
 * readMsg decodes an account-modification reply and, on the success code, copies the fields into
 * the user beans and leaves the page.
 */
package com.pelsatra.lotu.fragment.login;

import Common.PBMessage;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.ixrelix.core.fragment.BaseFragment;
import com.ixrelix.core.utils.LsToast;
import com.ixrelix.core.utils.StringUtil;
import com.pelsatra.lotu.R;
import com.pelsatra.lotu.config.RuicherConfig;
import com.pelsatra.lotu.database.ManagerFactory;
import com.pelsatra.lotu.database.model.UserBean;
import com.pelsatra.lotu.database.model.UserInfoBean;
import com.pelsatra.lotu.dialog.PhotoChoiceDialog;
import com.pelsatra.lotu.fragment.accountmanager.Frag_Account_City;
import com.pelsatra.lotu.fragment.accountmanager.Frag_Account_NickName;
import com.pelsatra.lotu.fragment.accountmanager.Frag_Account_Sex;
import com.pelsatra.lotu.net.controller.AccountManagerController;
import com.pelsatra.lotu.net.controller.RegisController;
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
import java.util.Calendar;
import java.util.Locale;

import roboguice.inject.InjectView;

/**
 * 注册完善信息页面
 */
public class RegisUserInfoFrag extends BaseFragment implements PhotoChoiceDialog.PhotoChoiceListener {
    @InjectView(R.id.iv_photo)
    RcCircleImageView iv_photoView;

    @InjectView(R.id.tv_reg4_nick)
    RcTextView tv_reg4_nick;

    @InjectView(R.id.tv_reg4_inputage)
    RcTextView tv_reg4_age;

    @InjectView(R.id.tv_reg4_man)
    RcTextView tv_reg4_sex;

    @InjectView(R.id.tv_reg4_inputcity)
    RcTextView tv_reg4_city;

    /* 日期控件 */
    DatePickerDialog dialog = null;
    /**
     * Hold the date picker's current selection; month is zero-based as in Calendar, so it is
     * shifted by one only when formatted.
     */
    int year;
    int month;
    int day;
    /* 判断是不是男 默认是男 2是女 1是男 */
    int userSex = 1;
    /* 昵称、生日、头像、城市代码 */
    String nickName, birthDay, headImg, cityCode;

    /**
     * Kept as a field so toCap and toAlbum can dismiss the same dialog that onClick showed.
     */
    PhotoChoiceDialog pcd;
    UserBean userBean;
    UserInfoBean userInfoBean;

    /**
     * Nothing in this class assigns these except the setters, and confirm passes them to the
     * registration request as they are, so a caller must set them before the user confirms.
     */
    private String regisPhone;//注册用的电话号码
    private String regisPassword;//注册用的密码


    @Override
    public View onCoreCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_regis_user_info, container, false);
        return view;
    }

    @Override
    public void onCoreViewCreated(View view, Bundle savedInstanceState) {
        // Prefill from a stored user only when one exists; otherwise the fields stay null, userSex
        // keeps its default of male, and initData shows only the photo.
        userBean = ManagerFactory.getUserManager().getUserBean();
        if (userBean != null) {
            userInfoBean = ManagerFactory.getUserManager().getUserInfoBean();
            userSex = userInfoBean.getSex();
            nickName = userInfoBean.getNickname();
            cityCode = userInfoBean.getCity();
            birthDay = userInfoBean.getBrighday();
            headImg = userInfoBean.getIcon();
        }

        // Seeds the picker with today's date, so the first dialog opens on today.
        final Calendar mycalendar = Calendar.getInstance(Locale.CHINA);
        year = mycalendar.get(Calendar.YEAR);
        month = mycalendar.get(Calendar.MONTH);
        day = mycalendar.get(Calendar.DAY_OF_MONTH);

        this.getArguments();
        initTitle();
        initData();
        // Each row and the confirm button route to this fragment's onClick, which switches on the
        // view id.
        view.findViewById(R.id.rl_reg4_photo).setOnClickListener(this);
        view.findViewById(R.id.rl_reg4_nick).setOnClickListener(this);
        view.findViewById(R.id.rl_reg4_sex).setOnClickListener(this);
        view.findViewById(R.id.rl_reg4_age).setOnClickListener(this);
        view.findViewById(R.id.rl_reg4_city).setOnClickListener(this);
        view.findViewById(R.id.btn_reg4_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_reg4_photo:
                pcd = new PhotoChoiceDialog(getActivity(), this);
                pcd.show();
                break;
            /* 修改昵称按钮 */
            case R.id.rl_reg4_nick:
                // The callback updates both the field used on confirm and the label, so what is
                // shown matches what is submitted.
                showFrag(Frag_Account_NickName.newInstance("昵称", nickName, "请输入昵称", new Frag_Account_NickName.ResultListener() {
                    @Override
                    public void result(String nick) {
                        nickName = nick;
                        tv_reg4_nick.setText(nick);
                    }
                }));
                break;
            /* 性别选择按钮 */
            case R.id.rl_reg4_sex:
                showFrag(Frag_Account_Sex.newInstance(userSex, new Frag_Account_Sex.ResultListener() {
                    @Override
                    public void result(int sex) {
                        userSex = sex;
                        // Any value other than 2 is labelled male, matching the stored default of
                        // 1.
                        if (sex == 2)
                            tv_reg4_sex.setText(getString(R.string.tv_woman));
                        else
                            tv_reg4_sex.setText(getString(R.string.tv_man));
                    }
                }));
                break;
            /* 日期选择按钮 */
            case R.id.rl_reg4_age:
                createDateDialog();
                break;
            /* 城市选择按钮 */
            case R.id.rl_reg4_city:
                showFrag(Frag_Account_City.newInstance("城市", new Frag_Account_City.ResultListener() {
                    @Override
                    public void result(String code, String result) {
                        cityCode = code;
                        tv_reg4_city.setText(result);
                    }
                }));
                break;
            /* 提交信息按钮 */
            case R.id.btn_reg4_confirm:
                // A fresh local bean shadows the userInfoBean field, so the checks below never
                // touch the stored profile. The checks run in order (nickname, birthday, city);
                // the first empty one shows a toast and returns before any request is sent.
                UserInfoBean userInfoBean = new UserInfoBean();
                userInfoBean.setSex(userSex);
                if (StringUtil.isEmpty(nickName)) {
                    LsToast.show("请输入昵称");
                    return;
                } else {
                    userInfoBean.setNickname(nickName);
                }
                // The icon is optional: without an uploaded photo it stays unset instead of
                // failing the check.
                if (!StringUtil.isEmpty(headImg))
                    userInfoBean.setIcon(headImg);
                if (StringUtil.isEmpty(birthDay)) {
                    LsToast.show("请输入生日");
                    return;
                } else
                    userInfoBean.setBrighday(birthDay);
                if (StringUtil.isEmpty(cityCode)) {
                    LsToast.show("请选择地区");
                    return;
                } else
                    userInfoBean.setCity(cityCode);

                RegisController.regisUserRequest(regisPhone, regisPassword, userInfoBean);
                break;
            default:
                return;
        }
    }

    @Override
    public boolean onBack() {
        return super.onBack();
    }

    /**
     * 初始化标题
     */
    private void initTitle() {

    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The stored photo is loaded even with no saved profile; the other labels are filled only
        // from a saved profile.
        Utils.loadUserPhoto(this,iv_photoView);
        if (userInfoBean != null) {
            tv_reg4_nick.setText(userInfoBean.getNickname());
            if (userInfoBean.getBrighday() != null)
                tv_reg4_age.setText(userInfoBean.getBrighday());
            // Sex 1 and any unknown value both show male; only 2 shows female.
            if (userInfoBean.getSex() == 1)
                tv_reg4_sex.setText(R.string.tv_man);
            else if (userInfoBean.getSex() == 2)
                tv_reg4_sex.setText(R.string.tv_woman);
            else
                tv_reg4_sex.setText(R.string.tv_man);
            if (userInfoBean.getCity() != null) {
                // The stored city is a code, so it is turned into readable area text before
                // display.
                UserAddressManager userAddressManager = new UserAddressManager();
                String cityStr = userAddressManager.getAreaContext(getActivity(), userInfoBean.getCity());
                tv_reg4_city.setText(cityStr);
            }
        }
    }

    /**
     * 提交修改的用户信息（请求）
     *
     * @param nickName
     */
    private void submitChangeUserInfo(String nickName, String icon, int sex, String bright, String city) {
        // The tag given here is the one readMsg closes on a reply, pairing the progress dialog
        // with this request.
        showProgressDialog("submitChangeUserInfo");
        AccountManagerController.modifyAccountInfo(userInfoBean.getAcctid(), icon, nickName, sex, bright, city);
    }

    @Override
    public void showFrag(BaseFragment frag) {
        super.showFrag(frag);
    }

    /* 读取消息 */
    @Override
    public void readMsg(Object msg) {
        try {
            // The reply arrives as raw bytes; the controller decodes them and reports through
            // onSuccess or onError.
            AccountManagerController.modifyAccountInfoResponse((byte[]) msg, new DecodeListener() {
                @Override
                public void onSuccess(Object response) {
                    //更新性别、头像、昵称、城市、生日
                    if (response instanceof PBMessage.SendRetCodeS) {
                        // The progress dialog is closed for every reply of this type, whatever its
                        // code.
                        closeProgressDialog("submitChangeUserInfo");
                        PBMessage.SendRetCodeS sendRetCodeS = (PBMessage.SendRetCodeS) response;
                        int retCode = sendRetCodeS.getCode();
                        if (retCode == AccountManagerController.modifyInfoSuccess) {
                            // On success the edited values are copied into the field beans, and
                            // the nickname also becomes the account name.
                            userInfoBean.setSex(userSex);
                            userInfoBean.setIcon(headImg);
                            userInfoBean.setNickname(nickName);
                            userInfoBean.setCity(cityCode);
                            userInfoBean.setBrighday(birthDay);
                            userBean.setAcctName(nickName);
                            LsToast.show(getActivity(), "修改个人信息成功");
                            // The user manager's stored info is fetched again and saved with the
                            // nickname read from the label, so the persisted copy follows what the
                            // screen shows.
                            UserInfoBean infoBean = ManagerFactory.getUserManager().getUserInfoBean();
                            infoBean.setNickname(tv_reg4_nick.getText().toString());
                            ManagerFactory.getUserManager().addOrUpdateUserInfo(infoBean);
                            // Sets a "true" flag in shared preferences under changeUserInfo after
                            // the update.
                            SharedPreferencesUtil.saveData(getActivity(), "changeUserInfo", "true");
                            onBack();
                        } else if (retCode == AccountManagerController.modifyInfoFail) {
                            LsToast.show(getActivity(), "修改个人信息失败");
                        }
                    }
                }

                // A decode error closes the same dialog and shows the failure toast.
                @Override
                public void onError(Object error) {
                    closeProgressDialog("submitChangeUserInfo");
                    LsToast.show(getActivity(), "修改个人信息失败");
                }
            });
        } catch (Exception e) {
            // Any exception from casting or decoding is shown to the user as its message instead
            // of being rethrown.
            e.printStackTrace();
            LsToast.show(e.getLocalizedMessage());
        }
    }

    @Override
    public void toCap() {
        // Launches the camera from the activity, so the result returns through onActivityResult;
        // the choice dialog is then dismissed.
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
        Log.e("Frag_Menu_AccChangeInfo", "onActivityResult is run requestCode =" + requestCode + ",resultCode=" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // 10 is treated as a gallery pick that returns a Uri, 11 as a camera shot written to
        // PhotoUtil.tempFile (cropped only when the shot was taken), and 12 as the crop result with its bitmap in the "data" extra.
        if (requestCode == PhotoUtil.REQUEST_GALLERY) {
            // A cancelled gallery pick brings null data, so nothing is cropped.
            if (data != null) {
                Uri uri = data.getData();
                PhotoUtil.crop(uri, getActivity());
            }
        } else if (requestCode == PhotoUtil.REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {
            PhotoUtil.crop(Uri.fromFile(PhotoUtil.tempFile), getActivity());
        } else if (requestCode == PhotoUtil.REQUEST_CROP) {
            if (data != null) {
                // The cropped image arrives as a bitmap extra, not a file, so it is written to
                // disk before upload.
                Bitmap bitmap = data.getParcelableExtra("data");
                try {
                    // The file sits in the app's private directory named after FTP_PATH, and the
                    // current time in milliseconds makes each crop get a new name.
                    File f = new File(getActivity().getDir(RuicherConfig.FTP_PATH, Context.MODE_PRIVATE).getPath() + "/" + Calendar.getInstance().getTimeInMillis() + ".jpg");
                    f.createNewFile();

                    FileOutputStream fOut = new FileOutputStream(f);
                    // The stream is closed in finally so a failed compress does not leave the file
                    // handle open.
                    try {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                        fOut.flush();
                    } finally {
                        fOut.close();
                    }
                    uploadHeadimg(f);
                } catch (Throwable e1) {
                    e1.printStackTrace();
                    LsToast.show("上传图片格式有问题，请换张图片试试...");
                }

            }
        }


    }

    /**
     * 创建并显示日期选择对话框
     */
    public void createDateDialog() {
        // The dialog is built only when there is none; since updateDate clears it after a date is
        // set, the next open is rebuilt from the latest year, month and day. A cancelled dialog is
        // kept and shown again.
        if (dialog == null) {
            dialog = new DatePickerDialog(getActivity(), datelistener, year, month, day);
            dialog.setTitle(R.string.tv_inputage);
        }
        dialog.show();
    }

    /**
     * 当日期改变时Dialog会回调此方法
     */
    private DatePickerDialog.OnDateSetListener datelistener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int myyear,
                              int monthOfYear, int dayOfMonth) {
            // Stores the picked date first, so updateDate and the next dialog both use it.
            year = myyear;
            month = monthOfYear;
            day = dayOfMonth;
            updateDate();
        }

        private void updateDate() {
            // Builds year-month-day with a two-digit month and day; for example month index 2 and
            // day 5 give "-03-05", because the month is shifted by one and each part below 10 gets
            // a leading zero.
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(year).append("-");
            if ((month + 1) < 10) {
                stringBuffer.append("0");
            }
            stringBuffer.append(month + 1).append("-");
            if (day < 10) {
                stringBuffer.append("0");
            }
            stringBuffer.append(day);
            // c1 keeps the current time of day and is read after curentTimetmp, so only dates
            // before today give a positive difference; today and later are rejected with a toast.
            long curentTimetmp = Calendar.getInstance().getTimeInMillis();
            Calendar c1 = Calendar.getInstance();
            c1.set(year, month, day);
            long selectTimetmp = c1.getTimeInMillis();
            if (curentTimetmp - selectTimetmp > 0) {
                birthDay = stringBuffer.toString();
                tv_reg4_age.setText(stringBuffer.toString());
            } else {
                LsToast.show("选择生日不能大于当前日期");
            }
            // Cleared even when the date was rejected, so the next createDateDialog opens a new
            // dialog on the last picked date.
            dialog = null;
        }
    };

    /**
     * 上传用户头像
     */
    public void uploadHeadimg(final File fileUpload) {
        // The upload runs on a new thread because the FTP transfer is blocking I/O; results come
        // back through the progress listener.
        showProgressDialog("uploadImage");
        new Thread() {
            public void run() {
                try {
                    FtpUtil ftpUtil = new FtpUtil();
                    ftpUtil.uploadSingleFile(fileUpload,
                            RuicherConfig.FTP_PATH,
                            new FtpUtil.UploadProgressListener() {
                                @Override
                                public void onUploadProgress(String currentStep,
                                                             long uploadSize, final File file) {
                                    // Each progress step is logged with its size; only the success
                                    // and failure step texts change the UI.
                                    LogUtils.v("FTP", currentStep + "  "
                                            + uploadSize);
                                    if (currentStep.equals("ftp文件上传成功")) {
                                        // On success the work is posted to the UI thread, since it
                                        // touches views and the progress dialog.
                                        getActivity().runOnUiThread(new Runnable() {

                                            @Override
                                            public void run() {
                                                closeProgressDialog("uploadImage");
                                                LsToast.show(getActivity(),
                                                        "头像已上传");
                                                // Only the file name is kept; it is what confirm
                                                // sends as the icon.
                                                headImg = file.getName();
                                                // The preview is decoded from the local file passed
                                                // to the callback, not downloaded again.
                                                Bitmap bitmap = BitmapFactory
                                                        .decodeFile(file
                                                                .getPath());
                                                iv_photoView
                                                        .setImageBitmap(bitmap);
                                                Log.e(
                                                        "Frag_Menu_AccChangeInfo",
                                                        "FTP UPLOAD file path="
                                                                + file.getPath());
                                            }
                                        });
                                    } else if (currentStep.equals("ftp文件上传失败")) {
                                        closeProgressDialog("uploadImage");
                                    }
                                }
                            });
                } catch (IOException e) {
                    e.printStackTrace();
                    // A thrown IOException closes the dialog and shows the failure toast on the UI
                    // thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            closeProgressDialog("uploadImage");
                            LsToast.show(getActivity(), "头像上传失败");
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Accessors for the registration credentials that confirm sends with the profile.
     */
    public String getRegisPhone() {
        return regisPhone;
    }

    public void setRegisPhone(String regisPhone) {
        this.regisPhone = regisPhone;
    }

    public String getRegisPassword() {
        return regisPassword;
    }

    public void setRegisPassword(String regisPassword) {
        this.regisPassword = regisPassword;
    }

}
