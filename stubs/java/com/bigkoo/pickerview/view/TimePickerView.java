// Stand-in for Android-PickerView 4.x TimePickerView: a bottom dialog of number wheels (year..second) that hands the chosen Date to OnTimeSelectListener.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] LABELS = {"年", "月", "日", "时", "分", "秒"};

    private final OnTimeSelectListener listener;
    private final Calendar start, end;
    private final Wheel[] wheels = new Wheel[6];
    private final Dialog dialog;

    public TimePickerView(Context context, OnTimeSelectListener listener, Calendar date, Calendar startDate, Calendar endDate,
                          int layoutRes, CustomListener customListener, boolean[] type, boolean centerLabel, int dividerColor) {
        this.listener = listener;
        Calendar s = startDate != null ? startDate : day(1900, 0, 1);
        Calendar e = endDate != null ? endDate : day(2100, 11, 31);
        // 起止颠倒时按先后顺序处理
        start = s.after(e) ? e : s;
        end = s.after(e) ? s : e;

        View root;
        LinearLayout container = null;
        if (layoutRes != 0) {
            root = LayoutInflater.from(context).inflate(layoutRes, null, false);
            // The children of the timepicker LinearLayout are removed and replaced by platform
            // NumberPicker wheels, whereas the library drives wheel views of its own that it finds
            // in that layout.
            int id = context.getResources().getIdentifier("timepicker", "id", context.getPackageName());
            View found = id != 0 ? root.findViewById(id) : null;
            if (found instanceof LinearLayout) {
                container = (LinearLayout) found;
                container.removeAllViews();
            } else if (root instanceof ViewGroup) {
                container = new LinearLayout(context);
                ((ViewGroup) root).addView(container);
            }
        } else {
            container = new LinearLayout(context);
            root = container;
        }
        if (container == null) {
            throw new IllegalStateException("picker layout has no room for the time wheels");
        }
        container.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < 6; i++) {
            Wheel wheel = new Wheel(context, dividerColor);
            // With centerLabel true this stub shows no unit label at all, while the library still
            // labels the selected row; with false, both put the label after every value.
            final String label = centerLabel ? "" : LABELS[i];
            wheel.setFormatter(value -> value + label);
            wheel.setVisibility(type != null && i < type.length && type[i] ? View.VISIBLE : View.GONE);
            container.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            wheels[i] = wheel;
        }
        wheels[0].setMinValue(start.get(Calendar.YEAR));
        wheels[0].setMaxValue(end.get(Calendar.YEAR));
        wheels[1].setMinValue(1);
        wheels[1].setMaxValue(12);
        wheels[2].setMinValue(1);
        wheels[3].setMaxValue(23);
        wheels[4].setMaxValue(59);
        wheels[5].setMaxValue(59);
        NumberPicker.OnValueChangeListener dayRange = (picker, oldVal, newVal) -> updateDays();
        wheels[0].setOnValueChangedListener(dayRange);
        wheels[1].setOnValueChangedListener(dayRange);
        setDate(date != null ? date : Calendar.getInstance());

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (customListener != null) {
            customListener.customLayout(root);
        }
    }

    private static Calendar day(int year, int month, int dayOfMonth) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, dayOfMonth);
        return c;
    }

    private void setDate(Calendar date) {
        Calendar c = clamp((Calendar) date.clone());
        wheels[0].setValue(c.get(Calendar.YEAR));
        wheels[1].setValue(c.get(Calendar.MONTH) + 1);
        updateDays();
        for (int i = 2; i < 6; i++) {
            wheels[i].setValue(c.get(FIELDS[i]));
        }
    }

    private void updateDays() {
        wheels[2].setMaxValue(day(wheels[0].getValue(), wheels[1].getValue() - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    private Calendar clamp(Calendar c) {
        return c.before(start) ? (Calendar) start.clone() : c.after(end) ? (Calendar) end.clone() : c;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /** 把轮子上当前的时间（限定在起止范围内）交给 OnTimeSelectListener。 */
    public void returnData() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(wheels[0].getValue(), wheels[1].getValue() - 1, wheels[2].getValue(),
                wheels[3].getValue(), wheels[4].getValue(), wheels[5].getValue());
        if (listener != null) {
            // The view argument is always null here; the library passes the view that was given to
            // show(View).
            listener.onTimeSelect(clamp(c).getTime(), null);
        }
    }

    /** 选中行上下各画一条分割线（颜色取自 setDividerColor）。 */
    private static class Wheel extends NumberPicker {
        private final Paint divider = new Paint();

        Wheel(Context context, int color) {
            super(context);
            divider.setColor(color);
            divider.setStrokeWidth(context.getResources().getDisplayMetrics().density);
            setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
            if (Build.VERSION.SDK_INT >= 29) {
                setSelectionDividerHeight(0);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            float third = getHeight() / 3f;
            canvas.drawLine(0, third, getWidth(), third, divider);
            canvas.drawLine(0, 2 * third, getWidth(), 2 * third, divider);
        }
    }
}
