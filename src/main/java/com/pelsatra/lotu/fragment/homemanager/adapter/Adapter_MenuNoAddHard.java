/*
 * Binds NoAddHardBean device entries to rows showing an icon, a description, a code and a
 * selection mark, reusing row views through a tagged holder. When a bean's icon number is nonzero,
 * the static helpers load a half-resolution bitmap from the app assets and pick a coloured
 * background by icon-number range. After the icon logic, getView sets the image from the device
 * class through Utils.getDeviceIcon. That is the image the row ends with, while the background
 * chosen earlier stays.
 */
package com.pelsatra.lotu.fragment.homemanager.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelsatra.lotu.R;
import com.pelsatra.lotu.entitys.NoAddHardBean;
import com.pelsatra.lotu.util.Utils;
import com.pelsatra.lotu.view.RcTextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class Adapter_MenuNoAddHard extends BaseAdapter implements View.OnClickListener
{
	Context context;
	List<NoAddHardBean> listItems;
	LayoutInflater layoutInflater;

	Matrix matrix;


	public Adapter_MenuNoAddHard(Context c, List<NoAddHardBean> list)
	{
		context = c;
		listItems = list;
		layoutInflater = LayoutInflater.from(context);

		matrix = new Matrix();
		matrix.postScale(0.31640625f, 0.31640625f); // 长和宽缩放的比例
	}


	@Override
	public int getCount()
	{
		return listItems.size();
	}


	@Override
	public Object getItem(int position)
	{
		// No item or id is exposed here, so callers that need a bean must index listItems
		// themselves.
		return null;
	}


	@Override
	public long getItemId(int position)
	{
		return 0;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{

		ListItemView listItemView = null;
		// Inflation happens only when there is no view to recycle. On reuse, the holder comes from
		// the tag, so every field below must be set on each bind, or a recycled row would keep the
		// previous device's state.
		if(convertView == null)
		{
			listItemView = new ListItemView();
			convertView = layoutInflater.inflate(R.layout.listview_item_homenoaddhard, null);

			listItemView.iv_icon = (ImageView)convertView.findViewById(R.id.iv_noaddhard_icon);
			listItemView.tv_name = (RcTextView)convertView.findViewById(R.id.tv_noaddhard_name);
			listItemView.tv_code = (RcTextView)convertView.findViewById(R.id.tv_noaddhard_code);
			listItemView.iv_select = (ImageView)convertView.findViewById(R.id.iv_noaddhard_select);
			convertView.setTag(listItemView);
		}
		else
			listItemView = (ListItemView)convertView.getTag();
		listItemView.iconSn = listItems.get(position).getIconSn();
		listItemView.clas = listItems.get(position).getClas();

		// 是否选中此设备
		int select_flag = listItems.get(position).getIv_select();
		// VISIBLE and INVISIBLE are copied as they are, and every other value hides the mark with
		// GONE.
		if(select_flag == View.VISIBLE)
		{
			listItemView.iv_select.setVisibility(View.VISIBLE);
		}
		else if(View.INVISIBLE == select_flag)
		{
			listItemView.iv_select.setVisibility(View.INVISIBLE);
		}
		else
			listItemView.iv_select.setVisibility(View.GONE);

		// 图标号为0时使用默认图标，其他从图标库中获取
		if(listItemView.iconSn == 0)
		{
			// The background is cleared so that a recycled row which had a range background for a
			// numbered icon does not keep it.
			listItemView.iv_icon.setBackgroundResource(0);
			// A nonzero iv_icon is taken as a drawable resource id. Zero falls back to icon_light.
			if(listItems.get(position).getIv_icon() != 0)
				listItemView.iv_icon.setImageResource(listItems.get(position).getIv_icon());
			else
				listItemView.iv_icon.setImageResource(R.mipmap.icon_light);
		}
		else
		{
			// For example, icon number 20 loads "icons/set1__20.png" and gets the icon_socket
			// background, because 20 falls in 17–32.
			listItemView.iv_icon.setImageBitmap(getBitmapByiconSn(context, listItemView.iconSn));
			listItemView.iv_icon.setBackgroundResource(getIconBackByIconSn(listItemView.iconSn));
		}

		NoAddHardBean bean = listItems.get(position);
		listItemView.tv_code.setText(listItems.get(position).getTv_code());
		listItemView.tv_name.setText(Utils.getDeviceDsc(bean.getClas()));
		// This call runs last, so the class-based icon replaces whichever image the branches above
		// set.
		listItemView.iv_icon.setImageResource(Utils.getDeviceIcon(bean.getClas()));

		return convertView;
	}


	@Override
	public void notifyDataSetChanged()
	{
		super.notifyDataSetChanged();
	}


	public final class ListItemView
	{
		ImageView iv_icon; // 设备图标
		RcTextView tv_name;
		RcTextView tv_code;
		ImageView iv_select;
		int iconSn; // 图标号
		int clas;
	}

	@Override
	public void onClick(View view)
	{


	}


	/**
	 * Zero decodes the bundled icon_light resource. Numbers 1–9 are zero-padded to two digits, so
	 * 5 gives "icons/set1__05.png". Any other value is used as it is, so 12 gives
	 * "icons/set1__12.png". The result is null when the asset cannot be opened.
	 */
	public static Bitmap getBitmapByiconSn(Context context, int snValue)
	{
		Bitmap newBitmap;

		if(snValue == 0)
		{
			newBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_light);
			return newBitmap;
		}

		if(snValue > 0 && snValue <= 9)
			newBitmap = getImageFromAssetsFile(context, "icons/set1__0" + snValue + ".png");
		else
		{
			newBitmap = getImageFromAssetsFile(context, "icons/set1__" + snValue + ".png");
		}

		return newBitmap;
	}


	public static Bitmap getImageFromAssetsFile(Context context, String fileName)
	{
		Bitmap image = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A sample size of 2 halves both width and height, so a 128×128 asset decodes to 64×64, a
		// quarter of the pixels.
		options.inSampleSize = 2; // 长宽降低一倍
		AssetManager am = context.getResources().getAssets();
		try
		{
			InputStream is = am.open(fileName);
			image = BitmapFactory.decodeStream(is, null, options);
			is.close();
		}
		catch(IOException e)
		{
			// A missing asset ends up here, and the method returns the null it started with.
			e.printStackTrace();
		}

		return image;
	}


	/**
	 * Icon numbers fall in bands of 16: 1–16 safe, 17–32 socket, 33–48 red, 49–64 green, 65–80
	 * blue. Zero, negatives and values above 80 return 0, which makes setBackgroundResource clear
	 * the background.
	 */
	public static int getIconBackByIconSn(int snValue)
	{
		if(snValue > 0 && snValue <= 16)
			return R.drawable.icon_safe;
		if(snValue > 16 && snValue <= 32)
			return R.drawable.icon_socket;
		if(snValue > 32 && snValue <= 48)
			return R.drawable.icon_red;
		if(snValue > 48 && snValue <= 64)
			return R.drawable.icon_green;
		if(snValue > 64 && snValue <= 80)
			return R.drawable.icon_blue;

		return 0;
	}
}
