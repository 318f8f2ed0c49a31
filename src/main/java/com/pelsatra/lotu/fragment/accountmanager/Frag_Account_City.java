/*
 * Fragment that lets the user pick a province and then a city from a local area database, and
 * reports the choice through a ResultListener passed in its arguments. A ViewFlipper shows
 * provinces (areas with arealevel 1) on page 0. Tapping a province loads its child areas by
 * parentno into page 1, and tapping a city sends its areano and "province-city" text to the
 * listener and closes the fragment. At the same time a Baidu LocationClient finds the current city
 * and shows it in a top row; tapping that row reports the located result instead. The fields page,
 * sheng, cityCode and resultRes hold the state shared by the clicks, the list taps and the
 * location callback.
 */
package com.pelsatra.lotu.fragment.accountmanager;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ixrelix.core.fragment.BaseFragment;
import com.pelsatra.lotu.R;
import com.pelsatra.lotu.database.ManagerFactory;
import com.pelsatra.lotu.database.db.RcAssetsAreaDBHelper;
import com.pelsatra.lotu.database.model.Area;
import com.pelsatra.lotu.database.model.UserInfoBean;
import com.pelsatra.lotu.fragment.accountmanager.adapter.Adapter_Area;
import com.pelsatra.lotu.view.RcTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Frag_Account_City extends BaseFragment implements AdapterView.OnItemClickListener {

    ViewFlipper viewFlipper;
    /**
     * 0 while the province list shows and 1 while the city list shows; onItemClick and the back
     * button keep it in step with viewFlipper.
     */
    int page = 0;

    List<Area> list1;
    List<Area> list2;

    ListView lv_reg43_city1;
    ListView lv_reg43_city2;

    Adapter_Area adapter_Area1;
    Adapter_Area adapter_Area2;
    Bundle bundleArg = null;

    public LocationClient mLocationClient = null;
    private RelativeLayout regCityLayout = null;
    private RcTextView regCityTxt = null;
    private ResultListener listener;

    /**
     * Name of the province tapped last; used as the prefix of the picked result.
     */
    private String sheng;
    /**
     * The areano of the located city or of the picked city, whichever was set last. It stays null
     * until one of them happens, so the listener can receive null.
     */
    private String cityCode;
    UserInfoBean userInfoBean;
    /**
     * Stays "" until a location fix arrives or a city is picked. Tapping the location row earlier
     * reports "" and a null code.
     */
    private String resultRes = "";


    /**
     * The listener goes into the argument Bundle with putSerializable, which is why ResultListener
     * extends Serializable. The fragment must be created here, because onCoreViewCreated reads
     * these arguments without a null check.
     */
    public static Frag_Account_City newInstance(String title,ResultListener listener){
        Frag_Account_City frag_account_nickName = new Frag_Account_City();
        Bundle bundle = new Bundle();
        bundle.putString("title",title);
        bundle.putSerializable("listener",listener);
        frag_account_nickName.setArguments(bundle);
        return frag_account_nickName;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCoreCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_account_city, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onCoreViewCreated(View view, Bundle savedInstanceState) {
        bundleArg = getArguments();
        if(bundleArg.getSerializable("listener")!=null){
            listener = (ResultListener) bundleArg.getSerializable("listener");
        }

        // Each adapter wraps its list object directly, so calling add or clear on list1 or list2
        // and then notifyDataSetChanged is enough to refresh the views.
        list1 = new ArrayList<>();
        list2 = new ArrayList<>();
        adapter_Area1 = new Adapter_Area(list1);
        adapter_Area2 = new Adapter_Area(list2);
        lv_reg43_city1.setAdapter(adapter_Area1);
        lv_reg43_city2.setAdapter(adapter_Area2);
        lv_reg43_city1.setOnItemClickListener(this);
        lv_reg43_city2.setOnItemClickListener(this);

        String title = bundleArg.getString("title", "城市");
        initTitle(title);
        userInfoBean = ManagerFactory.getUserManager().getUserInfoBean();
        initData();

        // The application context is used, so the client does not hold the activity itself.
        mLocationClient = new LocationClient(getActivity().getApplicationContext());
        initLocation();
        // The callback stops the client on its first non-null result. Without that, the 1000 ms
        // scan span set in initLocation would keep sending fixes. A fix with a null province or
        // city falls back to a fixed default province and city.
        mLocationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                try {
                    if (null != bdLocation) {
                        mLocationClient.stop();
                        if (bdLocation.getProvince() != null && bdLocation.getCity() != null) {
                            // For example, province P and city C give "P-C", and cityCode becomes
                            // the areano of the first area row whose name is exactly C.
                            resultRes = bdLocation.getProvince() + "-" + bdLocation.getCity();
                            locationCode(bdLocation.getCity());
                        } else { //默认西安
                            resultRes = "陕西省" + "-" + "西安市";
                            locationCode("西安市");
                        }
                        Log.e(Frag_Account_City.class.getName(), "cityCode=" + cityCode);
                        // The text view is updated on the UI thread. If the fragment has already
                        // left its activity, getActivity() returns null here and the catch below
                        // absorbs the error.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                regCityTxt.setText(resultRes);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // 接收WIFI热点的消息
            @Override
            public void onConnectHotSpotMessage(String s, int i) {
            }
        });
        // Started only after the options and the listener are in place, so the first fix reaches
        // the callback.
        mLocationClient.start();
    }

    /**
     * The provinces are queried on a worker thread, and list1 is filled and the adapter notified on
     * the UI thread. If the picker was left before the query ends, getActivity() is null and the
     * catch below absorbs the error.
     */
    private void initData() {
        new Thread() {
            public void run() {
                try {
                    final List<Area> area = RcAssetsAreaDBHelper.getHelper(getActivity()).getDao(Area.class).queryForEq("arealevel", "1");
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < area.size(); i++) {
                                Area areaTem = area.get(i);
                                list1.add(areaTem);
                            }
                            adapter_Area1.notifyDataSetChanged();
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();

        // Placeholder text until the location callback replaces it with resultRes.
        regCityTxt.setText("正在定位");
        // The row's click goes to onClick's rl_regcity case, which reports whatever cityCode and
        // resultRes hold at that moment.
        regCityLayout.setOnClickListener(this);
    }

    /**
     * The left button gets a back-arrow drawable. The right button is hidden and its drawables are
     * cleared.
     */
    public void initTitle(String title){
        setTitle(title);
        setTitleLeftVisiable(true, "返回");
        setTitleRightVisiable(false, "确定");
        titleLeft.setOnClickListener(this);
        titleRight.setOnClickListener(this);
        Drawable drawable1 = getActivity().getResources().getDrawable(R.mipmap.reg_top_left);
        titleLeft.setCompoundDrawablesWithIntrinsicBounds(drawable1, null, null, null);
        titleRight.setCompoundDrawables(null, null, null, null);
    }


    /**
     * Must run in onCoreCreateView, before onCoreViewCreated, because that method binds adapters
     * and listeners to these views.
     */
    public void initView(View view){
        viewFlipper = (ViewFlipper) view.findViewById(R.id.vf_regcity);
        lv_reg43_city1 = (ListView) view.findViewById(R.id.lv_reg43_city1);
        lv_reg43_city2 = (ListView) view.findViewById(R.id.lv_reg43_city2);
        regCityLayout = (RelativeLayout) view.findViewById(R.id.rl_regcity);
        regCityTxt = (RcTextView) view.findViewById(R.id.tv_reg43_all);
    }

    /**
     * On page 1 the back button flips to the province list instead of leaving. list2 keeps its old
     * rows until another province is tapped.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.app_left:
                if(page==0){
                    onBack();
                }else if(page==1){
                    viewFlipper.showPrevious();
                    page=0;
                }
                break;
            // Reports the located city code and text, then closes the fragment.
            case R.id.rl_regcity:
                if (listener != null) {
                    listener.result(cityCode,resultRes);
                }
                onBack();
                break;
            case R.id.app_right:
                if (listener != null) {
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.i("", "" + list1.get(position).getAreaname());
        if (parent.equals(lv_reg43_city1)){
            // cityCode keeps the located city's code until a city is picked. A province with no
            // child rows leaves the page unchanged and returns nothing.
            String areano = list1.get(position).getAreano();
            sheng =list1.get(position).getAreaname();
            try {
                // Runs on the UI thread and blocks until the query for this province's child areas
                // returns.
                List<Area> areas = RcAssetsAreaDBHelper.getHelper(getActivity()).getDao(Area.class)
                        .queryForEq("parentno", areano);

                if(areas.size()>0){
                    // Cleared first so that cities from a province tapped earlier do not remain in
                    // the list.
                    list2.clear();
                    for (int i = 0; i <areas.size();i++ ){
                        list2.add(areas.get(i));
                    }
                    adapter_Area2.notifyDataSetChanged();
                    viewFlipper.showNext();
                    page=1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            // A city pick replaces the located values in cityCode and resultRes before they are
            // reported.
            cityCode = list2.get(position).getAreano();
            String cityName = list2.get(position).getAreaname();
            resultRes = sheng + "-" + cityName;
            if (listener != null) {
                listener.result(cityCode,sheng+"-"+cityName);
            }
            onBack();
        }
    }

    /**
     * Turning on address results is what makes getProvince() and getCity() return values in the
     * callback; without it the callback would always take the default branch.
     */
    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setCoorType("bd09ll");//可选，默认gcj02，设置返回的定位结果坐标系
        int span = 1000;
        option.setScanSpan(span);//可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
        option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
        option.setOpenGps(true);//可选，默认false,设置是否使用gps
        option.setLocationNotify(true);//可选，默认false，设置是否当GPS有效时按照1S/1次频率输出GPS结果
        option.setIsNeedLocationDescribe(true);//可选，默认false，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”
        option.setIsNeedLocationPoiList(true);//可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIgnoreKillProcess(false);//可选，默认true，定位SDK内部是一个SERVICE，并放到了独立进程，设置是否在stop的时候杀死这个进程，默认杀死
        option.SetIgnoreCacheException(false);//可选，默认false，设置是否收集CRASH信息，默认收集
        option.setEnableSimulateGps(false);//可选，默认false，设置是否需要过滤GPS仿真结果，默认需要
        mLocationClient.setLocOption(option);
    }

    /**
     * Looks up the area by its exact name and takes the first match. An empty name, no match or a
     * query error leaves cityCode unchanged.
     */
    private void locationCode(String cityName) {
        if (!TextUtils.isEmpty(cityName)) {
            try {
                List<Area> area = RcAssetsAreaDBHelper.getHelper(getActivity()).getDao(Area.class).queryForEq("areaname", cityName);
                if (area.size()>0){
                    cityCode =area.get(0).getAreano();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Serializable so it can travel in the argument Bundle. result receives the area code and the
     * "province-city" text.
     */
    public interface ResultListener extends Serializable{
       void result(String cityNo,String cityName);
    }
}
