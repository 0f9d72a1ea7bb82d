/*
 * Shows the user's own spaces in the search-enabled list built by SearchBaseFragment, and keeps
 * that list current by reacting to bus events. initViews creates a PersonalSpaceDataHelper and a
 * PersonalSpaceSearchViewAdapter before calling super.initViews, because the base class reads
 * mSearchViewBaseAdapter while building its layout. registerEventSafe subscribes five RxBus event
 * types and registers this object on EventBus, and unRegisterEventSafe removes all of them. Each
 * event either reloads data through the helper, patches one item and redraws the adapter, or is
 * passed to the operate hooks, which do nothing here. turnActivity opens the screen for a tapped
 * space and ignores repeat taps that come within 500 ms.
 */
package net.fenrezo.space.fragment;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseViewHolder;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.CreateBySelfSpaceListActivity;
import net.fenrezo.space.activity.SpaceMemberDetailActivity;
import net.fenrezo.space.adapter.PersonalSpaceSearchViewAdapter;
import net.fenrezo.space.events.ChangeSpacePhotoEvent;
import net.fenrezo.space.events.CreateSpaceEvent;
import net.fenrezo.space.events.FocusChangeEvent;
import net.fenrezo.space.events.PersonalSpaceInfoItemEvent;
import net.fenrezo.space.events.SpaceDissolutionEvent;
import net.fenrezo.space.events.StudentApplyCountChangeEvent;
import net.fenrezo.space.events.UpdateSpaceEvent;
import net.fenrezo.space.model.SpaceInfo;
import net.fenrezo.space.util.PersonalSpaceDataHelper;
import net.fenrezo.space.view.PersonalSpaceInfoView;

import org.greenrobot.eventbus.Subscribe;

public class PersonalSpaceBaseFragment extends SearchBaseFragment<SpaceInfo> {
    /**
     * The observables are kept in fields so that unRegisterEventSafe can pass the same instances
     * back to RxBusManager.unregister.
     */
    private Observable<PersonalSpaceInfoItemEvent> mDataEventObservable;
    private Observable<UpdateSpaceEvent> mUpdateSpaceEventObservable;
    private Observable<CreateSpaceEvent> mCreateSpaceEventObservable;
    private Observable<FocusChangeEvent> mFocusChangeEventObservable;
    private Observable<ChangeSpacePhotoEvent> mSpacePhotoEventObservable;

    /**
     * Created in initViews and passed to the search view adapter by initSearchViewAdapter.
     */
    protected PersonalSpaceDataHelper mDataHelper;
    /**
     * Holds the same object as mSearchViewBaseAdapter, but with its concrete type, so
     * initSearchAdapter can call the subclass method.
     */
    protected PersonalSpaceSearchViewAdapter mPersonalSpaceSearchViewAdapter;

    /**
     * Each subscription uses observeOn to run its handler on the Android main thread, where the
     * helper and adapter are updated; events are handled only between registerEventSafe and
     * unRegisterEventSafe.
     */
    private void registerEvent() {
        mDataEventObservable = RxBusManager.getInstance().register(PersonalSpaceInfoItemEvent.class);
        mDataEventObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<PersonalSpaceInfoItemEvent>() {
                    @Override
                    public void call(PersonalSpaceInfoItemEvent event) {
                        // Item events from any other source type are ignored, so only SPACE and
                        // SEARCH origins reach operateEvent.
                        if (event.getFromType() == PersonalSpaceInfoView.SpaceFromType.SPACE
                                || event.getFromType() == PersonalSpaceInfoView.SpaceFromType.SEARCH) {
                            operateEvent(event);
                        }
                    }
                });

