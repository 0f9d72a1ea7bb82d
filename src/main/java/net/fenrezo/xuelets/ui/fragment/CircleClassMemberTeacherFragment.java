/*
 * Shows a class's teachers in a grid of avatar, name and role, using a list passed through the
 * arguments. newInstance serializes the list into the bundle, onCreate casts it back into
 * mDataList, and bindDatas either sets an adapter over it or, if there are no teachers, shows the
 * indicator's empty state. Nothing is loaded here, so the data comes entirely from the fragment
 * that created this one.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.widget.GridView;
import android.widget.ImageView;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.extension.adapter.CommonAdapter;
import net.fenrezo.android.extension.adapter.ViewHolder;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.circle.M_CircleClassMemberTeacher;
import net.fenrezo.xuelets.ui.widget.custom.LoadingIndicatorView;

public class CircleClassMemberTeacherFragment extends XLBaseFragment {

    private static final String PARAM_LIST = "PARAM_LIST";
    public static final String className = CircleClassMemberTeacherFragment.class.getName();
    @BindView(R.id.loading_indicator_circle_class_member_teacher)
    LoadingIndicatorView mLoadingIndicator;
    @BindView(R.id.gv_circle_class_member_teacher)
    GridView mGridView;

    /**
     * Stays null if the fragment was created without arguments.
     */
    private List<M_CircleClassMemberTeacher> mDataList;

    public static CircleClassMemberTeacherFragment newInstance(ArrayList<M_CircleClassMemberTeacher> list) {
        CircleClassMemberTeacherFragment fragment = new CircleClassMemberTeacherFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(PARAM_LIST, list);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_circle_class_member_teacher;
    }

    @Override
    protected void initViews() {
        mLoadingIndicator.addHookContentView(mGridView);
    }

    @Override
    public void bindDatas() {
        // An empty list shows the empty state instead of setting an adapter.
        if (CommonUtil.isEmpty(mDataList)) {
            mLoadingIndicator.empty();
        } else {
            mGridView.setAdapter(new CommonAdapter<M_CircleClassMemberTeacher>(getContext(), mDataList, R.layout.item_circle_class_member_teacher) {
                @Override
                public void convert(ViewHolder holder, M_CircleClassMemberTeacher item) {
                    holder.setText(R.id.tv_name_circle_class_member_teacher, item.userName);
                    // The role text has three cases. A teacher with isCharge set gets the
                    // head-teacher label whatever the subject. Otherwise a subject name is
                    // followed by the teacher suffix, so a subject "Math" gives "Math老师". With an
                    // empty subject only the plain teacher label is shown.
                    holder.setText(R.id.tv_role_circle_class_member_teacher, item.isCharge ? "班主任" : (TextUtils.isEmpty(item.subjectName) ? "老师" : item.subjectName + "老师"));
                    ImageView iconView = (ImageView) holder.getConvertView().findViewById(R.id.iv_icon_circle_class_member_teacher);
                    ImageManager.bindImage(iconView, item.icon, ImageManager.getCommonProvider().getCircleAvatarOption());
                }
            });
        }
    }

    @Override
    public boolean doAction(String action, Object data) {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Unchecked cast back from the Serializable that newInstance stored.
            mDataList = (List<M_CircleClassMemberTeacher>) bundle.getSerializable(PARAM_LIST);
        }
    }
}
