/*
 * Shows the room's users as a list of audio and video state rows, with the teacher first and each
 * row labelled with a class name from the room student list passed in the arguments. The first
 * rows come from UserAvStateService when the views are built. After that the fragment listens to
 * the service: a change for one user replaces that user's row, while a null model or a new user
 * list rebuilds the whole list. Tapping a row icon either toggles the current user's own audio or
 * video availability through the service, or, for a teacher, grants or revokes another user's
 * permission through the control object taken from the host activity in onAttach. The listener
 * registered in initViews is removed in onDestroy.
 */
package net.fenrezo.third.woshizaixian.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.XLRoundDrawable;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.third.woshizaixian.R;
import net.fenrezo.third.woshizaixian.model.RE_RoomParam;
import net.fenrezo.third.woshizaixian.ui.adapter.LiveUserListAdapter;
import net.fenrezo.third.woshizaixian.util.IControlBridge;
import net.fenrezo.third.woshizaixian.util.IUserStateChangeListener;
import net.fenrezo.third.woshizaixian.util.LiveBrtmControl;
import net.fenrezo.third.woshizaixian.util.UserAVStateModel;
import net.fenrezo.third.woshizaixian.util.UserAvStateService;

@SuppressWarnings({"FieldCanBeLocal"})
public class UserListFragment extends XLBaseFragment implements IUserStateChangeListener {

    // Argument keys written by newInstance and read back in onCreate, so both sides must use these
    // same constants.
    public static final String PARAM_USER_ID = "PARAM_USER_ID";
    public static final String PARAM_TEACHER_ID = "PARAM_TEACHER_ID";
    public static final String PARAM_ROOM_STU_LIST = "PARAM_ROOM_STU_LIST";

    private XLRecyclerView mRvUserList;

    // The list handed to the recycler helper at setup; sortTeacherFirst reorders this list in
    // place.
    private List<UserAVStateModel> mUserAVStateModelList;

    private XLRecyclerViewHelper mRecyclerViewHelper;

    private String mUserId;
    private String mTeacherId;
    // Room students from the arguments; only roomStuId and className are read, to label rows whose
    // userId matches.
    private ArrayList<RE_RoomParam.roomStu> mRoomStuList;

    // Taken from the host activity in onAttach; every permission change for another user goes
    // through it.
    private LiveBrtmControl mLiveBrtmControl;

    private LiveUserListAdapter mLiveUserListAdapter;

