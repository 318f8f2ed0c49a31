/*
 * Shows brand strings one per row and hands row taps to an outside click listener. getView reuses
 * rows through a holder kept as the view's tag and writes the brand into the text view. It also
 * stores the brand as the panel's tag, so the listener set through setListener can read the tapped
 * brand from view.getTag(). updateListView swaps the backing list and redraws.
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
 * 品牌选择
 */

public class SelectBrandAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater convertInflater;
    private View.OnClickListener listener;

    private List<String> listItems;

    public SelectBrandAdapter(Context context, List<String> listItems) {
        this.context = context;
        this.listItems = listItems;
        this.convertInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the reference, not the contents, then notifies so visible rows rebind from the new
     * list.
     */
    public void updateListView(List<String> listItems) {
        this.listItems = listItems;
        notifyDataSetChanged();
    }

    /**
     * Needs a non-null list; unlike getView, there is no null check here.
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

    /**
     * The holder sits in the view's untagged slot, which leaves the panel's own tag free to hold
     * the brand String for the click handler.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SelectBrandAdapter.ListItemView listItemView = null;
        if (convertView == null) {
            listItemView = new SelectBrandAdapter.ListItemView();
            convertView = convertInflater.inflate(R.layout.listview_item_selectbrand, null);
            listItemView.tv_num = (RcTextView) convertView.findViewById(R.id.tv_selectbrand);
            listItemView.panel = (RelativeLayout) convertView.findViewById(R.id.tv_selectbrand_panel);
            convertView.setTag(listItemView);

        } else {
            listItemView = (SelectBrandAdapter.ListItemView) convertView.getTag();
        }

        if (listItems != null && listItems.size() > 0) {
            String brand = listItems.get(position);
            listItemView.tv_num.setText(brand);
            listItemView.panel.setTag(brand);
        }

        // A new listener is attached per bind and forwards to the current listener field.
        // Replacing it through setListener therefore affects rows already on screen; with none
        // set, taps do nothing.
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
        RcTextView tv_num;
        RelativeLayout panel;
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
