/*
 * Cascading wheel picker over a JSON tree of named options. setData parses the tree and counts its
 * depth by following first entries. It then adds one equal-width wheel per level and fills each
 * wheel with the children of the first entry above it. Moving a wheel records its position in
 * selectedIndexes and rebuilds every wheel below it from getOptionsAt, which walks that array from
 * the root. Confirm reports the chosen names through OnPickListener, cancel reports a cancel, and
 * both then dismiss; the wheels and selectedIndexes exist only once setData has run.
 */
package com.dd.engine.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dd.engine.R;
import com.dd.engine.bean.KVBean;
import com.dd.engine.bean.SelectBean;
import com.dd.engine.utils.JsonUtils;
import com.dd.engine.widget.wheel.OnWheelChangedListener;
import com.dd.engine.widget.wheel.WheelView;
import com.dd.engine.widget.wheel.adapter.KVBeanWheelAdapter;

import java.util.ArrayList;

public class WheelPickerDialog extends BaseAnimDialog implements OnWheelChangedListener, View.OnClickListener {

    private Context context;
    private LinearLayout wheelContainer;
    private TextView cancelView;
    private TextView sureView;
    private TextView titleView;

    private OnPickListener listener;
    private ArrayList<WheelView> wheelViews = new ArrayList<>();
    private ArrayList<KVBean> levels = new ArrayList<>();
    /**
     * Levels found by parseData; it is also the number of wheels and the length of
     * selectedIndexes.
     */
    private int depth = 0;
    private int[] selectedIndexes = null;

    public WheelPickerDialog(Context context) {
        super(context);
        // Runs after the base constructor has already called createContentView. Unlike the base,
        // it lets an outside touch close the dialog, and that path calls neither listener method.
        initState(context);
    }

    private void initState(Context context) {
        setAnimStyle(AnimStyle.BOTTOM_ENTER_BOTTOM_EXIT);
        setCanceledOnTouchOutside(true);
        this.context = context;
    }

    /**
     * parses the json data and returns the number of levels
     */
    private int parseData(String data) {
        SelectBean selectBean = JsonUtils.fromJson(data, SelectBean.class);
        titleView.setText(selectBean.getTitle());
        levels = selectBean.getData();
        ArrayList<KVBean> tmp = selectBean.getData();
        int result = 0;
        // Only the first entry at each level is followed. Example: top entry A whose value holds
        // A1, and A1's value is empty, gives 2; an empty top list gives 0.
        while (tmp.size() > 0) {
            ++result;
            tmp = tmp.get(0).getValue();
        }
        return result;
    }

    /**
     * bind adapters
     */
    private void bindAdapters() {
        // Every wheel starts at index 0, so wheel i lists the children of the first entry at each
        // level above it.
        selectedIndexes = new int[depth];
        ArrayList<KVBean> options = new ArrayList<>();
        for (int i = 0; i < wheelViews.size(); ++i) {
            if (i == 0) {
                options = levels;
            } else {
                options = options.get(0).getValue();
            }
            WheelView wheelView = wheelViews.get(i);
            wheelView.setViewAdapter(new KVBeanWheelAdapter(context, options, wheelView));
            wheelView.setCurrentItem(0);
            selectedIndexes[i] = 0;
        }
    }

    private void addWheels() {
        for (int i = 0; i < depth; ++i) {
            WheelView wheelView = new WheelView(context);
            // Width 0 with weight 1 splits the container width equally among the wheels; the
            // height is a fixed 600 px.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, 600);
            lp.weight = 1;
            wheelView.setLayoutParams(lp);
            // Ids are the wheel indices 0, 1, 2 and so on.
            wheelView.setId(Integer.valueOf("" + i));
            wheelView.addChangingListener(this);
            wheelView.setVisibleItems(5);
            wheelContainer.addView(wheelView);
            wheelViews.add(wheelView);
        }
    }

    public void setListener(OnPickListener listener) {
        this.listener = listener;
    }

    @Override
    public View createContentView() {
        // Called from the base constructor before initState sets this class's context field, so it
        // inflates with the base's activity instead.
        View rootView = LayoutInflater.from(this.getActivity()).inflate(
                R.layout.dialog_wheelview, null);
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * The listener is optional; either button dismisses after notifying.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.wheel_view_sure) {
            if (listener != null) {
                listener.onSure(getSelectedText());
            }
        } else if (v.getId() == R.id.wheel_view_cancel) {
            if (listener != null) {
                listener.onCancel();
            }
        }
        dismiss();
    }

    private void bindViews(View v) {
        wheelContainer = v.findViewById(R.id.wheel_view_lay);
        cancelView = (TextView) v.findViewById(R.id.wheel_view_cancel);
        sureView = (TextView) v.findViewById(R.id.wheel_view_sure);
        titleView = (TextView) v.findViewById(R.id.wheel_view_title);
        sureView.setOnClickListener(this);
        cancelView.setOnClickListener(this);

    }

    /**
     * For picks "A" then "B" this gives "A|B". The trailing separator is trimmed. With depth 0 the
     * result is "". A branch with fewer levels than depth ends at its last level.
     */
    private String getSelectedText() {
        StringBuilder sb = new StringBuilder();
        ArrayList<KVBean> tmp = levels;
        for (int i = 0; i < depth && !tmp.isEmpty(); ++i) {
            sb.append(tmp.get(selectedIndexes[i]).getName() + "|");
            tmp = tmp.get(selectedIndexes[i]).getValue();
        }
        String result = sb.toString();
        if (result.endsWith("|")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    public void setData(String data) {
        depth = parseData(data);
        addWheels();
        bindAdapters();
    }

    /**
     * Walks the current selectedIndexes of every level above `level`, so those entries must be up
     * to date. Below a branch's last level the options are empty.
     */
    private ArrayList<KVBean> getOptionsAt(int level, int selectedIndex) {
        if (level == 0) {
            return levels;
        }
        ArrayList<KVBean> tmp = levels;
        for (int i = 0; i < level && !tmp.isEmpty(); ++i) {
            tmp = tmp.get(selectedIndexes[i]).getValue();
        }
        return tmp;
    }

    /**
     * Finds the moved wheel by identity, then gives each lower wheel a new adapter and resets it
     * to index 0. Example: wheel 0 moving to 2 makes wheel 1 list the children of levels[2].
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        for (int i = 0; i < wheelViews.size(); ++i) {
            if (wheel == wheelViews.get(i)) {
                int selectedIndex = wheelViews.get(i).getCurrentItem();
                // Stored before the loop because getOptionsAt reads the branch from
                // selectedIndexes, not from its selectedIndex argument.
                selectedIndexes[i] = selectedIndex;
                for (int j = i + 1; j <= wheelViews.size() - 1; ++j) {
                    wheelViews.get(j).setViewAdapter(
                            new KVBeanWheelAdapter(context,
                                    getOptionsAt(j, selectedIndex), wheelViews.get(j)));
                    wheelViews.get(j).setCurrentItem(0);
                }
            }
        }
    }

    /**
     * onSure receives the "|"-joined names from getSelectedText; onCancel fires only for the
     * cancel button.
     */
    public interface OnPickListener {
        void onSure(String data);

        void onCancel();
    }
}
