/*
 * Shows the account's homes (groups) from the local database as a list, lets the user pick the
 * current home, and lets them rename or delete homes. The list ends with a row for unassigned
 * devices, and a footer opens a form to add a new home. loadData rebuilds listItems from the group
 * table. Renames update the local row and send a request through HomeManagerController, and
 * deletes are only sent to the server. readMsg receives each server reply, closes the matching
 * progress dialog and calls refreshView to rebuild the list. initData must run before loadData,
 * because loadData fills the list and adapter that initData creates.
 */
package com.pelsatra.lotu.fragment.homemanager;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.pedant.SweetAlert.SweetAlertEditDialog;

import com.j256.ormlite.dao.Dao;
import com.ixrelix.core.fragment.BaseFragment;
import com.ixrelix.core.utils.LsToast;
import com.ixrelix.core.utils.PreferenceUtil;
import com.pelsatra.lotu.R;
import com.pelsatra.lotu.database.ManagerFactory;
import com.pelsatra.lotu.database.manager.UserManager;
import com.pelsatra.lotu.database.model.FriendBean;
import com.pelsatra.lotu.database.model.GroupBean;
import com.pelsatra.lotu.database.model.UserBean;
import com.pelsatra.lotu.entitys.HomeManagerBean;
import com.pelsatra.lotu.fragment.homemanager.adapter.Adapter_MenuHomeManage;
import com.pelsatra.lotu.net.controller.HomeManagerController;
import com.pelsatra.lotu.net.tcp.DecodeListener;
import com.pelsatra.lotu.util.RcToast;
import com.pelsatra.lotu.util.StringUtil;
import com.pelsatra.lotu.view.RcEditText;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;

public class Frag_HomeManage extends BaseFragment {
    @InjectView(R.id.frag_homemanange_listview)
    ListView listView;
    /**
     * Rows backing the adapter, sorted by groupId, with the unassigned-devices row always appended
     * last; handlers test position == size()-1 to recognise that row.
     */
    List<HomeManagerBean> listItems = null;
    Adapter_MenuHomeManage adapterMenuHomeManage;
    /**
     * Footer holding the "+" button; kept in a field so onCoreViewCreated and loadData can both
     * add it, each only if no footer is present yet.
     */
    View lv_view;
    UserBean userBean;
    Dao<GroupBean, Object> dao;
    /**
     * Id of the selected home, read from and written to preferences under "curGroupId"; loadData
     * shows the selection icon on the row with this id.
     */
    long curGroupId = 0;
    /**
     * Makes the first refreshView call a no-op, since onCoreViewCreated already loads the list.
     */
    boolean isFirstRun = true;


