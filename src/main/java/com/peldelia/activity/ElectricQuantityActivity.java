/*
 * Shows a device's electricity use as a line chart for today by hour, this month by day or this
 * year by month. The chosen mode lives in three flags set by the tab click methods, and
 * sendPowerRecordQueryCmd reads them to build a PowerRecord query. That query is sent through the
 * power service while a loading dialog shows and an eight-second timer runs. Results come back to
 * mHandler as a message with what 0, the status in arg1 and the records in obj, while the timer
 * posts what 1 instead. Either path ends in initData, which stores the values in the local table,
 * reads them back, fills the label and score lists and rebuilds the chart.
 */
package com.peldelia.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.bean.DeviceModel;
import com.peldelia.bean.PowerRecord;
import com.peldelia.bean.PowerRecordValue;
import com.peldelia.service.IPowerService;
import com.peldelia.serviceImpl.PowerService;
import com.peldelia.utils.LoadingDialog;
import com.peldelia.utils.MsgTool;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import lecho.lib.hellocharts.animation.ChartAnimationListener;
import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

import org.json.JSONException;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_electric_quantity)
public class ElectricQuantityActivity extends BaseActivity {
    private LoadingDialog dialog;
    @ViewInject(R.id.txt_day)
    private TextView day;
    @ViewInject(R.id.txt_month)
    private TextView month;
    @ViewInject(R.id.txt_year)
    private TextView year;
    @ViewInject(R.id.info)
    private TextView info;
    @ViewInject(R.id.chart)
    private LineChartView lineChart;
    /**
     * Mode flags: the click methods keep exactly one of them true, and both the query unit and the
     * chart's x range are chosen from them. Day is the starting mode.
     */
    private boolean isDay=true;
    private boolean isMonth=false;
    private boolean isYear=false;
    @ViewInject(R.id.ll_power)
    private LinearLayout ll_power;
    @ViewInject(R.id.press_back)
    private FrameLayout press_back;
    @ViewInject(R.id.theme)
    private TextView theme;
    /**
     * Read from the intent in init and used for the screen title and the device id of every query.
     */
    private DeviceModel model;
    private IPowerService service=new PowerService();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // xUtils injection sets the layout from @ContentView and fills each @ViewInject field, so
        // it must run before init and addListener, which use those views.
        x.view().inject(this);
        try {
            // A failure in init is only logged, and the tab listeners are still attached
            // afterwards.
            init();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (DbException e) {
            e.printStackTrace();
        }
        addListener();
    }

