/*
 * Shows one text field for entering a nickname or other short text, then hands the entered text
 * back through a callback. newInstance packs the title, the starting text, the hint and the
 * listener into the arguments bundle. onCoreViewCreated unpacks them before initTitle and initView
 * build the screen. Pressing the complete button with non-empty text calls the listener and then
 * leaves the page. The back button leaves without calling it.
 */
package com.pelsatra.lotu.fragment.accountmanager;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrelix.core.fragment.BaseFragment;
import com.ixrelix.core.utils.LsToast;
import com.pelsatra.lotu.R;
import com.pelsatra.lotu.util.KeyBoardUtils;
import com.pelsatra.lotu.view.RcButton;
import com.pelsatra.lotu.view.RcEditText;

import java.io.Serializable;

import roboguice.inject.InjectView;

/**
 * 输入昵称
 */
public class Frag_Account_NickName extends BaseFragment {

    @InjectView(R.id.btn_reg4nick_complete)
    RcButton btn_reg4nick_complete;

    @InjectView(R.id.et_reg4nick_nick)
    private RcEditText et_reg4nick_nick;

    /**
     * Arguments read in onCoreViewCreated. initView reads them again, so this must be set before
     * initView runs.
     */
    Bundle bundleArg = null;

    private ResultListener listener;

    /**
     * content becomes the editable starting text and contentInit the hint shown while the field is
     * empty. The listener travels inside the bundle, which is why ResultListener extends
     * Serializable.
     */
    public static Frag_Account_NickName newInstance(String title,String content,String contentInit, ResultListener listener) {
        Frag_Account_NickName frag_account_nickName = new Frag_Account_NickName();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("content", content);
        bundle.putString("contentInit", contentInit);
        bundle.putSerializable("listener", listener);
        frag_account_nickName.setArguments(bundle);
        return frag_account_nickName;
    }

    @Override
    public View onCoreCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_account_nick, container, false);
        return view;
    }

    @Override
    public void onCoreViewCreated(View view, Bundle savedInstanceState) {
        bundleArg = getArguments();
        if(bundleArg.getSerializable("listener")!=null) {
            listener = (ResultListener) bundleArg.getSerializable("listener");
        }
        // Falls back to 昵称 (nickname) when no title was supplied.
        String title = bundleArg.getString("title","昵称");
        initTitle(title);
        initView();
    }

    public void initTitle(String title){

        setTitle(title);
        setTitleLeftVisiable(true, "返回");
        setTitleRightVisiable(false, "");
        titleLeft.setOnClickListener(this);
        titleRight.setOnClickListener(this);

        Drawable leftDrawable = getActivity().getResources().getDrawable(R.mipmap.reg_top_left);
        titleLeft.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
        titleRight.setCompoundDrawables(null, null, null, null);
    }

    public void initView() {
        String conent =  bundleArg.getString("content","");
        // Bundle.getString with a default also returns the default when the stored value is null.
        // A null content therefore still yields an empty string, and setSelection(0) below.
        String conentInit = bundleArg.getString("contentInit","");
        et_reg4nick_nick.setHint(conentInit);
        et_reg4nick_nick.setText(conent);
        // Puts the cursor after the prefilled text, for example at index 4 for a four-character
        // value.
        et_reg4nick_nick.setSelection(conent.length());
        KeyBoardUtils.openKeybord(getActivity(), et_reg4nick_nick);
        btn_reg4nick_complete.setOnClickListener(this);
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.app_left:
                KeyBoardUtils.closeKeybord(getActivity(),et_reg4nick_nick);
                Frag_Account_NickName.this.onBack();
                break;

            case R.id.btn_reg4nick_complete:
                String str = et_reg4nick_nick.getText().toString();
                // TextUtils.isEmpty rejects only null or zero-length text, so a string of spaces
                // is accepted and passed on.
                if(TextUtils.isEmpty(str)){
                    LsToast.show("请输入内容");
                    return;
                }

                if(listener != null) {
                    listener.result(str);
                }
                KeyBoardUtils.closeKeybord(getActivity(),et_reg4nick_nick);
                Frag_Account_NickName.this.onBack();
                break;

        }
    }

    /**
     * Callback that receives the confirmed text. It is stored in the arguments bundle, so it must
     * be serializable.
     */
    public interface ResultListener extends Serializable {
        void result(String str);
    }
}
