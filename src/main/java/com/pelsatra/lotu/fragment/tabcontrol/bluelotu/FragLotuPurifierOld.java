/*
 * Builds a static purifier dashboard: four round gauges for PM2.5, PM10, temperature and humidity
 * that sweep from 0 to 100 over two seconds, and a two-line chart drawn from fixed arrays.
 * onCoreViewCreated runs initView for the gauges and empties the value lists. Then initLineChart
 * fills those lists from date, score and score2 and builds the lines, axes and a fixed viewport.
 * The lists are fields that are kept when the view is recreated, which is why they are cleared
 * before being filled. Only the left title button is handled, by going back.
 */
package com.pelsatra.lotu.fragment.tabcontrol.bluelotu;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrelix.core.fragment.BaseFragment;
import com.ixrelix.core.utils.StringUtil;
import com.pelsatra.lotu.R;
import com.pelsatra.lotu.view.RoundProgressBar;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.gesture.ContainerScrollType;
import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

import roboguice.inject.InjectView;

public class FragLotuPurifierOld extends BaseFragment {
    @InjectView(R.id.line_chart)
    private LineChartView lineChart;

    private RoundProgressBar roundProgressBar0;
    private RoundProgressBar roundProgressBar1;
    private RoundProgressBar roundProgressBar2;
    private RoundProgressBar roundProgressBar3;


    /**
     * Nine X labels at x = 0..8, matching the 0 to 8 width of the viewport.
     */
    private String[] date = new String[]{"0", "3", "6", "9", "12", "15", "18", "21", "24"};//X轴的标注
    private List<AxisValue> mAxisXValues = new ArrayList<>();
    /**
     * Six values each, so both lines end at x = 5 (label "15") and the rest of the axis stays
     * empty.
     */
    private int[] score = {50, 42, 90, 33, 10, 74};//图表的数据点
    /**
     * Peaks at 170, which is inside the 0 to 200 Y range set by the viewport.
     */
    private int[] score2 = {150, 142, 20, 33, 40, 170};//图表的数据点
    private List<PointValue> mPointValues = new ArrayList<>();
    private List<PointValue> mPointValues2 = new ArrayList<>();
    private List<AxisValue> mAxisYValues = new ArrayList<>();

    /**
     * Index 0 colors the score line and index 1 the score2 line.
     */
    int[] COLORS = new int[]{Color.parseColor("#1DE9B6"), Color.parseColor("#E91D57")};


    private LineChartData data;

    private boolean hasAxes = true;//是否显示坐标轴
    private boolean hasAxesNames = true;//是否显示坐标轴名称
    private boolean hasLines = true;//是否用线显示。如果为false 则没有曲线只有点显示
    private boolean hasPoints = true;//是否显示圆点 如果为false 则只有线显示
    private ValueShape shape = ValueShape.CIRCLE;//圆点的形状
    private boolean isFilled = false;//线条是否填充
    private boolean hasLabels = false;//是否显示名称具体内容
    private boolean isCubic = false;//是否显示成曲线，false是折线
    private boolean hasLabelForSelected = false;//是否显示点击显示数据点的content
    private boolean pointsHaveDifferentColor;

    private int numberOfLines = 2;               //线条的总条数
    private int maxNumberOfLines = 2;           //线条最大条数   线条需要一条条添加 这个是一共有多少条
    private int numberOfPoints = 10;              //每一条线上点的总个数

    float[][] randomNumbersTab = new float[maxNumberOfLines][numberOfPoints];

