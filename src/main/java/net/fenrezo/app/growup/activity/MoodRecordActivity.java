/*
 * Shows a three-column grid of fifteen fixed mood entries and returns the user's choice to the
 * activity that launched it for a result. The caller passes the current mood through start.
 * initParams reads it, and initViews shows it as a header. Tapping a grid item sends that entry
 * back under PARAM_MOOD_SELECT. The delete icon instead sends RESULT_OK with no extra. Both paths
 * finish the screen at once.
 */
package net.fenrezo.app.growup.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.app.growup.R;
import net.fenrezo.app.growup.adapter.BehaviorRecordAdapter;
import net.fenrezo.app.growup.constant.GrownUpConstant;
import net.fenrezo.app.growup.model.BehaviorModel;

public class MoodRecordActivity extends XLBaseActivity implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Public so that the launching activity can read the chosen entry from the result Intent.
     */
    public static final String PARAM_MOOD_SELECT = "PARAM_MOOD_SELECT";
    /**
     * Private key for the incoming current mood. Only start writes it, so the header is prefilled
     * only when the screen is launched through start.
     */
    private static final String PARAM_BUNDLE_MOOD = "PARAM_BUNDLE_MOOD";
    private RelativeLayout mRelativeLayout;
    private RecyclerView mRecyclerView;
    private TextView mTextView;
    private BehaviorRecordAdapter mAdapter;
    private ArrayList<BehaviorModel.InterestsBean> mArrayList;
    private BehaviorModel.InterestsBean mInterestsBean;

    /**
     * Hides the header row when the name is null or empty and shows it otherwise. Passing ""
     * therefore both blanks the text and collapses the row.
     */
    private void setBehaviorRelative(String behaviorName) {
        mRelativeLayout.setVisibility(TextUtils.isEmpty(behaviorName) ? View.GONE : View.VISIBLE);
        mTextView.setText(behaviorName);
    }

    public static void start(Activity activity, int requestCode, BehaviorModel.InterestsBean interestsBean) {
        Intent intent = new Intent(activity, MoodRecordActivity.class);
        intent.putExtra(PARAM_BUNDLE_MOOD, interestsBean);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initParams() {
        // Entries get ids "m0" to "m14" in display order, and each icon constant is turned into a
        // string by concatenation. The list must exist before initViews hands it to the adapter,
        // and onItemClick indexes into it by adapter position.
        mArrayList = new ArrayList<>();
        mArrayList.add(new BehaviorModel.InterestsBean("m" + 0, "快乐", GrownUpConstant.IC_MOOD_HAPPY + ""));
        mArrayList.add(new BehaviorModel.InterestsBean("m" + 1, "自豪", GrownUpConstant.IC_MOOD_PRIDE + ""));
        mArrayList.add(new BehaviorModel.InterestsBean("m" + 2, "期待", GrownUpConstant.IC_MOOD_FORWARD + ""));
        mArrayList.add(new BehaviorModel.InterestsBean("m" + 3, "生气", GrownUpConstant.IC_MOOD_ANGRY + ""));
        mArrayList.add(new BehaviorModel.InterestsBean("m" + 4, "惊讶", GrownUpConstant.IC_MOOD_SURPRISE + ""));
        mArrayList.add(new BehaviorModel.InterestsBean("m" + 5, "厌恶", GrownUpConstant.IC_MOOD_DISGUST + ""));
        mArrayList.add(new BehaviorModel.InterestsBean("m" + 6, "悲伤", GrownUpConstant.IC_MOOD_CRY + ""));
        mArrayList.add(new BehaviorModel.InterestsBean("m" + 7, "害羞", GrownUpConstant.IC_MOOD_SHY + ""));
        mArrayList.add(new BehaviorModel.InterestsBean("m" + 8, "尴尬", GrownUpConstant.IC_MOOD_AWKWARD + ""));
        mArrayList.add(new BehaviorModel.InterestsBean("m" + 9, "恐惧", GrownUpConstant.IC_MOOD_FEAR + ""));
        mArrayList.add(new BehaviorModel.InterestsBean("m" + 10, "失落", GrownUpConstant.IC_MOOD_DISAPPOINTED + ""));
        mArrayList.add(new BehaviorModel.InterestsBean("m" + 11, "亲亲", GrownUpConstant.IC_MOOD_KISS + ""));
        mArrayList.add(new BehaviorModel.InterestsBean("m" + 12, "加油", GrownUpConstant.IC_MOOD_FIGHT + ""));
        mArrayList.add(new BehaviorModel.InterestsBean("m" + 13, "再见", GrownUpConstant.IC_MOOD_BYE + ""));
        mArrayList.add(new BehaviorModel.InterestsBean("m" + 14, "无语", GrownUpConstant.IC_MOOD_SPEECHLESS + ""));
        // Null when the screen is started without the extra. In that case initViews leaves the
        // header as the layout defines it.
        mInterestsBean = (BehaviorModel.InterestsBean) getIntent().getSerializableExtra(PARAM_BUNDLE_MOOD);
    }

    @Override
    protected void initViews() {
        mRecyclerView = bindView(R.id.rv_behavior_mood);
        mTextView = bindView(R.id.tv_behavior_name);
        mRelativeLayout = bindView(R.id.rl_behavior_title);
        bindViewWithClick(R.id.iv_behavior_del);
        mAdapter = new BehaviorRecordAdapter(mArrayList);
        mAdapter.setOnItemClickListener(this);

        // Three columns, so the fifteen entries fill five rows.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerView.setAdapter(mAdapter);
        if (mInterestsBean != null) {
            setBehaviorRelative(mInterestsBean.getActionName());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Going back sets no result, so the launching activity receives the platform default of
        // RESULT_CANCELED.
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.iv_behavior_del) {
            // Clearing returns RESULT_OK with an Intent that has no PARAM_MOOD_SELECT extra. That
            // missing extra is the only difference from a pick.
            setBehaviorRelative("");
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mood_record);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setStatusBarTextDark(this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes mArrayList directly. This holds because the adapter was built from this
        // same list, and only initParams adds to it.
        setBehaviorRelative(mArrayList.get(position).getActionName());
        Intent intent = new Intent();
        intent.putExtra(PARAM_MOOD_SELECT, mArrayList.get(position));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
