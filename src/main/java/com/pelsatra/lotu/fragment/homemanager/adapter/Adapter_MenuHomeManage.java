/*
 * Binds a list of HomeManagerBean home entries to list rows. Each row has a selection icon, a
 * read-only name label and an editable name box. editHomeName sets the shared isShowEdit flag and
 * refreshes the list, which switches every editable row from the label to the edit box. Text typed
 * in a box is written straight back into that bean's temporary name, so a caller can collect the
 * edits through getListItems.
 */
package com.pelsatra.lotu.fragment.homemanager.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelsatra.lotu.R;
import com.pelsatra.lotu.entitys.HomeManagerBean;
import com.pelsatra.lotu.view.RcEditText;
import com.pelsatra.lotu.view.RcTextView;

import java.util.List;

public class Adapter_MenuHomeManage extends BaseAdapter
{
	Context context;
	private List<HomeManagerBean> listItems;

	private LayoutInflater convertInflater;
	private boolean isShowEdit = false; // 是否显示名称编辑框


	public Adapter_MenuHomeManage(Context context, List<HomeManagerBean> listItems)
	{
		this.context = context;
		this.listItems = listItems;
		this.convertInflater = LayoutInflater.from(context);
	}


	@Override
	public int getCount()
	{
		return listItems.size();
	}


	@Override
	public Object getItem(int position)
	{
		return listItems.get(position);
	}


	@Override
	public long getItemId(int position)
	{
		// The row id is the bean's group id, not its position.
		return listItems.get(position).getGroupId();
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// Every call inflates a new row, and the tag-lookup branch is never reached. Each call
		// also adds a new TextWatcher, so a fresh view keeps each edit box tied to one watcher for
		// its own position.
		ListItemView listItemView = null;

		// 每次都创建新的视图，不复用convertView
		if(true)
		{
			listItemView = new ListItemView();
			convertView = convertInflater.inflate(R.layout.listview_item_homemanage, null);

			listItemView.iv_icon = (ImageView)convertView.findViewById(R.id.iv_homelist_select);
			listItemView.tv_homename = (RcTextView)convertView.findViewById(R.id.tv_homemanage_homename);
			listItemView.tv_homename_edit = (RcEditText)convertView.findViewById(R.id.tv_homemanage_homename_edit);

			convertView.setTag(listItemView);
		}
		else
			listItemView = (ListItemView)convertView.getTag();

		// 房屋名称
		listItemView.tv_homename.setText(listItems.get(position).getHome_name());
		// 房屋选中状态
		if(listItems.get(position).getIv_icon() == 0)
		{
			// The stored value is a View visibility constant: 0 (VISIBLE) shows the mark,
			// INVISIBLE hides it but keeps its space, and GONE or any other value removes it.
			listItemView.iv_icon.setVisibility(View.VISIBLE);
		}
		else if(View.INVISIBLE == listItems.get(position).getIv_icon())
		{
			listItemView.iv_icon.setVisibility(View.INVISIBLE);
		}
		else if(View.GONE == listItems.get(position).getIv_icon())
		{
			listItemView.iv_icon.setVisibility(View.GONE);
		}
		else
			listItemView.iv_icon.setVisibility(View.GONE);

		// 获取缓存的房屋名称
		listItemView.tv_homename_edit.setText(listItems.get(position).getTemHomeName());
		// Each keystroke is saved as the bean's temporary name at the captured position. The line
		// above reads that name back, so typed text survives a refresh. The text is set before the
		// watcher is added, so filling the box does not fire it.
		listItemView.tv_homename_edit.addTextChangedListener(new TextWatcher()
		{
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{	}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				listItems.get(position).setTemHomeName(s.toString());

			}

			@Override public void afterTextChanged(Editable s)
			{ }
		});

		// Rows whose share flag is exactly "yes" always show the label, whatever isShowEdit says.
		if (listItems.get(position).getIsShare() != null && "yes".equals(listItems.get(position).getIsShare()))
		{
			listItemView.tv_homename.setVisibility(View.VISIBLE);
			listItemView.tv_homename_edit.setVisibility(View.GONE);
		}
		else if(position >= this.getCount() - 1 || "我的房屋".equals(listItems.get(position).getHome_name()))
		{
			listItemView.tv_homename.setVisibility(View.VISIBLE);
			listItemView.tv_homename_edit.setVisibility(View.GONE);
		}
		else
		{
			listItemView.tv_homename.setVisibility(isShowEdit ? View.GONE : View.VISIBLE);
			listItemView.tv_homename_edit.setVisibility(isShowEdit ? View.VISIBLE : View.GONE);
		}

		return convertView;
	}


	@Override
	public void notifyDataSetChanged()
	{
		super.notifyDataSetChanged();
	}


	public final class ListItemView
	{
		public ImageView iv_icon; // 房屋图标状态
		public RcTextView tv_homename;
		public RcEditText tv_homename_edit;
	}


	public void updateView(int posi)
	{

	}


	public void editHomeName(boolean isShow)
	{
		// This is the only place isShowEdit changes, and the refresh is what rebinds every visible
		// row with the new mode.
		isShowEdit = isShow;
		notifyDataSetChanged();
	}


	public List<HomeManagerBean> getListItems()
	{
		return listItems;
	}


	public void setListItems(List<HomeManagerBean> listItems)
	{
		// Replacing the list does not notify the adapter, so the caller must call
		// notifyDataSetChanged afterwards.
		this.listItems = listItems;
	}

}