    // Packs the ids and the student list into the arguments bundle, which onCreate reads back; the
    // list is an ArrayList so it can be stored as a Serializable.
    public static UserListFragment newInstance(String userId, String teacherId, ArrayList<RE_RoomParam.roomStu> roomStuList) {
        UserListFragment fragment = new UserListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_USER_ID, userId);
        bundle.putString(PARAM_TEACHER_ID, teacherId);
        bundle.putSerializable(PARAM_ROOM_STU_LIST, roomStuList);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_list;
    }

    // With a null model the whole list is reloaded from the service, reordered and relabelled.
    // Otherwise the row with the same userId is replaced by the new model at the same position.
    // The new model takes over the old row's className, so the label survives without rescanning
    // the student list. If no row matches, nothing changes.
    private void refreshData(UserAVStateModel userAVStateModel) {
        //模型为空时直接刷新整个列表
        if (userAVStateModel == null) {
            mLiveUserListAdapter.clear();
            mLiveUserListAdapter.addAll(sortTeacherFirst(UserAvStateService.getInstance().getAllUserAvStateModel()));
            setListClassName();
            return;
        }

        //只替换对应用户的数据，保留班级名称
        for (UserAVStateModel model : mLiveUserListAdapter.getData()) {
            if (userAVStateModel.userId.equals(model.userId)) {
                int index = mLiveUserListAdapter.getData().indexOf(model);
                userAVStateModel.className = model.className;
                // The index is taken before the removal, so the new model lands where the old one
                // was; the break right after keeps the for-each from going on over a list it has
                // changed.
                mLiveUserListAdapter.getData().remove(model);
                mLiveUserListAdapter.getData().add(index, userAVStateModel);
                mLiveUserListAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    // For each row, copies className from the first roomStu whose roomStuId equals the row's
    // userId; rows with no match keep the className they had. The cost is rows times students,
    // followed by one full redraw.
    private void setListClassName() {
        for (UserAVStateModel modelAdp : mLiveUserListAdapter.getData()) {
            for (RE_RoomParam.roomStu roomStu : mRoomStuList) {
                if (roomStu.roomStuId.equals(modelAdp.userId)) {
                    modelAdp.className = roomStu.className;
                    break;
                }
            }
        }
        mLiveUserListAdapter.notifyDataSetChanged();
    }

    // Moves the first model whose userId equals mTeacherId to index 0 and returns the same list,
    // changed in place; for example [a, t, b] becomes [t, a, b]. Without the teacher the order is
    // unchanged, and the break stops iteration once the list is modified.
    private List<UserAVStateModel> sortTeacherFirst(List<UserAVStateModel> models) {
        for (UserAVStateModel userAVStateModel : models) {
            if (userAVStateModel.userId.equals(mTeacherId)) {
                models.remove(userAVStateModel);
                models.add(0, userAVStateModel);
                break;
            }
        }
        return models;
    }

    @Override
    protected void initViews() {
        mRvUserList = (XLRecyclerView) bindView(R.id.rv_user_list);
        // The bottom area is visible only when the logged-in user is a teacher.
        bindView(R.id.ll_user_bottom).setVisibility(LoginManager.getInstance().isTeacher() ? View.VISIBLE : View.GONE);

        bindViewWithClick(R.id.fl_user_close);
        bindViewWithClick(R.id.tv_user_quiet);
        bindViewWithClick(R.id.tv_user_cancel_quiet);

        mLiveUserListAdapter = new LiveUserListAdapter(mTeacherId, mUserId);
        mRvUserList.setAdapter(mLiveUserListAdapter);
        mUserAVStateModelList = UserAvStateService.getInstance().getAllUserAvStateModel();
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRvUserList, mLiveUserListAdapter, this);
        // setListClassName reads the adapter's current data, so it runs after the sorted list has
        // been handed over.
        mRecyclerViewHelper.handleDataSuccess(sortTeacherFirst(mUserAVStateModelList));
        setListClassName();

        bindView(R.id.fl_user_top).setBackground(XLRoundDrawable.backGroundColor(0xFFFFFFFF).setLeftTopDp(20).setRightTopDp(20).build());

        mLiveUserListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                List<UserAVStateModel> data = mLiveUserListAdapter.getData();
                // On one's own row a tap toggles one's own availability, allowed for a teacher or
                // when the matching auth flag is set. On any other row only a teacher can act, and
                // the tap flips that user's permission instead, passing 1 for the mic icon and 2
                // for the video icon.
                if (data.get(position).userId.equals(mUserId)) {
                    if (view.getId() == R.id.iv_liveUser_mic) {
                        if (LoginManager.getInstance().isTeacher() || data.get(position).audioAuth) {
                            UserAvStateService.getInstance().updateAudioAvailable(mUserId, !data.get(position).audioAvailable);
                        }
                    } else if (view.getId() == R.id.iv_liveUser_video) {
                        if (LoginManager.getInstance().isTeacher() || data.get(position).videoAuth) {
                            UserAvStateService.getInstance().updateVideoAvailable(mUserId, !data.get(position).videoAvailable);
                        }
                    }
                } else if (LoginManager.getInstance().isTeacher()) {
                    if (view.getId() == R.id.iv_liveUser_mic) {
                        mLiveBrtmControl.setUserAuthWithIndex(data.get(position).userId, 1, !data.get(position).audioAuth);
                    } else if (view.getId() == R.id.iv_liveUser_video) {
                        mLiveBrtmControl.setUserAuthWithIndex(data.get(position).userId, 2, !data.get(position).videoAuth);
                    }
                }
            }
        });

        // Registered after the adapter exists, since every callback writes into it.
        UserAvStateService.getInstance().registerStateChangeListener(this);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host activity must implement IControlBridge, otherwise this cast throws
        // ClassCastException.
        mLiveBrtmControl = ((IControlBridge) context).getBRTMRoom();
    }

    @Override
    public void bindDatas() {

    }

    @Override
    public void onVideoPlayStateChanged(UserAVStateModel userAVStateModel) {
        refreshData(userAVStateModel);
    }

    @Override
    public void onAudioPlayStateChanged(UserAVStateModel userAVStateModel) {
        refreshData(userAVStateModel);
    }

    @Override
    public void onVideoCanPlayChanged(UserAVStateModel userAVStateModel) {
        refreshData(userAVStateModel);
    }

    @Override
    public void onAudioCanPlayChanged(UserAVStateModel userAVStateModel) {
        refreshData(userAVStateModel);
    }

    @Override
    public void onUserListChanged(List<UserAVStateModel> userAVStateModels) {
        // A new user list replaces all rows; the given list itself is reordered before being
        // added.
        mLiveUserListAdapter.clear();
        mLiveUserListAdapter.addAll(sortTeacherFirst(userAVStateModels));
        setListClassName();
    }

    @Override
    public void onAuthChanged(UserAVStateModel userAVStateModel) {
        refreshData(userAVStateModel);
    }

    @Override
    public void onClick(View v) {
        // Close is passed to the host activity as an action, and the host must be an
        // XLBaseActivity for this cast.
        if (v.getId() == R.id.fl_user_close) {
            ((XLBaseActivity) getMyActivity()).doAction("ACTION_USER_CLOSE", null);
        } else if (v.getId() == R.id.tv_user_quiet) {
            //全体静音
            for (UserAVStateModel model : mLiveUserListAdapter.getData()) {
                // Revokes audio permission (1, false) for every listed user except the teacher;
                // the unmute-all branch below grants it back the same way with true.
                if (!model.userId.equals(mTeacherId)) {
                    mLiveBrtmControl.setUserAuthWithIndex(model.userId, 1, false);
                }
            }
        } else if (v.getId() == R.id.tv_user_cancel_quiet) {
            //全体解除静音
            for (UserAVStateModel model : mLiveUserListAdapter.getData()) {
                if (!model.userId.equals(mTeacherId)) {
                    mLiveBrtmControl.setUserAuthWithIndex(model.userId, 1, true);
                }
            }
        }
        super.onClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the ids and the student list stay null.
        if (getArguments() != null) {
            mUserId = getArguments().getString(PARAM_USER_ID);
            mTeacherId = getArguments().getString(PARAM_TEACHER_ID);
            mRoomStuList = (ArrayList<RE_RoomParam.roomStu>) getArguments().getSerializable(PARAM_ROOM_STU_LIST);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener so that service callbacks no longer reach this fragment's adapter.
        UserAvStateService.getInstance().unregisterStateChangeListener(this);
    }
}
