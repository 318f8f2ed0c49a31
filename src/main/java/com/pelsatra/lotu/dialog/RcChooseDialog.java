/*
 * Builds a list of toggle rows from strings and lets the user check one item, or several in
 * multiple mode, then reports the checked positions on confirm. initChooseItemView rebuilds the
 * rows and listTogBtn whenever the strings change, tagging each toggle with its index. Each
 * toggle's click handler enforces single choice and the optional top "nothing" item, and reports
 * the tap to the item listener. On confirm the checked positions are packed into checks and passed
 * to the button listener. isMultiple and hasNothingItemTop are read at click time, so their
 * setters can be called after construction.
 */
package com.pelsatra.lotu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.pelsatra.lotu.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RcChooseDialog extends Dialog implements View.OnClickListener {
    private Button yesBtn;
    private Button noBtn;
    private TextView titleText;
    private LinearLayout itemPanel;
    public ChooseBtnListener listener;
    public ChooseItemListener itemListener;
    private boolean isMultiple = false;
    private boolean hasNothingItemTop = false;
    private List<ToggleButton> listTogBtn = new ArrayList<ToggleButton>();
    /**
     * Positions of the checked items, packed from the front with the unused slots null; e.g. with
     * four rows and rows 1 and 3 checked at confirm it holds {1, 3, null, null}.
     */
    private Integer[] checks;
    private boolean isTop = false;
    private List<String> listChooseStr;

    public RcChooseDialog(Context context, int theme) {
        super(context, theme);
        initView();
    }

    public RcChooseDialog(Context context, List<String> listChooseStr) {
        super(context, R.style.progressdialogStyle);
        this.listChooseStr = listChooseStr;
        initView();
    }

    public RcChooseDialog(Context context, List<String> listChooseStr, boolean isTop) {
        super(context, R.style.progressdialogStyle);
        this.listChooseStr = listChooseStr;
        // isTop must be assigned before initView, which reads it to center the window.
        this.isTop = isTop;
        initView();
    }

    protected RcChooseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView();
    }

    public RcChooseDialog(Context context, String[] ChooseStr) {
        super(context, R.style.progressdialogStyle);
        if (ChooseStr != null) {
            this.listChooseStr = Arrays.asList(ChooseStr);
        }
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_choose);
        Window window = this.getWindow();
        if(isTop){
            window.setGravity(Gravity.CENTER);
        }
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        itemPanel = (LinearLayout) findViewById(R.id.choose_item_panel);
        yesBtn = (Button) findViewById(R.id.dialog_choose_confirm);
        noBtn = (Button) findViewById(R.id.dialog_choose_cancel);
        titleText = (TextView) findViewById(R.id.dialog_choose_title);

        yesBtn.setOnClickListener(this);
        noBtn.setOnClickListener(this);

        initChooseItemView();
    }

    public void initChooseItemView() {
        // Clearing both the panel and listTogBtn first keeps each row view and its toggle at the
        // same index on every rebuild.
        itemPanel.removeAllViews();
        listTogBtn.clear();

        // A null or empty list leaves the panel empty and checks unchanged, so while checks is
        // still null setDefaultValue has nothing to write into.
        if (listChooseStr == null || listChooseStr.size() <= 0) {
            return;
        }

        int i = 0;
        for (String str : listChooseStr) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_dialog_choose, null);

            final TextView textDsc = (TextView) view.findViewById(R.id.item_text);
            final ToggleButton togBtn = (ToggleButton) view.findViewById(R.id.item_check);
            // The tag holds the row index, which is parsed back as the position reported to the
            // listeners.
            togBtn.setTag(i);
            togBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ToggleButton curTb = (ToggleButton) v;
                    if (!isMultiple) {
                        // A tap on the checked toggle has just unchecked it; in single mode it is
                        // turned back on, and returning here also skips the item listener.
                        if (!((ToggleButton) v).isChecked()) {
                            ((ToggleButton) v).setChecked(true);
                            return;
                        } else {
                            // Otherwise the newly checked toggle stays on and every other checked
                            // one is cleared, leaving one checked item.
                            for (ToggleButton tb : listTogBtn) {
                                if (tb != curTb && tb.isChecked()) {
                                    tb.setChecked(false);
                                } else if (tb == curTb && tb.isChecked()) {
                                    tb.setChecked(true);
                                }
                            }
                        }
                    }

                    int pos = Integer.parseInt(togBtn.getTag().toString());
                    if (itemListener != null) {
                        itemListener.onclick(togBtn, pos);
                    }

                    // 有顶部无选项
                    if (hasNothingItemTop) {
                        // Row 0 acts as "nothing": tapping it clears every other row, while
                        // tapping any other row clears row 0, e.g. checking row 2 while row 0 is
                        // on leaves only row 2 on.
                        if (pos == 0) {
                            for (ToggleButton tb : listTogBtn) {
                                if (curTb != tb) {
                                    tb.setChecked(false);
                                }
                            }
                        } else {
                            // uncheck the top "nothing" item
                            int index = 0;
                            for (ToggleButton tb : listTogBtn) {
                                if (tb.isChecked() && index == 0) {
                                    tb.setChecked(false);
                                }
                                index++;
                            }
                        }
                    }
                }
            });

            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A tap anywhere on the row goes through the toggle's own handler, so all the
                    // rules above apply.
                    togBtn.performClick();
                }
            });
            textDsc.setText("" + str);

            listTogBtn.add(togBtn);
            itemPanel.addView(view);
            i++;
        }

        // Created only when no array exists yet, sized to the current row count so setDefaultValue
        // can fill it; an existing array keeps its earlier length.
        if (checks == null) {    // 防有默认值
            checks = new Integer[listTogBtn.size()];
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_choose_cancel:
                cancel();
                break;
            case R.id.dialog_choose_confirm:
                // A fresh array on each confirm replaces any defaults, so checks reflects only the
                // toggles that are on at this moment.
                checks = new Integer[listTogBtn.size()];
                int j = 0;
                for (int i = 0; i < listTogBtn.size(); i++) {
                    ToggleButton tb = listTogBtn.get(i);
                    if (tb.isChecked()) {
                        int pos = Integer.parseInt(tb.getTag().toString());
                        checks[j++] = pos;
                    }
                }

                if (listener != null) {
                    // Confirm does not dismiss; the listener gets the confirm button and the
                    // packed positions.
                    listener.onclick(v, checks);
                }
                break;
            default:
                break;
        }
    }

    public boolean isChooseItem() {
        // True once confirm or setDefaultValue has put at least one position in checks, since
        // positions fill from index 0.
        return checks != null && checks.length > 0 && checks[0] != null;
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    @Override
    public void setTitle(int str) {
        titleText.setText(str);
    }

    public boolean isMultiple() {
        return isMultiple;
    }

    public void setMultiple(boolean isMultiple) {
        this.isMultiple = isMultiple;
    }

    public List<String> getListChooseStr() {
        return listChooseStr;
    }

    // 先clear list原有的
    public void setListChooseStr(List<String> listChooseStr) {
        this.listChooseStr = null;
        // The caller's list is kept by reference and the rows are rebuilt from it.
        this.listChooseStr = listChooseStr;

        initChooseItemView();
    }

    // 先clear list原有的
    public void setListChooseStr(String[] items) {
        this.listChooseStr = null;
        if (items != null) {
            // Arrays.asList wraps the given array, so later writes to the array show up in
            // listChooseStr, but not in the rows until initChooseItemView runs again.
            this.listChooseStr = Arrays.asList(items);
        }

        initChooseItemView();
    }

    public Integer[] getChecks() {
        return checks;
    }

    public ChooseBtnListener getListener() {
        return listener;
    }

    public void setListener(ChooseBtnListener listener) {
        this.listener = listener;
    }

    public ChooseItemListener getItemListener() {
        return itemListener;
    }

    public void setItemListener(ChooseItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public void showYesBtn(boolean isShow) {
        if (yesBtn != null) {
            yesBtn.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    public void showNoBtn(boolean isShow) {
        if (noBtn != null) {
            noBtn.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    public boolean isHasNothingItemTop() {
        return hasNothingItemTop;
    }

    public void setHasNothingItemTop(boolean hasNothingItemTop) {
        this.hasNothingItemTop = hasNothingItemTop;
    }

    /**
     * Checks the toggle at each given position and records the positions in order in checks,
     * ignoring positions once checks is full; this needs a non-empty item list first, because
     * checks is null before that.
     */
    public void setDefaultValue(int... pos) {
        int j = 0;
        for (int p : pos) {
            if (checks != null && j < checks.length) {
                if (j < listTogBtn.size()) {
                    listTogBtn.get(p).setChecked(true);
                }
                checks[j++] = p;
            }
        }
    }

    @Override
    public void show() {
        super.show();
    }

    public interface ChooseBtnListener {
        void onclick(View v, Integer[] checks);
    }

    public interface ChooseItemListener {
        void onclick(View v, int pos);
    }


}
