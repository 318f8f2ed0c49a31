/*
 * Shows smart-home entries as rows of listview_item_family, each with a name and an on/off switch,
 * and routes row interaction back to the host. Switch changes and long presses go to callbacks the
 * host sets, with the SmartHomeBean carried on each view's tag. A tap opens FragSmartHomeAdd
 * through the fragment given to the constructor, after a permission check. Rows whose switch is
 * off are dimmed. refreshList copies new data into the held list and notifies the view, while
 * setList only swaps the reference.
 */
package com.pelsatra.lotu.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.ixrelix.core.fragment.BaseFragment;
import com.ixrelix.core.utils.LsToast;
import com.pelsatra.lotu.R;
import com.pelsatra.lotu.database.ManagerFactory;
import com.pelsatra.lotu.database.manager.UserManager;
import com.pelsatra.lotu.database.model.SmartHomeBean;
import com.pelsatra.lotu.fragment.tabfamily.FragSmartHomeAdd;

import java.util.List;

public class FamilyAdapter extends BaseAdapter {
    private BaseFragment baseFragment;
    private Context mContext;// 运行上下文
    private LayoutInflater listContainer;// 视图容器
    private int itemViewResource;// 自定义项视图源
    private List<SmartHomeBean> list;
    private int pageNumber = 0;
    private int pageSize = 10;

    public FamilyAdapter(BaseFragment baseFragment, Context context, List<SmartHomeBean> list) {
        this.baseFragment = baseFragment;
        this.mContext = context;
        listContainer = LayoutInflater.from(mContext);
        this.itemViewResource = R.layout.listview_item_family;
        this.list = list;
    }

    @Override
    public int getCount() {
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
        ListItemView itemView;
        if (convertView == null) {
            // 获取listview_item_family布局文件的视图
            convertView = listContainer.inflate(this.itemViewResource, null);
            itemView = new ListItemView();

            itemView.panel = (RelativeLayout) convertView.findViewById(R.id.iv_family_group_panel);
            itemView.name = (TextView) convertView.findViewById(R.id.tv_family_group);
            itemView.switchButton = (SwitchButton) convertView.findViewById(R.id.frag_family_switch);

            //将设置好的布局保存到缓存中，并将其设置在Tag里，以便后面方便取出Tag
            convertView.setTag(R.id.item_list_view, itemView);
        } else {
            // Recycled rows reuse the holder stored under the keyed tag instead of looking up the
            // views again.
            itemView = (ListItemView) convertView.getTag(R.id.item_list_view);
        }

        //设置文字和开关状态
        SmartHomeBean smartHomeBean = list.get(position);
        itemView.name.setText(smartHomeBean.getParameterName());
        // The listener is detached before the state is set from data, so restoring a recycled
        // row's switch never reaches changeListener as if the user had toggled it. It is
        // reattached just below.
        itemView.switchButton.setOnCheckedChangeListener(null);
        // Only an isClose value of 2 shows the switch as on; any other value, such as 0 or 1,
        // shows it off. The state is set without the switch animation.
        itemView.switchButton.setCheckedImmediately(smartHomeBean.getIsClose() == 2 ? true : false);
        // changeListener receives the switch itself, so it reads the bean from this tag.
        itemView.switchButton.setTag(smartHomeBean);
        itemView.switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (changeListener != null) {
                    changeListener.onCheckedChanged(compoundButton, b);
                }
            }
        });

        //设置Tag
        itemView.panel.setTag(smartHomeBean);
        itemView.panel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SmartHomeBean bean = (SmartHomeBean) v.getTag();
                // The entry with this fixed name never opens the editor on tap.
                if (!"家庭保镖".equals(bean.getParameterName())) {
                    // Editing is allowed when the current user's account made the entry or owns
                    // the current group; otherwise a refusal toast is shown. This needs
                    // UserManager.user and a current group to be non-null.
                    if (bean.getParamAcctid() != UserManager.user.getAcctid()
                            && ManagerFactory.getGroupManager().getCurGroup().getOwnerAcctid() != UserManager.user.getAcctid()) {
                        LsToast.show("好友设定场景，您无权操作！");
                    } else {
                        FragSmartHomeAdd frag = new FragSmartHomeAdd();
                        Bundle bundle = new Bundle();
                        // The bean goes to the new fragment as a Serializable argument under the
                        // key "smartHomeBean".
                        bundle.putSerializable("smartHomeBean", bean);
                        frag.setArguments(bundle);
                        baseFragment.showFrag(frag);
                    }
                }
            }
        });
        itemView.panel.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A callback that consumes the press keeps the panel's click from also opening the
                // editor on release.
                if (onLongClickListener != null) {
                    return onLongClickListener.onLongClick(v);
                }
                return false;
            }
        });

        // The alpha follows the switch state set above: 1 when on, 0.7 when off. It is set on
        // every bind because a recycled row keeps its earlier alpha.
        if (itemView.switchButton.isChecked()) {
            convertView.setAlpha(1);
        } else {
            convertView.setAlpha((float) 0.7);
        }

        return convertView;
    }

    /**
     * Unlike setList, this notifies the view. Because clear runs first, passing getList() itself
     * leaves the list empty.
     */
    public void refreshList(List<SmartHomeBean> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    static class ListItemView { //自定义控件集合
        public RelativeLayout panel;
        public TextView name;
        public SwitchButton switchButton;
    }

    public List<SmartHomeBean> getList() {
        return list;
    }

    public void setList(List<SmartHomeBean> list) {
        // No notification is sent, so the caller must call notifyDataSetChanged.
        this.list = list;
    }

    private CompoundButton.OnCheckedChangeListener changeListener;
    private View.OnLongClickListener onLongClickListener;

    public CompoundButton.OnCheckedChangeListener getChangeListener() {
        return changeListener;
    }

    public void setChangeListener(CompoundButton.OnCheckedChangeListener changeListener) {
        // The callback is read when the switch changes, so it can be set after rows exist. While
        // it is null, toggles only change the switch.
        this.changeListener = changeListener;
    }

    public View.OnLongClickListener getOnLongClickListener() {
        return onLongClickListener;
    }

    public void setOnLongClickListener(View.OnLongClickListener onLongClickListener) {
        this.onLongClickListener = onLongClickListener;
    }
}
