/*
 * Lets the user choose classes from the list passed under the intent key "all", starting from the
 * selection passed under "selectedMap". On confirm it returns the adapter's selected map under the
 * same key with RESULT_OK. A header row offers a select-all checkbox, a label that clicks that
 * checkbox, and a select-none label, all of which end in the adapter's select method. The
 * adapter's OnSelectListen callback then refreshes the confirm count and the checkbox.
 */
package net.fenrezo.xuelets.ui.activity.momentscircle;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.extension.adapter.EfficientAdapter;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.adapters.PickCircleRangeAdapter;
import net.fenrezo.xuelets.ui.model.M_Class;

public class PickCircleRangeActivity extends XLBaseActivity{

    @BindView(R.id.title_right_text)
    TextView titleRightText;

    @BindView(R.id.rv_pick_circle_range)
    XRecyclerView mRecyclerView;

    private PickCircleRangeAdapter mPickCircleRangeAdapter;
    private List<M_Class> classList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_circle_range);

        setStatusBarColor(getResources().getColor(R.color.blue_100));
    }

    @Override
    protected void initParams() {
        // initViews calls size on this list, so the launching intent must carry the "all" extra.
        classList = (ArrayList<M_Class>) getIntent().getSerializableExtra("all");
    }

    @Override
    protected void initViews() {

        View headView = LayoutInflater.from(this).inflate(R.layout.item_circle_range_select_all, null);
        final AppCompatCheckBox cbSelectAll = (AppCompatCheckBox) headView.findViewById(R.id.cb_circle_range_select_all);
        final TextView selectNone = (TextView) headView.findViewById(R.id.tv_circle_select_none);
        final TextView selectAssist = (TextView) headView.findViewById(R.id.tv_circle_range_select_all);

        // Passes the checkbox's new state straight to the adapter's select.
        final CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                mPickCircleRangeAdapter.select(b);
            }
        };

        mRecyclerView.addHeaderView(headView);

        // The adapter is seeded with the map the caller sent, so earlier choices show as selected.
        mPickCircleRangeAdapter = new PickCircleRangeAdapter(classList, this,
                (HashMap) getIntent().getSerializableExtra("selectedMap"),
                new PickCircleRangeAdapter.OnSelectListen() {
                    @Override
                    public void select(boolean isAll) {
                        titleRightText.setText(String.format("确定（%s）", mPickCircleRangeAdapter.mSelectedMap.size()));
                        // The listener is detached while the checkbox mirrors the adapter's state,
                        // so setChecked does not call select again and loop back into this
                        // callback.
                        cbSelectAll.setOnCheckedChangeListener(null);
                        cbSelectAll.setChecked(isAll);
                        cbSelectAll.setOnCheckedChangeListener(listener);
                    }
                });

        // The box starts checked only when every class is already selected. The listener is not
        // yet attached, so this does not call select.
        if (mPickCircleRangeAdapter.mSelectedMap.size() == classList.size()) {
            cbSelectAll.setChecked(true);
        }

        mPickCircleRangeAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(EfficientAdapter adapter, View view, Object item, int position) {
                // Tapping anywhere on a row clicks its checkbox, so the row and the box toggle the
                // same selection.
                view.findViewById(R.id.cb_circle_range).performClick();
            }
        });

        selectAssist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label clicks the checkbox itself, which toggles it and runs the listener.
                cbSelectAll.performClick();
            }
        });

        // The listener is attached only after the initial setChecked above.
        cbSelectAll.setOnCheckedChangeListener(listener);

        selectNone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPickCircleRangeAdapter.select(false);
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mPickCircleRangeAdapter);

        // Shows the starting count; for example, three preselected classes give 确定（3）.
        titleRightText.setText(String.format("确定（%s）",mPickCircleRangeAdapter.mSelectedMap.size()));
    }

    @OnClick
    void onCommit() {
        Intent i = new Intent();
        // The adapter's selection map is returned under the same key the caller used to send the
        // starting selection.
        i.putExtra("selectedMap", mPickCircleRangeAdapter.mSelectedMap);
        setResult(RESULT_OK, i);
        finish();
    }

    @OnClick
    void close() {
        finish();
    }

}
