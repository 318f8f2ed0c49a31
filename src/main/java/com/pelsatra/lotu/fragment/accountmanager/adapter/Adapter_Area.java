/*
 * A ListView adapter showing one area name per row from a caller-supplied list. It recycles row
 * views and keeps the row's TextView in the view tag.
 */
package com.pelsatra.lotu.fragment.accountmanager.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelsatra.lotu.R;
import com.pelsatra.lotu.database.model.Area;

import java.util.List;

/**
 * 省份/城市列表 Adapter：每行显示一个地区名称。The list is the caller's own, so changes to it show
 * after notifyDataSetChanged.
 */
public class Adapter_Area extends BaseAdapter {
    /**
     * This is the caller's list, not a copy, so the adapter sees every change made to it.
     */
    List<Area> listItems;

    public Adapter_Area(List<Area> listItems) {
        this.listItems = listItems;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView draws no rows instead of failing.
        return listItems == null ? 0 : listItems.size();
    }

    @Override
    public Object getItem(int position) {
        return listItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids are not stable when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv_areaname;
        // A new row is inflated only when there is none to recycle. Its TextView goes into the tag
        // so recycled rows skip findViewById; nothing else may use this tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_item_area, parent, false);
            tv_areaname = (TextView) convertView.findViewById(R.id.tv_areaname);
            convertView.setTag(tv_areaname);
        } else {
            tv_areaname = (TextView) convertView.getTag();
        }
        tv_areaname.setText(listItems.get(position).getAreaname());
        return convertView;
    }
}
