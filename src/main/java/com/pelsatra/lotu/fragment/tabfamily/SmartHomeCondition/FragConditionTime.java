/*
 * Edits a time condition made of a start time, an optional stop time and a set of weekdays, and
 * turns it into a slash-separated string for the caller. onCoreViewCreated first marks today as
 * the default day. When a StartParameterBean with a positive start type is passed in the
 * arguments, it then parses that bean's start string into the argument arrays and the three
 * labels. Taps on the three rows open picker dialogs that are built on first use, and their
 * confirm callbacks overwrite the same arrays. argsStartTime, argsStopTime, argsCycle and
 * hasStopTime are therefore the shared state that getStartString later writes out.
 */
package com.pelsatra.lotu.fragment.tabfamily.SmartHomeCondition;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrelix.core.fragment.BaseFragment;
import com.ixrelix.core.utils.LsToast;
import com.ixrelix.core.utils.StringUtil;
import com.pelsatra.lotu.R;
import com.pelsatra.lotu.database.model.StartParameterBean;
import com.pelsatra.lotu.dialog.Dialog_TwoPickerView;
import com.pelsatra.lotu.dialog.RcChooseDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import roboguice.inject.InjectView;

public class FragConditionTime extends BaseFragment{
    @InjectView(R.id.frag_smart_home_condition_start_time_text)
    private TextView startTimeText;
    @InjectView(R.id.frag_smart_home_condition_stop_time_text)
    private TextView stopTimeText;
    @InjectView(R.id.frag_smart_home_condition_cycle_time_text)
    private TextView cycleTimeText;

    private Dialog_TwoPickerView dialogStartTime;
    private Dialog_TwoPickerView dialogStopTime;
    private StartParameterBean startParameterBean;
    private RcChooseDialog chooseDialog;
    /**
     * Seven day labels indexed 0 to 6 in the same order as argsCycle; index 0 is the day for which
     * Calendar.DAY_OF_WEEK minus one is 0, that is Calendar.SUNDAY, and each label is two
     * characters long, which cycleDialog relies on.
     */
    private String[] cycleList = {"\u5468\u65e5", "\u5468\u4e00", "\u5468\u4e8c",
            "\u5468\u4e09", "\u5468\u56db", "\u5468\u4e94",
            "\u5468\u516d"};

    /**
     * One "1" or "0" flag per weekday, in cycleList order; getStartString writes these flags out
     * unchanged as the last seven fields.
     */
    private String[] argsCycle = {"0","0","0","0","0","0","0"};
    /**
     * Hour and minute as picked or parsed strings; they may be zero-padded like "08" because
     * getStartString normalises them with Integer.parseInt.
     */
    private String[] argsStartTime = {"0","0"};
    private String[] argsStopTime = {"0","0"};

    /**
     * Whether the stop time fields are present; it sets the middle flag in getStartString and
     * decides whether stopTimeText is filled after parsing.
     */
    private boolean hasStopTime = false;

