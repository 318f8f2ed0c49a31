/*
 * Shows an air-purifier screen with indoor readings from the bound device channel and outdoor PM
 * readings for a chosen city. Indoor values come from a hex frame: initShiNei reads the channel's
 * last stored frame when the view is built, and ReceiveControlCommand later passes new frames to
 * decode on the UI thread. Both read the same byte positions as four two-byte values, which drive
 * four ring gauges. Outdoor values come from initCityPm, which reuses a per-city reply cached in
 * preferences for 30 minutes or posts a request. decodeServiceData then fills the text and keeps
 * the parsed data in jsonCurPmData for initLineChart. setControlModel must run before the view is
 * created, since initShiNei reads indoor data only when channelBean is set.
 */
package com.pelsatra.lotu.fragment.tabcontrol.bluelotu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.j256.ormlite.dao.Dao;
import com.ixrelix.core.fragment.BaseFragment;
import com.ixrelix.core.net.CoreBaseListener;
import com.ixrelix.core.net.CoreHttpUtil;
import com.ixrelix.core.net.CoreRequestParams;
import com.ixrelix.core.utils.GsonKit;
import com.ixrelix.core.utils.LogUtils;
import com.ixrelix.core.utils.LsToast;
import com.ixrelix.core.utils.PreferenceUtil;
import com.ixrelix.core.utils.StringUtil;
import com.pelsatra.lotu.R;
import com.pelsatra.lotu.config.RuicherConfig;
import com.pelsatra.lotu.database.ManagerFactory;
import com.pelsatra.lotu.database.db.RcAssetsAreaDBHelper;
import com.pelsatra.lotu.database.manager.UserManager;
import com.pelsatra.lotu.database.model.Action;
import com.pelsatra.lotu.database.model.Area;
import com.pelsatra.lotu.database.model.ChannelBean;
import com.pelsatra.lotu.database.model.ControlModel;
import com.pelsatra.lotu.database.model.PMRecord10;
import com.pelsatra.lotu.database.model.PMRecord25;
import com.pelsatra.lotu.dialog.DialogAddCity;
import com.pelsatra.lotu.util.Utils;
import com.pelsatra.lotu.view.MyLineChartView;
import com.pelsatra.lotu.view.RoundProgressBar;
import com.nineoldandroids.animation.ValueAnimator;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

public class FragLotuPurifierV4 extends BaseFragment
{
	@InjectView(R.id.frag_lotu_purifier_location_text)
	private TextView locationText;					//位置信息

	@InjectView(R.id.frag_lotu_purifier_location_icon)
	private ImageView locationIcon;					//位置信息-加号选择城市

	@InjectView(R.id.frag_lotu_purifier_tab_pm25)
	private TextView textPmTag25;					//pm2.5 标签

	@InjectView(R.id.frag_lotu_purifier_tab_pm10)
	private TextView textPmTag10;					//pm10 标签

	@InjectView(R.id.frag_lotu_purifier_linechart)
	private MyLineChartView lineChartView;			//pm曲线

	@InjectView(R.id.frag_lotu_purifier_pm25_value)
	private TextView shiWaiPm25;					//室外 PM2.5 值

	@InjectView(R.id.frag_lotu_purifier_pm10_value)
	private TextView shiWaiPm10;					//室外 PM10 值

	@InjectView(R.id.frag_lotu_purifier_update_time)
	private TextView updateTime;					//室外 更新时间

	@InjectView(R.id.frag_lotu_purifier__shiwai_status)
	private TextView shiwaiStatus;					//室外 PM状态

	@InjectView(R.id.frag_lotu_purifier_shinei_pm)
	private TextView shineiPm;						//室内 PM值

	@InjectView(R.id.frag_lotu_purifier_shinei_pm_unit)
	private TextView shineiUnit;					//室内 PM单位,未连接时不显示

	@InjectView(R.id.frag_lotu_purifier_shinei_pm_dsc)
	private TextView shineiPmDsc;					//室内 PM文字描述

	/**
	 * Set only through setControlModel, which also derives channelBean from it.
	 */
	private ControlModel controlModel;

