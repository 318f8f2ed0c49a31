/*
 * Binds a list of family-member entries to ListView rows, each showing a round head image, a name,
 * an account line and two icons whose visibility comes from integer codes in the entry. A head
 * image is loaded from a local file when one exists, from a full http/https address through
 * Picasso, or else by an FTP download on a background thread. urlLoadingMap and waitingViews let
 * several requests for one file name share one download: the first request starts the thread,
 * later ones queue their image views, and on success a Handler shows the file in every view whose
 * tag still holds that path. An optional listener gets add-friend clicks with the row's account.
 */
package com.pelsatra.lotu.fragment.familymanager.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixrelix.core.utils.FileUtils;
import com.pelsatra.lotu.R;
import com.pelsatra.lotu.config.RuicherApplication;
import com.pelsatra.lotu.config.RuicherConfig;
import com.pelsatra.lotu.entitys.FamilyItemBean;
import com.pelsatra.lotu.util.CircleTransform;
import com.pelsatra.lotu.util.FtpUtil;
import com.pelsatra.lotu.util.OtherLoginUserUtils;
import com.pelsatra.lotu.util.RcFileUtil;
import com.pelsatra.lotu.view.RcCircleImageView;
import com.pelsatra.lotu.view.RcTextView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 菜单-家庭 Adapter
 *
 */
public class Adapter_MenuFamily extends BaseAdapter {
    Context context;
    List<FamilyItemBean> listItems;
    /**
     * File names whose FTP download is running, with the name as both key and value. Created on
     * first use as a concurrent map because download threads remove entries while the UI thread
     * reads and adds them.
     */
    private Map<String, String> urlLoadingMap = null; //key:文件名
    /**
     * Image views that asked for a file while its download was running, keyed by file name. Used
     * on the UI thread only.
     */
    private final Map<String, List<ImageView>> waitingViews = new HashMap<String, List<ImageView>>();

    /**
     * When this is null, taps on the add icon do nothing.
     */
    private AdapterMenuFamilyAddFriendListener addFriendListener;

