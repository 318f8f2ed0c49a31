/*
 * Shows a chat conversation as a list of ChatBean messages, using the right-hand layout for the
 * user's own messages and the left-hand layout for the friend's. Each row gets the matching head
 * image: from a file found by RcFileUtil if one is there, otherwise through loadUserPhoto.
 * loadUserPhoto loads web addresses with Picasso and fetches other names over FTP on a background
 * thread, decoding the result on a Handler. A send time appears above the first message and above
 * any message at least two minutes after the one before it. Long presses on a message's text go to
 * the MsgViewClickListener set through setMsgListener.
 */
package com.pelsatra.lotu.fragment.messagecenter.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.pelsatra.lotu.database.model.ChatBean;
import com.pelsatra.lotu.fragment.messagecenter.Frag_Message_Chat;
import com.pelsatra.lotu.util.CircleTransform;
import com.pelsatra.lotu.util.FtpUtil;
import com.pelsatra.lotu.util.RcFileUtil;
import com.pelsatra.lotu.util.StringUtil;
import com.pelsatra.lotu.view.RcTextView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class Adapter_MessageChat extends BaseAdapter {
    LayoutInflater inflater;
    Context context;

    List<ChatBean> listItems;

    /**
     * Head image names for the friend and the user, passed unchanged to RcFileUtil.getHeadimg and
     * loadUserPhoto.
     */
    String friendHead;
    String userHead;
    // 2分钟
    final int durationTime = 120000;
    /**
     * Optional; while it is null, long presses do nothing beyond returning false.
     */
    private MsgViewClickListener msgListener;

    public Adapter_MessageChat(Frag_Message_Chat frag_Message_Chat, List<ChatBean> listItems, String friendHead, String userHead) {
        this.listItems = listItems;
        this.friendHead = friendHead;
        this.userHead = userHead;
        context = frag_Message_Chat.getActivity();
        this.inflater = LayoutInflater.from(frag_Message_Chat.getActivity());
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public Object getItem(int i) {
        // Always null, so callers can't read messages through the adapter.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * A new row is inflated on every call and convertView is never reused, because the two message
     * directions use different layouts. The holder tag is set but never read back here.
     */
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View item;
        ViewHolder holder = new ViewHolder();
        boolean isMeSaid = listItems.get(i).isMeSaid();
        if (isMeSaid) {
            item = inflater.inflate(R.layout.frag_friend_chatitemright, null);
        } else {

            item = inflater.inflate(R.layout.frag_friend_chatitemleft, null);
        }

        holder.tv_sendTime = (RcTextView) item.findViewById(R.id.tv_chat_sendtime);
        holder.tv_chatContent = (RcTextView) item.findViewById(R.id.tv_chat_content);
        holder.iv_photo = (ImageView) item.findViewById(R.id.iv_chat_userhead);
        holder.isMeSaid = isMeSaid;
        item.setTag(holder);
        //设置photo显示签名头像
        String headImage;
        if (holder.isMeSaid == true) {
            headImage = userHead;
        } else {
            headImage = friendHead;
        }
        File file = RcFileUtil.getHeadimg(context, headImage);
        // A file of 0 or 1 byte counts as missing and falls through to loadUserPhoto.
        if (file.exists() && file.length() > 1) {
            holder.iv_photo.setImageResource(R.mipmap.reg_photo);
            Picasso.with(context).load(file).transform(new CircleTransform()).placeholder(R.mipmap.reg_photo).error(R.mipmap.reg_photo).into(holder.iv_photo);
        } else {
            holder.iv_photo.setImageResource(R.mipmap.reg_photo);
            loadUserPhoto(headImage, holder.iv_photo);
        }
        // With the previous message at 1,000,000 ms, a message at 1,100,000 (100,000 later) hides
        // its time, while one at 1,130,000 (130,000 later) shows it. A negative gap also hides it.
        if (i > 0) {
            long currentItem = listItems.get(i).getChatData();
            long lastItem = listItems.get(i - 1).getChatData();
            if (currentItem - lastItem >= durationTime) {
                holder.tv_sendTime.setVisibility(View.VISIBLE);
                holder.tv_sendTime.setText(StringUtil.friendly_time(listItems.get(i).getChatData()));
            } else {
                holder.tv_sendTime.setVisibility(View.GONE);
            }
        } else {
            //第一条消息
            holder.tv_sendTime.setVisibility(View.VISIBLE);
            holder.tv_sendTime.setText(StringUtil.friendly_time(listItems.get(i).getChatData()));
        }
        holder.tv_chatContent.setText(listItems.get(i).getContent());
        holder.tv_chatContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (msgListener != null) {
                    msgListener.onLongClick(v);
                }
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        return item;
    }

    public MsgViewClickListener getMsgListener() {
        return msgListener;
    }

    public void setMsgListener(MsgViewClickListener msgListener) {
        this.msgListener = msgListener;
    }

    public interface MsgViewClickListener {
        public void onLongClick(View v);
    }

    public static class ViewHolder {
        public RcTextView tv_chatContent;
        public RcTextView tv_sendTime;

        public ImageView iv_photo;
        public boolean isMeSaid;
    }
    //加载头像操作
    public void loadUserPhoto(String filename, final ImageView imgview) {
        // Uses the same sources as the message center loader, but keeps no record of running
        // downloads, so every call for a missing file starts its own FTP thread. A finished
        // download is decoded straight into a Bitmap without the circular crop, and only the
        // success step is acted on.
        String localpath = RuicherConfig.FILE_USER_PHOTO;
        final String fileName = filename;
        if(fileName.contains("http://") || fileName.contains("https://")){
            Picasso.with(RuicherApplication.getInstance()).load(fileName).transform(new CircleTransform()).placeholder(R.mipmap.reg_photo).error(R.mipmap.reg_photo).into(imgview);
            return;
        }

        final String url = RuicherConfig.FTP_PATH;
        final String localPhotoPath = localpath + File.separator + fileName;
        // Names that resolve outside the photo folder, such as ones containing "..", get only the
        // placeholder.
        if (!isInsideFolder(localpath, localPhotoPath)) {
            imgview.setImageResource(R.mipmap.reg_photo);
            return;
        }
        if(FileUtils.isFileExist(localPhotoPath)){
            File file= new File(localPhotoPath);
            imgview.setImageResource(R.mipmap.reg_photo);
            if(file.length() > 1) {
                Picasso.with(context).load(file).transform(new CircleTransform()).placeholder(R.mipmap.reg_photo).error(R.mipmap.reg_photo).into(imgview);
            }else{
                imgview.setImageResource(R.mipmap.reg_photo);
            }
        }else{
            // Runs on the thread that called loadUserPhoto; message 1 draws the file only if the
            // view's tag still holds this path.
            final Handler handler = new Handler()  {
                public void handleMessage(Message msg){
                    switch (msg.what){
                        case 1:
                            if (imgview.getTag().toString().equals(localPhotoPath)) {
                                Bitmap bm = BitmapFactory.decodeFile(localPhotoPath);
                                imgview.setImageBitmap(bm);
                            }
                            break;
                        case 2:
                            break;
                    }
                }
            };
            imgview.setImageResource(R.mipmap.reg_photo);
            // handleMessage compares against this path, and the tag is set before the thread
            // starts, so it is in place when the result arrives.
            imgview.setTag(localPhotoPath);
            new Thread() {
                public void run(){
                    FtpUtil ftpUtil = new FtpUtil();
                    FileUtils.creatSDDir(localpath);
                    try {
                        ftpUtil.downloadSingleFile(url, localpath + File.separator, fileName, new FtpUtil.DownLoadProgressListener() {
                            @Override
                            public void onDownLoadProgress(String currentStep, long downProcess, File file) {
                                if (currentStep.equals("ftp文件下载成功")) {//下载成功
                                    Message message = handler.obtainMessage();
                                    message.what = 1;
                                    message.sendToTarget();
                                }

                            }
                        });
                    }catch(Exception e){
                        e.printStackTrace();
                    }

                }
            }.start();
        }
    }

    /**
     * Canonical paths remove ".." and links, and appending the separator keeps a sibling such as
     * "photo2" from passing as inside "photo". An IOException counts as outside.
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
