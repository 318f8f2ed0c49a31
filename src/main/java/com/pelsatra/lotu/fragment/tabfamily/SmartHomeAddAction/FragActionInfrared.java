/*
 * Lets the user set an infrared action's on/off switch, temperature, air volume and mode. These
 * settings are kept in the args array and mirrored into the passed ExecParameterBean as one
 * slash-separated string. onCoreViewCreated either loads args from a saved string or seeds the
 * bean with the defaults, then fills the labels. onClick opens picker dialogs that are built on
 * first use; each confirm writes one slot of args, then setChooseValue rejoins the array into the
 * bean. That bean must have been loaded before any confirm, because setChooseValue writes into it
 * without a null check.
 */
package com.pelsatra.lotu.fragment.tabfamily.SmartHomeAddAction;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrelix.core.fragment.BaseFragment;
import com.pelsatra.lotu.R;
import com.pelsatra.lotu.database.model.ExecParameterBean;
import com.pelsatra.lotu.dialog.PickerViewDialog;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

public class FragActionInfrared extends BaseFragment {

    /**
     * The temperature, air volume and mode panels are always shown or hidden together, following
     * slot 5 of args.
     */
    @InjectView(R.id.frag_smart_home_action_infrared_layout_temperature)
    private RelativeLayout temperlPanel;
    @InjectView(R.id.frag_smart_home_action_infrared_layout_airvolume)
    private RelativeLayout airPanel;
    @InjectView(R.id.frag_smart_home_action_infrared_layout_model)
    private RelativeLayout modelPanel;
    @InjectView(R.id.frag_smart_home_action_infrared_switch_text)//开关
    private TextView switchText;
    @InjectView(R.id.frag_smart_home_action_infrared_temperature_text)//温度
    private TextView temperText;
    @InjectView(R.id.frag_smart_home_action_infrared_airvolume_text)//风量
    private TextView airText;
    @InjectView(R.id.frag_smart_home_action_infrared_model_text)//模式
    private TextView modelText;

    /**
     * Option lists behind the pickers; each is cleared and filled once, when its dialog is first
     * built.
     */
    private List<String> listSwitch = new ArrayList<>();
    private List<String> listModel = new ArrayList<>();
    private List<String> listAir = new ArrayList<>();
    private List<String> listTemper = new ArrayList<>();

    /**
     * Each dialog stays null until its row is first clicked, then is reused on every later click.
     */
    private PickerViewDialog switchDialog;
    private PickerViewDialog modelDialog;
    private PickerViewDialog airDialog;
    private PickerViewDialog temperDialog;

    /**
     * Bean read from the fragment arguments; every confirmed choice rewrites its exec string.
     */
    private ExecParameterBean execParameterBean;

    /*
     *   args[1]:温度值
     *   args[2]:风量类型（1-4）
     *   args[5]:开关，(1:开 , 0:关)
     *   args[7]:模式类型（1-5）
     */
    private String[] args = new String[]{"1", "19", "1", "1", "1", "0", "1", "1"};

    private int hasAllValueCount = 0;

