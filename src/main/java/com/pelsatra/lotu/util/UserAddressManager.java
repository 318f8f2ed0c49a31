/*
 * Fills in a user's city field and builds full area names from the local area database. manager
 * picks whether the city field gets the area code or the city name, based on a server version
 * saved in shared preferences. getAreaContext and getAreaStr open an ORMLite Dao for Area and call
 * getAreaNameByid. That method follows parentno links upward and puts each name in front, so the
 * result reads from the top-level area down to the requested one.
 */
package com.pelsatra.lotu.util;

import android.content.Context;
import android.database.SQLException;
import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.pelsatra.lotu.database.db.RcAssetsAreaDBHelper;
import com.pelsatra.lotu.database.model.Area;
import com.pelsatra.lotu.database.model.UserInfoBean;

import java.util.List;

public class UserAddressManager {

    /**
     * 更新用户
     */
    public void manager(Context mContext, UserInfoBean userBean, String code,String cityName){
        try {
            // If serverVersion is missing or empty, the code is stored; a value of 10003 or more
            // stores the code and a lower value stores cityName. A value that is not a number
            // throws, the error is swallowed, and the city is left unchanged.
            String serverCodeStr = SharedPreferencesUtil.getData(mContext, "serverVersion");
            if(!TextUtils.isEmpty(serverCodeStr)){
                if(Integer.parseInt(serverCodeStr) >= 10003){
                    userBean.setCity(code);
                }else{
                    userBean.setCity(cityName);
                }
            }else{
                userBean.setCity(code);
            }
        }catch (Exception e){
        }
    }

    public String getAreaContext(Context mContext, String areaNo){
        try{
            // Only a check: a non-numeric areaNo throws here and the input comes back unchanged.
            Integer.parseInt(areaNo);
            StringBuffer strBuf = new StringBuffer();
            try {
                Dao<Area, Integer> areaDao = RcAssetsAreaDBHelper.getHelper(mContext).getDao(Area.class);
                getAreaNameByid(strBuf,areaDao,areaNo);
            } catch (SQLException e) {
                e.printStackTrace();
            }catch (Exception e){
                e.printStackTrace();
            }
            // After a database error the buffer may be empty or partly filled, and that text is
            // what gets returned.
            areaNo = strBuf.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        return areaNo;
    }

    private String getAreaStr(Context mContext, String areaNo){
        StringBuffer strBuf = new StringBuffer();
        try {
            Dao<Area, Integer> areaDao = RcAssetsAreaDBHelper.getHelper(mContext).getDao(Area.class);
            getAreaNameByid(strBuf,areaDao,areaNo);
        } catch (SQLException e) {
            e.printStackTrace();
        }catch (Exception e){

        }
        return strBuf.toString();
    }

    private void getAreaNameByid(StringBuffer strB,Dao<Area, Integer> areaDao, String areaNo)throws SQLException,java.sql.SQLException{
        // Example: area 3 named C with parent 2 (B), whose parent 1 (A) has parent "0". This
        // builds " C", then " B C", then " A B C", with a leading space.
        List<Area> areaList = areaDao.queryForEq("areano", areaNo);
        for (int i = 0; i < areaList.size(); i++) {
            Area area = areaList.get(i);
            StringBuffer strBuf = new StringBuffer();
            strBuf.append(area.getAreaname());
            strBuf.insert(0,' ');
            strB.insert(0,strBuf.toString());
            // A parent of "0" ends the chain; if several rows share one area number, the chain of
            // each row is put in front in turn.
            if(!area.getParentno().equals("0")){
                getAreaNameByid(strB,areaDao,area.getParentno());
            }
        }
    }

}
