/*
 * Lists GroupBean entries by name in R.layout.listview_item_homemanage rows. A marker image is
 * shown only on the row whose group id equals curGroupId. That id is loaded from the "curGroupId"
 * preference when the adapter is built, and setCurGroupId can replace it.
 */
package com.pelsatra.lotu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixrelix.core.utils.PreferenceUtil;
import com.pelsatra.lotu.R;
import com.pelsatra.lotu.database.model.GroupBean;
import com.pelsatra.lotu.view.RcTextView;

import java.util.List;

public class ChangeRoomAdapter extends BaseAdapter{
	private int pageNumber=0;
	private int pageSize =10;
	private List<GroupBean> list;
	/* UI instance */
	private LayoutInflater listContainer;
	private int itemViewResource;                   // Item layout resource
	/**
	 * Stays 0 only until the constructor loads the saved preference value.
	 */
	private long curGroupId=0;

	private Context mContext;

	/**
	 * List构造函数
	 */
	public ChangeRoomAdapter(Context context, List<GroupBean> listData) {
		this.mContext = context;
		listContainer = LayoutInflater.from(mContext);
		itemViewResource = R.layout.listview_item_homemanage;
		list = listData;
		curGroupId=PreferenceUtil.getLong("curGroupId");
	}

	public int getCount() {
		return (null == list) ? 0 : list.size();
	}

	/**
	 * Returns null. Rows are rendered straight from list.
	 */
	public Object getItem(int i) {
		return null;
	}

	public long getItemId(int i) {
		return 0;
	}

	/**
	 * Recycled views reuse the holder stored under R.id.item_list_view. Both the name and the
	 * marker visibility are set on every call, so nothing carries over from a previous row.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView  listItemView = null;

		if (convertView == null) {
			convertView = listContainer.inflate(itemViewResource, null);
			listItemView = new ListItemView();
			listItemView.name = (RcTextView) convertView.findViewById(R.id.tv_homemanage_homename);
			listItemView.btn = (ImageView) convertView.findViewById(R.id.iv_homelist_select);
			convertView.setTag(R.id.item_list_view, listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag(R.id.item_list_view);
		}
		GroupBean groupBean =  list.get(position);


		listItemView.name.setText(groupBean.getGroupName());
		if(curGroupId==groupBean.getGroupId()){
			listItemView.btn.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE rather than GONE keeps the marker's space reserved in the row layout.
			listItemView.btn.setVisibility(View.INVISIBLE);
		}



		return convertView;
	}

	static class ListItemView{
		public RcTextView name;
		public ImageView btn;
	}



	public long getCurGroupId() {
		return curGroupId;
	}

	/**
	 * Changes only the stored id. The markers update the next time the list is redrawn, for
	 * example after notifyDataSetChanged.
	 */
	public void setCurGroupId(long curGroupId) {
		this.curGroupId = curGroupId;
	}

}