	/**
	 * Supplies the device MAC, channel number and last stored frame used by initShiNei; it is null
	 * until setControlModel runs.
	 */
	private ChannelBean channelBean;

	/**
	 * Holds the data object of the last reply with code 0. initLineChart draws nothing while it is
	 * null, so tab clicks have no effect before a successful load.
	 */
	private JsonObject jsonCurPmData;				//当前城市 PM2.5 PM10 数据

	/**
	 * The four rings are found in initView inside four included layouts. Each ring's parent also
	 * holds the value, unit and description text views that setOffLine and setRoundProPmValue
	 * fill.
	 */
	private RoundProgressBar roundProgressBar0;		//PM2.5 

	private RoundProgressBar roundProgressBar1;		//PM10

	private RoundProgressBar roundProgressBar2;		//温度

	private RoundProgressBar roundProgressBar3;		//湿度

	private DialogAddCity dialogAddCity;			//选择城市dialog

	/**
	 * Base index into a device frame. The four readings sit at offset+10 through offset+17, so
	 * with 2 they occupy bytes 12 to 19.
	 */
	int offset = 2;

	//室内PM数据
	private List<PMRecord10> pmRecord10List;		//每小时最后的10数据

	/**
	 * Both record lists are loaded by initShiNei and read by initLineChart, which places each
	 * record by its hour.
	 */
	private List<PMRecord25> pmRecord25List;		//每小时最后的25数据

