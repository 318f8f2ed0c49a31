/*
 * Draws a line chart on a grid with eight y labels (25 to 200) and nine x labels (0 to 24), then
 * draws two series, red and green. Each series ends in a rounded value label and a ringed dot on
 * its last point. onDraw lays out the grid first and records the tick x positions (listx) and the
 * bottom and top grid y values (land, sky). drawData and transformationAxis depend on those
 * values, so the grid must be drawn before the data. Values above 200 are clamped in the caller's
 * own array.
 */
package com.pelsatra.lotu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ixrelix.core.utils.LogUtils;
import com.ixrelix.core.utils.LsViewUtil;
import com.ixrelix.core.utils.StringUtil;
import com.pelsatra.lotu.R;
import com.nineoldandroids.animation.ValueAnimator;

public class MyLineChartView extends View {  
    // y轴刻度  
    private String[] yStr = { "25", "50", "75", "100", "125", "150", "175", "200"};  
  
    // x轴刻度  
    private String[] xStr = { "0", "3", "6", "9", "12", "15", "18", "21", "24"};

    /**
     * X pixel of each x tick, filled in onDraw in xStr order; data point i is plotted at listx[i],
     * which is tick xStr[i].
     */
    private float[] listx = new float[xStr.length];
  
    // 数据  
    private int[] listy = new int[] {};
    private int[] listy2 = new int[] {};

    private static final String TAG = "MyLineChartView";

    private Paint paint;

    private int spHeight;
    private int spWidth;

    private int textSize = 26;

    /**
     * Resource ids, not colour values; drawData resolves them with getColor for the dot rings.
     */
    private int[] colors = new int[]{R.color.line_char_red,R.color.line_char_green};

    /**
     * land is the y of the bottom grid line and sky the y of the topmost one; onDraw sets both and
     * transformationAxis reads them.
     */
    private float sky = 0;
    private float land = 0;

  
  public MyLineChartView(Context context) {
        super(context);
        initView();
    }

    public MyLineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MyLineChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Text size is 12 at screen widths up to 480 and otherwise width/40, so a 1080-pixel screen
     * gives 27; the 26 set above never survives.
     */
    private void initView(){
        paint = new Paint();
        textSize = 26;
        if (LsViewUtil.ScreenWidth <= 480) {
            textSize = 12;
        }else{
            textSize = LsViewUtil.ScreenWidth/40;
        }

        LogUtils.e(TAG,"ScreenHidth = "+ LsViewUtil.ScreenHidth+"  ScreenWidth = "+ LsViewUtil.ScreenWidth+" textSize = "+textSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 画布宽高  
        int width = getWidth();
        // 40 px below the grid are reserved for the x labels.
        int height = getHeight() - 40;

        paint.setColor(getResources().getColor(R.color.white));
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1f);
        paint.setTextSize(textSize);

        // 最上面一条横线的y坐标
        int startTopPoy = 0;

        // y轴刻度间距  
        spHeight = height / 8;
        // x轴刻度间距  
        spWidth = width / 10;

        // 画横线代表y轴刻度  
        for (int i = 0; spHeight * i < height; i++) {
            canvas.drawLine( 0, height - spHeight * i,  width,
                    height - spHeight * i, paint);
            if (i>= 0&&i < yStr.length) {
                float txtWidth = paint.measureText(yStr[i]);
                paint.setTextSize(textSize);
                // Label i is right-aligned just left of x = spWidth, with its baseline one spacing
                // above line i plus textSize, so "25" sits near the second line from the bottom.
                canvas.drawText(yStr[i],  spWidth + 0 - txtWidth-textSize/2, height- spHeight * i-spHeight+textSize, paint);

            }

            // After the loop, this holds the top line's y; the vertical lines run from there down
            // to height.
            startTopPoy = height - spHeight * i;
            if (i == 0) {
                land = height - spHeight * i;
            }
            sky = height - spHeight * i;
        }  
  
        // 画竖线代表x轴刻度  
        for (int i = 0; spWidth * i < width; i++) {
            canvas.drawLine(width - spWidth * i, startTopPoy,  width- spWidth * i,
                    height, paint);
            if (i >= 0&&i < xStr.length) {
                float txtWidth = paint.measureText(xStr[xStr.length-i-1]);
                paint.setTextSize(textSize);
                canvas.drawText(xStr[xStr.length-i-1],  width - spWidth * i-spWidth-txtWidth/2, height+textSize, paint);

                listx[xStr.length-i-1] = width - spWidth * i-spWidth;
            }
            if (i == xStr.length-1) {
                int listxLast = width - spWidth * i - spWidth;
            }
        }

        paint.setColor(getResources().getColor(R.color.line_char_red));

        // Integer division: a textSize of 27 gives a 4 px line.
        paint.setStrokeWidth(textSize/6);

        drawData(canvas, listy, colors[0]);

        paint.setColor(getResources().getColor(R.color.line_char_green));

        paint.setStrokeWidth(textSize/6);
        drawData(canvas, listy2, colors[1]);
    }

