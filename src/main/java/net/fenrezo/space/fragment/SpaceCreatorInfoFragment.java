/*
 * Shows a space creator's profile details and a short list of spaces they are interested in. The
 * creator data is a serializable bean. bindDatas fills the text views from it, or shows only the
 * closed view when the circle is limited, and then requests the favourite spaces. At most one
 * favourites request runs at a time, tracked by mCurXlCall, and only the first three results are
 * shown. Attention changes posted on EventBus update a matching favourite in place, redraw the
 * list and ask for fresh data.
 */
package net.fenrezo.space.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.CheckResult;

import java.util.List;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.tools.CollectionUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.HotSpaceActivity;
import net.fenrezo.space.events.AttentionStatusChangeEvent;
import net.fenrezo.space.model.SpaceInfo;
import net.fenrezo.space.model.re.Re_FavoriteSpace;
import net.fenrezo.space.model.re.Re_Space;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.CircleLimitHelper;
import net.fenrezo.space.util.SpaceUtils;
import net.fenrezo.space.view.SpaceCloseView;
import net.fenrezo.space.view.circle.MayInterestedSpaceView;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class SpaceCreatorInfoFragment extends CircleBaseFragment {
    private static final String PARAM = "param";

    /**
     * Assigned only from the saved state in initParams; while it is null, getFavoriteSpace and the
     * more-interest click do nothing.
     */
    private Re_Space.WrapperBean mSpaceBean;
    private View mRootView;

    private TextView tvAddress;
    private TextView tvLabelJobPlace;
    private TextView tvJobPlace;
    private TextView tvSignIntro;
    private MayInterestedSpaceView interestedSpaceView;

    /**
     * Mapped favourites currently bound to interestedSpaceView; the attention handler searches and
     * updates this list.
     */
    private List<SpaceInfo> mFavoriteList;

    private SpaceCloseView mSpaceCloseView;

    /**
     * Non-null while a favourites request is in flight; both callbacks clear it first so that a
     * later call can start a new request.
     */
    private XLCall mCurXlCall;


    /**
     * Kept as one field so every rebind of the interest view receives the same listener.
     */
    private View.OnClickListener mSeeMoreInterestClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onSeeMoreInterestSpaceClick(v);
        }
    };

    public static SpaceCreatorInfoFragment newInstance(@NonNull Re_Space.WrapperBean bean) {
        Bundle args = new Bundle();
        // The bean is stored under PARAM, the same key initParams reads it back with.
        args.putSerializable(PARAM, bean);
        SpaceCreatorInfoFragment fragment = new SpaceCreatorInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initParams(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mSpaceBean = (Re_Space.WrapperBean) savedInstanceState.getSerializable(PARAM);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_space_creator_info;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered from onCreate to onDestroy, for the fragment's lifetime rather than the
        // view's.
        EventBusManager.register(this);
    }

    @Override
    public void onDestroy() {
        EventBusManager.unregister(this);
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        mRootView = bindView(R.id.sv_spaceCreator_root);
        tvAddress = bindView(R.id.tv_address);
        tvLabelJobPlace = bindView(R.id.tv_label_job_place);
        tvJobPlace = bindView(R.id.tv_job_place);
        tvSignIntro = bindView(R.id.tv_sign_intro);
        interestedSpaceView = bindView(R.id.ll_interest_space);
        mSpaceCloseView = bindView(R.id.ll_space_close);
    }

    @Override
    public void bindDatas() {
        // A limited circle stops the refresh spinner and shows only the closed view; no profile
        // field is filled and no favourites request is made.
        if (isCircleLimit()) {
            refreshComplete();
            showCircleLimitView();
            return;
        }
        mSpaceCloseView.setVisibility(View.GONE);
        mRootView.setVisibility(View.VISIBLE);
        tvAddress.setText(mSpaceBean.getArea());
        String iid = mSpaceBean.getIid();
        // A null iid becomes an empty string because switching on a null String throws
        // NullPointerException; the empty string then takes the default label.
        if (iid == null) {
            iid = "";
        }
        // STUDENT, PARENT, and TEACHER or EDUCATION_STAFF each get their own label before the
        // workplace; any other value gets the generic school label.
        switch (iid) {
            case "STUDENT":
                tvLabelJobPlace.setText("就读");
                break;
            case "PARENT":
                tvLabelJobPlace.setText("孩子就读");
                break;
            case "TEACHER":
            case "EDUCATION_STAFF":
                tvLabelJobPlace.setText("就职");
                break;
            default:
                tvLabelJobPlace.setText("学校");
                break;
        }
        tvJobPlace.setText(mSpaceBean.getWorkSpace());

        String desc = mSpaceBean.getDesc();
        // A description that is empty or only whitespace is replaced by the placeholder text.
        if (TextUtils.isEmpty(desc) || TextUtils.isEmpty(desc.trim())) {
            tvSignIntro.setText("未添加签名");
        } else {
            tvSignIntro.setText(desc);
        }
        getFavoriteSpace();
    }

    private void onSeeMoreInterestSpaceClick(View v) {
        if (mSpaceBean != null) {
            // Opens the full list of spaces this creator is interested in, using the clicked
            // view's context.
            HotSpaceActivity.showHeInterestedSpace(v.getContext(), mSpaceBean.getId());
        }
    }

    private void getFavoriteSpace() {
        if (mSpaceBean == null) {
            return;
        }
        // A call made while a request is pending is dropped, not queued, so refresh and the
        // attention handler cannot start overlapping requests.
        if (mCurXlCall != null) {
            return;
        }
        mCurXlCall = Api.ready.getFavoriteSpace(mSpaceBean.getId())
                .request(new ReqCallBack<Re_FavoriteSpace>() {
                    @Override
                    public void onReqSuccess(Re_FavoriteSpace result) {
                        mCurXlCall = null;
                        refreshComplete();
                        // An empty result hides the section; otherwise the first three entries are
                        // mapped to SpaceInfo and bound.
                        if (!CommonUtil.isEmpty(result.wrapper)) {
                            mFavoriteList = SpaceUtils.getFavoriteSpaces(cutData(result.wrapper));
                            refreshFavoriteSpace();
                        } else {
                            interestedSpaceView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onReqFailed(String errMsg) {
                        mCurXlCall = null;
                        refreshComplete();
                        // On failure the section is hidden and the error text is shown as a toast,
                        // after the spinner has been stopped.
                        interestedSpaceView.setVisibility(View.GONE);
                        ToastUtil.toastBottom(getContext(), errMsg);
                    }
                });
    }

    @CheckResult
    private List<Re_FavoriteSpace.FavoriteSpace> cutData(List<Re_FavoriteSpace.FavoriteSpace> all) {
        return all.size() > 3 ? all.subList(0, 3) : all;
    }


    private void refreshFavoriteSpace() {
        // refreshFavoriteSpace is the only place that makes the section visible, so binding and
        // showing always happen together.
        interestedSpaceView.bindData(mFavoriteList, mSeeMoreInterestClickListener, "Ta 感兴趣的空间");
        interestedSpaceView.setVisibility(View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAttentionStatusChangeEvent(AttentionStatusChangeEvent event) {
        // The predicate also sets the new attention status on the item whose id matches the
        // event's space id, so the list is updated while it is searched.
        boolean contains = CollectionUtil.contains(mFavoriteList, new CollectionUtil.Predicate<SpaceInfo>() {
            @Override
            public boolean test(SpaceInfo item) {
                if (item == null) {
                    return false;
                }
                if (CommonUtil.equals(item.getId(), event.spaceId)) {
                    item.setAttentionStatus(event.attentionStatusChanged);
                    return true;
                }
                return false;
            }
        });
        // A match redraws at once with the updated status and then asks for fresh data; that
        // request is skipped if one is already pending.
        if (contains) {
            refreshFavoriteSpace();
            getFavoriteSpace();
        }
    }

    @Override
    void refresh() {
        // A refresh reloads only the favourites; the profile text is not read again.
        getFavoriteSpace();
    }

    @Override
    void showCircleLimitView() {
        // Hides both the profile and the interest sections so that only the closed view remains.
        mRootView.setVisibility(View.GONE);
        interestedSpaceView.setVisibility(View.GONE);
        showLimitView(mSpaceCloseView);
    }

    @Override
    protected void showLimitView(SpaceCloseView spaceCloseView) {
        // The closed text comes from CircleLimitHelper, using mICircleListener from the base
        // class.
        spaceCloseView.setText(CircleLimitHelper.getCloseText(mICircleListener));
        spaceCloseView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean doAction(String actionCode, Object arg) {
        return false;
    }
}
