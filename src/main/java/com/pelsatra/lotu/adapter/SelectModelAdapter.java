/*
 * Lists model strings using the brand layout listview_item_selectbrand and forwards row taps to an
 * outside listener. Unlike the brand list, each row hides the panel's second child. It also tags
 * the panel with the row position as an Integer rather than the text, so the listener must look
 * the model up by index in the list it supplied. updateListView replaces the list and redraws.
 */
package com.pelsatra.lotu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.pelsatra.lotu.R;
import com.pelsatra.lotu.view.RcTextView;

import java.util.List;

/**
 * 型号
 */

public class SelectModelAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater convertInflater;
    private View.OnClickListener listener;

    private List<String> listItems;

    public SelectModelAdapter(Context context, List<String> listItems) {
        this.context = context;
        this.listItems = listItems;
        this.convertInflater = LayoutInflater.from(context);
    }

    /**
     * Swaps the reference, so later lookups by position must use this same list.
     */
    public void updateListView(List<String> listItems) {
        this.listItems = listItems;
        notifyDataSetChanged();
    }

    /**
     * Needs a non-null list, since size() is called with no null check.
     */
    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SelectModelAdapter.ListItemView listItemView = null;
        if (convertView == null) {
            listItemView = new SelectModelAdapter.ListItemView();
            convertView = convertInflater.inflate(R.layout.listview_item_selectbrand, null);
            listItemView.panel = (RelativeLayout) convertView.findViewById(R.id.tv_selectbrand_panel);
            listItemView.tv_num = (RcTextView) convertView.findViewById(R.id.tv_selectbrand);
            convertView.setTag(listItemView);

        } else {
            listItemView = (SelectModelAdapter.ListItemView) convertView.getTag();
        }

        if (listItems != null && listItems.size() > 0) {
            listItemView.tv_num.setText(listItems.get(position));
        }

        // Hidden on every bind, whether the row is new or reused. INVISIBLE still keeps its space
        // in the layout, and the panel must have at least two children.
        listItemView.panel.getChildAt(1).setVisibility(View.INVISIBLE);

        // The position is boxed as an Integer, e.g. the third row carries 2; the click handler
        // receives this, not the text.
        listItemView.panel.setTag(position);

        // A new listener per bind that reads the listener field at tap time; with none set, taps
        // do nothing.
        listItemView.panel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(view);
                }
            }
        });
        return convertView;
    }

    public final class ListItemView {
        RelativeLayout panel;
        RcTextView tv_num;

    }

    public View.OnClickListener getListener() {
        return listener;
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
