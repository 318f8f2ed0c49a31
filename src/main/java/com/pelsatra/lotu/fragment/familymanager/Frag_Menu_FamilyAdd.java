/*
 * Lists the user's locally stored friends who are not yet in the current family group, lets the
 * user toggle rows, and sends one add-member request per selected friend. On view creation it
 * reads the listener from the arguments and the group id from preferences, queries the friend and
 * share tables, and loadData filters them into the adapter's list. Search matches the local friend
 * table first and asks the server only when nothing matches. readMsg hands every incoming message
 * to all four response decoders, and requestNum counts pending add-member requests so the screen
 * closes only after the last success.
 */
package com.pelsatra.lotu.fragment.familymanager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.ixrelix.core.fragment.BaseFragment;
import com.ixrelix.core.utils.LsToast;
import com.ixrelix.core.utils.PreferenceUtil;
import com.pelsatra.lotu.R;
import com.pelsatra.lotu.database.ManagerFactory;
import com.pelsatra.lotu.database.model.FriendBean;
import com.pelsatra.lotu.database.model.ShareBean;
import com.pelsatra.lotu.entitys.FamilyItemBean;
import com.pelsatra.lotu.fragment.familymanager.adapter.Adapter_MenuFamily;
import com.pelsatra.lotu.fragment.messagecenter.Frag_AddFriend_ListDetail;
import com.pelsatra.lotu.net.controller.FamilyManagerController;
import com.pelsatra.lotu.net.controller.FriendManagerController;
import com.pelsatra.lotu.net.tcp.DecodeListener;
import com.pelsatra.lotu.util.OtherLoginUserUtils;
import com.pelsatra.lotu.util.RcToast;
import com.pelsatra.lotu.util.StringUtil;
import com.pelsatra.lotu.view.RcEditText;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * A row's selection is kept in its iv_select value: 0 means selected, and 4, the value every new
 * row gets, means unselected.
 */
