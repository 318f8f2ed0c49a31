/*
 * Feeds a list of ControlModel entries to an Android list or grid view. Each row is inflated from
 * item_control, and recycled rows are reused through a holder kept under the R.id.item_grid_view
 * tag key. Each bind writes the name, the optional value and unit, the icon, the offline badge and
 * an on/off colour scheme. It then tags the panels with the model and attaches listeners that
 * forward to three callbacks the host sets. Hosts find the clicked model by reading the plain tag
 * of the view passed to their callback. The list reference is shared with the caller, and changes
 * made through refreshList or setList appear only after notifyDataSetChanged.
 */
package com.pelsatra.lotu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrelix.core.utils.StringUtil;
import com.pelsatra.lotu.R;
import com.pelsatra.lotu.database.model.ControlModel;

import java.util.List;

public class ControlPanelAdapter extends BaseAdapter {
    private Context mContext;// 运行上下文
    private LayoutInflater listContainer;// 视图容器
    private int itemViewResource;// 自定义项视图源
    private List<ControlModel> list;

    private float mPosX = 0;
    private float mPosY = 0;
    private float mCurPosX = 0;
    private float mCurPosY = 0;
    private int pageNumber = 0;
    private int pageSize = 10;

    public ControlPanelAdapter(Context context, List<ControlModel> list) {
        this.mContext = context;
        listContainer = LayoutInflater.from(mContext);
        this.itemViewResource = R.layout.item_control;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the adapter can be created before any data arrives.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The position comes from getCount, so it stays within the list as long as the list is not
        // changed between notifying and drawing.
        final ControlModel controlModel = list.get(position);

        ListItemView itemView;
        if (convertView == null) {
            // 获取item_control布局文件的视图
            convertView = listContainer.inflate(this.itemViewResource, null);
            itemView = new ListItemView();

            itemView.layoutPanel = (LinearLayout) convertView.findViewById(R.id.item_layout_panel);
            itemView.logoPanel = (RelativeLayout) convertView.findViewById(R.id.item_logo_panel);
            itemView.dscPanel = (LinearLayout) convertView.findViewById(R.id.item_dsc_panel);
            itemView.logo = (ImageView) convertView.findViewById(R.id.item_control_logo);
            itemView.logoOffline = (ImageView) convertView.findViewById(R.id.item_control_logo_offline);
            itemView.name = (TextView) convertView.findViewById(R.id.item_control_name);
            itemView.nameNew = (TextView) convertView.findViewById(R.id.item_control_name_new);
            itemView.value = (TextView) convertView.findViewById(R.id.item_control_value);
            itemView.unit = (TextView) convertView.findViewById(R.id.item_control_unit);
            //将设置好的布局保存到缓存中，并将其设置在Tag里，以便后面方便取出Tag
            convertView.setTag(R.id.item_grid_view, itemView);
        } else {
            // A recycled row already carries its holder under the keyed tag, so the findViewById
            // lookups run once per inflated row and the plain tag stays free.
            itemView = (ListItemView) convertView.getTag(R.id.item_grid_view);
        }

        //设置文字和图片
        itemView.name.setText(controlModel.getName());
        itemView.nameNew.setText(controlModel.getName());
        // Both branches set visibility, because a recycled row may still be GONE from an earlier
        // item whose value was empty.
        if (StringUtil.isEmpty(controlModel.getValue())) {
            itemView.value.setVisibility(View.GONE);
        } else {
            itemView.value.setVisibility(View.VISIBLE);
            itemView.value.setText(controlModel.getValue());
        }
        if (StringUtil.isEmpty(controlModel.getUnit())) {
            itemView.unit.setVisibility(View.GONE);
        } else {
            itemView.unit.setVisibility(View.VISIBLE);
            itemView.unit.setText(controlModel.getUnit());
        }
        // getIconSn is used directly as a drawable resource id.
        itemView.logo.setImageResource(controlModel.getIconSn());

        // The offline badge shows for every model whose isOnline is false.
        if (controlModel.isOnline()) {
            itemView.logoOffline.setVisibility(View.GONE);
        } else {
            itemView.logoOffline.setVisibility(View.VISIBLE);
        }

        // An on row gets white text and a background taken from the model's own colour resource.
        // An off row gets the shared closed text and background colours. nameNew is not recoloured
        // in either case.
        if (controlModel.isOn()) {
            itemView.name.setTextColor(mContext.getResources().getColor(R.color.white));
            itemView.value.setTextColor(mContext.getResources().getColor(R.color.white));
            itemView.unit.setTextColor(mContext.getResources().getColor(R.color.white));
            convertView.setBackgroundColor(mContext.getResources().getColor(controlModel.getBgColor()));
        } else {
            itemView.name.setTextColor(mContext.getResources().getColor(R.color.bg_item_close_text));
            itemView.value.setTextColor(mContext.getResources().getColor(R.color.bg_item_close_text));
            itemView.unit.setTextColor(mContext.getResources().getColor(R.color.bg_item_close_text));
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.bg_item_close));
        }

        //设置Tag
        itemView.dscPanel.setTag(controlModel);
        // The view handed to each forwarded callback is one of these tagged panels, so a host gets
        // the model by casting view.getTag() to ControlModel.
        itemView.layoutPanel.setTag(controlModel);
        itemView.logoPanel.setTag(controlModel);
        // The callback field is read at click time, not at bind time, so setItemLogoOnClick can be
        // called after rows are built. While it is null, a tap on the logo does nothing.
        itemView.logoPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemLogoOnClick != null) {
                    itemLogoOnClick.onClick(view);
                }
            }
        });


        // Taps anywhere on the whole layout panel go to itemDscOnClick, while dscPanel itself only
        // carries the tag.
        itemView.layoutPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemDscOnClick != null) {
                    itemDscOnClick.onClick(view);
                }
            }
        });

        itemView.layoutPanel.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning the callback's result lets it consume the long press. Without a
                // callback, false leaves normal click handling to go on.
                if (itemOnLongClick != null) {
                    return itemOnLongClick.onLongClick(view);
                }
                return false;
            }
        });

        return convertView;
    }

    static class ListItemView { //自定义控件集合
        public LinearLayout layoutPanel;
        public RelativeLayout logoPanel;
        public LinearLayout dscPanel;
        public ImageView logo;
        public ImageView logoOffline;
        public TextView name;
        public TextView nameNew;
        public TextView value;
        public TextView unit;
    }

    public List<ControlModel> getList() {
        return list;
    }

    /**
     * Only the reference is swapped; nothing is notified.
     */
    public void setList(List<ControlModel> list) {
        this.list = list;
    }

    /**
     * Copies into the list instance already held and does not notify the view. Because clear runs
     * first, passing getList() itself leaves the list empty.
     */
    public void refreshList(List<ControlModel> list) {
        this.list.clear();
        this.list.addAll(list);
    }

    private View.OnClickListener itemLogoOnClick;
    private View.OnClickListener itemDscOnClick;
    private View.OnLongClickListener itemOnLongClick;

    public View.OnClickListener getItemLogoOnClick() {
        return itemLogoOnClick;
    }

    public void setItemLogoOnClick(View.OnClickListener itemLogoOnClick) {
        this.itemLogoOnClick = itemLogoOnClick;
    }

    public View.OnClickListener getItemDscOnClick() {
        return itemDscOnClick;
    }

    public void setItemDscOnClick(View.OnClickListener itemDscOnClick) {
        this.itemDscOnClick = itemDscOnClick;
    }

    public View.OnLongClickListener getItemOnLongClick() {
        return itemOnLongClick;
    }

    public void setItemOnLongClick(View.OnLongClickListener itemOnLongClick) {
        this.itemOnLongClick = itemOnLongClick;
    }
}
