package com.jf.make.module;

import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.dd.engine.module.DDBaseModule;
import com.jf.make.R;
import com.taobao.weex.annotation.JSMethod;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期选择器
 **/
public class TimePickerModule extends DDBaseModule {
    /**
     * Built by showPicker before each picker opens and read in onTimeSelect, so a later showPicker
     * call changes the format an earlier, still-open picker returns.
     */
    SimpleDateFormat format = null;

    /**
     * Builds the picker from the pattern string and shows it as a dialog pinned to the bottom
     * edge; the listener formats the chosen date with the shared format and sends it as success.
     */
    private void showTime(String json, final String callBackData) {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // Calendar months are zero-based, so the range runs from 1 January 1970 to 31 December
        // 2050; the time-of-day fields keep the current time from getInstance.
        startDate.set(1970, 0, 1);// 设置开始时间
        endDate.set(2050, 11, 31);// 设置结束时间

        TimePickerBuilder pvTime = new TimePickerBuilder(mWXSDKInstance.getContext(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                callBackObject(CALL_BASCK_SUCCCESS, format.format(date), callBackData);
            }
        });
        // A column shows only if its token appears anywhere in the pattern, case-sensitively, so
        // "MM" is month and "mm" is minutes. For example, "yyyy-MM" shows year and month, and
        // "yyyy-MM-dd HH:mm" shows everything but seconds. "yy-MM" hides the year because "yyyy"
        // is absent.
        pvTime.setType(new boolean[]{json.indexOf("yyyy") > -1, json.indexOf("MM") > -1, json.indexOf("dd") > -1, json.indexOf("HH") > -1, json.indexOf("mm") > -1, json.indexOf("ss") > -1});//年月日时分秒
        pvTime.setCancelText("取消");
        pvTime.setSubmitText("确定");
        pvTime.setTitleSize(20);
        pvTime.setTitleText("");
        pvTime.setOutSideCancelable(true);
        // Cyclic wheels wrap around from their last value to their first.
        pvTime.isCyclic(true);
        pvTime.setTitleColor(Color.WHITE);
        pvTime.setSubmitColor(mWXSDKInstance.getContext().getResources().getColor(R.color.Bg));
        pvTime.setCancelColor(mWXSDKInstance.getContext().getResources().getColor(R.color.Bg));
        pvTime.setTitleBgColor(Color.WHITE);
        pvTime.setBgColor(Color.WHITE);
        pvTime.setDate(selectedDate);
        pvTime.setRangDate(startDate, endDate);
        pvTime.setLabel("", "", "", "", "", "");// 设置空字符串以隐藏单位提示   hide label
        pvTime.isCenterLabel(false);
        pvTime.isDialog(true);
        TimePickerView pickerView = pvTime.build();
        pickerView.show();

        // getDialog is non-null here because isDialog(true) was set; the layout and window changes
        // below stretch the picker to full width at the bottom, with a sliding animation and a
        // half-dimmed background.
        Dialog mDialog = pickerView.getDialog();
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            pickerView.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.5f);//设置背景半透明
            }
        }
    }

    @JSMethod(uiThread = true)
    public void showPicker(String json, String callBack) {
        try {
            // SimpleDateFormat throws on an invalid pattern, and the format falls back to
            // "yyyy-MM". The column choice in showTime still reads the original string, not the
            // fallback.
            format = new SimpleDateFormat(json);
        } catch (Exception e) {
            format = new SimpleDateFormat("yyyy-MM");
        }
        showTime(json, callBack);
    }

}