	@Override
	public View onCoreCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflated without a parent, so the root's layout parameters are not resolved against a
		// container.
		View view = inflater.inflate(R.layout.frag_lotu_purifier, null);
		return view;
	}

	@Override
	public void onCoreViewCreated(View view, Bundle savedInstanceState)
	{
		// All setup runs here because initView needs the view to exist: it reads the injected
		// views and finds the ring layouts.
		initView(view);
	}

	private void initView(View view)
	{
		setTitle("");
		setTitleLeftVisiable(true, "返回", getResources().getDrawable(R.drawable.bg_btn_left));
		setTitleRightVisiable(true, "", getResources().getDrawable(R.mipmap.logo_share));

		// Each of the four item layouts contains a view with the id roundProgressBar, so searching
		// inside each item first picks the right one.
		View pm25View = view.findViewById(R.id.frag_lotu_purifier_0).findViewById(R.id.roundProgressBar);
		View pm10View = view.findViewById(R.id.frag_lotu_purifier_1).findViewById(R.id.roundProgressBar);
		View wenduView = view.findViewById(R.id.frag_lotu_purifier_2).findViewById(R.id.roundProgressBar);
		View shiduView = view.findViewById(R.id.frag_lotu_purifier_3).findViewById(R.id.roundProgressBar);

		roundProgressBar0 = ((RoundProgressBar) pm25View);
		roundProgressBar1 = ((RoundProgressBar) pm10View);
		roundProgressBar2 = ((RoundProgressBar) wenduView);
		roundProgressBar3 = ((RoundProgressBar) shiduView);

		// Maximums differ per ring. The PM rings get 300 but are fed half the reading, so a
		// reading of 600 fills the ring. Temperature gets 50 and humidity 100, and both are fed
		// the raw value.
		roundProgressBar0.setMax(300);
		roundProgressBar1.setMax(300);
		roundProgressBar2.setMax(50);
		roundProgressBar3.setMax(100);

		// Outdoor text is blanked first so nothing stale shows while a city load is pending, or
		// when no load runs at all.
		shiWaiPm25.setText("");
		shiWaiPm10.setText("");
		updateTime.setText("");
		shiwaiStatus.setText("");
		// Indoor data must be loaded before the city load. A cache hit calls initLineChart at
		// once, and that reads the record lists initShiNei fills.
		initShiNei();

		//先拿保存的城市名
		String city = PreferenceUtil.getString("cityName");

		// With no saved city, the user's city code is looked up in the area table. When there is
		// no user info, no outdoor data is loaded.
		if (StringUtil.isEmpty(city))
		{
			//清空数据
			shiWaiPm25.setText("");
			shiWaiPm10.setText("");
			updateTime.setText("");
			shiwaiStatus.setText("");

			//如果用户信息不为空 使用用户的当前位置信息
			if (null != UserManager.userInfo)
			{
				try
				{
					Dao<Area, Integer> areaDao = RcAssetsAreaDBHelper.getHelper(mContext).getDao(Area.class);
					// Matches the areano column against the user's city value. The first match
					// supplies the name; with no match, city stays empty and the fixed fallback
					// name below is used.
					List<Area> areaList = areaDao.queryForEq("areano", UserManager.userInfo.getCity());
					if (null != areaList && areaList.size() > 0)
					{
						city = areaList.get(0).getAreaname();
					}

					if (!StringUtil.isEmpty(city))
						initCityPm(city, false);
					else
						initCityPm("北京", false);
				}
				catch (SQLException e)
				{
					// A database error skips the outdoor load, leaving the blanked text.
					e.printStackTrace();
				}

				LogUtils.e(TAG, "使用用户的当前位置信息：str = " + city);
			}
		}
		else
			initCityPm(city, false);
	}

	/**
	 * 室内pm
	 */
	private void initShiNei()
	{
		// Without a channel, the rings keep their layout defaults and the record lists stay null,
		// so the chart's indoor line comes out empty.
		if (channelBean != null)
		{
			// Records are read per device MAC and channel number and feed the indoor line of the
			// chart.
			pmRecord10List = ManagerFactory.getPmRecordManager().getLastPm10(channelBean.getDeviceMac(), channelBean.getChannelNumber());
			pmRecord25List = ManagerFactory.getPmRecordManager().getLastPm25(channelBean.getDeviceMac(), channelBean.getChannelNumber());

			String lastZigbeeInfo = channelBean.getLastZigbeeInfo();

			byte[] bytes = Utils.hexString2Bytes(lastZigbeeInfo);
			// A frame shorter than offset + 18 bytes leaves the indoor rings and text unchanged.
			if (bytes.length >= offset + 18)
			{
				//PM2.5
				byte[] bytes25 = new byte[2];
				// Each reading is two bytes. The higher index goes in slot 0 and the lower in slot
				// 1 before StringUtil.byteToInt, the same placement decode uses, so both paths
				// read a frame alike.
				bytes25[1] = bytes[offset + 10];
				bytes25[0] = bytes[offset + 11];
				//PM10
				byte[] bytes10 = new byte[2];
				bytes10[1] = bytes[offset + 12];
				bytes10[0] = bytes[offset + 13];

				//温度
				byte[] bytesW = new byte[2];
				bytesW[1] = bytes[offset + 14];
				bytesW[0] = bytes[offset + 15];

				//湿度
				byte[] bytesS = new byte[2];
				bytesS[1] = bytes[offset + 16];
				bytesS[0] = bytes[offset + 17];

				//pm2.5
				int pm25 = StringUtil.byteToInt(bytes25);
				// The large indoor text and its description always follow PM2.5.
				shineiPmDsc.setText(Utils.pmStatus(pm25));
				String valueDsc25 = Utils.pmStatus(pm25);
				String valueText25 = pm25 + "";
				String valueUnit25 = "μg/m³";

				//pm10
				int pm10 = StringUtil.byteToInt(bytes10);
				String valueDsc10 = Utils.pmStatus(pm10);
				String valueText10 = pm10 + "";
				String valueUnit10 = "μg/m³";

				//温度
				int wendu = StringUtil.byteToInt(bytesW);
				String wenduValueDsc = Utils.wenduStatus(wendu);
				String wenduValueText = wendu + "";
				String wenduValueUnit = "℃";

				//湿度
				int shidu = StringUtil.byteToInt(bytesS);
				String shiduValueDsc = Utils.shiduStatus(shidu);
				String shiduValueText = shidu + "";
				String shiduValueUnit = "%";
				// A sum of zero across all four readings is treated as no connection, so one
				// non-zero reading is enough to show values; for example 0, 0, 0, 1 shows values.
				if ((pm25 + pm10 + wendu + shidu) == 0)
				{
					setOffLine(roundProgressBar0, "PM2.5");
					setOffLine(roundProgressBar1, "PM10");
					setOffLine(roundProgressBar2, "温度");
					setOffLine(roundProgressBar3, "湿度");
					shineiUnit.setVisibility(View.INVISIBLE);
					shineiPmDsc.setVisibility(View.INVISIBLE);
					shineiPm.setText("设备未连接");
				}
				else
				{
					// PM readings are halved for the 300-point ring, so 120 becomes progress 60
					// while the text still shows 120. Temperature and humidity go in unscaled.
					setRoundProPmValue(roundProgressBar0, "PM2.5", pm25 / 2, Utils.pmColor(pm25), valueText25, valueUnit25, valueDsc25);
					setRoundProPmValue(roundProgressBar1, "PM10", pm10 / 2, Utils.pmColor(pm10), valueText10, valueUnit10, valueDsc10);
					setRoundProPmValue(roundProgressBar2, "温度", wendu, Utils.wenduColor(wendu), wenduValueText, wenduValueUnit, wenduValueDsc);
					setRoundProPmValue(roundProgressBar3, "湿度", shidu, Utils.shiduColor(shidu), shiduValueText, shiduValueUnit, shiduValueDsc);
					shineiUnit.setVisibility(View.VISIBLE);
					shineiPmDsc.setVisibility(View.VISIBLE);
					shineiPm.setText(pm25 + "");
				}
			}
		}
	}

	/**
	 * 设备未连接
	 */
	private void setOffLine(RoundProgressBar roundProgressBar, String text)
	{
		// Each call also resets the shared indoor summary text, so taking all four rings offline
		// repeats that step four times with the same result.
		roundProgressBar.setText(text);
		roundProgressBar.setProgress(0);
		// Offline rings use a fixed yellow instead of a level color.
		roundProgressBar.setCricleProgressColor(getResources().getColor(R.color.icon_yellow_n));
		// The value views are looked up in the ring's parent, so each ring layout must keep these
		// three ids beside the ring.
		ViewGroup viewGroup = (ViewGroup) roundProgressBar.getParent();

		TextView valueTextView = (TextView) viewGroup.findViewById(R.id.frag_lotu_purifier_item_progress_value_text);
		TextView valueUnitView = (TextView) viewGroup.findViewById(R.id.frag_lotu_purifier_item_progress_value_unit);
		TextView valueDscView = (TextView) viewGroup.findViewById(R.id.frag_lotu_purifier_item_progress_value_dsc);

		valueTextView.setText("设备未连接");
		valueUnitView.setText("");
		valueDscView.setText("");
		// Requests a redraw so the zero progress and new color appear.
		roundProgressBar.postInvalidate();

		shineiUnit.setVisibility(View.INVISIBLE);
		shineiPmDsc.setVisibility(View.INVISIBLE);
		shineiPm.setText("设备未连接");
	}

	/**
	 * pm值 百分比 进度条设置
	 * 
	 */
	private void setRoundProPmValue(final RoundProgressBar roundProgressBar, String text, int value, int color, String valueText, String valueUnit, String valueDsc)
	{
		roundProgressBar.setText(text);
		roundProgressBar.setCricleProgressColor(getResources().getColor(color));
		ViewGroup viewGroup = (ViewGroup) roundProgressBar.getParent();

		TextView valueTextView = (TextView) viewGroup.findViewById(R.id.frag_lotu_purifier_item_progress_value_text);
		TextView valueUnitView = (TextView) viewGroup.findViewById(R.id.frag_lotu_purifier_item_progress_value_unit);
		TextView valueDscView = (TextView) viewGroup.findViewById(R.id.frag_lotu_purifier_item_progress_value_dsc);
		valueTextView.setText(valueText);
		valueUnitView.setText(valueUnit);
		valueDscView.setText(valueDsc);

		// The animation starts from the ring's current progress, so a new reading moves the ring
		// from its last value rather than from zero, e.g. from 40 to 60 over 2000 ms.
		ValueAnimator valueAnimator = ValueAnimator.ofFloat(roundProgressBar.getProgress(), value);
		valueAnimator.setDuration(2000).start();
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				float valueA = (float) animation.getAnimatedValue();
				// Each frame value is formatted with zero decimals and parsed back to an int, so
				// the ring moves in whole units.
				String valueStr = StringUtil.getNumberStr(valueA, 0);
				int p = Integer.parseInt(valueStr);

				roundProgressBar.setProgress(p);
			}
		});
		roundProgressBar.postInvalidate();
	}

	/**
	 * 加载城市pm值
	 */
	private void initCityPm(final String city, final boolean hasPro)
	{
		// The full name is saved and used in the cache keys, while the name with 市 removed is
		// shown and sent. Names with and without 市 therefore display alike but keep separate cache
		// entries.
		PreferenceUtil.putString("cityName", city);
		final String cityName = city.replace("市", "");
		locationText.setText(cityName + " | 室外");

		//当前时间-保存时间 < 30分钟 使用保存的数据 否则重新请求网络数据
		final long lastTime = PreferenceUtil.getLong("cityServiceTime" + city);
		// 30 * 60 * 1000 is 1,800,000 ms. A younger stored time reuses the stored reply without a
		// request. The time is not refreshed on reuse, so the window runs from the last network
		// fetch.
		if ((System.currentTimeMillis() - lastTime) < (30 * 60 * 1000))
		{
			// The stored reply is parsed with fromCache true. If parsing throws, decodeServiceData
			// removes the stored time, so the next call fetches again.
			final String context = PreferenceUtil.getString("cityServiceData" + city);
			//数据解析
			decodeServiceData(city, context, true);
		}
		else
		{
			CoreRequestParams params = new CoreRequestParams();
			params.put("cityName", cityName);

			// The progress dialog is shown only for a city chosen in the dialog; the startup load
			// runs without it.
			if (hasPro)
				showProgressDialog();

			CoreHttpUtil.post(params, RuicherConfig.ServicePMURL, new CoreBaseListener()
			{
				@Override
				public void onComplete(final String context)
				{
					closeProgressDialog();
					//数据解析
					decodeServiceData(city, context, false);
				}

				@Override
				public void onError(String err)
				{
					closeProgressDialog();
					// On error, the city dialog is closed and the message shown. The city name and
					// location text were already updated above, while the outdoor values keep what
					// they showed before.
					if (dialogAddCity != null)
						dialogAddCity.cancel();

					LsToast.show(err);
				}
			});
		}
	}

	/**
	 * 服务器Pm数据解析
	 * 
	 */
	private void decodeServiceData(String city, String context, boolean fromCache)
	{
		try
		{
			// Any exception while reading the reply, such as a missing field or a value of the
			// wrong type, is handled by the catch below.
			JsonObject jo = GsonKit.parse(context, JsonObject.class);
			final int code = jo.get("code").getAsInt();

			// Any code other than 0 shows the server's msg and blanks the outdoor text.
			if (code == 0)
			{
				// Time and data are cached only when the server reports code 0. Any other reply is
				// requested again on the next call. Cached data keeps the time it was fetched.
				if (!fromCache)
				{
					PreferenceUtil.putLong("cityServiceTime" + city, System.currentTimeMillis());
				}
				PreferenceUtil.putString("cityServiceData" + city, context);

				JsonObject joData = jo.get("data").getAsJsonObject();
				// Stored before initLineChart, which reads this field to build the outdoor line,
				// and then redraws with the PM2.5 series.
				jsonCurPmData = joData;

				//初始化曲线图
				initLineChart(true);

				// The pm25 and pm10 objects must both have a pm field; only pm25's time_point is
				// optional.
				JsonObject joPm25 = joData.get("pm25").getAsJsonObject();
				JsonObject joPm10 = joData.get("pm10").getAsJsonObject();

				String timePoint = "";
				if (joPm25.has("time_point") && !joPm25.get("time_point").isJsonNull())
					timePoint = joPm25.get("time_point").getAsString();

				shiWaiPm25.setText(joPm25.get("pm").getAsString() + " μg/m³");
				shiWaiPm10.setText(joPm10.get("pm").getAsString() + " μg/m³");

				// A time_point longer than 10 characters keeps only the part from index 11 on, so
				// a 19-character value keeps its last 8 characters. Shorter or empty values are
				// shown as they are.
				if (!StringUtil.isEmpty(timePoint) && timePoint.length() > 10)
				{
					timePoint = timePoint.substring(11, timePoint.length());
					updateTime.setText("更新时间:" + timePoint);
				}
				else
				{
					updateTime.setText("更新时间:" + timePoint);
				}
				// The outdoor status follows PM2.5 only.
				shiwaiStatus.setText(Utils.pmStatus(joPm25.get("pm").getAsInt()));
			}
			else
			{
				LsToast.show(jo.get("msg").getAsString());
				//当前城市获取Pm失败
				shiWaiPm25.setText("");
				shiWaiPm10.setText("");
				updateTime.setText("");
				shiwaiStatus.setText("");
			}

			// The city dialog is closed after both a success and a server error code.
			if (dialogAddCity != null)
				dialogAddCity.cancel();

		}
		catch (Exception e)
		{

			// Removing the time key forces a network request on the next load for this city; the
			// stored reply string is not removed.
			PreferenceUtil.removeString("cityServiceTime" + city);

			e.printStackTrace();

			LsToast.show("室外Pm值获取失败！");
			//当前城市获取Pm失败
			shiWaiPm25.setText("");
			shiWaiPm10.setText("");
			updateTime.setText("");
			shiwaiStatus.setText("");

			if (dialogAddCity != null)
				dialogAddCity.cancel();
		}
	}

	/**
	 * MyLineChart
	 * 曲线数据设置
	 */
	private void initLineChart(boolean isPm25)
	{
		// Without loaded outdoor data, neither line is drawn, even if indoor records exist.
		if (null != jsonCurPmData)
		{
			List<Integer> shiwaiLine = new ArrayList<Integer>();
			JsonArray jsonPmList = null;
			if (isPm25)
				jsonPmList = jsonCurPmData.get("pm25List").getAsJsonArray();
			else
				jsonPmList = jsonCurPmData.get("pm10List").getAsJsonArray();

			int i = 0;
			// Only elements at indexes 0, 3, 6 and so on are kept, so a 24-element list gives 8
			// points. Null elements and objects without pm are dropped, which shortens the line
			// instead of leaving a gap.
			for (JsonElement je : jsonPmList)
			{
				//每3个小时 数据
				if (i % 3 == 0 && !je.isJsonNull())
				{
					JsonObject jo = je.getAsJsonObject();
					if (!jo.isJsonNull() && jo.has("pm") && !jo.get("pm").isJsonNull())
						shiwaiLine.add(jo.get("pm").getAsInt());
				}
				i++;
			}

			int pos = 0;
			List<Integer> shineiLine = new ArrayList<Integer>();
			// Nine indoor slots cover hours 0 to 24 in steps of three; hour h goes to slot h / 3
			// and any other hour is ignored. A later record for the same hour overwrites an
			// earlier one.
			for (int m = 0; m < 9; m++)
				shineiLine.add(0);
			if (isPm25)
			{
				if (null != pmRecord25List)
				{
					for (PMRecord25 pmRecord25 : pmRecord25List)
					{
						//0 3 6 9 12 15 18 21 24
						switch (pmRecord25.getHour())
						{
						case 9:
							shineiLine.set(3, pmRecord25.getPm());
							break;
						case 12:
							shineiLine.set(4, pmRecord25.getPm());
							break;
						case 15:
							shineiLine.set(5, pmRecord25.getPm());
							break;
						case 18:
							shineiLine.set(6, pmRecord25.getPm());
							break;
						case 21:
							shineiLine.set(7, pmRecord25.getPm());
							break;
						case 24:
							shineiLine.set(8, pmRecord25.getPm());
							break;
						case 0:
							shineiLine.set(0, pmRecord25.getPm());
							break;
						case 3:
							shineiLine.set(1, pmRecord25.getPm());
							break;
						case 6:
							shineiLine.set(2, pmRecord25.getPm());
							break;
						default:
							break;
						}
					}
				}
			}
			else
			{
				if (null != pmRecord10List)
				{
					for (PMRecord10 pmRecord10 : pmRecord10List)
					{
						switch (pmRecord10.getHour())
						{
						case 9:
							shineiLine.set(3, pmRecord10.getPm());
							break;
						case 12:
							shineiLine.set(4, pmRecord10.getPm());
							break;
						case 15:
							shineiLine.set(5, pmRecord10.getPm());
							break;
						case 18:
							shineiLine.set(6, pmRecord10.getPm());
							break;
						case 21:
							shineiLine.set(7, pmRecord10.getPm());
							break;
						case 24:
							shineiLine.set(8, pmRecord10.getPm());
							break;
						case 0:
							shineiLine.set(0, pmRecord10.getPm());
							break;
						case 3:
							shineiLine.set(1, pmRecord10.getPm());
							break;
						case 6:
							shineiLine.set(2, pmRecord10.getPm());
							break;
						default:
							break;
						}
					}
				}
			}
			// pos becomes one past the last slot above zero, so trailing empty slots are cut. With
			// slots 20, 0, 0, 15 and the rest zero, pos is 4 and the line holds 20, 0, 0, 15; all
			// zero gives an empty line.
			for (int n = shineiLine.size() - 1; n >= 0; n--)
			{
				if (shineiLine.get(n) > 0)
				{
					pos = n + 1;
					break;
				}
			}

			int[] shiwai = new int[shiwaiLine.size()];
			int[] shinei = new int[pos];

			int j = 0;
			for (Integer it : shiwaiLine)
			{
				shiwai[j++] = it;
			}

			int k = 0;
			for (Integer it : shineiLine)
			{
				// Copies only the first pos slots.
				if (k == shinei.length)
					break;
				shinei[k++] = it;
			}
			// Outdoor values go to the first series and indoor values to the second.
			lineChartView.setListy(shiwai);
			lineChartView.setListy2(shinei);
			lineChartView.postInvalidate();
		}
	}

	/**
	 * Only frames whose byte 6 is 0x01 are handled; any other value leaves the display unchanged.
	 * The Action object just holds the order and its bytes for the switch.
	 */
	private void decode(String params)
	{
		// An empty command string is ignored.
		if (!StringUtil.isEmpty(params))
		{
			Action action = new Action();
			action.setType("hardware");
			action.setOrder(params);
			action.setBytes(Utils.hexString2Bytes(params));

			switch (action.getBytes()[6])
			{
			case 0x01:		//PM2.5
				//pm2.5
				byte[] bytes25 = new byte[2];
				bytes25[0] = action.getBytes()[offset + 11];
				bytes25[1] = action.getBytes()[offset + 10];
				int pm25 = StringUtil.byteToInt(bytes25);
				shineiPmDsc.setText(Utils.pmStatus(pm25));

				//pm10
				byte[] bytes10 = new byte[2];
				bytes10[0] = action.getBytes()[offset + 13];
				bytes10[1] = action.getBytes()[offset + 12];
				int pm10 = StringUtil.byteToInt(bytes10);

				//温度
				byte[] bytesW = new byte[2];
				bytesW[0] = action.getBytes()[offset + 15];
				bytesW[1] = action.getBytes()[offset + 14];
				int wendu = StringUtil.byteToInt(bytesW);

				//湿度
				byte[] bytesS = new byte[2];
				bytesS[0] = action.getBytes()[offset + 17];
				bytesS[1] = action.getBytes()[offset + 16];
				int shidu = StringUtil.byteToInt(bytesS);

				//pm2.5

				String valueDsc25 = Utils.pmStatus(pm25);
				String valueText25 = pm25 + "";
				String valueUnit25 = "μg/m³";

				//pm10
				String valueDsc10 = Utils.pmStatus(pm10);
				String valueText10 = pm10 + "";
				String valueUnit10 = "μg/m³";

				//温度
				String wenduValueDsc = Utils.wenduStatus(wendu);
				String wenduValueText = wendu + "";
				String wenduValueUnit = "℃";

				//湿度
				String shiduValueDsc = Utils.shiduStatus(shidu);
				String shiduValueText = shidu + "";
				String shiduValueUnit = "%";

				// Uses the same zero-sum offline rule and PM halving as initShiNei.
				if ((pm25 + pm10 + wendu + shidu) == 0)
				{
					setOffLine(roundProgressBar0, "PM2.5");
					setOffLine(roundProgressBar1, "PM10");
					setOffLine(roundProgressBar2, "温度");
					setOffLine(roundProgressBar3, "湿度");
					shineiUnit.setVisibility(View.INVISIBLE);
					shineiPmDsc.setVisibility(View.INVISIBLE);
					shineiPm.setText("设备未连接");
				}
				else
				{
					setRoundProPmValue(roundProgressBar0, "PM2.5", pm25 / 2, Utils.pmColor(pm25), valueText25, valueUnit25, valueDsc25);
					setRoundProPmValue(roundProgressBar1, "PM10", pm10 / 2, Utils.pmColor(pm10), valueText10, valueUnit10, valueDsc10);
					setRoundProPmValue(roundProgressBar2, "温度", wendu, Utils.wenduColor(wendu), wenduValueText, wenduValueUnit, wenduValueDsc);
					setRoundProPmValue(roundProgressBar3, "湿度", shidu, Utils.shiduColor(shidu), shiduValueText, shiduValueUnit, shiduValueDsc);
					shineiUnit.setVisibility(View.VISIBLE);
					shineiPmDsc.setVisibility(View.VISIBLE);
					shineiPm.setText(pm25 + "");
				}
				break;
			}
		}
	}

	/**
	 * Priority of the last accepted command. It starts at -1 and is compared against each new
	 * priority by Utils.isNeedUpdateByPri.
	 */
	private int oldPri = -1;

	/**
	 * Can be called from another thread. oldPri is checked and updated on the calling thread,
	 * while decode is posted to the UI thread because it changes views.
	 */
	public void ReceiveControlCommand(int newPpri, final String params)
	{
		boolean isUpdate = Utils.isNeedUpdateByPri(newPpri, oldPri);
		if (isUpdate)
		{
			oldPri = newPpri;
			getActivity().runOnUiThread(new Runnable()
			{

				@Override
				public void run()
				{
					decode(params);

				}
			});
		}
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.app_left:
			onBack();
			break;
		// The city dialog is created once and reused. Its confirm listener loads the chosen city
		// with the progress dialog shown.
		case R.id.frag_lotu_purifier_location_icon:
			if (dialogAddCity == null)
			{
				dialogAddCity = new DialogAddCity(mContext);
				dialogAddCity.setConfirmListener(new DialogAddCity.ComfirListener()
				{
					@Override
					public void listener(String city)
					{
						initCityPm(city, true);
					}
				});
			}
			dialogAddCity.show();
			break;
		// The selected tab gets text_bg_color_0 and the other tab text_bg_color_1. The chart is
		// then redrawn from the stored data without a new request.
		case R.id.frag_lotu_purifier_tab_pm25:
			textPmTag25.setBackgroundColor(getResources().getColor(R.color.text_bg_color_0));
			textPmTag10.setBackgroundColor(getResources().getColor(R.color.text_bg_color_1));
			initLineChart(true);
			break;
		case R.id.frag_lotu_purifier_tab_pm10:
			textPmTag25.setBackgroundColor(getResources().getColor(R.color.text_bg_color_1));
			textPmTag10.setBackgroundColor(getResources().getColor(R.color.text_bg_color_0));
			initLineChart(false);
			break;
		}
	}

	public ControlModel getControlModel()
	{
		return controlModel;
	}

	/**
	 * The model's bean must be a ChannelBean, or the cast fails. Call this before the view is
	 * created so initShiNei sees the channel.
	 */
	public void setControlModel(ControlModel controlModel)
	{
		this.controlModel = controlModel;
		channelBean = (ChannelBean) controlModel.getBean();
	}
}
