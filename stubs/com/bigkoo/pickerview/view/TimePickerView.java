/*
 * Stand-in for the time picker library (com.bigkoo.pickerview is not served): one number wheel
 * per column that the type turns on (year, month, day, hour, minute, second), inside the range;
 * confirming reports the picked date.
 */
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    public boolean[] type = {true, true, true, false, false, false};
    public String cancelText = "Cancel";
    public String submitText = "OK";
    public String title = "";
    public String[] labels = {"", "", "", "", "", ""};
    public int titleSize = 18;
    public int cancelColor = Color.WHITE;
    public int submitColor = Color.WHITE;
    public int bgColor = Color.WHITE;
    public int titleBgColor = Color.DKGRAY;
    public int textColor = Color.BLACK;
    public int titleColor = Color.WHITE;
    public boolean cancelable = true;
    public boolean cyclic;
    public boolean isDialog = true;
    public Calendar date = Calendar.getInstance();
    public Calendar start;
    public Calendar end;

    private final Context context;
    private final OnTimeSelectListener listener;
    private final NumberPicker[] wheels = new NumberPicker[6];
    private FrameLayout root;
    private LinearLayout content;
    private Dialog dialog;

    public TimePickerView(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    private TextView text(String value, int color, float size) {
        TextView view = new TextView(context);
        view.setText(value);
        view.setTextColor(color);
        view.setTextSize(size);
        view.setGravity(Gravity.CENTER);
        view.setPadding(32, 24, 32, 24);
        return view;
    }

    public void build() {
        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(titleBgColor);
        TextView cancel = text(cancelText, cancelColor, titleSize - 2);
        final TextView submit = text(submitText, submitColor, titleSize - 2);
        bar.addView(cancel);
        bar.addView(text(title, titleColor, titleSize), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        LinearLayout row = new LinearLayout(context);
        row.setBackgroundColor(bgColor);
        for (int i = 0; i < 6; i++) {
            if (i < type.length && type[i]) {
                final int column = i;
                NumberPicker wheel = new NumberPicker(context);
                // Only the year wheel takes its bounds from start and end (1970 to 2100 when
                // either is null). The month and day wheels always span a whole year and a whole
                // month, and picked() pulls the date back into the range only when OK is pressed.
                // The library instead narrows the month and day wheels as well when the picked
                // year reaches a range end.
                wheel.setMinValue(i == 0 ? first(start, 1970) : i == 1 || i == 2 ? 1 : 0);
                wheel.setMaxValue(i == 0 ? first(end, 2100) : i == 1 ? 12 : i == 3 ? 23 : 59);
                if (!labels[i].isEmpty()) {
                    wheel.setFormatter(new NumberPicker.Formatter() {
                        @Override
                        public String format(int value) {
                            return value + labels[column];
                        }
                    });
                }
                // NumberPicker has setTextColor only from API 29, so below that textColor is
                // ignored here.
                if (Build.VERSION.SDK_INT >= 29) {
                    wheel.setTextColor(textColor);
                }
                wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        fitDays();
                    }
                });
                wheels[i] = wheel;
                row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
        }
        setWheels(date);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(bar);
        content.addView(row);
        root = new FrameLayout(context);
        root.addView(content);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTimeSelect(picked().getTime(), submit);
                dismiss();
            }
        });
        if (isDialog) {
            dialog = new Dialog(context);
            dialog.setContentView(root);
            dialog.setCanceledOnTouchOutside(cancelable);
        }
    }

    private static int first(Calendar calendar, int otherwise) {
        return calendar == null ? otherwise : calendar.get(Calendar.YEAR);
    }

    private void setWheels(Calendar calendar) {
        for (int i = 0; i < 6; i++) {
            if (wheels[i] != null) {
                wheels[i].setWrapSelectorWheel(cyclic);
                wheels[i].setValue(calendar.get(FIELDS[i]) + (i == 1 ? 1 : 0));
            }
        }
        fitDays();
    }

    /** The day wheel ends at the last day of the picked month. */
    private void fitDays() {
        if (wheels[2] != null) {
            Calendar month = picked();
            month.set(Calendar.DAY_OF_MONTH, 1);
            wheels[2].setMaxValue(month.getActualMaximum(Calendar.DAY_OF_MONTH));
        }
    }

    /** The date the wheels show, the given date in the columns not shown, kept inside the range. */
    private Calendar picked() {
        Calendar picked = (Calendar) date.clone();
        picked.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < 6; i++) {
            if (wheels[i] != null) {
                int value = wheels[i].getValue() - (i == 1 ? 1 : 0);
                picked.set(FIELDS[i], i == 2 ? Math.min(value, picked.getActualMaximum(Calendar.DAY_OF_MONTH)) : value);
            } else if (i == 2) {
                picked.set(Calendar.DAY_OF_MONTH, Math.min(date.get(Calendar.DAY_OF_MONTH), picked.getActualMaximum(Calendar.DAY_OF_MONTH)));
            }
        }
        if (start != null && picked.before(start)) {
            return (Calendar) start.clone();
        }
        return end != null && picked.after(end) ? (Calendar) end.clone() : picked;
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        } else {
            ((ViewGroup) ((Activity) context).findViewById(android.R.id.content)).addView(root);
        }
    }

    private void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        } else {
            ((ViewGroup) root.getParent()).removeView(root);
        }
    }

    public Dialog getDialog() {
        return dialog;
    }

    public ViewGroup getDialogContainerLayout() {
        return content;
    }
}
