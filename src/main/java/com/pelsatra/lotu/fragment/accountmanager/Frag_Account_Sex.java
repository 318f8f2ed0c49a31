/*
 * Lets the user pick between two sex options and returns the choice as an int through a callback.
 * The starting value comes from the arguments bundle. Tapping either row updates the sex field,
 * swaps which check image is visible and changes which label uses the title colour. Only the
 * title's right confirm button reports the current value to the listener before leaving; the back
 * button leaves without reporting.
 */
package com.pelsatra.lotu.fragment.accountmanager;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixrelix.core.fragment.BaseFragment;
import com.pelsatra.lotu.R;
import com.pelsatra.lotu.view.RcImageButton;
import com.pelsatra.lotu.view.RcTextView;

import java.io.Serializable;

import roboguice.inject.InjectView;

/**
 * 选择性别
 */
public class Frag_Account_Sex extends BaseFragment {

    Bundle bundleArg = null;
    /**
     * Current selection: 1 for the man row and 2 for the woman row, as set by showManImage and
     * showWomanImage.
     */
    int sex = 1;
    @InjectView(R.id.rl_reg4sex_man)
    RelativeLayout rl_man;

    @InjectView(R.id.rl_reg4sex_woman)
    RelativeLayout rl_woman;

    @InjectView(R.id.iv_reg4sex_man)
    RcImageButton iv_man;

    @InjectView(R.id.iv_reg4sex_woman)
    RcImageButton iv_woman;



    @InjectView(R.id.tv_reg42_man)
    RcTextView tv_man;

    @InjectView(R.id.tv_reg42_woman)
    RcTextView tv_woman;

    private ResultListener listener;

    /**
     * The title is fixed here, and sex is the value selected when the page opens.
     */
    public static Frag_Account_Sex newInstance(int sex,ResultListener listener) {
        Frag_Account_Sex frag_account_nickName = new Frag_Account_Sex();
        Bundle bundle = new Bundle();
        bundle.putString("title", "性别");
        bundle.putInt("sex",sex);
        bundle.putSerializable("listener", listener);
        frag_account_nickName.setArguments(bundle);
        return frag_account_nickName;
    }

    @Override
    public View onCoreCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_account_sex, container, false);
        return view;
    }

    @Override
    public void onCoreViewCreated(View view, Bundle savedInstanceState) {
        bundleArg = getArguments();
        if(bundleArg.getSerializable("listener")!=null) {
            listener = (ResultListener) bundleArg.getSerializable("listener");
        }
        String title = bundleArg.getString("title","性别");
        // A missing sex argument defaults to 1.
        sex = bundleArg.getInt("sex",1);
        initTitle(title);
        initView();
    }

    public void initTitle(String title){

        setTitle(title);
        setTitleLeftVisiable(true, "返回");
        setTitleRightVisiable(true, "确定");
        titleLeft.setOnClickListener(this);
        titleRight.setOnClickListener(this);


        Drawable leftDrawable = getActivity().getResources().getDrawable(R.mipmap.reg_top_left);
        titleLeft.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
        titleRight.setCompoundDrawables(null, null, null, null);
    }

    public void initView() {
        rl_man.setOnClickListener(this);
        rl_woman.setOnClickListener(this);
        // Any value other than 1, such as 0 or 2, selects the woman row and is normalised to 2 by
        // showWomanImage.
        if(sex == 1){
            showManImage();
        }else{
            showWomanImage();
        }
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.app_left:
                Frag_Account_Sex.this.onBack();
                break;

            case R.id.rl_reg4sex_man:
                showManImage();
                break;

            case R.id.rl_reg4sex_woman:
                showWomanImage();
                break;

            case R.id.app_right:

                if(listener != null) {
                    // Reports whatever sex holds at this moment: either the starting value as
                    // normalised by initView, or the last row tapped.
                    listener.result(sex);
                }
                Frag_Account_Sex.this.onBack();
                break;
        }
    }

    /**
     * Keeps sex and the visible state in step. The chosen row shows its image and a title-coloured
     * label. The other row hides its image with INVISIBLE, which keeps its layout space, and greys
     * its label with the hint colour.
     */
    public void showManImage(){
        sex = 1;
        iv_man.setVisibility(View.VISIBLE);
        iv_woman.setVisibility(View.INVISIBLE);
        tv_man.setTextColor(getResources().getColor(R.color.tv_title));
        tv_woman.setTextColor(getResources().getColor(R.color.tv_hint));
    }

    public void showWomanImage(){
        sex = 2;
        iv_woman.setVisibility(View.VISIBLE);
        iv_man.setVisibility(View.INVISIBLE);
        tv_woman.setTextColor(getResources().getColor(R.color.tv_title));
        tv_man.setTextColor(getResources().getColor(R.color.tv_hint));
    }

/**
 * Callback for the confirmed value, 1 or 2. It is serializable so it can be stored in the
 * arguments bundle.
 */
public interface ResultListener extends Serializable {
        void result(int sex);
    }





}
