package com.pelsatra.lotu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.pelsatra.lotu.database.model.ControlModel;

import java.util.List;

/**
 * ControlPanelAdapter's rows in a list (FragTabControl's SlideListView). The list asks each row's
 * ControlModel through getItem, and while no click callback is set on the adapter a row passes
 * taps on to the list's OnItemClickListener.
 */
public class SlideAdapter extends ControlPanelAdapter {

    public SlideAdapter(Context context, List<ControlModel> list) {
        super(context, list);
    }

    @Override
    public Object getItem(int position) {
        return getList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        if (getItemDscOnClick() == null && getItemOnLongClick() == null) {
            passTaps(view);
        }
        return view;
    }

    private static void passTaps(View view) {
        view.setClickable(false);
        view.setLongClickable(false);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                passTaps(group.getChildAt(i));
            }
        }
    }
}
