/*
 * Shows indoor readings for one device channel (PM2.5, PM10, temperature, humidity) as four round
 * gauges, and outdoor PM for a chosen city, along with a line chart comparing outdoor and indoor
 * PM over the day. setControlModel must supply the channel before the view is built, because
 * initView calls initShiNei, which decodes the channel's last stored hex frame and loads its
 * stored hourly PM records. initView then picks a city and calls initCityPm, which either reuses a
 * cached reply less than 30 minutes old or posts a request; both paths end in decodeServiceData.
 * decodeServiceData fills the outdoor text and keeps the reply's data object in jsonCurPmData,
 * which initLineChart reads together with the record lists. Live frames arrive through
 * ReceiveControlCommand and are decoded on the UI thread by decode, which redraws the same gauges
 * as initShiNei.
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

public class FragLotuPurifier extends BaseFragment
{

	@InjectView(R.id.frag_lotu_purifier_linechart) private MyLineChartView lineChartView;
	@InjectView(R.id.frag_lotu_purifier_location_icon) private ImageView locationIcon;
	@InjectView(R.id.frag_lotu_purifier_location_text) private TextView locationText;
	@InjectView(R.id.frag_lotu_purifier_shinei_pm_dsc) private TextView shineiPmDsc;
	@InjectView(R.id.frag_lotu_purifier_shinei_pm) private TextView shineiPm;
	@InjectView(R.id.frag_lotu_purifier_shinei_pm_unit) private TextView shineiUnit;

	@InjectView(R.id.frag_lotu_purifier_tab_pm10) private TextView textPmTag10;
	@InjectView(R.id.frag_lotu_purifier_tab_pm25) private TextView textPmTag25;
	@InjectView(R.id.frag_lotu_purifier_pm10_value) private TextView shiWaiPm10;
	@InjectView(R.id.frag_lotu_purifier_pm25_value) private TextView shiWaiPm25;

	@InjectView(R.id.frag_lotu_purifier_update_time) private TextView updateTime;
	@InjectView(R.id.frag_lotu_purifier__shiwai_status) private TextView shiwaiStatus;

	/**
	 * Gauges 0 to 3 show PM2.5, PM10, temperature and humidity in that order; initView finds each
	 * one inside its own included item layout.
	 */
	private RoundProgressBar roundProgressBar0;
	private RoundProgressBar roundProgressBar1;
	private RoundProgressBar roundProgressBar2;
	private RoundProgressBar roundProgressBar3;

	/**
	 * Created on the first tap of the location icon and reused after that; every completion path
	 * of a city lookup cancels it if it exists.
	 */
	private DialogAddCity dialogAddCity;

	/**
	 * Taken from the control model in setControlModel; while it is null, initShiNei and
	 * refreshView leave the indoor gauges and the indoor chart line untouched.
	 */
	private ChannelBean channelBean;
	private ControlModel controlModel;

	/**
	 * The "data" object of the last successful outdoor reply; initLineChart draws nothing while it
	 * is null, so the chart tabs do nothing until a city lookup has succeeded.
	 */
	private JsonObject jsonCurPmData;
	
	/**
	 * Stored indoor PM records for the channel, filled in initShiNei and read by initLineChart to
	 * build the indoor chart line.
	 */
	private List<PMRecord10> pmRecord10List;
	private List<PMRecord25> pmRecord25List;
	
	@Override
	public View onCoreCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.frag_lotu_purifier, null);
		return view;
	}

	@Override
	public void onCoreViewCreated(View view, Bundle savedInstanceState)
	{
		initView(view);
	}

	private void initView(View view)
	{
		setTitle("");
		setTitleLeftVisiable(true, "返回", getResources().getDrawable(R.drawable.bg_btn_left));
		setTitleRightVisiable(true, "", getResources().getDrawable(R.mipmap.logo_share));

		view.findViewById(R.id.frag_lotu_purifier_3).findViewById(R.id.roundProgressBar);

		View viewPm2_5 = view.findViewById(R.id.frag_lotu_purifier_0);
		roundProgressBar0 = (RoundProgressBar) viewPm2_5.findViewById(R.id.roundProgressBar);

		View viewTemp = view.findViewById(R.id.frag_lotu_purifier_1);
		roundProgressBar1 = (RoundProgressBar) viewTemp.findViewById(R.id.roundProgressBar);

		View viewHumi = view.findViewById(R.id.frag_lotu_purifier_2);
		roundProgressBar2 = (RoundProgressBar) viewHumi.findViewById(R.id.roundProgressBar);

		View view4 = view.findViewById(R.id.frag_lotu_purifier_3);
		roundProgressBar3 = (RoundProgressBar) view4.findViewById(R.id.roundProgressBar);

		// Progress ceilings for the four gauges; the PM gauges are given half the reading as
		// progress, so a PM2.5 of 300 fills half of its 300 scale.
		roundProgressBar0.setMax(300);
		roundProgressBar1.setMax(300);
		roundProgressBar2.setMax(50);
		roundProgressBar3.setMax(100);

		shiWaiPm25.setText("");
		shiWaiPm10.setText("");
		updateTime.setText("");
		shiwaiStatus.setText("");
		
		initShiNei();
		

		// City choice: the city saved by an earlier initCityPm is used first; otherwise the
		// logged-in user's city code is looked up in the area table, and Beijing is used if no
		// name comes back. With no saved city and no logged-in user, no outdoor data is requested
		// at all.
		String cityName = PreferenceUtil.getString("cityName");
		if (StringUtil.isEmpty(cityName))
		{
			shiWaiPm25.setText("");
			shiWaiPm10.setText("");
			updateTime.setText("");
			shiwaiStatus.setText("");
			if (UserManager.userInfo != null)
			{
				try
				{
					// Matches the user's city code against the "areano" column; only the first
					// matching row's name is used.
					Dao<Area, Integer> dao = RcAssetsAreaDBHelper.getHelper(mContext).getDao(Area.class);
					List<Area> areaList = dao.queryForEq("areano", UserManager.userInfo.getCity());
					if (areaList != null && areaList.size() > 0)
					{
						cityName = areaList.get(0).getAreaname();
					}
					
					if(!StringUtil.isEmpty(cityName)){
						// The false flag keeps the progress dialog hidden during this automatic
						// startup lookup.
						initCityPm(cityName,false);
					}else{
						initCityPm("北京",false);//设为默认城市（北京）
					}

				}
				catch (SQLException e)
				{
					e.printStackTrace();
				}

				LogUtils.e(TAG, "使用用户的当前位置信息：str = " + cityName);

			}
		}
		else
		{
			initCityPm(cityName,false);
		}
	}

	
	/**
	 * Reads the channel's last stored frame as a hex string and pulls four two-byte fields from
	 * it, each pair passed to byteToInt in the reverse of its order in the frame. The frame must
	 * hold at least offset + 18 bytes, 20 with the offset of 2; a shorter frame leaves the gauges
	 * as they are.
	 */
	private void initShiNei(){

		if(channelBean!=null){
			pmRecord10List = ManagerFactory.getPmRecordManager().getLastPm10(channelBean.getDeviceMac(),channelBean.getChannelNumber());
			pmRecord25List = ManagerFactory.getPmRecordManager().getLastPm25(channelBean.getDeviceMac(),channelBean.getChannelNumber());
			
			
			String lastZigbeeInfo = channelBean.getLastZigbeeInfo();
			byte[] all = Utils.hexString2Bytes(lastZigbeeInfo);
			if (all.length >= offset + 18)
			{
				byte[] pm25Bytes = new byte[2];
				pm25Bytes[0] = all[offset + 11];
				pm25Bytes[1] = all[offset + 10];

				byte[] pm10Bytes = new byte[2];
				pm10Bytes[0] = all[offset + 13];
				pm10Bytes[1] = all[offset + 12];

				byte[] temperatureBytes = new byte[2];
				temperatureBytes[0] = all[offset + 15];
				temperatureBytes[1] = all[offset + 14];

				byte[] humidityBytes = new byte[2];
				humidityBytes[0] = all[offset + 17];
				humidityBytes[1] = all[offset + 16];

				int pm25Value = StringUtil.byteToInt(pm25Bytes);
				shineiPmDsc.setText(Utils.pmStatus(pm25Value));

				String valueDsc25 = Utils.pmStatus(pm25Value);
				String valueText25 = pm25Value+"";
				String valueUnit25 = "μg/m³";


				int pm10Value = StringUtil.byteToInt(pm10Bytes);

				String valueDsc10 = Utils.pmStatus(pm10Value);
				String valueText10 = pm10Value+"";
				String valueUnit10 = "μg/m³";

				int tempValue = StringUtil.byteToInt(temperatureBytes);
				
				String wenduValueDsc = Utils.wenduStatus(tempValue);
				String wenduValueText = tempValue+"";
				String wenduValueUnit = "℃";


				int humiValue = StringUtil.byteToInt(humidityBytes);

				String shiduValueDsc = Utils.shiduStatus(humiValue);
				String shiduValueText = humiValue+"";
				String shiduValueUnit = "%";
				
				// When the four values add up to zero, every gauge and the big indoor figure are
				// shown as not connected instead of as readings.
				if (pm25Value + pm10Value + tempValue + humiValue == 0)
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

					// PM values are halved with integer division before going to the gauge, e.g.
					// 151 becomes 75; the text under the gauge still shows the full 151.
					setRoundProPmValue(roundProgressBar0,"PM2.5",pm25Value/2,Utils.pmColor(pm25Value),valueText25, valueUnit25,valueDsc25);
					setRoundProPmValue(roundProgressBar1,"PM10",pm10Value/2,Utils.pmColor(pm10Value),valueText10, valueUnit10,valueDsc10);
					setRoundProPmValue(roundProgressBar2,"温度",tempValue,Utils.wenduColor(tempValue),wenduValueText,wenduValueUnit,wenduValueDsc);
					setRoundProPmValue(roundProgressBar3,"湿度",humiValue,Utils.shiduColor(humiValue),shiduValueText, shiduValueUnit,shiduValueDsc);
					

					shineiUnit.setVisibility(View.VISIBLE);
					shineiPmDsc.setVisibility(View.VISIBLE);
					shineiPm.setText("" + pm25Value);
				}

				// A channel state of 0 overrides the readings just drawn and marks the big indoor
				// figure as not connected, although the gauges keep their values.
				if(channelBean.getState() == 0){
					shineiUnit.setVisibility(View.INVISIBLE);
					shineiPmDsc.setVisibility(View.INVISIBLE);
					shineiPm.setText("设备未连接");
				}

			}
		
		}
	
	}
	
	/**
	 * Marks one gauge as not connected: empty progress, the yellow colour, "not connected" in
	 * place of the value, empty unit and label. The value views are looked up in the gauge's
	 * parent, so each gauge must sit in its own item layout with these ids. It also hides the big
	 * indoor figure each time it is called.
	 */
	private void setOffLine(RoundProgressBar progressBar, String name)
	{
		progressBar.setText(name);
		progressBar.setProgress(0);
		progressBar.setCricleProgressColor(getResources().getColor(R.color.icon_yellow_n));
		View view = (View) progressBar.getParent();
		TextView valueText = (TextView) view.findViewById(R.id.frag_lotu_purifier_item_progress_value_text);
		TextView valueUnit = (TextView) view.findViewById(R.id.frag_lotu_purifier_item_progress_value_unit);
		TextView valueDsc = (TextView) view.findViewById(R.id.frag_lotu_purifier_item_progress_value_dsc);
		
		valueText.setText("设备未连接");
		valueUnit.setText("");
		valueDsc.setText("");
		progressBar.postInvalidate();
		
		shineiUnit.setVisibility(View.INVISIBLE);
		shineiPmDsc.setVisibility(View.INVISIBLE);
		shineiPm.setText("设备未连接");
	}
	
	/**
	 * Sets a gauge's label, colour and value texts, then animates its progress from the current
	 * value to the target over 2000 ms. A target of 0 goes through setOffLine instead, so a PM
	 * reading of 1, halved to 0, is shown as not connected.
	 */
	private void setRoundProPmValue(final RoundProgressBar progressBar,String name,int value,int colorId,String textValue,String unitValue,String dscValue){
		
		progressBar.setText(name);
		progressBar.setCricleProgressColor(getResources().getColor(colorId));
		
		View view = (View) progressBar.getParent();
		TextView valueText = (TextView) view.findViewById(R.id.frag_lotu_purifier_item_progress_value_text);
		TextView valueUnit = (TextView) view.findViewById(R.id.frag_lotu_purifier_item_progress_value_unit);
		TextView valueDsc = (TextView) view.findViewById(R.id.frag_lotu_purifier_item_progress_value_dsc);
		
		if(value == 0){
			setOffLine(progressBar,name);
			valueText.setText("设备未连接");
			valueUnit.setText("");
			valueDsc.setText("");
		}else{
			valueText.setText(textValue);
			valueUnit.setText(unitValue);
			valueDsc.setText(dscValue);
			
			// Starts from the gauge's current progress, so a new frame moves the arc from where it
			// is rather than from zero.
			ValueAnimator animator = ValueAnimator.ofFloat(progressBar.getProgress(),value);
			animator.setDuration(2000).start();
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
			{

				@Override
				public void onAnimationUpdate(ValueAnimator animation)
				{
					// Each animation frame's float is formatted by StringUtil.getNumberStr with 0
					// as its second argument and parsed back to an int, because setProgress is
					// given whole numbers.
					float value = (Float) animation.getAnimatedValue();
					String valuestr = StringUtil.getNumberStr(value, 0);
					int pmBytesValue = Integer.parseInt(valuestr);
					progressBar.setProgress(pmBytesValue);
				}
			});
			progressBar.postInvalidate();
		}

	}
	
	/**
	 * Saves the city as the preferred one and shows its name with the "市" suffix stripped; the
	 * stripped name is also what is sent to the service. The cache keys keep the unstripped name,
	 * so each spelling of a city has its own cache. isClickRefresh only controls whether a
	 * progress dialog is shown during the request.
	 */
	private void initCityPm(final String city,boolean isClickRefresh)
	{
		
		PreferenceUtil.putString("cityName", city);
		String city_ = city.replace("市", "");
		locationText.setText(city_ + " | " + "室外");
		
		// 判断是不是半小时内的
		long cityServiceTime = PreferenceUtil.getLong("cityServiceTime" + city);
		
		// 30 * 60 * 1000 = 1,800,000 ms, so a reply fetched under half an hour ago is decoded from
		// preferences and no request is made.
		long updateDelta = System.currentTimeMillis() - cityServiceTime;
		if(updateDelta < 30*60*1000){
			String context = PreferenceUtil.getString("cityServiceData" + city);
			decodeServiceData(city, context, true);
		}else{
			
			CoreRequestParams params = new CoreRequestParams();
			params.put("cityName", city_);
			if(isClickRefresh)showProgressDialog();
			// The reply is handled on the listener's callback, and decodeServiceData sets views
			// from it, so the listener has to call back on the UI thread.
			CoreHttpUtil.post(params, RuicherConfig.ServicePMURL, new CoreBaseListener()
			{
				@Override
				public void onComplete(String context)
				{
					closeProgressDialog();
					decodeServiceData(city, context, false);

				}

				@Override
				public void onError(String err)
				{
					// On a network error only the dialogs are closed and the error is shown; the
					// outdoor text keeps whatever it showed before.
					closeProgressDialog();
					if (dialogAddCity != null)
					{
						dialogAddCity.cancel();
					}

					LsToast.show(err);
				}
			});
		
		}

	}

	/**
	 * Parses the service reply; a code of 0 means success. The reply text is stored on every
	 * success, but the fetch time only for network replies, so a cached reply stays valid for 30
	 * minutes after its fetch and is not extended by reuse. Any parse failure, such as a missing
	 * field or a non-numeric pm, clears the outdoor text and removes the stored fetch time for
	 * this city.
	 */
	private void decodeServiceData(String city,String context,boolean fromCache){
		try
		{
			JsonObject jo = GsonKit.parse(context, JsonObject.class);
			int code = jo.get("code").getAsInt();
			if (code == 0)
			{
				// 保存当前时间和数据
				if (!fromCache)
				{
					PreferenceUtil.putLong("cityServiceTime" + city, System.currentTimeMillis());
				}
				PreferenceUtil.putString("cityServiceData" + city, context);

				JsonObject joData = jo.get("data").getAsJsonObject();
				jsonCurPmData = joData;
				// Redraws the chart with the PM2.5 line after each new reply, even if the PM10 tab
				// was selected, while the tab colours stay as they were.
				initLineChart(true);

				JsonObject joPm25 = joData.get("pm25").getAsJsonObject();
				JsonObject joPm10 = joData.get("pm10").getAsJsonObject();

				String timePoint = "";
				if (joPm25.has("time_point") && !joPm25.get("time_point").isJsonNull())
				{
					timePoint = joPm25.get("time_point").getAsString();
				}

				shiWaiPm25.setText(joPm25.get("pm").getAsString() + " μg/m³");
				shiWaiPm10.setText(joPm10.get("pm").getAsString() + " μg/m³");
				// A time point longer than 10 characters keeps only what follows index 11, so
				// "YYYY-MM-DD HH:MM:SS" becomes "HH:MM:SS"; shorter values are shown whole.
				if (!StringUtil.isEmpty(timePoint) && timePoint.length() > 10)
				{
					timePoint = timePoint.substring(11, timePoint.length());
					updateTime.setText("更新时间:" + timePoint);
				}
				else
				{
					updateTime.setText("更新时间:" + timePoint);
				}

				shiwaiStatus.setText(Utils.pmStatus(joPm25.get("pm").getAsInt()));
			}
			else
			{
				LsToast.show(jo.get("msg").getAsString());
				shiWaiPm25.setText("");
				shiWaiPm10.setText("");
				updateTime.setText("");
				shiwaiStatus.setText("");

			}

			if (dialogAddCity != null)
			{
				dialogAddCity.cancel();
			}
		}
		catch (Exception e)
		{
			PreferenceUtil.removeString("cityServiceTime" + city);
			e.printStackTrace();
			LsToast.show("室外Pm值获取失败！");
			shiWaiPm25.setText("");
			shiWaiPm10.setText("");
			updateTime.setText("");
			shiwaiStatus.setText("");
			if (dialogAddCity != null)
			{
				dialogAddCity.cancel();
			}
		}
	}
	
	/**
	 * Builds the two chart lines from jsonCurPmData and the stored indoor records, using PM2.5 or
	 * PM10 as chosen.
	 */
	private void initLineChart(boolean isPm25)
	{
		if (jsonCurPmData != null)
		{
			List<Integer> shiwaiLine = new ArrayList<Integer>();

			JsonArray joPmList = null;
			if (isPm25)
			{
				joPmList = jsonCurPmData.get("pm25List").getAsJsonArray();
			}
			else
			{
				joPmList = jsonCurPmData.get("pm10List").getAsJsonArray();
			}
			int j = 0;
			for (JsonElement pmJo : joPmList)
			{
				// Only every third entry of the outdoor list is plotted: from 24 entries the ones
				// at positions 0, 3, ..., 21 give 8 points. A null or pm-less entry at one of
				// those positions is skipped, not shown as zero.
				if (j % 3 == 0 && !pmJo.isJsonNull())
				{
					JsonObject json = pmJo.getAsJsonObject();

					if (!json.isJsonNull())
					{
						if (json.has("pm") && !json.get("pm").isJsonNull())
						{
							shiwaiLine.add(json.get("pm").getAsInt());
						}
					}
				}
				j++;
			}

			// 处理室内数据
			int shineiLength = 0;
			// Nine indoor slots for hours 0, 3, ..., 24. A record at any other hour is ignored,
			// and a later record for the same hour overwrites an earlier one.
			List<Integer> shineiLine = new ArrayList<Integer>();
			for(int i=0;i<9;i++){
				shineiLine.add(0);
			}
			
			
			if (isPm25)
			{
				if(pmRecord25List!=null){
					for(PMRecord25 record : pmRecord25List){
						int hour = record.getHour();
						switch (hour){
						case 0:
							shineiLine.set(0, record.getPm());
							break;
						case 3:
							shineiLine.set(1, record.getPm());
							break;
						case 6:
							shineiLine.set(2, record.getPm());
							break;
						case 9:
							shineiLine.set(3, record.getPm());
							break;
						case 12:
							shineiLine.set(4, record.getPm());
							break;
						case 15:
							shineiLine.set(5, record.getPm());
							break;
						case 18:
							shineiLine.set(6, record.getPm());
							break;
						case 21:
							shineiLine.set(7, record.getPm());
							break;
						case 24:
							shineiLine.set(8, record.getPm());
							break;
						}
					}
				}
				
			}else{
				
				if(pmRecord10List != null){
					for(PMRecord10 record : pmRecord10List){
						int hour = record.getHour();

						switch (hour){
						case 0:
							shineiLine.set(0, record.getPm());
							break;
						case 3:
							shineiLine.set(1, record.getPm());
							break;
						case 6:
							shineiLine.set(2, record.getPm());
							break;
						case 9:
							shineiLine.set(3, record.getPm());
							break;
						case 12:
							shineiLine.set(4, record.getPm());
							break;
						case 15:
							shineiLine.set(5, record.getPm());
							break;
						case 18:
							shineiLine.set(6, record.getPm());
							break;
						case 21:
							shineiLine.set(7, record.getPm());
							break;
						case 24:
							shineiLine.set(8, record.getPm());
							break;
						}
					}
				}

			}
			
			
			// Trims the indoor line after its last non-zero slot, so a line ending at the most
			// recent reading stops there: slots [20, 0, 15, 0, 0, 0, 0, 0, 0] give length 3 and
			// the line [20, 0, 15]. With no positive slot the indoor line is empty.
			for(int i=shineiLine.size()-1;i>=0;i--){
				if(shineiLine.get(i) > 0){
					shineiLength = i+1;
					break;
				}
			}
			
			int[] shiwai = new int[shiwaiLine.size()];
			int[] shinei = new int[shineiLength];

			int i = 0;
			for (Integer pm : shiwaiLine)
			{
				shiwai[i++] = pm;
			}

			i = 0;
			for (Integer pm : shineiLine)
			{
				if(i==shinei.length)break;
				shinei[i++] = pm;
			}

			lineChartView.setListy(shiwai);
			lineChartView.setListy2(shinei);
			lineChartView.postInvalidate();
		}
	}
	
	/**
	 * Shift applied to every byte index when reading a device frame, in both initShiNei and
	 * decode.
	 */
	int offset = 2;
	/**
	 * Priority of the last frame accepted by ReceiveControlCommand; it starts at -1 before any
	 * frame has arrived.
	 */
	private int oldPri = -1;

	/**
	 * Decodes a live frame given as a hex string. The byte at index 6 picks the frame kind; only
	 * 0x01 is handled, and it uses the same field positions and display rules as initShiNei. Any
	 * other kind, or an empty string, changes nothing.
	 */
	private void decode(String order)
	{
		if (StringUtil.isEmpty(order))
		{
			return;
		}

		Action action = new Action();
		action.setType("hardware");
		action.setOrder(order);
		action.setBytes(Utils.hexString2Bytes(order));
		switch (action.getBytes()[6])
		{
			case 0x01:
			{
				byte[] pm25Bytes = new byte[2];
				pm25Bytes[0] = action.getBytes()[offset + 11];
				pm25Bytes[1] = action.getBytes()[offset + 10];

				int pm25Value = StringUtil.byteToInt(pm25Bytes);
				shineiPmDsc.setText(Utils.pmStatus(pm25Value));

				String valueDsc25 = Utils.pmStatus(pm25Value);
				String valueText25 = pm25Value+"";
				String valueUnit25 = "μg/m³";

				byte[] pm10Bytes = new byte[2];
				pm10Bytes[0] = action.getBytes()[offset + 13];
				pm10Bytes[1] = action.getBytes()[offset + 12];
				int pm10Value = StringUtil.byteToInt(pm10Bytes);

				byte[] temperatureBytes = new byte[2];
				temperatureBytes[0] = action.getBytes()[offset + 15];
				temperatureBytes[1] = action.getBytes()[offset + 14];
				byte[] humidityBytes = new byte[2];
				humidityBytes[0] = action.getBytes()[offset + 17];
				humidityBytes[1] = action.getBytes()[offset + 16];

				int tempValue = StringUtil.byteToInt(temperatureBytes);
				
				String valueDsc10 = Utils.pmStatus(pm10Value);
				String valueText10 = pm10Value+"";
				String valueUnit10 = "μg/m³";

				String wenduValueDsc = Utils.wenduStatus(tempValue);
				String wenduValueText = tempValue+"";
				String wenduValueUnit = "℃";


				int humiValue = StringUtil.byteToInt(humidityBytes);

				
				String shiduValueDsc = Utils.shiduStatus(humiValue);
				String shiduValueText = humiValue+"";
				String shiduValueUnit = "%";


				// Four zero values mark the channel as not connected, the same test initShiNei
				// uses.
				if (pm25Value + pm10Value + tempValue + humiValue == 0)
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
					setRoundProPmValue(roundProgressBar0,"PM2.5",pm25Value/2,Utils.pmColor(pm25Value),valueText25, valueUnit25,valueDsc25);
					setRoundProPmValue(roundProgressBar1,"PM10",pm10Value/2,Utils.pmColor(pm10Value),valueText10, valueUnit10,valueDsc10);
					setRoundProPmValue(roundProgressBar2,"温度",tempValue,Utils.wenduColor(tempValue),wenduValueText,wenduValueUnit,wenduValueDsc);
					setRoundProPmValue(roundProgressBar3,"湿度",humiValue,Utils.shiduColor(humiValue),shiduValueText, shiduValueUnit,shiduValueDsc);
					
					shineiUnit.setVisibility(View.VISIBLE);
					shineiPmDsc.setVisibility(View.VISIBLE);
					shineiPm.setText("" + pm25Value);
				}
				
			}
			 break;
		}
	}

	/**
	 * Entry point for incoming frames. Utils.isNeedUpdateByPri decides from the new and last
	 * priorities whether to accept the frame; only an accepted frame updates oldPri. Decoding is
	 * posted to the UI thread because it changes views.
	 */
	public void ReceiveControlCommand(int pri, final String params)
	{
		boolean isUpdate = Utils.isNeedUpdateByPri(pri, oldPri);
		if (isUpdate)
		{
			oldPri = pri;
			getActivity().runOnUiThread(new Runnable()
			{
				public void run()
				{
					decode(params);
				}
			});

		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.app_left:
				onBack();
				break;

			// Opens the city picker; a confirmed city goes to initCityPm with the progress dialog
			// on, and decodeServiceData or onError closes the picker afterwards.
			case R.id.frag_lotu_purifier_location_icon:
				if(dialogAddCity == null){
					dialogAddCity = new DialogAddCity(mContext);
					dialogAddCity.setConfirmListener(new DialogAddCity.ComfirListener()
					{
						@Override
						public void listener(String city)
						{
							initCityPm(city,true);
						}
					});
				}
				dialogAddCity.show();
				
				break;
			// The PM2.5 and PM10 tabs swap the two background colours and redraw the chart from
			// the already loaded data, without a new request.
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

	/**
	 * Reloads the channel from the database by MAC and channel number so its state is current; a
	 * state of 0 marks the big indoor figure as not connected. The gauges are not redrawn here.
	 */
	@Override
	public void refreshView()
	{
		if(channelBean != null){
			ChannelBean cb = ManagerFactory.getChannelManager().getChannelBeanByMacNum(channelBean.getDeviceMac(),channelBean.getChannelNumber());
			if(cb!=null){
				channelBean = cb;
				if(channelBean.getState() == 0){
					shineiUnit.setVisibility(View.INVISIBLE);
					shineiPmDsc.setVisibility(View.INVISIBLE);
					shineiPm.setText("设备未连接");
				}else if(channelBean.getState() == 1){
				
				}
			}
		}

	}

	public ControlModel getControlModel()
	{
		return controlModel;
	}

	/**
	 * Also takes the channel from the model's bean, which must be a ChannelBean; calling this
	 * before the view is created is what lets initShiNei show indoor data.
	 */
	public void setControlModel(ControlModel controlModel)
	{
		this.controlModel = controlModel;
		this.channelBean = (ChannelBean) controlModel.getBean();
	}

}