    /**
     * Each tab first switches the mode flags and tab styling, and only then queries, so the new
     * query carries the unit of the tab just pressed.
     */
    private void addListener(){
        day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickDay();
                try {
                    sendPowerRecordQueryCmd();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickMonth();
                try {
                    sendPowerRecordQueryCmd();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        year.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickYear();
                try {
                    sendPowerRecordQueryCmd();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void clickYear() {
        isDay=false;
        isMonth=false;
        isYear=true;
        day.setTextColor(getResources().getColor(R.color.app_green));
        day.setBackgroundResource(R.mipmap.day_normal);
        year.setTextColor(getResources().getColor(R.color.white));
        year.setBackgroundResource(R.mipmap.year_select);
        month.setTextColor(getResources().getColor(R.color.app_green));
        month.setBackgroundResource(R.mipmap.month_normal);
    }

    private void clickMonth() {
        isDay=false;
        isMonth=true;
        isYear=false;
        day.setTextColor(getResources().getColor(R.color.app_green));
        day.setBackgroundResource(R.mipmap.day_normal);
        year.setTextColor(getResources().getColor(R.color.app_green));
        year.setBackgroundResource(R.mipmap.year_normal);
        month.setTextColor(getResources().getColor(R.color.white));
        month.setBackgroundResource(R.mipmap.month_select);
    }

    /**
     * Selects day mode and highlights its tab while the other two return to their normal look;
     * clickMonth and clickYear follow the same pattern for their own tabs.
     */
    private void clickDay() {
        isDay=true;
        isMonth=false;
        isYear=false;
        day.setTextColor(getResources().getColor(R.color.white));
        day.setBackgroundResource(R.mipmap.day_select);
        year.setTextColor(getResources().getColor(R.color.app_green));
        year.setBackgroundResource(R.mipmap.year_normal);
        month.setTextColor(getResources().getColor(R.color.app_green));
        month.setBackgroundResource(R.mipmap.month_normal);
    }

    private void init() throws JSONException, DbException {
        // Clears the stored values, then seeds 32 zero rows with x values 0 to 31 when the
        // read-back is null or empty. Thirty-two rows cover hours 0 to 23, days 1 to 31 and months
        // 1 to 12.
        db.delete(PowerRecordValue.class);
        List<PowerRecordValue> list=service.getPowerRecordValueInfo(db);
        if(list==null||list.size()==0){
            for(int i=0;i<32;i++){
                PowerRecordValue p=new PowerRecordValue();
                p.setxValue(i);
                p.setValue(0);
                db.saveBindingId(p);
            }
        }
        // clickDay sets the day flag before the first query, and model must be read before
        // sendPowerRecordQueryCmd, which takes its device id.
        clickDay();
        model= (DeviceModel) getIntent().getSerializableExtra("power");
        theme.setText(model.getDevice_name());
        sendPowerRecordQueryCmd();
    }

    private void sendPowerRecordQueryCmd() throws JSONException {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so March gives 2 and the record is sent month 3.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        PowerRecord powerRecord=new PowerRecord();
        powerRecord.setDevice_id(model.getDevice_id());
        powerRecord.setYear(year);
        powerRecord.setDay(day);
        powerRecord.setMonth(month+1);
        // Day mode asks for hourly values, month mode for daily values and year mode for monthly
        // values.
        if(isDay){//按小时
            powerRecord.setUnit("hour");
        }else if(isMonth){//按天
            powerRecord.setUnit("day");
        }else if(isYear){//按月
            powerRecord.setUnit("month");
        }
        // A new dialog is built on each query. The timeout timer is started before the call, so a
        // reply that never comes still ends in the what 1 message.
        dialog=new LoadingDialog(this,R.layout.view_tips_loading,"查询中....");
        dialog.setCanceledOnTouchOutside(false);
        addCallTimer();
        dialog.show();
        // Nothing is returned here; the reply is delivered later to mHandler.
        service.cmd_gateway_power_record_query(MsgTool.buildMsgId(),userTel,config.getCurrentSn(),gwToken,powerRecord);
    }
    private int maxTop=100;
    private String yLabel="用电量";
    private double max;
    private String xLabel;
    /**
     * Shared by initData and the axis builders: label i and score i are both drawn at x position
     * i.
     */
    List<String> xLabels=new ArrayList<String>();
    List<Double> score=new ArrayList<Double>();
    /**
     * Rebuilds the chart from a query result. It zeroes the stored rows, writes the positive
     * values, reads every row back, and keeps those within the current mode's range. Values are
     * scaled by 0.001, so a raw 1500 becomes 1.5 kWh. It then regenerates the axes and points.
     */
    private void initData(List<PowerRecordValue> list) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour=calendar.get(Calendar.HOUR_OF_DAY);
        month+=1;
        xLabels.clear();
        score.clear();
        //先把所有记录清零
        for(int i=0;i<32;i++){
            PowerRecordValue p=new PowerRecordValue();
            p.setxValue(i);
            p.setValue(0);
            service.updatePowerRecordValue(db ,p);
        }

        List<PowerRecordValue> listValue;
        listValue=new ArrayList<PowerRecordValue>();
        // Only positive values are written; every other row keeps the zero from the reset above.
        if(list!=null&&list.size()>0){//只写入大于0的数据
            for(int i=0;i<list.size();i++){
                PowerRecordValue p=list.get(i);
                if(p.getValue()>0){
                    service.updatePowerRecordValue(db ,p);
                }else {
                    continue;
                }
            }
        }
        listValue=service.getPowerRecordValueInfo(db);
        // xCount is the last x value kept: 24 for hours, the month's length for days, and 12 for
        // months.
        int xCount=0;
        if (isDay){
            xCount=24;//当天24小时
        }else if(isMonth){
            switch (month){
                case 1:
                case 3:
                case 5:
                case 7:
                case 8:
                case 10:
                case 12:
                    xCount=31;
                    break;
                case 4:
                case 6:
                case 9:
                case 11:
                    xCount=30;
                    break;
                // For example, 2024 is divisible by 4 but not by 100, giving 29, while 1900 is
                // divisible by 100 but not by 400, giving 28.
                case 2:
                    //闰年
                    if((year%4==0&&year%100!=0)||year%400==0)
                        xCount=29;
                    else
                        xCount=28;
                    break;
            }
        }else if (isYear){
            xCount=12;//当年12个月
        }
        max=0;
        for(int i=0;i<listValue.size();i++){
            PowerRecordValue p=listValue.get(i);
            // Rows past the mode's range are dropped, such as x 29 to 31 in a 28-day February.
            if(p.getxValue()>xCount){
                continue;
            }
            // Every kept hour gets a label, but only hours up to now get a score. At 14:00 the
            // labels run 0:00 to 24:00 and the scores cover hours 0 to 14. Points are placed by
            // position in score, not by x value.
            if(isDay){
                xLabels.add(p.getxValue()+":00");
                if(p.getxValue()<=hour)
                score.add(p.getValue()*0.001);
            }else if (isMonth){
                // Month and year modes skip x 0, since days and months start at 1; scores stop at
                // today's day or the current month.
                if(p.getxValue()>0){
                    xLabels.add(month+"/"+p.getxValue());
                    if(p.getxValue()<=day&&p.getxValue()>0)
                        score.add(p.getValue()*0.001);
                }

            }else if (isYear){
                if(p.getxValue()>0){
                    xLabels.add(p.getxValue()+getString(R.string.month));
                    if(p.getxValue()<=month&&p.getxValue()>0){
                        score.add(p.getValue()*0.001);
                    }
                }

            }

            // max is taken over every row that passed the range check, including x 0 and rows
            // later than now, so the y scale can exceed every plotted point.
            if(max<p.getValue()*0.001){
                max=p.getValue()*0.001;
            }
        }

        // The three builders only append, so the lists are emptied here before each rebuild.
        mPointValues.clear();
        mAxisXValues.clear();
        mAxisYValues.clear();

        getAxisXLables();//获取x轴的标注
        // This call must come before initLineChart, because it sets yMax, which initLineChart uses
        // as the viewport top.
        getAxisYLables(max);//获取y轴的标注
        getAxisPoints();//获取坐标点

        initLineChart();//初始化
    }
    private float yMax;
    /**
     * Builds a single filled green line from mPointValues, with tilted labels on both axes. It
     * uses the prebuilt Y labels instead of generated ones and allows horizontal zoom up to 3x.
     * The viewport is then animated to the mode's x range and 0 to yMax.
     */
    private void initLineChart() {
        Line line = new Line(mPointValues).setColor(Color.parseColor("#7EBD30"));  //折线的颜色
        List<Line> lines = new ArrayList<Line>();
        line.setShape(ValueShape.CIRCLE);//折线图上每个数据点的形状  这里是圆形 （有三种 ：ValueShape.SQUARE  ValueShape.CIRCLE  ValueShape.DIAMOND）
        line.setCubic(false);//曲线是否平滑，即是曲线还是折线
        line.setStrokeWidth(2);//线条的粗细
        line.setFilled(true);//是否填充曲线的面积
        line.setHasLines(true);//是否用直线显示。如果为false 则没有曲线只有点显示
        line.setHasPoints(true);//是否显示圆点
        line.setPointRadius(4);
        lines.add(line);
        LineChartData data = new LineChartData();
        // A base value of 0 fills the area under the line down to the x axis.
        data.setBaseValue(0);
        data.setLines(lines);

        //坐标轴
        Axis axisX = new Axis(); //X轴
        axisX.setHasTiltedLabels(true);
        axisX.setTextColor(Color.parseColor("#000000"));  //设置字体颜色
        axisX.setTextSize(8);//设置字体大小
        axisX.setMaxLabelChars(3); //标注最多字符数
        axisX.setValues(mAxisXValues);  //填充X轴的坐标名称
        data.setAxisXBottom(axisX); //x 轴在底部

        axisX.setHasLines(true); //x 轴分割线


        Axis axisY = new Axis();  //Y轴
        axisY.setAutoGenerated(false);//不自动生成Y轴标注
        axisY.setHasTiltedLabels(true);
        axisY.setTextColor(Color.parseColor("#000000"));  //设置字体颜色
        axisY.setTextSize(8);//设置字体大小
        // The maximum label width here equals the number of Y labels, which getAxisYLables always
        // sets to five.
        axisY.setMaxLabelChars(mAxisYValues.size()); //标注最多字符数
        axisY.setValues(mAxisYValues);  //填充Y轴的坐标名称
        axisY.setHasLines(true); //显示Y轴分割线
        data.setAxisYLeft(axisY);  //Y轴设置在左边
        //设置行为属性，支持缩放、滑动以及平移
        lineChart.setInteractive(true);
        lineChart.setZoomType(ZoomType.HORIZONTAL);

        lineChart.setMaxZoom((float) 3);//最大放大比例
        lineChart.setLineChartData(data);
        lineChart.setVisibility(View.VISIBLE);
        // Positions start at 0, so the right edge of 25, 31 or 12 leaves one slot past the last
        // label in day mode, and matches the slot count in month and year modes.
        Viewport v = new Viewport(lineChart.getMaximumViewport());
        v.left = 0;
        if(isDay)
            v.right = 25;
        else if(isMonth)
            v.right = 31;
        else if(isYear)
            v.right = 12;
        v.bottom = 0;
        v.top = yMax;
        // v is captured by the anonymous listener, so it is not reassigned after this point.
        lineChart.setDataAnimationListener(new ChartAnimationListener() {
            @Override
            public void onAnimationStarted() {

            }

            @Override
            public void onAnimationFinished() {
                // Fixing the maximum viewport once the animation ends keeps later zooming and
                // scrolling inside this range.
                lineChart.setMaximumViewport(v);
                //给最大Viewport设置.如果不设置的话 它会在最大视图的基础上下滑或者放大缩小
                lineChart.setViewportAnimationListener(null);//为了保持原有状态不影响其他操作   这里最后设置监听为空
            }
        });
        lineChart.setCurrentViewportWithAnimation(v, 2000);
        lineChart.startDataAnimation();

    }

    private List<AxisValue> mAxisXValues = new ArrayList<AxisValue>();
    private List<AxisValue> mAxisYValues = new ArrayList<AxisValue>();

    /**
     * X 轴的显示
     */
    private void getAxisXLables() {
        // The x positions are list indices, matching the indices used for points in getAxisPoints.
        for (int i = 0; i < xLabels.size(); i++) {
            mAxisXValues.add(new AxisValue(i).setLabel(xLabels.get(i)));
        }
    }

    /**
     * 图表的每个点的显示
     */
    private List<PointValue> mPointValues = new ArrayList<PointValue>();

    /**
     * Rounds max up to a tidy top value and builds five evenly spaced labels from 0 to that top.
     * For example, max 0.23 gives ceil(2.3)/10 = 0.3, with labels 0, 0.075, 0.15, 0.225 and 0.3,
     * while max 2.4 gives 3.
     */
    private void getAxisYLables(double max) {
        yMax=0;
        if(max<1){
            yMax=(float) (Math.ceil(max*10)/10);
        }else {
            yMax= (float) Math.ceil(max);
        }
        // An all-zero result would give a zero-height axis, so the top is raised to 0.1.
        if(yMax==0){
            yMax=(float) 0.1;
        }
        float c=yMax/4;
        for (int i = 0; i < 5; i++) {
            // The label is rounded to three decimals; the position keeps the unrounded value.
            mAxisYValues.add(new AxisValue(i*c).setLabel(""+Math.round(i*c*1000)/1000f));
        }
    }

    /**
     * 图表的每个点的显示
     */
    private void getAxisPoints() {
        for (int i = 0; i < score.size(); i++) {
            mPointValues.add(new PointValue(i, score.get(i).floatValue()));
        }
    }

    @Event({R.id.press_back})
    private void onClick(View v){
        switch (v.getId()){
            case R.id.press_back:
                finishActivity();
                break;
        }
    }
    /**
     * 定时检测返回数据
     */
    private Timer mCallTimer;
    /**
     * Posts the timeout message once, after eight seconds, from the Timer's own thread. The
     * handler then runs it on the thread it was created on, which is the activity's.
     */
    protected void addCallTimer() {
        mCallTimer = new Timer();
        mCallTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                // mHandler is set to null in onDestroy, so a timer that fires after that sends
                // nothing.
                if (mHandler != null)
                    mHandler.sendMessage(msg);
            }
        }, 8 * 1000);
    }