    @Override
    public View onCoreCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_condition_time,null);
        return view;
    }

    @Override
    public void onCoreViewCreated(View view, Bundle savedInstanceState) {
        // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one gives a 0
        // to 6 index into cycleList, and the range check falls back to 0 for anything else. Today
        // is marked before parsing so that a condition with no stored days still gets one.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        if (today < 0||today > 6){
            today = 0;
        }
        argsCycle[today] = "1";
        cycleTimeText.setText(cycleList[today]);

        if (getArguments()!=null){
            if (getArguments().containsKey("startParameterBean")){
                startParameterBean = (StartParameterBean) getArguments().getSerializable("startParameterBean");
                // Only a positive start type leads to parsing the start string; otherwise the
                // defaults set above stay on screen.
                if (startParameterBean.getStartType()>0){
                    String startString = startParameterBean.getStartString();
                    String startDsc = "";
                    int cycleCountDay = 0;
                    String cycleDsc = "";
                    String[] argsStart = null;
                    if (!StringUtil.isEmpty(startString)){
                        // String.split drops trailing empty strings, so the trailing slash that
                        // getStartString writes adds no field. A stored string has 12 fields with
                        // a stop time (hour/minute/1/stopHour/stopMinute/seven day flags) or 10
                        // without one (hour/minute/0/seven day flags).
                        argsStart = startString.split("/");
                        // A 10-field string whose flag is 0 is padded to the 12-field layout by
                        // inserting two zero stop fields after the flag, so the switch below can
                        // use fixed positions. Example: "8/30/0/1/0/0/0/0/0/0/" becomes
                        // 8,30,0,0,0,1,0,0,0,0,0,0, and position 5 then holds the first day flag.
                        if (argsStart.length == 10 && "0".equals(argsStart[2])){
                            String[] padded = new String[12];
                            System.arraycopy(argsStart,0,padded,0,3);
                            padded[3] = "0";
                            padded[4] = "0";
                            System.arraycopy(argsStart,3,padded,5,7);
                            argsStart = padded;
                        }
                        // Each field is handled by its position: 0-1 are the start time, 2 is the
                        // stop flag, 3-4 are the stop time and 5-11 map to argsCycle[i-5]. A
                        // non-numeric field makes Integer.parseInt throw, a string shorter than 12
                        // fields leaves the remaining entries at their defaults, and fields past
                        // 11 are ignored.
                        for (int i=0;i<argsStart.length;i++){
                            switch (i){
                                case 0: {
                                    startDsc += argsStart[i];
                                    argsStartTime[i] = argsStart[i];
                                    break;
                                }
                                case 1: {
                                    startDsc += ":" + argsStart[i];
                                    argsStartTime[i] = argsStart[i];
                                    break;
                                }
                                case 2: {
                                    int index = Integer.parseInt(argsStart[i]);
                                    // The flag is read before positions 3 and 4, so the
                                    // hasStopTime value set here decides whether those fields are
                                    // taken; a zero flag also appends a fixed label to startDsc.
                                    if (index == 0) {
                                        startDsc += "—"+"\u65e0\u8bbe\u7f6e";
                                        hasStopTime = false;
                                    }else {
                                        hasStopTime = true;
                                    }

                                    break;
                                }
                                case 3: {
                                    if (hasStopTime){
                                        startDsc += "—"+argsStart[i];
                                        argsStopTime[0] = argsStart[i];
                                    }
                                    break;
                                }
                                case 4: {
                                    if (hasStopTime){
                                        startDsc += ":"+argsStart[i];
                                        argsStopTime[1] = argsStart[i];
                                    }
                                    break;
                                }
                                // Cases 5 to 11 each overwrite one day flag, so a full 12-field
                                // string replaces the today default set earlier. Only fields equal
                                // to 1 add their label to cycleDsc and count toward cycleCountDay.
                                case 5: {
                                    int index = Integer.parseInt(argsStart[i]);
                                    if (index == 1) {
                                        cycleDsc += "\u5468\u65e5";
                                        cycleCountDay++;
                                        argsCycle[i-5] = "1";
                                    }else {
                                        argsCycle[i-5] = "0";
                                    }
                                    break;
                                }
                                case 6: {
                                    int index = Integer.parseInt(argsStart[i]);
                                    if (index == 1) {
                                        cycleDsc += "\u5468\u4e00";
                                        cycleCountDay++;
                                        argsCycle[i-5] = "1";
                                    }else {
                                        argsCycle[i-5] = "0";
                                    }
                                    break;
                                }
                                case 7: {
                                    int index = Integer.parseInt(argsStart[i]);
                                    if (index == 1) {
                                        cycleDsc += "\u5468\u4e8c";
                                        cycleCountDay++;
                                        argsCycle[i-5] = "1";
                                    }else {
                                        argsCycle[i-5] = "0";
                                    }
                                    break;
                                }
                                case 8: {
                                    int index = Integer.parseInt(argsStart[i]);
                                    if (index == 1) {
                                        cycleDsc += "\u5468\u4e09";
                                        cycleCountDay++;
                                        argsCycle[i-5] = "1";
                                    }else {
                                        argsCycle[i-5] = "0";
                                    }
                                    break;
                                }
                                case 9: {
                                    int index = Integer.parseInt(argsStart[i]);
                                    if (index == 1) {
                                        cycleDsc += "\u5468\u56db";
                                        cycleCountDay++;
                                        argsCycle[i-5] = "1";
                                    }else {
                                        argsCycle[i-5] = "0";
                                    }
                                    break;
                                }
                                case 10: {
                                    int index = Integer.parseInt(argsStart[i]);
                                    if (index == 1) {
                                        cycleDsc += "\u5468\u4e94";
                                        cycleCountDay++;
                                        argsCycle[i-5] = "1";
                                    }else {
                                        argsCycle[i-5] = "0";
                                    }
                                    break;
                                }
                                case 11: {
                                    int index = Integer.parseInt(argsStart[i]);
                                    if (index == 1) {
                                        cycleDsc += "\u5468\u516d";
                                        cycleCountDay++;
                                        argsCycle[i-5] = "1";
                                    }else {
                                        argsCycle[i-5] = "0";
                                    }
                                    break;
                                }
                            }
                        }
                    }

                    // All seven days show one fixed label instead of the joined names. No day set
                    // puts today back as the default, so the condition always has at least one
                    // day. Any other count shows the joined labels.
                    if (cycleCountDay == 7){
                        cycleDsc = "\u6bcf\u5929";
                        cycleTimeText.setText(cycleDsc);
                    }else if (cycleCountDay == 0){
                        argsCycle[today] = "1";
                        cycleTimeText.setText(cycleList[today]);
                    }else {
                        cycleTimeText.setText(cycleDsc);
                    }
                    // The parsed parts are shown exactly as stored, so "8" and "5" display as
                    // "8:5" until a picker replaces them.
                    startTimeText.setText(argsStartTime[0]+":"+argsStartTime[1]);
                    if (hasStopTime){
                        stopTimeText.setText(argsStopTime[0]+":"+argsStopTime[1]);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.frag_smart_home_condition_start_time_layout:
                //初始化启动时间
                startDialog();
                break;
            case R.id.frag_smart_home_condition_stop_time_layout:
                //初始化停止时间
                stopDialog();
                break;
            case R.id.frag_smart_home_condition_cycle_time_layout:
                //选择周期
                cycleDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the start time picker once and reuses it on later taps, so the hour and minute lists
     * are made only on the first call. The hour list holds "00" to "23" and the minute list "00"
     * to "59", both zero-padded to two characters.
     */
    public void startDialog(){
        if (dialogStartTime == null){
            List<String> hourList = new ArrayList<>();
            List<String> minusList = new ArrayList<>();
            for (int i=0;i<24;i++){
                if (i<10){
                    hourList.add("0"+i);
                }else {
                    hourList.add(""+i);
                }
            }
            for (int i=0;i<60;i++){
                if (i<10){
                    minusList.add("0"+i);
                }else {
                    minusList.add(""+i);
                }
            }
            //初始化启动时间
            dialogStartTime = new Dialog_TwoPickerView(mContext,hourList,minusList);
            dialogStartTime.setPickerConfirmListener(new Dialog_TwoPickerView.TwoPickerConfirmListener() {
                @Override
                public void confirm(String text1,String text2) {
                    // The picked strings go straight into argsStartTime, which getStartString
                    // reads; cancelling leaves the previous value untouched.
                    startTimeText.setText(text1+":"+text2);
                    argsStartTime[0] = text1;
                    argsStartTime[1] = text2;
                    dialogStartTime.cancel();
                }

                @Override
                public void cancle() {

                }
            });
        }
        dialogStartTime.show();
    }

    /**
     * Works like startDialog but for the stop time, with its own picker that is also built on
     * first use.
     */
    public void stopDialog(){

        if (dialogStopTime == null){
            List<String> hourList = new ArrayList<>();
            List<String> minusList = new ArrayList<>();
            for (int i=0;i<24;i++){
                if (i<10){
                    hourList.add("0"+i);
                }else {
                    hourList.add(""+i);
                }
            }
            for (int i=0;i<60;i++){
                if (i<10){
                    minusList.add("0"+i);
                }else {
                    minusList.add(""+i);
                }
            }
            //初始化停止时间
            dialogStopTime = new Dialog_TwoPickerView(mContext,hourList,minusList);
            dialogStopTime.setPickerConfirmListener(new Dialog_TwoPickerView.TwoPickerConfirmListener() {
                @Override
                public void confirm(String text1,String text2) {
                    stopTimeText.setText(text1+":"+text2);
                    argsStopTime[0] = text1;
                    argsStopTime[1] = text2;
                    // Confirming a stop time turns hasStopTime on, so getStartString then writes
                    // the flag 1 and the two stop fields. Within this class only setHasStopTime or
                    // parsing turns it back off.
                    hasStopTime = true;
                    dialogStopTime.cancel();
                }

                @Override
                public void cancle() {

                }
            });
        }
        dialogStopTime.show();
    }

    /**
     * Builds the multi-choice weekday dialog once. Its default selection is the day of the first
     * call, worked out as in onCoreViewCreated, and it is not refreshed on later calls.
     */
    public void cycleDialog(){
        if (chooseDialog == null){
            int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
            if (today < 0||today > 6){
                today = 0;
            }
            chooseDialog = new RcChooseDialog(mContext,cycleList);
            chooseDialog.setDefaultValue(today);
            chooseDialog.setMultiple(true);
            chooseDialog.setListener(new RcChooseDialog.ChooseBtnListener() {
                @Override
                public void onclick(View v, Integer[] cehcks) {
                    // When nothing is chosen, the dialog stays open and a toast asks for a choice.
                    // Otherwise the flags are rebuilt from all zeros so unchecked days are
                    // cleared.
                    if (chooseDialog.isChooseItem()){
                        String str = "";
                        argsCycle = new String[]{"0", "0", "0", "0", "0", "0", "0"};
                        for (int i=0;i<cehcks.length;i++){
                            // The checks array may hold null slots; each non-null entry is used as
                            // a cycleList index.
                            if (cehcks[i]!=null){
                                argsCycle[cehcks[i]] = "1";
                                str += cycleList[cehcks[i]];
                            }
                        }
                        // Each label is two characters long, so only all seven days reach 14
                        // characters, which is more than 13, and show the fixed all-days label.
                        // Six days give 12 characters and are listed.
                        if (str.length()>13){
                            str = "\u6bcf\u5929";
                        }
                        cycleTimeText.setText(str);
                        chooseDialog.cancel();
                    }else {
                        LsToast.show("\u8bf7\u9009\u62e9\u5468\u671f");
                    }
                }
            });
        }
        chooseDialog.show();
    }

    /**
     * Writes the state out as hour/minute/flag[/stopHour/stopMinute]/seven day flags, each
     * followed by a slash. Times pass through Integer.parseInt, which strips zero padding and
     * throws on non-numeric text. Example: start 08:30, no stop and only index 1 set give
     * "8/30/0/0/1/0/0/0/0/0/"; adding a stop of 22:05 gives "8/30/1/22/5/0/1/0/0/0/0/0/".
     */
    public String getStartString(){
        String startSting = "";
        for (String str:argsStartTime){
            startSting = startSting+Integer.parseInt(str)+"/";
        }
        if (hasStopTime){
            startSting += "1/";
            for (String str:argsStopTime){
                startSting = startSting+Integer.parseInt(str)+"/";
            }
        }else {
            startSting += "0/";
        }
        for (String str:argsCycle){
            startSting = startSting+str+"/";
        }
        return startSting;
    }

    public String[] getArgsStartTime() {
        return argsStartTime;
    }

    /**
     * Replaces the array instead of copying into it; getStartString writes every entry, so the
     * array's length sets how many start time fields appear.
     */
    public void setArgsStartTime(String[] argsStartTime) {
        this.argsStartTime = argsStartTime;
    }

    public String[] getArgsStopTime() {
        return argsStopTime;
    }

    public void setArgsStopTime(String[] argsStopTime) {
        this.argsStopTime = argsStopTime;
    }

    public boolean isHasStopTime() {
        return hasStopTime;
    }

    /**
     * Changing this affects only what getStartString writes and what later stop picks do;
     * stopTimeText keeps its text.
     */
    public void setHasStopTime(boolean hasStopTime) {
        this.hasStopTime = hasStopTime;
    }
}