    @Override
    public View onCoreCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_smart_home_action_infrared, null);
        return view;
    }

    @Override
    public void onCoreViewCreated(View view, Bundle savedInstanceState) {
        // Without arguments or the bean key, no labels are filled and args keeps its defaults.
        if (getArguments() != null) {
            if (getArguments().containsKey("execParameterBean")) {
                execParameterBean = (ExecParameterBean) getArguments().get("execParameterBean");
                // A positive exec type means a saved string exists, so its slots replace the
                // defaults. For example "1/25/3/1/1/1/1/2" gives temperature 25, air volume 3,
                // switch on and mode 2.
                if (execParameterBean.getExecType() > 0) {
                    args = execParameterBean.getExecString().split("/");
                } else {
                    // A new bean is marked type 1 and seeded with the defaults joined as
                    // "1/19/1/1/1/0/1/1", the same join setChooseValue performs.
                    execParameterBean.setExecType(1);
                    String arg = "";
                    for (int i = 0; i < args.length; i++) {
                        arg += args[i];
                        if (i != args.length - 1) {
                            arg += "/";
                        }
                    }
                    execParameterBean.setExecString(arg);
                }
                // This local array shadows the field and is only read for display; re-splitting
                // the bean's string lets both branches above share the same code.
                String[] args = execParameterBean.getExecString().split("/");
                // Labels are filled only when the string has at least eight slots; a shorter one
                // leaves the layout's own texts.
                if (args.length > 7) {
                    temperText.setText(args[1] + "℃");
                    String[] modes = new String[]{"自动", "制冷", "抽湿", "送风", "制热"};
                    // Slot 7 must hold 1 to 5 and is shifted to a zero-based index, so "2" picks
                    // the second mode label.
                    modelText.setText(modes[Integer.parseInt(args[7]) - 1]);
                    String[] air = new String[]{"自动", "低风", "中风", "高风"};
                    // Slot 2 works the same way over four air labels: "1" picks the first and "4"
                    // the last.
                    airText.setText(air[Integer.parseInt(args[2]) - 1]);
                    // Only exactly "1" counts as on; any other value hides the three setting
                    // panels, though their slots stay in the string.
                    if (args[5].equals("1")) {
                        switchText.setText("开启");
                        modelPanel.setVisibility(View.VISIBLE);
                        airPanel.setVisibility(View.VISIBLE);
                        temperlPanel.setVisibility(View.VISIBLE);
                    } else {
                        switchText.setText("关闭");
                        modelPanel.setVisibility(View.GONE);
                        airPanel.setVisibility(View.GONE);
                        temperlPanel.setVisibility(View.GONE);
                    }
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.frag_smart_home_action_infrared_layout_switch:
                // The list is cleared before filling so it holds only these two labels, even
                // though the dialog is built a single time.
                if (switchDialog == null) {
                    listSwitch.clear();
                    listSwitch.add("开启");
                    listSwitch.add("关闭");
                    switchDialog = new PickerViewDialog(mContext, listSwitch);
                    switchDialog.setPickerConfirmListener(new PickerViewDialog.PickerConfirmListener() {
                        @Override
                        public void confirm(String text) {
                            switchText.setText(text);
                            // Choosing off hides the panels but leaves slots 1, 2 and 7 untouched,
                            // so the saved string still carries the earlier choices.
                            if (text.equals("开启")) {
                                args[5] = "1";
                                modelPanel.setVisibility(View.VISIBLE);
                                airPanel.setVisibility(View.VISIBLE);
                                temperlPanel.setVisibility(View.VISIBLE);
                            } else {
                                args[5] = "0";
                                modelPanel.setVisibility(View.GONE);
                                airPanel.setVisibility(View.GONE);
                                temperlPanel.setVisibility(View.GONE);
                            }
                            // Every confirm ends by rejoining args into the bean, so the bean
                            // holds the last confirmed choice before the dialog closes.
                            setChooseValue();
                            switchDialog.cancel();
                        }
                    });
                }
                switchDialog.show();
                break;
            case R.id.frag_smart_home_action_infrared_layout_temperature:
                if (temperDialog == null) {
                    listTemper.clear();
                    // Offers 19 through 30 as twelve entries, since the bound 31 is exclusive;
                    // this matches the default temperature 19 in args.
                    for (int i = 19; i < 31; i++) {
                        listTemper.add(i + "℃");
                    }
                    temperDialog = new PickerViewDialog(mContext, listTemper);
                    temperDialog.setPickerConfirmListener(new PickerViewDialog.PickerConfirmListener() {
                        @Override
                        public void confirm(String text) {
                            temperText.setText(text);
                            // The degree sign is stripped so the slot holds only the number: "25℃"
                            // becomes "25".
                            args[1] = text.replace("℃", "");
                            setChooseValue();
                            temperDialog.cancel();
                        }
                    });
                }
                temperDialog.show();
                break;
            case R.id.frag_smart_home_action_infrared_layout_airvolume:
                if (airDialog == null) {
                    listAir.clear();
                    listAir.add("自动");
                    listAir.add("低风");
                    listAir.add("中风");
                    listAir.add("高风");
                    airDialog = new PickerViewDialog(mContext, listAir);
                    airDialog.setPickerConfirmListener(new PickerViewDialog.PickerConfirmListener() {
                        @Override
                        public void confirm(String text) {
                            airText.setText(text);
                            // Each label maps to its one-based position in listAir, the reverse of
                            // the air array lookup in onCoreViewCreated; an unmatched label leaves
                            // slot 2 as it was.
                            switch (text) {
                                case "自动":
                                    args[2] = "1";
                                    break;
                                case "低风":
                                    args[2] = "2";
                                    break;
                                case "中风":
                                    args[2] = "3";
                                    break;
                                case "高风":
                                    args[2] = "4";
                                    break;
                            }
                            setChooseValue();
                            airDialog.cancel();
                        }
                    });
                }
                airDialog.show();
                break;
            case R.id.frag_smart_home_action_infrared_layout_model:
                if (modelDialog == null) {
                    listModel.clear();
                    listModel.add("自动");
                    listModel.add("制冷");
                    listModel.add("抽湿");
                    listModel.add("送风");
                    listModel.add("制热");
                    modelDialog = new PickerViewDialog(mContext, listModel);
                    modelDialog.setPickerConfirmListener(new PickerViewDialog.PickerConfirmListener() {
                        @Override
                        public void confirm(String text) {
                            modelText.setText(text);
                            // Mode labels map to 1 to 5 in list order, the reverse of the modes
                            // array lookup used when the view is created.
                            switch (text) {
                                case "自动":
                                    args[7] = "1";
                                    break;
                                case "制冷":
                                    args[7] = "2";
                                    break;
                                case "抽湿":
                                    args[7] = "3";
                                    break;
                                case "送风":
                                    args[7] = "4";
                                    break;
                                case "制热":
                                    args[7] = "5";
                                    break;
                            }
                            setChooseValue();
                            modelDialog.cancel();
                        }
                    });
                }
                modelDialog.show();
                break;
        }
    }

    /**
     * 设置执行状态
     */
    private void setChooseValue() {
        // Joins args with slashes and no trailing separator, so eight slots yield seven slashes,
        // e.g. "1/25/2/1/1/1/1/3".
        String arg = "";
        for (int i = 0; i < args.length; i++) {
            arg += args[i];
            if (i != args.length - 1) {
                arg += "/";
            }
        }
        // Only the exec string changes here; the exec type keeps the value it had after
        // onCoreViewCreated.
        execParameterBean.setExecString(arg);
    }
}
