/*
 * Stand-in for the time picker library (com.bigkoo.pickerview is not served). It keeps the names
 * TimePickerModule calls: a(String) cancel text, b(String) confirm text, c(String) title, f(int)
 * text size in sp, d(boolean) cancel on outside touch, b(boolean) wheels wrap around, a(boolean)
 * labels shown, c(boolean) shown as a dialog; colours: a(int) buttons, b(int) wheels' background,
 * c(int) title bar, d(int) wheels' text, e(int) title; a() builds the picker.
 */
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

public class TimePickerBuilder {
    private final TimePickerView view;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        view = new TimePickerView(context, listener);
    }

    public TimePickerBuilder setType(boolean[] type) {
        view.type = type;
        return this;
    }

    public TimePickerBuilder a(String cancelText) {
        view.cancelText = cancelText;
        return this;
    }

    public TimePickerBuilder b(String submitText) {
        view.submitText = submitText;
        return this;
    }

    public TimePickerBuilder c(String title) {
        view.title = title;
        return this;
    }

    public TimePickerBuilder f(int textSize) {
        view.textSize = textSize;
        return this;
    }

    public TimePickerBuilder d(boolean cancelable) {
        view.cancelable = cancelable;
        return this;
    }

    public TimePickerBuilder b(boolean cyclic) {
        view.cyclic = cyclic;
        return this;
    }

    public TimePickerBuilder a(boolean showLabels) {
        view.showLabels = showLabels;
        return this;
    }

    public TimePickerBuilder c(boolean isDialog) {
        view.isDialog = isDialog;
        return this;
    }

    public TimePickerBuilder a(int color) {
        view.buttonColor = color;
        return this;
    }

    public TimePickerBuilder b(int color) {
        view.wheelBackground = color;
        return this;
    }

    public TimePickerBuilder c(int color) {
        view.titleBackground = color;
        return this;
    }

    public TimePickerBuilder d(int color) {
        view.textColor = color;
        return this;
    }

    public TimePickerBuilder e(int color) {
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

    public TimePickerView a() {
        view.build();
        return view;
    }
}