    @Override
    public View onCoreCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_lotu_purifier, null);
        return view;
    }

    @Override
    public void onCoreViewCreated(View view, Bundle savedInstanceState) {
        initView(view);
        // The axis and point lists are appended to, so they are cleared first to avoid a
        // duplicate set of values when the view is recreated.
        mAxisXValues.clear();
        mPointValues.clear();
        mPointValues2.clear();
        mAxisYValues.clear();
        initLineChart();
        generateData();
    }

    private void initView(View view) {
        View frag_lotu_purifier_0 = view.findViewById(R.id.frag_lotu_purifier_3);
        RoundProgressBar roundProgressBar = (RoundProgressBar) frag_lotu_purifier_0.findViewById(R.id.roundProgressBar);
        // Each gauge is found inside its own included layout, since every include reuses the id
        // roundProgressBar.
        roundProgressBar0 = (RoundProgressBar) view.findViewById(R.id.frag_lotu_purifier_0).findViewById(R.id.roundProgressBar);
        roundProgressBar1 = (RoundProgressBar) view.findViewById(R.id.frag_lotu_purifier_1).findViewById(R.id.roundProgressBar);
        roundProgressBar2 = (RoundProgressBar) view.findViewById(R.id.frag_lotu_purifier_2).findViewById(R.id.roundProgressBar);
        roundProgressBar3 = (RoundProgressBar) view.findViewById(R.id.frag_lotu_purifier_3).findViewById(R.id.roundProgressBar);
        roundProgressBar0.setText("PM2.5");
        roundProgressBar1.setText("PM10");
        roundProgressBar2.setText("温度");
        roundProgressBar3.setText("湿度");

        // Every frame sets the same value on all four gauges, so they rise together from 0 to 100.
        final ValueAnimator valueAnimator=ValueAnimator.ofFloat(0, 100);
        valueAnimator.setDuration(2000).start();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (float) animation.getAnimatedValue();
                // The helper's zero-decimal string is parsed back into an int for setProgress.
                int p = Integer.parseInt(StringUtil.getNumberStr(progress,0));
                roundProgressBar0.setProgress(p);
                roundProgressBar1.setProgress(p);
                roundProgressBar2.setProgress(p);
                roundProgressBar3.setProgress(p);
            }
        });
    }

    private void initLineChart() {
        // These fill the field lists that the lines and axes below hold by reference, so they must
        // run first.
        getAxisXLables();//获取x轴的标注
        getAxisPoints();//获取坐标点

        getAyisPoints();//获取Y轴的标注

        List<Line> lines = new ArrayList<>();

        Line line = new Line(mPointValues);
        line.setShape(ValueShape.CIRCLE);//折线图上每个数据点的形状  这里是圆形
        line.setCubic(false);//曲线是否平滑，即是曲线还是折线
        line.setFilled(false);//是否填充曲线的面积
        line.setHasLabels(true);//曲线的数据坐标是否加上备注
        line.setHasLines(true);//是否用线显示。如果为false 则没有曲线只有点显示
        line.setHasPoints(true);//是否显示圆点显示分割点。如果为false 则只有线显示
        line.setColor(COLORS[0]);//设置折线的颜色
        lines.add(line);

        Line line2 = new Line(mPointValues2);
        line2.setShape(ValueShape.CIRCLE);//折线图上每个数据点的形状  这里是圆形
        line2.setCubic(false);//曲线是否平滑，即是曲线还是折线
        line2.setFilled(false);//是否填充曲线的面积
        line2.setHasLabels(true);//曲线的数据坐标是否加上备注
        line2.setHasLines(true);//是否用线显示。如果为false 则没有曲线只有点显示
        line2.setHasPoints(true);//是否显示圆点显示分割点。如果为false 则只有线显示
        line2.setColor(COLORS[1]);//设置折线的颜色
        lines.add(line2);

        // Both lines go into one data object, and the axes below are attached to it before it is
        // handed to the chart.
        LineChartData data = new LineChartData();
        data.setLines(lines);

        //坐标轴
        Axis axisX = new Axis(); //X轴
        axisX.setHasTiltedLabels(false);
        axisX.setTextColor(Color.WHITE);//设置字体颜色
        axisX.setTextSize(10);//设置字体大小
        axisX.setMaxLabelChars(3); //X轴标签最多显示的字符数
        axisX.setValues(mAxisXValues);  //填充X轴的坐标名称
        // Auto generation is off, so only the nine supplied labels are drawn.
        axisX.setAutoGenerated(false);
        data.setAxisXBottom(axisX); //x 轴在底部

        axisX.setHasLines(true); //x 轴分割线

        axisX.setHasSeparationLine(false);

        Axis axisY = new Axis();  //Y轴
        axisY.setTextColor(Color.WHITE);//设置字体颜色
        axisY.setAutoGenerated(false);
        axisY.setMaxLabelChars(7); //Y轴标签最多显示的字符数
        axisY.setName("");//y轴标注
        axisY.setTextSize(10);//设置字体大小
        axisY.setHasLines(true);

        // One label per unit from 0 to 200, which is 201 values.
        axisY.setValues(mAxisYValues);
        data.setAxisYLeft(axisY);  //Y轴设置在左边

        // With interaction off, zoom capped at 1 and container scrolling disabled, the chart stays
        // on the fixed window set below.
        lineChart.setInteractive(false);   //设置图表不可交互
        lineChart.setZoomType(ZoomType.HORIZONTAL);
        lineChart.setMaxZoom(1);
        lineChart.setContainerScrollEnabled(false, ContainerScrollType.HORIZONTAL);
        lineChart.setLineChartData(data);
        lineChart.setVisibility(View.VISIBLE);
        // Viewport takes left, top, right, bottom, so x runs from 0 to 8 and y from 0 to 200.
        // Turning off viewport calculation keeps the chart from refitting to the data, whose own
        // range is 0 to 5 by 10 to 170.
        Viewport v = new Viewport(0, 200, 8, 0);//初始显示的区域，整体可显示的范围
        lineChart.setViewportCalculationEnabled(false);
        lineChart.setMaximumViewport(v);
        lineChart.setCurrentViewport(v);
    }

    /**
     * X 轴的显示
     */
    private void getAxisXLables() {
        // Label i goes at x = i; for example, "9" sits at x = 3.
        for (int i = 0; i < date.length; i++) {
            mAxisXValues.add(new AxisValue(i).setLabel(date[i]));
        }
    }

    /**
     * 图表的每个点的显示
     */
    private void getAxisPoints() {
        // Point i sits at x = i with its score as y; for example, score[2] = 90 gives (2, 90).
        for (int i = 0; i < score.length; i++) {
            mPointValues.add(new PointValue(i, score[i]));
        }
        for (int i = 0; i < score2.length; i++) {
            mPointValues2.add(new PointValue(i, score2[i]));
        }
    }

    /**
     * Y 轴的显示
     */
    private void getAyisPoints() {
        // The inclusive bound gives labels 0 through 200.
        for (int i = 0; i <= 200; i++) {
            mAxisYValues.add(new AxisValue(i).setLabel(i + ""));
        }
    }

    private void generateData() {
    }

    @Override
    public void onClick(View v) {
        // Other ids fall through and are ignored.
        switch (v.getId()) {
            case R.id.app_left:
                onBack();
                break;
        }
    }
}