    /**
     * 移除定时回调
     */
    public void removeCallTimer() {
        // This cancels the pending timeout so it cannot follow a reply that has already arrived.
        if (mCallTimer != null) {
            mCallTimer.cancel();
            mCallTimer = null;
        }
    }
    /*
     * 查询结果与超时的处理
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    dialog.dismiss();
                    // Cancelling the timer here stops a late what 1 from showing a timeout toast
                    // after a real reply.
                    removeCallTimer();
                    int status=msg.arg1;
                    Calendar calendar = Calendar.getInstance();
                    int year=calendar.get(Calendar.YEAR);
                    int month=calendar.get(Calendar.MONTH);
                    int day=calendar.get(Calendar.DAY_OF_MONTH);
                    int hour=calendar.get(Calendar.HOUR_OF_DAY);
                    month+=1;
                    if(status==0){
                        List<PowerRecordValue> list= (List<PowerRecordValue>) msg.obj;
                        // A successful reply with no records still shows a 0 kWh total and redraws
                        // the chart, since initData accepts a null or empty list.
                        if(list==null||list.size()==0) {
                            if(isDay){
                                xLabel=getString(R.string.time_node);
                                info.setText(year+"-"+month+"-"+day+getString(R.string.all_eelectricity_consumption)+":  "+0+"KWh");
                            }else if(isMonth){
                                xLabel=getString(R.string.date);
                                info.setText(year+"-"+month+""+getString(R.string.all_eelectricity_consumption)+":  "+0+"KWh");
                            }else if(isYear){
                                xLabel=getString(R.string.monthly);
                                info.setText(year+""+getString(R.string.all_eelectricity_consumption)+":  "+0+"KWh");
                            }
                            initData(list);//内容为空也要做数据初始化
                            return;
                        }
                        // Totals the raw values of every returned record, including those that
                        // initData later drops.
                        int allLightCount=0;
                        for(PowerRecordValue p:list){
                            allLightCount+=p.getValue();
                        }
                        if(isDay){
                            xLabel=getString(R.string.time_node);
                            // The total is scaled to kWh and rounded to three decimals, so a raw
                            // 12345 displays as 12.345.
                            info.setText(year+"-"+month+"-"+day+getString(R.string.all_eelectricity_consumption)+":  "+Math.round(allLightCount*0.001*1000)/1000f+"KWh");
                        }else if(isMonth){
                            xLabel=getString(R.string.date);
                            info.setText(year+"-"+month+""+getString(R.string.all_eelectricity_consumption)+":  "+Math.round(allLightCount*0.001*1000)/1000f+"KWh");
                        }else if(isYear){
                            xLabel=getString(R.string.monthly);
                            info.setText(year+""+getString(R.string.all_eelectricity_consumption)+":  "+Math.round(allLightCount*0.001*1000)/1000f+"KWh");
                        }
                        initData(list);
                    }else {
                        if(isDay){
                            xLabel=getString(R.string.time_node);
                            info.setText(year+"-"+month+"-"+day+getString(R.string.all_eelectricity_consumption)+":  "+0+"KWh");
                        }else if(isMonth){
                            xLabel=getString(R.string.date);
                            info.setText(year+"-"+month+":  "+getString(R.string.all_eelectricity_consumption)+""+0+"KWh");
                        }else if(isYear){
                            xLabel=getString(R.string.monthly);
                            info.setText(year+""+getString(R.string.all_eelectricity_consumption)+":  "+0+"KWh");
                        }
                        // For a non-zero status, checkStatus handles the status code, and the
                        // chart is then drawn from an empty list, leaving all points at zero.
                        checkStatus(status);
                        initData(new ArrayList<PowerRecordValue>());
                    }
                    break;
                // Timeout: no reply came within eight seconds, so the user sees a toast and an
                // all-zero chart.
                case 1:
                    dialog.dismiss();
                    showToast(R.string.toast_response_overtime);
                    initData(new ArrayList<PowerRecordValue>());
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // The timer is cancelled and queued messages are removed before the handler is nulled, so
        // neither a reply nor a timeout touches views after destruction.
        removeCallTimer();
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        setContentView(R.layout.view_null);
        super.onDestroy();
    }
}