    private void animationDrawData(final Canvas canvas,final float startX,final float startY,final float stopX,final float stopY,final Paint paint){
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(startX,stopX);
        valueAnimator.setDuration(500).start();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float)animation.getAnimatedValue();
                canvas.drawLine(startX,animatedValue,stopX,stopY,paint);
                postInvalidate();
            }
        });
    }
  
    /**
     * Draws one segment per consecutive pair of values, so an empty or one-element array draws
     * nothing. The value box and dot are drawn only for the final pair. The line colour comes from
     * the paint as set by onDraw; color is used only for the dot.
     */
    private void drawData(Canvas canvas,int[] listy,int color) {
        // 超过200的数据按200处理
        for (int i = 0;i<listy.length;i++){
            if (listy[i]>200){
                // Only the upper bound is clamped; negative values pass through and map below
                // land.
                listy[i] = 200;
            }

        }
        for (int i = 0; i < listy.length - 1; i++) {

            canvas.drawLine(listx[i], transformationAxis(listy[i]), listx[i+1], transformationAxis(listy[i+1]), paint);

            if (i == listy.length - 2) {

                // The box is 3.5×textSize wide and 2.5×textSize tall, centred on the last point.
                // Its top is pointY − 3×textSize, so with a textSize of 20 it spans pointY−60 to
                // pointY−10, just above the point.
                float paddingWidth = textSize*7/2f;
                float paddingHeight = textSize*5/2f;
                float pointX = listx[i + 1];
                float pointY = transformationAxis(listy[i + 1]);
                float left = pointX-paddingWidth/2;
                float top = pointY-textSize*3/2f-paddingHeight+textSize;
                float right = pointX + paddingWidth/2;
                float bottom = top + paddingHeight;
                LogUtils.e(TAG,"sky = "+sky+ " left = "+left+" top = "+top+" right = "+right+" bottom = "+bottom);
                // If the box would start above the top grid line, top is halved, e.g. 60 with sky
                // at 100 becomes 30, and the height is kept.
                if (top<sky){
                    top = Math.abs(top)/2;
                    bottom = top + paddingHeight;

                }
                RectF rectF = new RectF(left, top, right, bottom);
                // The box uses the series colour still on the paint and the default fill style.
                canvas.drawRoundRect(rectF, textSize/2, textSize/2, paint);

                paint.setTextSize(textSize*3/2f);
                paint.setColor(getResources().getColor(R.color.white));

                String strText = StringUtil.getNumberStr(listy[i + 1],0);

                // The text is centred horizontally in the box; the baseline sits half the text
                // size below the box centre, raised by textSize/5.
                float x = rectF.centerX() - paint.measureText(strText) / 2f;
                float y = rectF.centerY() + paint.getTextSize() / 2f-textSize/5;
                if (y < sky){
                    y = Math.abs(y)/2;
                }

                LogUtils.e(TAG,"land = "+land+" tx = "+x+" ty = "+y);

                canvas.drawText(strText, x , y, paint);
                pointX = listx[i + 1];
                pointY = transformationAxis(listy[i + 1]);
                // The three circles have radii 3r, 2r and r in series colour, white and series
                // colour, forming a ring; a textSize of 27 gives radii 12, 8 and 4.
                int radius = textSize/6;

                paint.setStrokeWidth(radius/2);

                paint.setColor(getResources().getColor(color));
                canvas.drawCircle(pointX, pointY, radius*3, paint);

                paint.setColor(getResources().getColor(R.color.white));
                canvas.drawCircle(pointX, pointY, radius*2, paint);

                paint.setColor(getResources().getColor(color));
                canvas.drawCircle(pointX, pointY, radius, paint);

            }
        }
    }

    /**
     * Maps 0..200 onto land-sky. With land 800 and sky 100 that is 3.5 px per unit, so 100 maps to
     * 100+700-350+5 = 455.
     */
    private float transformationAxis(int listy) {
        float allDistance = (land-sky);
        float raduis = allDistance/200;
        float realdis = listy * raduis;
        float cy = sky + allDistance- realdis;

        // The 5 px offset shifts every point down, so 200 lands at sky+5 rather than on the top
        // line.
        return cy + 5;
    }


    public int[] getListy() {
        return listy;
    }

    /**
     * The array is stored as given, and no redraw is requested here; the data appears on the next
     * onDraw.
     */
    public void setListy(int[] listy) {
        this.listy = listy;
    }

    public int[] getListy2() {
        return listy2;
    }

    public void setListy2(int[] listy2) {
        this.listy2 = listy2;
    }
}
