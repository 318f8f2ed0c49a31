/*
 * Screen for adding a room group or renaming one, where a groupId of 0 selects add mode.
 * newInstance stores the name and id as arguments, onCreate reads them back, and the view setup
 * fills the name field and the title from them. The done button checks the trimmed input for
 * emptiness and against the current account's groups in the local database, and only then does the
 * controller send an add or modify request. Replies arrive through readMsg, which closes the
 * screen on a successful add or modify.
 */
package com.pelsatra.lotu.fragment.homemanager;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.j256.ormlite.dao.Dao;
import com.ixrelix.core.activity.MainActivity;
import com.ixrelix.core.fragment.BaseFragment;
import com.ixrelix.core.utils.LsToast;
import com.pelsatra.lotu.R;
import com.pelsatra.lotu.database.ManagerFactory;
import com.pelsatra.lotu.database.model.GroupBean;
import com.pelsatra.lotu.net.controller.HomeManagerController;
import com.pelsatra.lotu.net.tcp.DecodeListener;
import com.pelsatra.lotu.util.KeyBoardUtils;
import com.pelsatra.lotu.util.RcToast;
import com.pelsatra.lotu.view.RcEditText;

import java.sql.SQLException;
import java.util.List;

/**
 * 功能 ： 添加新的房间 、修改房间名称
 *
 */
public class Frag_AddNewHome extends BaseFragment implements View.OnClickListener {
    MainActivity mainActivity;
    /** 你所有的界面 **/
    View view;
    View titleView;
    /** 用户输入的房间名字 **/
    RcEditText et_groupName;
    String groupName = "";
    long groupId;

    /**
     * Callers pass 0 as groupId to add a room and the existing id to rename one; groupName must
     * not be null, because the view setup calls trim() on it.
     */
    public static Frag_AddNewHome newInstance(String groupName, long groupId) {
        Frag_AddNewHome frag_Home_AddNewHome = new Frag_AddNewHome();
        Bundle bundle = new Bundle();
        bundle.putString("groupName", groupName);
        bundle.putLong("groupId", groupId);
        frag_Home_AddNewHome.setArguments(bundle);

        return frag_Home_AddNewHome;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = (MainActivity) getActivity();
        groupName = getArguments().getString("groupName");
        groupId = getArguments().getLong("groupId");

    }

    @Override
    public View onCoreCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_home_addnewhome, container, false);
        return view;
    }

    @Override
    public void onCoreViewCreated(View view, Bundle savedInstanceState) {
        // initView must run first: it assigns et_groupName, which initTitle fills with the current
        // name in rename mode.
        initView();
        initTitle();
    }

    private void initTitle() {
        if (groupId == 0) {
            setTitle("添加新房间");
        } else {
            setTitle("修改房间");
            if (!"".equals(groupName.trim())) {
                et_groupName.setText("" + groupName.trim());
            }
        }
        setTitleRightVisiable(true, "完成");
        setTitleLeftVisiable(true, "返回");
        titleLeft.setOnClickListener(this);
        titleRight.setOnClickListener(this);

        Drawable leftDrawable = getActivity().getResources().getDrawable(R.mipmap.reg_top_left);

        titleLeft.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
        // Clears any drawables on the right button so it shows only its 完成 text, while the left
        // button carries the back arrow image.
        titleRight.setCompoundDrawables(null,null,null,null);
    }

    private void initView() {
        et_groupName = (RcEditText) view.findViewById(R.id.et_addnewhome_name);
        // Focus is requested and the keyboard opened at once, so the name can be typed as soon as
        // the screen appears.
        et_groupName.setFocusable(true);
        et_groupName.setFocusableInTouchMode(true);
        et_groupName.requestFocus();
        if (!"".equals(groupName.trim())) {
            et_groupName.setText("" + groupName.trim());
        }

        KeyBoardUtils.openKeybord(getActivity(), et_groupName);
    }

    @Override
    public void onClick(View v) {
        // Both title buttons hide the soft keyboard; back leaves through onBack, while done hides
        // it first and then checks and submits.
        switch (v.getId()) {
            case R.id.app_left:
                onBack();
                KeyBoardUtils.closeKeybord(getActivity(), et_groupName);
                break;
            case R.id.app_right:
                //right
                KeyBoardUtils.closeKeybord(getActivity(), et_groupName);
                submitManager();
                break;
        }

    }

    /**
     * 添加或修改数据
     */
    private void submitManager() {
        // The same trimmed text is used for the checks and for the request, so surrounding spaces
        // are never sent.
        String groupName = et_groupName.getText().toString().trim();

        // Add and rename run the same checks and differ only in the controller call; the outcome
        // comes back later through readMsg.
        if (groupId == 0) {
            if ("".equals(groupName)) {
                RcToast.show(getActivity(), "分组名不能为空");
                return;
            }

            if (isSameGroupName(groupName)) {
                RcToast.show(getActivity(), "已经有相同名字的分组名");
            } else {
                HomeManagerController.addGroup(groupName);
            }
        } else {
            if ("".equals(groupName)) {
                RcToast.show(getActivity(), "分组名不能为空");
                return;
            }

            if (isSameGroupName(groupName)) {
                RcToast.show(getActivity(), "已经有相同名字的分组名");
            } else {
                HomeManagerController.modifyGroup(groupId, groupName);
            }

        }

    }

    /**
     * Compares the trimmed name exactly, case included, with every group whose ownerAcctid is the
     * current user's account id. In rename mode the group's own row is scanned too, so submitting
     * its unchanged name counts as a match. A SQLException is printed and gives false, which lets
     * the submission go ahead.
     */
    private boolean isSameGroupName(String groupName) {
        boolean res = false;
        Dao<GroupBean, Object> dao;
        try {

            dao = ManagerFactory.getGroupManager().getDao();
            List<GroupBean> groups = dao.queryForEq("ownerAcctid",
                    ManagerFactory.getUserManager().getUserBean().getAcctid());
            for (int i = 0; i < groups.size(); i++) {
                if (groupName.trim().equals(groups.get(i).getGroupName().trim())) {
                    res = true;
                    break;
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return res;
    }

    @Override
    public void readMsg(Object msg) {
        try {
            // Each incoming message goes to the add decoder and then to the modify decoder, each
            // with its own listener, so the toast text tells which one reported; a success from
            // either closes the screen through onBack.
            HomeManagerController.addGroupResponse((byte[]) msg, new DecodeListener() {
                @Override
                public void onSuccess(Object o) {
                    RcToast.show(getActivity(), "添加成功");
                    onBack();
                }

                @Override
                public void onError(Object o) {
                    RcToast.show(getActivity(), "添加失败");
                }

            });

            HomeManagerController.modifyGroupResponse((byte[]) msg, new DecodeListener() {
                @Override
                public void onSuccess(Object o) {
                    RcToast.show(getActivity(), "修改成功");
                    onBack();
                }

                @Override
                public void onError(Object o) {
                    RcToast.show(getActivity(), "修改失败");
                }

            });
        } catch (Exception e) {
            // Any exception from decoding, including a failed cast when msg is not a byte array,
            // is printed and its message shown as a toast instead of being thrown further.
            e.printStackTrace();
            LsToast.show(e.getLocalizedMessage());
        }

    }
}
