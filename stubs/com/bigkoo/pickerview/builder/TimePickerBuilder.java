/*
 * Stand-in for the time picker library (com.bigkoo.pickerview is not served), with the members
 * TimePickerModule calls. isCenterLabel changes nothing here: a label, when there is one, is shown
 * beside every value.
 */
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

/**
 * Each setter writes straight into the fields of the one TimePickerView made in the constructor,
 * and build runs that view's own build and returns the same view, so every call to build hands
 * back that one view.
 */
public class TimePickerBuilder {
    private final TimePickerView view;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        view = new TimePickerView(context, listener);
    }

    public TimePickerBuilder setType(boolean[] type) {
        view.type = type;
        return this;
    }

    public TimePickerBuilder setCancelText(String cancelText) {
        view.cancelText = cancelText;
        return this;
    }

    public TimePickerBuilder setSubmitText(String submitText) {
        view.submitText = submitText;
        return this;
    }

    public TimePickerBuilder setTitleText(String title) {
        view.title = title;
        return this;
    }

    public TimePickerBuilder setTitleSize(int titleSize) {
        view.titleSize = titleSize;
        return this;
    }

    public TimePickerBuilder setOutSideCancelable(boolean cancelable) {
        view.cancelable = cancelable;
        return this;
    }

    public TimePickerBuilder isCyclic(boolean cyclic) {
        view.cyclic = cyclic;
        return this;
    }

    public TimePickerBuilder isCenterLabel(boolean centerLabel) {
        return this;
    }

    public TimePickerBuilder isDialog(boolean isDialog) {
        view.isDialog = isDialog;
        return this;
    }

    public TimePickerBuilder setBgColor(int color) {
        view.bgColor = color;
        return this;
    }

    public TimePickerBuilder setCancelColor(int color) {
        view.cancelColor = color;
        return this;
    }

    public TimePickerBuilder setSubmitColor(int color) {
        view.submitColor = color;
        return this;
    }

    public TimePickerBuilder setTitleBgColor(int color) {
        view.titleBgColor = color;
        return this;
    }

    public TimePickerBuilder setTitleColor(int color) {
        view.titleColor = color;
        return this;
    }

    public TimePickerBuilder setDate(Calendar date) {
        view.date = date;
        return this;
    }

    public TimePickerBuilder setRangDate(Calendar start, Calendar end) {
        view.start = start;
        view.end = end;
        return this;
    }

    public TimePickerBuilder setLabel(String year, String month, String day, String hours, String minutes, String seconds) {
        view.labels = new String[]{year, month, day, hours, minutes, seconds};
        return this;
    }

    public TimePickerView build() {
        view.build();
        return view;
    }
}
