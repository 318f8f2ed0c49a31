/*
 * Renders device operation records as rows showing a time, a date and a sentence about who did
 * what to the device. The list is shown in reverse, so its last element is at the top. Each
 * sentence combines the deviceName passed at construction with Utils.getOperationDsc for the
 * record's operation code.
 */
package com.pelsatra.lotu.adapter;

import Common.PBMessage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelsatra.lotu.R;
import com.pelsatra.lotu.util.StringUtil;
import com.pelsatra.lotu.util.Utils;

import java.util.List;

public class SetDeviceLogAdapter extends BaseAdapter {

	private Context mContext;
	private int pageNumber = 0;
	private int pageSize = 10;
	private LayoutInflater listContainer;
	private List<PBMessage.Record> list;
	private int itemViewResource;
	private String deviceName;

	public SetDeviceLogAdapter(Context context, List<PBMessage.Record> list,String deviceName) {
		this.mContext = context;
		this.listContainer = LayoutInflater.from(mContext);
		this.itemViewResource = R.layout.list_item_setlog;
		this.list = list;
		this.deviceName=deviceName;
	}

	public int getCount() {
		return list == null ? 0 : list.size();
	}

	public Object getItem(int arg0) {
		return null;
	}

	public long getItemId(int arg0) {
		return 0;
	}

	/**
	 * Position maps to index getCount() - position - 1: with five records, row 0 reads index 4 and
	 * row 4 reads index 0.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ListItemView listItemView = null;
		if (convertView == null) {
			convertView = listContainer.inflate(this.itemViewResource, null);
			listItemView = new ListItemView();
			listItemView.t1 = (TextView) convertView.findViewById(R.id.list_item_setlog_1);
			listItemView.t2 = (TextView) convertView.findViewById(R.id.list_item_setlog_2);
			listItemView.t3 = (TextView) convertView.findViewById(R.id.list_item_setlog_3);
			convertView.setTag(R.id.item_list_view,listItemView);

		} else {
			listItemView = (ListItemView)convertView.getTag(R.id.item_list_view);
		}

		// newest record first
		PBMessage.Record record = list.get(getCount() - position - 1);

		// Both text views come from the same record time, one formatted as a clock time and one as
		// a date through StringUtil.
		listItemView.t1.setText(StringUtil.getCalendar2HHmmss(record.getTime()));
		listItemView.t2.setText(StringUtil.getDateStr2Day(record.getTime()));
		String msg ="";
		// The manual-operation sentence, which leaves out the nickname, is used only when info is
		// exactly "1" and the operation code is below 2. Any other record, including info "1" with
		// operation 2, gets the nickname sentence.
		if (!StringUtil.isEmpty(record.getInfo()) && record.getInfo().equals("1") && (record.getOperation()< 2)) {
			msg="手动操作 "+deviceName+" ， "+Utils.getOperationDsc(record.getOperation())+" 操作";
		}else{
			msg = record.getNickname() + " 对 "+deviceName+" 执行了 " + Utils.getOperationDsc(record.getOperation()) + " 操作";
		}
		listItemView.t3.setText(msg);

		return convertView;
	}

	static class ListItemView{
		public TextView t1;
		public TextView t2;
		public TextView t3;
	}

}