    public Adapter_MenuFamily(Context context, List<FamilyItemBean> listItems) {
        this.context = context;
        this.listItems = listItems;
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public Object getItem(int position) {
        return listItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the entry's account id, not its position.
        return listItems.get(position).getAcctid();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ListItemView listItemView;
        // A row is inflated only when no recycled row is given; the holder kept in the row's tag
        // saves the findViewById calls. A recycled row keeps its old image and tag, so both are
        // set again below on every call.
        if (convertView == null) {
            listItemView = new ListItemView();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_item_menufamily, null);
            listItemView.iv_photo = (RcCircleImageView) convertView.findViewById(R.id.iv_menufamily_photo);
            listItemView.tv_name = (RcTextView) convertView.findViewById(R.id.tv_menufamily_name);
            listItemView.tv_account = (RcTextView) convertView.findViewById(R.id.tv_menufamily_account);
            listItemView.iv_select = (ImageView) convertView.findViewById(R.id.iv_menufamily_select);
            listItemView.iv_add = (ImageView) convertView.findViewById(R.id.iv_menufamily_add);
            convertView.setTag(listItemView);
        } else {
            listItemView = (ListItemView) convertView.getTag();
        }

        // 加载用户头像
        String iconName = listItems.get(position).getIv_icon();
        File file = RcFileUtil.getHeadimg(context, iconName);
        // 判断是否是 本地 file文件
        if (file.exists() && file.length() > 1) {
            listItemView.iv_photo.setImageResource(R.mipmap.reg_photo);
            // Clearing the tag detaches this view from any pending download for the row's earlier
            // photo, because the download handler only fills views whose tag equals its path.
            listItemView.iv_photo.setTag("");
            // 设置个人头像（圆形）
            Picasso.with(context).load(file).transform(new CircleTransform()).placeholder(R.mipmap.reg_photo).error(R.mipmap.reg_photo).into(listItemView.iv_photo);
        } else {
            // 设置默认头像
            listItemView.iv_photo.setImageResource(R.mipmap.reg_photo);
            // 加载头像
            loadUserPhoto(iconName, listItemView.iv_photo);
        }

        // 0是显示，4是占位不显示，8是消失不占位
        int isShowAddFriendView = listItems.get(position).getIsShowAddFriend();

        listItemView.tv_name.setText(listItems.get(position).getTv_name().toString());
        listItemView.tv_account.setText(listItems.get(position).getTv_account().toString());
        OtherLoginUserUtils.accountUseIcon(listItems.get(position).getTv_account().toString(), listItems.get(position).getType(), listItemView.tv_account);

        // If the add-friend code is 0, the select icon is hidden whatever iv_select holds.
        // Otherwise iv_select codes 0, 4 and 8 match the VISIBLE, INVISIBLE and GONE constants.
        if (isShowAddFriendView == 0) {
            listItemView.iv_select.setVisibility(View.GONE);
        }else{
            if (listItems.get(position).getIv_select() == 0) {
                listItemView.iv_select.setVisibility(View.VISIBLE);
            } else if (4 == listItems.get(position).getIv_select()) {
                listItemView.iv_select.setVisibility(View.INVISIBLE);
            } else if (8 == listItems.get(position).getIv_select()) {
                listItemView.iv_select.setVisibility(View.GONE);
            }
        }

        // Starting from INVISIBLE means a code other than 0, 4 or 8 leaves the add icon invisible
        // on a recycled row.
        listItemView.iv_add.setVisibility(View.INVISIBLE);
        if (listItems.get(position).getIsShowAddFriend() == 0){
            listItemView.iv_add.setVisibility(View.VISIBLE);
        }else if (4 == listItems.get(position).getIsShowAddFriend()) {
            listItemView.iv_add.setVisibility(View.INVISIBLE);
        } else if (8 == listItems.get(position).getIsShowAddFriend()) {
            listItemView.iv_add.setVisibility(View.GONE);
        }

        // A new listener is set on each bind and captures this call's position, so a recycled row
        // reports the account of the entry it now shows.
        listItemView.iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(addFriendListener != null){
                    addFriendListener.addFriend(v, listItems.get(position).getTv_account().toString());
                }
            }
        });
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * 加载 用户头像。
     *
     * @param iconName 头像文件名或网络地址
     */
    public void loadUserPhoto(String iconName, ImageView imageView) {
        final ImageView finalImg = imageView;
        // An empty tag detaches the view from any earlier download; only the FTP branch sets a
        // path tag again.
        imageView.setTag("");

        final String localPath = RuicherConfig.FILE_USER_PHOTO;
        final String fileName = iconName;
        // 网络地址直接加载
        if (iconName.contains("http://") || iconName.contains("https://")) {
            Picasso.with(RuicherApplication.getInstance()).load(iconName).transform(new CircleTransform()).placeholder(R.mipmap.reg_photo).error(R.mipmap.reg_photo).into(imageView);
            return;
        }

        final String serverPath = RuicherConfig.FTP_PATH;
        final String localPhotoPath = localPath + File.separator + fileName;

        if (FileUtils.isFileExist(localPhotoPath)) {
            File file = new File(localPhotoPath);
            finalImg.setImageResource(R.mipmap.reg_photo);
            // A local file of one byte or less keeps the default image, and no new download is
            // started for it.
            if (file.length() > 1) {
                // 设置个人头像（圆形）
                Picasso.with(context).load(file).transform(new CircleTransform()).placeholder(R.mipmap.reg_photo).error(R.mipmap.reg_photo).into(finalImg);
            } else {
                finalImg.setImageResource(R.mipmap.reg_photo);
            }
        } else {
            // The Handler is bound to the calling thread's Looper, which is the UI thread when
            // called from getView, so handleMessage can touch views and waitingViews. Only the
            // handler of the request that started the thread gets the message.
            final Handler handler = new Handler() {
                public void handleMessage(Message msg) {
                    if (msg.what == 1) {
                        // Shows a finished download in this image view and in views that asked for
                        // the same file meanwhile, skipping any view since rebound to a different
                        // photo. The tag is set below before the thread starts.
                        List<ImageView> views = waitingViews.remove(fileName);
                        // If no other view waited for this file, only the requesting view is
                        // filled.
                        if (views == null) {
                            views = new ArrayList<ImageView>();
                        }
                        views.add(finalImg);
                        for (ImageView view : views) {
                            // A view rebound to another photo since it queued has a different tag,
                            // or an empty one, and is skipped.
                            if (localPhotoPath.equals(view.getTag())) {
                                File file = new File(localPhotoPath);
                                // 设置个人头像（圆形）
                                Picasso.with(context).load(file).transform(new CircleTransform()).placeholder(R.mipmap.reg_photo).error(R.mipmap.reg_photo).into(view);
                            }
                        }
                    }
                }
            };

            finalImg.setImageResource(R.mipmap.reg_photo);
            // The tag must be set before the thread starts, or a fast download could find no
            // matching view.
            finalImg.setTag(localPhotoPath);

            if (urlLoadingMap == null) {
                urlLoadingMap = new ConcurrentHashMap<String, String>();
            }
            //查看这个文件是否正在下载
            String downLoadUrl = urlLoadingMap.get(fileName);
            // Only the first request for a file name starts a thread. Later requests set the
            // default image and the tag and wait for that download.
            if (downLoadUrl == null) {
                //开启下载线程下载
                urlLoadingMap.put(fileName, fileName);
                new Thread() {
                    @Override
                    public void run() {
                        FtpUtil ftpUtil = new FtpUtil();
                        // The target folder is created first so the download has a place to write.
                        FileUtils.creatSDDir(localPath);
                        try {
                            ftpUtil.downloadSingleFile(serverPath, localPath + File.separator, fileName, new FtpUtil.DownLoadProgressListener() {
                                @Override
                                public void onDownLoadProgress(String currentStep, long downProcess, File file) {
                                    // The download reports progress through these step strings.
                                    // Success removes the entry and posts what=1. Failure only
                                    // removes the entry, so a later bind can start a new download.
                                    if (currentStep.equals("ftp文件下载成功")) {
                                        urlLoadingMap.remove(fileName);
                                        Message msg = handler.obtainMessage();
                                        msg.what = 1;
                                        msg.sendToTarget();
                                    } else if (currentStep.equals("ftp文件下载失败")) {
                                        urlLoadingMap.remove(fileName);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            // A thrown exception also clears the entry, so the file name is not
                            // blocked from a later download.
                            urlLoadingMap.remove(fileName);
                            e.printStackTrace();
                        }
                    }
                }.start();
            } else {
                // Later requests add their view to the file's queue, which the handler empties on
                // success.
                List<ImageView> views = waitingViews.get(fileName);
                if (views == null) {
                    views = new ArrayList<ImageView>();
                    waitingViews.put(fileName, views);
                }
                views.add(finalImg);
            }
        }
    }

    public AdapterMenuFamilyAddFriendListener getAddFriendListener() {
        return addFriendListener;
    }

    public void setAddFriendListener(AdapterMenuFamilyAddFriendListener addFriendListener) {
        this.addFriendListener = addFriendListener;
    }

    /**
     * Called with the clicked add icon and the row's account string.
     */
    public interface AdapterMenuFamilyAddFriendListener{
        public abstract void addFriend(View v, String account);
    }

    /**
     * Holder for one row's child views, stored in the row's tag.
     */
    public final class ListItemView {
        Handler handler;
        RcCircleImageView iv_photo;
        RcTextView tv_name;
        RcTextView tv_account;
        ImageView iv_select;
        ImageView iv_add;

    }
}
