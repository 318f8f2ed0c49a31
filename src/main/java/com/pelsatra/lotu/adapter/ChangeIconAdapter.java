/*
 * Pages an icon picker in which each of the four pages is a 4×4 GridLayout of 50dp icons. Tapping
 * an icon highlights it with that page's background from bgIds and records its serial number.
 * curIconSN and lastView are shared across pages, so only the most recently tapped icon stays
 * highlighted. getCurIconSN reads the choice back, and setCurIconSN preselects an icon before its
 * page is built.
 */
package com.pelsatra.lotu.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.pelsatra.lotu.R;
import com.pelsatra.lotu.util.Utils;

public class ChangeIconAdapter extends PagerAdapter {
	/**
	 * The icon currently highlighted, which may be on another page. It is reset to icon_bg when a
	 * new icon is tapped.
	 */
	private ImageView lastView;
	private int[] bgIds = {R.drawable.icon_safe,R.drawable.icon_socket
			,R.drawable.icon_red,R.drawable.icon_green};
	/**
	 * -1 means nothing is selected, since serial numbers start at 1.
	 */
	private int curIconSN=-1;
	private Context mContext;

	public ChangeIconAdapter(Context context) {
		mContext = context;
	}


	@Override
	public int getCount() {
		return bgIds.length;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {

		GridLayout gl = new GridLayout(mContext);
		gl.setRowCount(4);
		gl.setColumnCount(4);

		for (int i = 0; i < 16; ++i) {
			final ImageView iv = new ImageView(container.getContext());
			GridLayout.LayoutParams lp = new GridLayout.LayoutParams();

			lp.height = Utils.dip2px(mContext, 50.0f);
			lp.width = Utils.dip2px(mContext, 50.0f);
			int margin = Utils.dip2px(mContext, 8.0f);
			lp.setMargins(margin, margin, margin, margin);
			// Serial numbers run from 1 to 64 across the pages. For example, page 1, cell 0 gives
			// 1*16+0+1 = 17.
			final int sn=position*16+ i+1;
			int iconId=Utils.getIconSet(sn);
			iv.setImageResource(iconId);
			// Each page is built fresh here, so a preselected icon is highlighted when its page is
			// created.
			if(curIconSN==sn){
				iv.setBackgroundResource(bgIds[position]);
				lastView = iv;
			}else{
				iv.setBackgroundResource(R.drawable.icon_bg);
			}

			iv.setTag(sn);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Clear the previous selection first so re-clicking the selected icon keeps it highlighted
					if (lastView != null) lastView.setBackgroundResource(R.drawable.icon_bg);
					iv.setBackgroundResource(bgIds[position]);
					curIconSN=(Integer)view.getTag();
					lastView = (ImageView) view;
				}
			});
			gl.addView(iv, lp);
		}


		container.addView(gl);
		return gl;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * Pages are removed from the container when the pager drops them, and instantiateItem builds
	 * them again when they return.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewGroup) container).removeView((View) object);
	}

	public int getCurIconSN() {
		return curIconSN;
	}

	public void setCurIconSN(int curIconSN) {
		this.curIconSN = curIconSN;
	}



}