public class Frag_Menu_FamilyAdd extends BaseFragment implements
        AdapterView.OnItemClickListener,
        Adapter_MenuFamily.AdapterMenuFamilyAddFriendListener {
    View view;
    Adapter_MenuFamily adapter_MenuFamily;
    List<FamilyItemBean> listItems;

    @InjectView(R.id.lv_familyadd_friend)
    ListView lv_friend;
    @InjectView(R.id.et_adddev_name)
    private RcEditText searchEditText;
    @InjectView(R.id.btn_add_search)
    private Button searchBtn;

	private RefreshViewListenner listenner;
    Dao<FriendBean, Object> friendDao = null;
    Dao<ShareBean, Object> shareDao = null;

	List<FriendBean> list_friends = null;
	List<ShareBean> list_share;

    /**
     * Number of add-member requests sent and not yet answered. The first increment opens the
     * progress dialog, and a drop to zero closes it.
     */
    int requestNum = 0;
    
    /**
     * Read from preferences under "curGroupId". It selects this group's share records and is the
     * target group of every add-member request.
     */
    long curGroupId = 0;

    /**
     * The listener travels in the arguments bundle as a Serializable, which is why
     * RefreshViewListenner extends Serializable; onCoreViewCreated reads it back under the same
     * key.
     */
    public static Frag_Menu_FamilyAdd newInstance(RefreshViewListenner listenner) {
		 Frag_Menu_FamilyAdd frag_Menu_FamilyAdd = new Frag_Menu_FamilyAdd();
		 Bundle bundle = new Bundle();
		 bundle.putSerializable("listenner", listenner);
		 frag_Menu_FamilyAdd.setArguments(bundle);
		 return frag_Menu_FamilyAdd;
    }

    @Override
    public View onCoreCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_menu_familyadd, null);
        return view;
    }

    @Override
    public void onCoreViewCreated(View view, Bundle savedInstanceState) {
    	Bundle argM = getArguments();
    	if(argM != null){
    		listenner = (RefreshViewListenner) argM.getSerializable("listenner");
    	}
        setTitle("");
        setTitleRightVisiable(true, "确定");
        setTitleLeftVisiable(true, "返回");
        titleLeft.setOnClickListener(this);
        titleRight.setOnClickListener(this);
        Drawable drawableLeft = getActivity().getResources() .getDrawable(R.mipmap.reg_top_left);
        titleLeft.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
        titleRight.setCompoundDrawables(null, null, null, null);
        // Must run before initData, because the share query there filters on this group id.
        curGroupId =  PreferenceUtil.getLong("curGroupId");
        initData();
    }

    @Override
    public void onClick(View v) {
		switch (v.getId()) {
		case R.id.app_left:
			onBack();
			break;
		case R.id.btn_add_search:
			search();// 获取搜索好友
			break;
		case R.id.app_right:
            // Confirm only sends when the list holds local friends, not a server search result. If
            // no row has iv_select 0, nothing is sent and no toast appears.
            if(listItems != null && !isShowAddFriendList) {
                for(int i = 0;i < listItems.size();i ++) {
                    int visable = listItems.get(i).getIv_select();
                    if(visable == 0) {
                        // 发送分享
                        requestNum ++;
                        // Only the first request opens the dialog, so several selected friends
                        // share one dialog; three selected rows raise requestNum to 3.
                        if(requestNum == 1){
                            showProgressDialog("addFamilyMember");
                        }
                        FamilyManagerController.addFamilyMember(listItems.get(i).getFriendAcctid(),curGroupId);
                    }
                }
            } else {
                RcToast.show(getActivity(),"请选择分享的好友");
            }
			break;
		default:
			break;
		}
    }

    /**
     * The adapter is built on the listItems instance itself, and loadData clears and refills that
     * same list, so notifyDataSetChanged shows each new set of rows.
     */
    private void initData() {

        try {
            friendDao = ManagerFactory.getFriendManager().getDao();
            shareDao = ManagerFactory.getShareManager().getDao();
            list_friends = friendDao.queryForAll();
            list_share = shareDao.queryForEq("groupId", curGroupId);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        listItems = new ArrayList<FamilyItemBean>();
        adapter_MenuFamily = new Adapter_MenuFamily(getActivity(), listItems);
        lv_friend.setAdapter(adapter_MenuFamily);
        adapter_MenuFamily.setAddFriendListener(this);

        searchBtn.setOnClickListener(this);

        lv_friend.setOnItemClickListener(this);
        loadData(list_friends, false);

    }

    /**
     * True while the list shows a server search result. Rows then show an add-friend button, and
     * the confirm button only shows a toast.
     */
    private boolean isShowAddFriendList = false;

    /**
     * Drops every friend whose acctid equals the shareAcctId of any share record in the group. For
     * friends 5 and 7 and one share record for 7, only friend 5 is listed.
     */
    private void loadData(List<FriendBean> list, boolean isShowAddFriend) {
    	
    	isShowAddFriendList = isShowAddFriend;

        listItems.clear();
        //已经存在的家庭成员不再列表中显示
		for (FriendBean friendBean : list) {
			boolean hasShared = false;
			if(list_share!=null&&list_share.size()>0){
				for (ShareBean shareBean : list_share) {
					if(shareBean.getShareAcctId() == friendBean.getAcctid()){
						hasShared = true;
					}
				}
			}
			if(!hasShared){
				FamilyItemBean bean = new FamilyItemBean();
				bean.setIv_icon(friendBean.getIcon());
				bean.setTv_name(friendBean.getNickName());
				bean.setTv_account(friendBean.getFriendAccount());
				bean.setFriendAcctid(friendBean.getAcctid());
				bean.setType(friendBean.getType());
				bean.setIv_select(4);
				bean.setIsShowAddFriend(isShowAddFriend?0:4);
				listItems.add(bean);
			}
		}

        adapter_MenuFamily.notifyDataSetChanged();

        // The message depends on list_friends, the full friend table, not on the list passed in.
        // No friends at all gives the "no friends" toast, otherwise all of them are already
        // shared.
        if(listItems != null && listItems.size() == 0) {
			if(list_friends!=null&&list_friends.size()==0){//没有列表
				RcToast.show(getActivity(), "您当前没有好友,请添加好友后进行分享!");
			}else if(list_friends!=null){// 已经分享给所有人了
				RcToast.show(getActivity(), "您已分享给所有的好友!");
			}else{
				RcToast.show(getActivity(), "您当前没有好友,请添加好友后进行分享!");
			}
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position,
                            long arg3) {
        // Toggles between selected (0) and unselected (4). Any other value becomes selected.
        if(listItems.get(position).getIv_select() == 0) {
            listItems.get(position).setIv_select(4);
        } else {
            listItems.get(position).setIv_select(0);
        }
        adapter_MenuFamily.notifyDataSetChanged();
    }

    /**
     * Both queries wrap the text in % for a substring LIKE match and pass it through SelectArg as
     * a bound argument. Account matches come first, then nickname matches whose acctid is not yet
     * present. For "ab" matching friend 3's account and the nicknames of friends 3 and 8, the list
     * becomes 3, 8.
     */
    public void search() {
		// 搜索本地好友 优先本地搜索
		//根据帐号或昵称搜索
    	List<FriendBean> list_local_mobile = null;
    	List<FriendBean> list_local_nick = null;
    	List<FriendBean> list_local = new ArrayList<>();
    			
    	if (searchEditText.getText() != null&& !StringUtil.isEmpty(searchEditText.getText().toString())){
    		String mobile = searchEditText.getText().toString();
    		
    		try {
				list_local_mobile = friendDao.queryBuilder().where().like("friendAccount",new SelectArg("%"+mobile+"%")).query();
				System.out.println(list_local_mobile);
			} catch (SQLException e) {
				e.printStackTrace();
			}
    		try {
    			list_local_nick = friendDao.queryBuilder().where().like("nickName", new SelectArg("%"+mobile+"%")).query();
				System.out.println(list_local_mobile);
			} catch (SQLException e) {
				e.printStackTrace();
			}
    		if(list_local_mobile != null){
    			if(list_local_mobile.size() > 0){
    				list_local.addAll(list_local_mobile);
    			}
    		}
    		if(list_local_nick != null ){
    			if(list_local_nick.size() > 0){
    				for (FriendBean nickBean : list_local_nick) {
    					boolean exists = false;
    					for (FriendBean localBean : list_local) {
    						if (localBean.getAcctid() == nickBean.getAcctid()) {
    							exists = true;
    						}
    					}
    					if (!exists) {
    						list_local.add(nickBean);
    					}
    				}
    			}
    		}
			if (list_local != null && list_local.size() > 0) {
				loadData(list_local, false);
			} else {
				showProgressDialog("searchFriends");
				// isValidNo chooses an account search or a nickname search. Either result arrives
				// later through readMsg.
				if (OtherLoginUserUtils.isValidNo(mobile)) {
					FriendManagerController.searchFriends(mobile);
				} else {
					FriendManagerController.searchFriendsByNickName(mobile);
				}
			}
    	}else{
    		
    		 RcToast.show(getActivity(), "搜索帐号不能为空");
    	}
	}
    
    @Override
    public void addFriend(View v,String friendAccount) {
		showProgressDialog("addFriend");
		// Current time in whole seconds, narrowed to int.
		int occurtime = (int) (Calendar.getInstance().getTimeInMillis() / 1000);
		FriendManagerController.addFriends(friendAccount,occurtime);
		// The dialog closes right after the request call. The addFriendsResponse handler only
		// shows a toast.
		closeProgressDialog("addFriend");
    }

	@Override
	public void readMsg(Object msg) {
		try {
			
			// The same byte array goes to each of the four decoders in turn. A failed cast or an
			// exception from any decoder skips the remaining decoders and shows its message
			// through LsToast.
			FamilyManagerController.addFamilyMemberResponse((byte[])msg, new DecodeListener() {
				
				@Override
				public void onSuccess(Object result) {
					// Only the success that brings the count to zero shows the toast, refreshes
					// the caller, closes the dialog and leaves the screen.
					requestNum --;
	                if(requestNum == 0) {
	                	RcToast.show(getActivity(), "分享成功！");
	                    if(listenner != null){
	                    	listenner.refreshView();
	                    }
	                	closeProgressDialog("addFamilyMember");
	                    onBack();
	                }
				}
				
				@Override
				public void onError(Object result) {
					RcToast.show(getActivity(), "分享失败，请稍后重试...");
					// Clamped at zero. With two requests, one error then one success, the count
					// goes 1 and then 0, so the success path still closes the screen.
					requestNum --;
					if(requestNum <= 0) {
						requestNum = 0;
						closeProgressDialog("addFamilyMember");
					}
				}
			});
			
			FriendManagerController.searchFriendsResponse((byte[]) msg,
					new DecodeListener() {

						@Override
						public void onSuccess(Object resultObject) {
							FriendBean friendBean = (FriendBean) resultObject;
							List<FriendBean> list_local = new ArrayList<>();
							list_local.add(friendBean);
							// The server result becomes a single row with the add-friend button.
							// This sets isShowAddFriendList, which blocks confirm until a local
							// list is loaded again.
							loadData(list_local,true);
							closeProgressDialog("searchFriends");

						}

						@Override
						public void onError(Object resultObject) {
							RcToast.show(getActivity(), "搜索失败，请稍后重试...");
							closeProgressDialog("searchFriends");
						}
					});

			FriendManagerController.addFriendsResponse((byte[]) msg,
					new DecodeListener() {

						@Override
						public void onSuccess(Object resultObject) {
							RcToast.show(getActivity(), "好友添加成功");
						}

						@Override
						public void onError(Object resultObject) {
							RcToast.show(getActivity(), "添加好友失败，请稍后重试...");
						}
					});
			FriendManagerController.searchFriendsResponseByNickName(
					(byte[]) msg, new DecodeListener() {

						@Override
						public void onSuccess(Object resultObject) {
							closeProgressDialog("searchFriends");
							// Nickname matches open in Frag_AddFriend_ListDetail under the key
							// "data". An empty result only closes the dialog.
							if (resultObject instanceof List) {
								List<FriendBean> myFriends = (List<FriendBean>) resultObject;
								if (myFriends.size() > 0) {
									Bundle bundle = new Bundle();
									bundle.putSerializable("data",(Serializable) myFriends);
									showFrag(Frag_AddFriend_ListDetail
											.newInstance(bundle));
								}

							}
						}

						@Override
						public void onError(Object resultObject) {
							RcToast.show(getActivity(), "搜索失败，请稍后重试...");
							closeProgressDialog("searchFriends");
						}
					});

		} catch (Exception e) {
			e.printStackTrace();
			LsToast.show(e.getLocalizedMessage());
		}
	}

	@Override
    public boolean onBack() {
		// Hides the soft keyboard of the search field before going back.
		hideInput(getActivity(), searchEditText);
		return super.onBack();
	}

	private void hideInput(Context context, View view) {
        InputMethodManager inputManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    
	public interface RefreshViewListenner extends Serializable{
		/**
		 * 刷新界面
		 */
		void refreshView();
	}
}