    /**
     * Creates a new list and adapter on every call, so any earlier adapter and its rows are
     * replaced; refreshView calls this again before loadData.
     */
    private void initData() {
        curGroupId = PreferenceUtil.getLong("curGroupId");
        listItems = new ArrayList<HomeManagerBean>();
        adapterMenuHomeManage = new Adapter_MenuHomeManage(getActivity(), listItems);
        listView.setAdapter(adapterMenuHomeManage);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
        	@Override
        	public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
        			
        			//最后一项为“未添加的设备”
                    if(position==listItems.size()-1){
                        // The unassigned-devices row opens its own screen instead of changing the
                        // selected home.
                        showFrag(Frag_Menu_HomeNoAdd.newInstance());

                    }else if(listItems!=null && listItems.size()>position&&position!=listItems.size()-1){

                        // Selecting a home persists its id so it is still selected on the next
                        // visit, then reloads so the selection icon moves before leaving the
                        // screen.
                        curGroupId=Long.valueOf(listItems.get(position).getGroupId());
                        PreferenceUtil.putLong("curGroupId",curGroupId); //将当前分组放入配置文件

                        loadData();
                        onBack();
        			}
        			
        		}
        	});
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				onItemLongClickManager(position);
				return true;
			}
			
		});


    }
    /*
     * 弹出房屋管理窗口
     */
    private void onItemLongClickManager(final int position) {
    	// Only real homes get the manage dialog; the size()-1 bound leaves out the trailing
    	// unassigned row.
    	if(listItems!=null && listItems.size()-1>position){
		    new SweetAlertDialog(getActivity(), 3)
	        .setTitleText("房屋管理")
	        .setContentText("")        
	        .setCancelText("编辑")        
	        .setConfirmText("删除")      
	        .showCancelButton(true) 
	        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
	            @Override
	            public void onClick(SweetAlertDialog sDialog) {
	            	// The cancel button is labelled as edit and the confirm button as delete, so
	            	// cancel leads to renaming.
	            	sDialog.dismiss();
	            	editDialogMangaer(position);
	            }
	        })
	        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
	            @Override
	            public void onClick(SweetAlertDialog sDialog) {
	                sDialog.cancel();
	                deleteDialogMangaer(position);
	            }
	        })
	        .show();
    	}
    	
	}

	/*
     * 删除房屋操作
     */
    private void deleteDialogMangaer(final int position) {
		// A position out of range, the unassigned row included, shows the same message as the
		// default home.
		if(listItems!=null && listItems.size()-1>position){
			final long groupId = listItems.get(position).getGroupId();//获取组号
			// The home named "我的房屋" is the default and can never be deleted from here.
			if(!"我的房屋".equals(listItems.get(position).getHome_name())){
				try {
					Dao<GroupBean, Object> groupDao = ManagerFactory.getGroupManager()
				             .getDao();
					// The confirmation is only shown when a local group with this id exists; a
					// SQLException also leaves it unshown.
					List<GroupBean> list_group = groupDao.queryForEq("groupId", groupId);  //获取该组号的分组
					if(list_group!=null && list_group.size()>0){
			    		new SweetAlertDialog(getActivity(), 3)
				        .setTitleText("确定删除该房间?")
				        .setContentText("删除后该房间的设备将移动到未添加的设备!")        
				        .setCancelText("不，不删除!")        
				        .setConfirmText("是的，删除!")      
				        .showCancelButton(true) 
				        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
				            @Override
				            public void onClick(SweetAlertDialog sDialog) {
				                // Cancelling reuses the same dialog as a notice with a single OK
				                // button and clears both listeners, so a further tap cannot start
				                // a delete.
				                sDialog.setTitleText("已经取消!")
				                        .setContentText("您可以继续使用该房间下的设备!")					                        
				                        .setConfirmText("OK")
				                        .showCancelButton(false)
				                        .setCancelClickListener(null)
				                        .setConfirmClickListener(null)
				                        .changeAlertType(1);
				            }
				        })
				        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
				            @Override
				            public void onClick(SweetAlertDialog sDialog) {
				            	// Nothing is removed locally here; the list only changes after
				            	// readMsg receives a successful delete reply and refreshes.
				            	showProgressDialog("deleteGroup");
				                HomeManagerController.deleteGroup(groupId);//提交服务器，删除该组
				                sDialog.cancel();
				            }
				        })
				        .show();
					}
				} catch (SQLException e) {
				}
			}else{
				RcToast.show(getActivity(), "我的房屋不能删除");
			}
			
		}else{
			RcToast.show(getActivity(), "我的房屋不能删除");
		}
	}

	/*
     * 修改组名
     */
    private void editDialogMangaer(final int position) {
    	
    	
    	if(listItems!=null && listItems.size()-1>position){
			listItems.get(position).getGroupId();
			if(!"我的房屋".equals(listItems.get(position).getHome_name())){	
					
					// Only homes whose owner account matches the signed-in user can be renamed;
					// homes shared by friends get a message instead.
					if(listItems.get(position).getGroup().getOwnerAcctid() == userBean.getAcctid()){//是自己的房间
						SweetAlertEditDialog dialog=null;
						         dialog = new SweetAlertEditDialog(getActivity(), 3);
			  		             dialog.setCancelClickListener(new SweetAlertEditDialog.OnSweetClickListener() {
									
									@Override
									public void onClick(SweetAlertEditDialog sDialog) {
										sDialog.cancel();
									}
								}).setConfirmClickListener(new SweetAlertEditDialog.OnSweetClickListener() {
									
									@Override
									public void onClick(SweetAlertEditDialog sDialog) {
									    sDialog.cancel();
									    // Whatever text the dialog holds when Save is pressed is
									    // passed on; modifyGroupName rejects an empty name.
									    modifyGroupName(sDialog.getContentText(),listItems.get(position));
									}
								});
			                   
			                    // The edit box starts with the current name, so pressing Save with
			                    // no change sends the same name again.
			                    dialog.setTitleText("房屋编辑")
			                          .setContentText(listItems.get(position).getHome_name())
			                          .setCancelText("取消")
			                          .setConfirmText("保存");
			                    
			                    dialog.show();
					}else{
						RcToast.show(getActivity(), "不能编辑好友分享的房屋");
					}
					
					
			}else{
				
			    RcToast.show(getActivity(), "我的房屋不能编辑");
			}
			
		}else{
			RcToast.show(getActivity(), "我的房屋不能编辑");
		}
	}
    /*
     * 修改当前组的组名称
     */
    private void modifyGroupName(String groupName, HomeManagerBean itemBean) {
    	// An empty name changes nothing in memory, in the database or on the server.
    	if(groupName==null || StringUtil.isEmpty(groupName)){
    		RcToast.show(getActivity(), "房屋昵称不能为空！"); 
    	}else{
	    	// The row shows the new name at once, before the database write and the server reply.
	    	itemBean.setHome_name(groupName);
			adapterMenuHomeManage.notifyDataSetChanged();
		
		try {
			// Only groups owned by the user are searched, and the default home is skipped, so each
			// matching groupId causes one local update and one server request. Example: renaming
			// group 12 to "Kitchen" updates that row and calls modifyGroup(12, "Kitchen").
			List<GroupBean> list_gb = dao.queryForEq("ownerAcctid", userBean.getAcctid());
			for(GroupBean groupBean : list_gb){
				if(!"我的房屋".equals(groupBean.getGroupName().trim())){
					if(groupBean.getGroupId() == itemBean.getGroupId()){
						groupBean.setGroupName(itemBean.getHome_name() + "");
						dao.update(groupBean);
						showProgressDialog("modifyGroup");
						HomeManagerController.modifyGroup(itemBean.getGroupId(), itemBean.getHome_name());
					}
					
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
    }
		
	}

	@Override
    public View onCoreCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
        // The footer is inflated here but attached in onCoreViewCreated, because the ListView is
        // only available after the view exists.
        View view = inflater.inflate(R.layout.frag_homemanage, null);
        lv_view = inflater.inflate(R.layout.listview_footer_homemanage, null);
        return view;
    }
    
    @Override
    public void onCoreViewCreated(View view, Bundle savedInstanceState) {
    	

    	//添加“+”号
    	lv_view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The footer opens the add-home form with an empty name and 0 as arguments.
				showFrag(Frag_AddNewHome.newInstance("", 0));
			}
		});
    	if(listView.getFooterViewsCount()<1){
    		listView.addFooterView(lv_view);    //添加底部按钮 
    	}
        setTitle("房屋管理");
        setTitleRightVisiable(false,"编辑");
        setTitleLeftVisiable(true,"返回");
        titleLeft.setOnClickListener(this);
        titleRight.setOnClickListener(this);

        //设置返回按钮图片
        Drawable leftDrawable = getActivity().getResources().getDrawable(  
                R.mipmap.reg_top_left);  
        titleLeft.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);

        //清除编辑按钮图片
        titleRight.setCompoundDrawables(null,null,null,null);


        //初始化表
        dao = ManagerFactory.getGroupManager().getDao();
        // The in-memory user is used when it has a non-zero account id; otherwise the first stored
        // user is used. The ownership checks in loadData, editing and saving compare against this
        // account.
        if(UserManager.user!=null&&UserManager.user.getAcctid()!=0){
            userBean = UserManager.user;
        }else{
            userBean = ManagerFactory.getUserManager().getFirst();
        }
        // dao and userBean must be set before these calls, because loadData queries dao and
        // compares owners with userBean.
        initData();
        loadData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.app_left:
                onBack();
                break;
            case R.id.app_right:
                // The button label holds the edit state: "编辑" switches the adapter into inline
                // editing, and any other label saves the edits.
                if(titleRight.getText().toString().trim().equals("编辑")){
                    if(adapterMenuHomeManage!=null){
                        adapterMenuHomeManage.editHomeName(true);
                        titleRight.setText("完成");
                    }
                }else{
                    adapterMenuHomeManage.editHomeName(false);
                    titleRight.setText("编辑");

                    // The final unassigned row is excluded. getChildAt counts on-screen rows, so
                    // each position is offset by the first visible position; rows off screen keep
                    // their current names.
                    // The first empty name stops the save, and nothing reaches the database.
                    for(int i=0;i<listItems.size()-1;i++){
                        View row = listView.getChildAt(i - listView.getFirstVisiblePosition());
                        if(row==null){
                            continue;
                        }
                        RcEditText nameEdit = (RcEditText) row.findViewById(R.id.tv_homemanage_homename_edit);
                        if(nameEdit==null || StringUtil.isEmpty(nameEdit.getText().toString())){
                            RcToast.show(getActivity(), "房屋昵称不能为空！");
                            return;
                        }
                        listItems.get(i).setHome_name(nameEdit.getText().toString());
                    }
                    adapterMenuHomeManage.setListItems(listItems);

                    // Each owned group other than the default is updated and sent once for every
                    // list row with the same groupId, even if its name did not change. Example:
                    // three such groups send three modifyGroup requests, and each opens the
                    // "modifyGroup" progress dialog.
                    try {
                        List<GroupBean> list_gb = dao.queryForEq("ownerAcctid", userBean.getAcctid());
                        for(GroupBean groupBean : list_gb){
                            for(HomeManagerBean item : listItems){
                                if(!"我的房屋".equals(groupBean.getGroupName().trim())){
                                    if(groupBean.getGroupId() == item.getGroupId()){
                                        groupBean.setGroupName(item.getHome_name() + "");
                                        dao.update(groupBean);
                                        showProgressDialog("modifyGroup");
                                        HomeManagerController.modifyGroup(item.getGroupId(), item.getHome_name());
                                    }

                                }
                            }

                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
        }
    }

    @Override
    public void refreshView() {
        // Later calls, such as the one after a successful server reply, rebuild the list from the
        // local database.
        if (!isFirstRun) {
            initData();
            loadData();
        } else {
            isFirstRun = false;
        }
    }

    private void loadData() {
        try {

            // All stored groups are listed, including homes owned by other accounts.
            List<GroupBean> list_gb = dao.queryForAll();

            if (list_gb != null) {
                // Sorts by groupId in ascending order, and a null entry compares as equal.
                // Example: ids 7, 3, 5 become 3, 5, 7.
                Collections.sort(list_gb, new Comparator<GroupBean>() {

                    @Override
                    public int compare(GroupBean groupBean, GroupBean t1) {
                        int re = 0;
                        if (groupBean != null && t1 != null) {
                            if (groupBean.getGroupId() > t1.getGroupId()) {
                                re = 1;
                            } else if (groupBean.getGroupId() < t1
                                    .getGroupId()) {
                                re = -1;
                            }
                        }
                        return re;
                    }
                });

            }

            if(listItems!=null && listItems.size()>1){
                listItems.clear();
            }

            for(GroupBean groupBean : list_gb){
                HomeManagerBean item;

                long ownerAcctId = groupBean.getOwnerAcctid();

                // The default home is found by comparing against the my_room string resource, not
                // the literal used in the edit and delete handlers.
                if(groupBean.getGroupName().equals(getActivity().getResources().getString(R.string.my_room))){
                    //“我的房屋”分组
                    if(ownerAcctId != userBean.getAcctid()){//房主不是自己
                        // Another account's default home is only listed when that account is in
                        // the local friend table; otherwise it is left out.
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("acctid", ownerAcctId);
                        List<FriendBean> list_friend = ManagerFactory.getFriendManager().getListByParams(params);
                        if(list_friend!=null && list_friend.size()>0){
                            item = new HomeManagerBean();
                            item.setHome_name(groupBean.getGroupName());
                            item.setIsShare("yes");
                            item.setGroupId(groupBean.getGroupId());
                            if(curGroupId == groupBean.getGroupId()){
                                item.setIv_icon(View.VISIBLE);
                            }else{
                                item.setIv_icon(View.INVISIBLE);
                            }
                            item.setGroup(groupBean);
                            listItems.add(item);
                        }
                    }else{//房主是自己
                        // The user's own default home is always listed and marked as shared.
                        item = new HomeManagerBean();
                        item.setHome_name(groupBean.getGroupName());
                        item.setIsShare("yes");
                        item.setGroupId(groupBean.getGroupId());
                        if(curGroupId == groupBean.getGroupId()){
                            item.setIv_icon(View.VISIBLE);
                        }else{
                            item.setIv_icon(View.INVISIBLE);
                        }
                        item.setGroup(groupBean);
                        listItems.add(item);
                    }
                }else{
                    //其他房间
                    item = new HomeManagerBean();
                    item.setGroupId(groupBean.getGroupId());

                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("acctid", ownerAcctId);
                    // A non-default home owned by someone else is always listed, but is marked as
                    // shared only when its owner is a friend; the user's own homes are not marked.
                    if(groupBean.getOwnerAcctid()!= userBean.getAcctid()){//房主不是自己 共享房间

                        List<FriendBean> list_friend = ManagerFactory.getFriendManager().getListByParams(params);
                        if(list_friend!=null && list_friend.size()>0){
                            item.setIsShare("yes");
                            item.setHome_name(groupBean.getGroupName());
                        }else{
                            item.setHome_name(groupBean.getGroupName());//不属于自己房间
                        }
                    }else{
                        item.setHome_name(groupBean.getGroupName());
                    }
                    // Exactly one row gets the visible selection icon when curGroupId matches a
                    // listed group; with no match, none does.
                    if(curGroupId == groupBean.getGroupId()){
                        item.setIv_icon(View.VISIBLE);
                    }else{
                        item.setIv_icon(View.INVISIBLE);
                    }
                    item.setGroup(groupBean);
                    listItems.add(item);  //除自己房间外的组
                }
            }

            //添加未分组设备组号
            addNoGroupDevice();



        } catch (SQLException e) {
            e.printStackTrace();
        }catch(Exception e){
            e.printStackTrace();
        }

        // The adapter is refreshed even after an exception, so the list shows whatever rows were
        // built before it.
        if(listView.getFooterViewsCount()<1){
            listView.addFooterView(lv_view);    //添加底部按钮
        }
        adapterMenuHomeManage.notifyDataSetChanged();
    }

    /*
     *  向客户端添加未添加组号，方便查询
     */
    public void addNoGroupDevice(){
        // The row gets no groupId and no group, so it is handled only by the size()-1 position
        // checks and never reaches the group-based edit or delete code.
        if(listItems!=null){
            HomeManagerBean noAddDevicesItem = new HomeManagerBean();
            Map<String,Object> params = new HashMap<String,Object>();
            noAddDevicesItem.setHome_name("未添加的设备");

            //不显示选中图标
            noAddDevicesItem.setIv_icon(View.INVISIBLE);

            listItems.add(noAddDevicesItem);
        }

    }

    @Override
    public void showFrag(BaseFragment frag) {
        // Delegates to the base class without changes.
        super.showFrag(frag);
    }

    @Override
    public void readMsg(Object msg) {
        try{
            // Every incoming message is passed to both the delete and the modify decoder, each
            // with its own listener. On success the progress dialog is closed by the same key used
            // when the request was sent.
            HomeManagerController.deleteGroupResponse((byte[])msg, new DecodeListener(){
                @Override
                public void onSuccess(Object obj) {
                    // refreshView reloads the list from the local database, so a successful delete
                    // only shows once the group table no longer holds that group.
                    closeProgressDialog("deleteGroup");
                    RcToast.show(getActivity(), "成功删除分组");
                    refreshView();
                }

                @Override
                public void onError(Object obj) {
                    closeProgressDialog("deleteGroup");
                    RcToast.show(getActivity(), "删除分组失败");
                }
            });
            //修改分组
            HomeManagerController.modifyGroupResponse((byte[])msg, new DecodeListener(){
                @Override
                public void onSuccess(Object obj) {
                    closeProgressDialog("modifyGroup");
                    RcToast.show(getActivity(), "修改成功");
                    refreshView();
                }

                @Override
                public void onError(Object obj) {
                    closeProgressDialog("modifyGroup");
                    RcToast.show(getActivity(), "修改失败");
                }
            });
        }catch(Exception e){
            // A message that is not a byte array, or a decoder failure, ends up here and is shown
            // as a toast.
            e.printStackTrace();
            LsToast.show(e.getLocalizedMessage());
        }
    }
}