        mUpdateSpaceEventObservable = RxBusManager.getInstance().register(UpdateSpaceEvent.class);
        mUpdateSpaceEventObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<UpdateSpaceEvent>() {
                    @Override
                    public void call(UpdateSpaceEvent event) {
                        operateUpdateSpaceEvent(event);
                    }
                });

        mCreateSpaceEventObservable = RxBusManager.getInstance().register(CreateSpaceEvent.class);
        mCreateSpaceEventObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CreateSpaceEvent>() {
                    @Override
                    public void call(CreateSpaceEvent event) {
                        operateCreateSpaceEvent(event);
                    }
                });

        mFocusChangeEventObservable = RxBusManager.getInstance().register(FocusChangeEvent.class);
        mFocusChangeEventObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<FocusChangeEvent>() {
                    @Override
                    public void call(FocusChangeEvent event) {
                        // Any focus change triggers a full reload from the server, not a local
                        // patch.
                        if (mDataHelper != null) {
                            mDataHelper.getPersonalSpaceDataFromServer();
                        }
                    }
                });

        mSpacePhotoEventObservable = RxBusManager.getInstance().register(ChangeSpacePhotoEvent.class);
        mSpacePhotoEventObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ChangeSpacePhotoEvent>() {
                    @Override
                    public void call(ChangeSpacePhotoEvent event) {
                        // Updates the photo of the matching space in the helper and then redraws
                        // the list, without calling the server.
                        if (mDataHelper != null) {
                            mDataHelper.changePhotoById(event.getSpaceId(), event.getUrl());
                        }
                        if (mSearchViewBaseAdapter != null) {
                            mSearchViewBaseAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * These hooks are empty here; the subclasses in this package override them to reload or patch
     * data.
     */
    void operateCreateSpaceEvent(CreateSpaceEvent event) {
    }

    void operateEvent(PersonalSpaceInfoItemEvent event) {
    }

    void operateUpdateSpaceEvent(UpdateSpaceEvent event) {

    }

    @NonNull
    @Override
    protected XLBaseAdapter<SpaceInfo, ? extends BaseViewHolder> initSearchAdapter() {
        // Called from CustomSearchListener's constructor while super.initViews runs, so it relies
        // on initViews having set mPersonalSpaceSearchViewAdapter first.
        return mPersonalSpaceSearchViewAdapter.initSearchAdapter();
    }

    /**
     * This factory can be overridden; it reads mDataHelper, so the helper has to exist before it
     * is called.
     */
    protected PersonalSpaceSearchViewAdapter initSearchViewAdapter() {
        return new PersonalSpaceSearchViewAdapter(getActivity(), this, mDataHelper);
    }

    @Override
    protected void initViews() {
        // Order matters here: the helper must exist before initSearchViewAdapter receives it, and
        // mSearchViewBaseAdapter must be set before super.initViews calls initContentView and
        // isNeedSearch on it.
        mDataHelper = new PersonalSpaceDataHelper();
        mPersonalSpaceSearchViewAdapter = initSearchViewAdapter();
        mSearchViewBaseAdapter = mPersonalSpaceSearchViewAdapter;
        super.initViews();
    }

    @Subscribe
    public void onSpaceDissolutionEvent(SpaceDissolutionEvent spaceDissolutionEvent) {
        if (mDataHelper != null) {
            // The reload depends on the account role: education managers get getEducationalSpace,
            // and everyone else gets the personal list.
            if (LoginManager.getInstance().isEducationManager()) {
                mDataHelper.getEducationalSpace();
            } else {
                mDataHelper.getPersonalSpaceDataFromServer();
            }
        }
    }

    @Subscribe
    public void onStudentApplyCountChange(StudentApplyCountChangeEvent event) {
        // Reloads only when the event asks for a refresh.
        if (event.isNeedRefresh()) {
            mDataHelper.getPersonalSpaceDataFromServer();
        }
    }

    @Override
    protected void registerEventSafe() {
        // Registers the base class first, then the RxBus subscriptions, then EventBus for the two
        // methods marked @Subscribe.
        super.registerEventSafe();
        registerEvent();
        EventBusManager.register(this);
    }

    @Override
    public void scrollToTop() {
        ((PersonalSpaceSearchViewAdapter) mSearchViewBaseAdapter).smoothScrollToTop();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * This field is static, so the 500 ms tap guard is shared by every instance of this fragment
     * and its subclasses.
     */
    private static long lastCircle = -1;

    /**
     * Aggregation spaces open a list screen and skip the tap guard. Other spaces need a non-empty
     * id and open the member detail screen.
     */
    protected void turnActivity(SpaceInfo entity) {
        if (entity == null) {
            return;
        }
        if (entity.isAggregationSpace()) {
            CreateBySelfSpaceListActivity.start(getContext(), entity.getSource(), entity.getOrgId());
        } else {
            if (TextUtils.isEmpty(entity.getId())) {
                return;
            }
            // Opens the screen only when more than 500 ms have passed since the previous call.
            // lastCircle is updated on every call, whether or not the screen opened. For example,
            // taps at 0, 300 and 600 ms open the screen only at 0, because each later tap comes
            // 300 ms after the one before it.
            if (lastCircle == -1 || System.currentTimeMillis() - lastCircle > 500) {
                String popupText = null;
                // A popup text is passed only for spaces whose type is "Class" or "WalkingClass"
                // (compared without case) and whose getsCount is positive; in every other case it
                // stays null.
                if (CommonUtil.equalsIgnoreCase(entity.getType(), "Class") || CommonUtil.equalsIgnoreCase(entity.getType(), "WalkingClass")) {
                    if (entity.getsCount() > 0) {
                        popupText = getString(R.string.circle_name_apply);
                    }
                }
                SpaceMemberDetailActivity.show(getContext(), entity.getId(), true, popupText);
                // Closes the search dialog, if one was created, after the detail screen has been
                // started.
                if (mSearchDialogHelper != null) {
                    mSearchDialogHelper.hide();
                }
            }
            lastCircle = System.currentTimeMillis();
        }

    }


    @Override
    protected void unRegisterEventSafe() {
        super.unRegisterEventSafe();
        // Unregisters the exact observables stored by registerEvent, and then removes the EventBus
        // registration.
        RxBusManager.getInstance().unregister(PersonalSpaceInfoItemEvent.class, mDataEventObservable);
        RxBusManager.getInstance().unregister(UpdateSpaceEvent.class, mUpdateSpaceEventObservable);
        RxBusManager.getInstance().unregister(CreateSpaceEvent.class, mCreateSpaceEventObservable);
        RxBusManager.getInstance().unregister(FocusChangeEvent.class, mFocusChangeEventObservable);
        RxBusManager.getInstance().unregister(ChangeSpacePhotoEvent.class, mSpacePhotoEventObservable);
        EventBusManager.unregister(this);
    }
}
