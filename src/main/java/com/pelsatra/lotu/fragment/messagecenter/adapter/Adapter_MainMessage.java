/*
 * Fills the message center list with one row per MsgCenterItemBean. A row is either a friend entry
 * showing a send time, or a pending friend request whose accept and ignore buttons report back to
 * MsgCenterTabControl with codes 1 and 2. Each row's avatar goes through loadUserPhoto. Web
 * addresses are fetched by Picasso; other names are resolved under the user photo folder and shown
 * from disk, or downloaded over FTP on a background thread that posts its result to a Handler made
 * on the calling thread. The image view's tag tells a finished download whether the view still
 * wants that file, and urlLoadingMap keeps one download per file name running.
 */
package com.pelsatra.lotu.fragment.messagecenter.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixrelix.core.utils.FileUtils;
import com.pelsatra.lotu.R;
import com.pelsatra.lotu.config.RuicherApplication;
import com.pelsatra.lotu.config.RuicherConfig;
import com.pelsatra.lotu.entitys.MsgCenterItemBean;
import com.pelsatra.lotu.fragment.messagecenter.MsgCenterTabControl;
import com.pelsatra.lotu.util.CircleTransform;
import com.pelsatra.lotu.util.FtpUtil;
import com.pelsatra.lotu.view.RcButton;
import com.pelsatra.lotu.view.RcImageView;
import com.pelsatra.lotu.view.RcTextView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Adapter_MainMessage extends BaseAdapter {
    /**
     * Held by reference, not copied, so rows reflect whatever the owner has put in this list when
     * getView runs.
     */
    private List<MsgCenterItemBean> listItems;
    private MsgCenterTabControl msgCenterTabControl;
    /**
     * Names of files whose FTP download is running, used as both key and value. It is created
     * lazily on the first download, and an entry is dropped when its download reports success or
     * failure.
     */
    private Map<String, String> urlLoadingMap = null;
    /**
     * Context of the last parent passed to getView; the download Handler hands it to Picasso once
     * the file arrives.
     */
    private Context mContext;

    public Adapter_MainMessage(MsgCenterTabControl msgCenterTabControl, List<MsgCenterItemBean> listItems) {
        this.msgCenterTabControl = msgCenterTabControl;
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
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Context ctx = parent.getContext();
        mContext = ctx;
        String iconname = listItems.get(position).getIcon();
        // A new row inflates the layout once and stores its child views in a ListItemView tag; a
        // recycled row reads them back. Every view below is therefore set again for each position.
        ListItemView listItemView;
        if (convertView == null) {
            listItemView = new ListItemView();
            convertView = LayoutInflater.from(ctx).inflate(R.layout.listview_item_message, null);
            listItemView.iv_photo = (RcImageView) convertView.findViewById(R.id.iv_message_photo);
            listItemView.iv_point = (ImageView) convertView.findViewById(R.id.iv_message_point);
            listItemView.tv_nick = (RcTextView) convertView.findViewById(R.id.tv_message_nick);
            listItemView.tv_account = (RcTextView) convertView.findViewById(R.id.tv_message_condition);
            listItemView.btn_accept = (RcButton) convertView.findViewById(R.id.btn_meesage_accept);
            listItemView.btn_ignore = (RcButton) convertView.findViewById(R.id.btn_message_ignore);
            listItemView.tv_time = (RcTextView) convertView.findViewById(R.id.tv_message_time);
            listItemView.iv_isonline = (ImageView) convertView.findViewById(R.id.iv_isonline);

            convertView.setTag(listItemView);
            Log.e("Adapter_MainMessage", "============getView==============" + listItemView.iv_photo.getId());
        } else {
            listItemView = (ListItemView) convertView.getTag();
        }
        // Reset to the placeholder first, so a recycled row doesn't keep the earlier item's avatar
        // while the new one loads.
        listItemView.iv_photo.setImageResource(R.mipmap.reg_photo);
        Log.e("listItemView", listItemView.iv_photo.getId() + ":" + listItemView.iv_photo.toString());
        loadUserPhoto(iconname, listItemView.iv_photo);
        listItemView.tv_nick.setText(listItems.get(position).getNick());
        String account = listItems.get(position).getAccount();
        // Accounts longer than 15 characters show their first 15 followed by "...". For example, a
        // 20-character account loses its last 5 characters.
        if (account.length() > 15) {
            account = account.substring(0, 15) + "...";
        }
        listItemView.tv_account.setText(account);
        // A time starting with "1970-" is written as empty text, so a friend row keeps its time
        // view visible but blank.
        if (listItems.get(position).getTime().startsWith("1970-")) {
            listItemView.tv_time.setText("");
        } else {
            listItemView.tv_time.setText(listItems.get(position).getTime());
        }
        boolean isFriendList = listItems.get(position).isFriendList();
        if (isFriendList) {
            // Stays 0, which selects the offline icon, if reading the online flag throws.
            int isOnline = 0;
            try {
                isOnline = listItems.get(position).getIsOnline();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The status view ends up hidden in this branch. Only its icon is chosen: 1 gives the
            // online icon and any other value the offline one.
            listItemView.iv_isonline.setVisibility(View.GONE);
            if (isOnline == 1) {
                listItemView.iv_isonline.setImageResource(R.mipmap.icon_message_online);
            } else {
                listItemView.iv_isonline.setImageResource(R.mipmap.icon_message_offline);
            }
            // Friend rows hide the request buttons and show the time; request rows below do the
            // opposite.
            listItemView.btn_accept.setVisibility(View.GONE);
            listItemView.btn_ignore.setVisibility(View.GONE);
            listItemView.tv_time.setVisibility(View.VISIBLE);
        } else {
            listItemView.iv_isonline.setVisibility(View.GONE);
            listItemView.btn_accept.setVisibility(View.VISIBLE);
            listItemView.btn_ignore.setVisibility(View.VISIBLE);
            listItemView.tv_time.setVisibility(View.GONE);
        }

        // Both listeners are replaced on every bind, so a recycled row's buttons act on the
        // current position. In sendIsAcceptFriend, 1 stands for accept and 2 for ignore.
        final int pos = position;
        listItemView.btn_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msgCenterTabControl.sendIsAcceptFriend(listItems.get(pos).getFriendAcctId(), 1, pos);
            }
        });

        listItemView.btn_ignore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msgCenterTabControl.sendIsAcceptFriend(listItems.get(pos).getFriendAcctId(), 2, pos);
            }
        });


        return convertView;
    }

    /**
     * Kept as the row's tag so a recycled row skips the findViewById lookups.
     */
    public final class ListItemView {
        RcImageView iv_photo;
        ImageView iv_point;
        RcTextView tv_nick;
        RcTextView tv_account;
        RcButton btn_accept;
        RcButton btn_ignore;
        RcTextView tv_time;
        ImageView iv_isonline;
    }

    //加载头像操作
    public void loadUserPhoto(String filename, final ImageView imgview) {
        // Picks one of three sources: a web address, an existing local file, or an FTP download.
        // Each source shows the placeholder and draws the avatar through CircleTransform.
        final ImageView finalImg = imgview;
        String localpath = RuicherConfig.FILE_USER_PHOTO;
        final String fileName = filename;
        // A recycled row drops the path of its earlier download, so that download doesn't put the
        // earlier item's avatar into it. A download below sets the tag to its own path.
        imgview.setTag(fileName);

        // A name containing an http or https address goes straight to Picasso, which shows the
        // placeholder while loading and on error.
        if (fileName.contains("http://") || fileName.contains("https://")) {
            Picasso.with(RuicherApplication.getInstance()).load(fileName).transform(new CircleTransform()).placeholder(R.mipmap.reg_photo).error(R.mipmap.reg_photo).into(imgview);
            return;
        }

        final String url = RuicherConfig.FTP_PATH;
        // The name "a.png" gives FILE_USER_PHOTO/a.png, while a name such as "../a.png" resolves
        // outside the folder and gets only the placeholder.
        final String localPhotoPath = localpath + File.separator + fileName;
        if (!isInsideFolder(localpath, localPhotoPath)) {
            finalImg.setImageResource(R.mipmap.reg_photo);
            return;
        }
        final String downLoadUrl;
        if (FileUtils.isFileExist(localPhotoPath)) {
            File file = new File(localPhotoPath);
            finalImg.setImageResource(R.mipmap.reg_photo);
            // A file of 0 or 1 byte counts as unusable and keeps the placeholder.
            if (file.length() > 1) {
                Picasso.with(msgCenterTabControl.getActivity()).load(file).transform(new CircleTransform()).placeholder(R.mipmap.reg_photo).error(R.mipmap.reg_photo).into(imgview);
            } else {
                finalImg.setImageResource(R.mipmap.reg_photo);
            }
        } else {
            // Message 1 means the file has arrived. The view is filled only if its tag still
            // equals this path, because a recycled view may have been given another file in the
            // meantime.
            final Handler handler = new Handler() {
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 1:
                            Log.e("Adapter_MainMessage", "============loadUserPhoto handler imageView load==============" + localPhotoPath + ":" + finalImg.getTag().toString() + ";" + finalImg.getId());
                            if (finalImg.getTag().toString().equals(localPhotoPath)) {
                                File file = new File(localPhotoPath);
                                Picasso.with(mContext).load(file).transform(new CircleTransform()).placeholder(R.mipmap.reg_photo).error(R.mipmap.reg_photo).into(finalImg);
                                Log.e("Adapter_MainMessage", "============loadUserPhoto handler imageView load==============" + localPhotoPath);
                            }
                            break;
                        case 2:
                            break;
                    }
                }
            };
            finalImg.setImageResource(R.mipmap.reg_photo);
            // Replaces the file-name tag set above with the full path, which is what handleMessage
            // compares against.
            finalImg.setTag(localPhotoPath);

            Log.e("Adapter_MainMessage", "============loadUserPhoto handler imageView set tag==============" + finalImg.getId());
            if (urlLoadingMap == null) {
                urlLoadingMap = new HashMap<String, String>();
            }
            // A non-null entry means a download for this name is already running. In that case no
            // second thread starts, and this view keeps only the placeholder from this call.
            downLoadUrl = urlLoadingMap.get(fileName);
            if (downLoadUrl == null) {
                urlLoadingMap.put(fileName, fileName);
                new Thread() {
                    public void run() {
                        FtpUtil ftpUtil = new FtpUtil();
                        FileUtils.creatSDDir(localpath);
                        try {
                            // The listener matches the step text against fixed success and failure
                            // strings. Success clears the map entry and posts message 1; failure
                            // only clears the entry, so a later bind can start the download again.
                            ftpUtil.downloadSingleFile(url, localpath + File.separator, fileName, new FtpUtil.DownLoadProgressListener() {
                                @Override
                                public void onDownLoadProgress(String currentStep, long downProcess, File file) {
                                    if (currentStep.equals("ftp文件下载成功")) {//下载成功
                                        urlLoadingMap.remove(fileName);
                                        Message message = handler.obtainMessage();
                                        message.what = 1;
                                        message.sendToTarget();
                                    } else if (currentStep.equals("ftp文件下载失败")) {
                                        urlLoadingMap.remove(fileName);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        }
    }

    /**
     * Resolves both paths canonically, which removes ".." segments and symbolic links, then
     * requires the target to begin with the folder plus a separator. With that separator, "/photo"
     * doesn't accept "/photos/x", and an IOException counts as outside.
     */
    private static boolean isInsideFolder(String folder, String path) {
        try {
            String base = new File(folder).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }
}
