/*
 * Builds the cover header of a space detail screen, picking the layout and binding rules from the
 * space's type string. `updateSpaceCover` stores the latest `WrapperBean` in the factory and
 * reports whether the cover must be rebuilt. `create()` then reads that stored bean to choose a
 * content-holder subclass. Each holder inflates its layout into the `SpaceCoverView` in
 * `initChildContent`, keeps references to its child views and registers itself with the
 * `CoverTitleView` as the `BindExpand` hook for the star mark, manage button and duty label.
 * `bindData` fills those views from a `Re_Space`, so `initContent` must run before it because the
 * view fields stay null until then.
 */
package net.fenrezo.space.view.circle.cover;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.ApplyMemberManageActivity;
import net.fenrezo.space.activity.CircleStarActivity;
import net.fenrezo.space.activity.MemberManageListActivity;
import net.fenrezo.space.activity.OperationRecordActivity;
import net.fenrezo.space.activity.SpaceManageActivity;
import net.fenrezo.space.model.re.Re_Space;
import net.fenrezo.space.util.CircleUtils;
import net.fenrezo.space.util.SpaceUtils;
import net.fenrezo.space.view.circle.SpaceCoverView;

/**
 * Generic over `Re_Space`, so every holder's `bindData` and `refreshBanner` receive a `Re_Space`
 * and unwrap it with `getWrapper()`.
 */
public class SpaceDetailCoverFactory extends SpaceCoverView.Factory<Re_Space> {
    /**
     * Keys for the manage popup; `onMenuClick` switches on them, so each must stay distinct from
     * the others.
     */
    private static final String TYPE_SPACE_MANAGE = "TYPE_SPACE_MANAGE";
    private static final String TYPE_MEMBER_MANAGE = "TYPE_MEMBER_MANAGE";
    private static final String TYPE_APPLY_MANAGE = "TYPE_APPLY_MANAGE";
    private static final String TYPE_OPERATION_LIST = "TYPE_OPERATION_LIST";
    /**
     * Latest bean passed to `updateSpaceCover`; `create()` reads only its type. It is null until
     * the first update, which makes `create()` fall back to `DefaultSpace`.
     */
    private Re_Space.WrapperBean mSpaceBean;

    /**
     * Two beans count as equal when both are the same reference, or both are non-null with equal
     * types. Other fields are ignored, so two different spaces of type "Class" compare equal,
     * while one null and one non-null bean never do.
     */
    private static boolean equal(Re_Space.WrapperBean bean1, Re_Space.WrapperBean bean2) {
        if (bean1 == bean2) {
            return true;
        } else if (bean1 == null || bean2 == null) {
            return false;
        } else {
            return CommonUtil.equals(bean1.getType(), bean2.getType());
        }
    }

    /**
     * Maps the stored type to a holder. The null checks come first because a string switch on null
     * throws. Unknown types fall to `DefaultSpace`, and some holders serve several types:
     * "WalkingClass" and "Class" both get `SpaceTypeClass`, while "Research", "Team" and "Custom"
     * all get `SpaceTypeResearch`.
     */
    @NonNull
    @Override
    protected SpaceCoverView.ContentHolder<Re_Space> create() {
        if (mSpaceBean == null || mSpaceBean.getType() == null) {
            return new DefaultSpace();
        }
        switch (mSpaceBean.getType()) {
            case "Education":
                return new SpaceTypeEducation();
            case "WalkingClass":
            case "Class":
                return new SpaceTypeClass();
            case "Person":
                return new SpaceTypePerson();
            case "Famous":
                return new SpaceTypeFamous();
            case "SchoolSpace":
            case "SchoolCircle":
                return new SpaceTypeSchool();
            case "Research":
            case "Team":
            case "Custom":
                return new SpaceTypeResearch();
            case "Interest":
                return new SpaceTypeInterest();
            case "YunCloudTeach":
            case "HelpCenter":
                return new SpaceYunCloud();
            default:
                return new DefaultSpace();
        }
    }

    /**
     * Always stores the new bean, then returns true when there was no previous bean or the type
     * differs. Example: the previous bean has type "Class" and the new one "Person", so it returns
     * true; with "Class" again it returns false. A null new bean after a non-null one returns
     * true.
     */
    public boolean updateSpaceCover(Re_Space.WrapperBean spaceDetail) {
        Re_Space.WrapperBean recordSpaceBean = mSpaceBean;
        mSpaceBean = spaceDetail;
        return recordSpaceBean == null || !equal(recordSpaceBean, spaceDetail);
    }

    /**
     * Shared base holder: it keeps the title view returned by the subclass and supplies default
     * `BindExpand` behaviour that hides the star mark and duty label and shows the manage button
     * when the space allows it.
     */
    private abstract static class BaseContentHolder extends SpaceCoverView.ContentHolder<Re_Space> implements CoverTitleView.BindExpand {
        private CoverTitleView mCoverTitleView;

        /**
         * Final, so each subclass plugs in through `initChildContent` only; the title view it
         * returns is kept for banner, load-more and `bindData` use.
         */
        @Override
        protected final void initContent(SpaceCoverView spaceCoverView) {
            mCoverTitleView = initChildContent(spaceCoverView);
        }

        @Override
        protected int getBannerIvMesauredHeight() {
            if (mCoverTitleView != null) {
                return mCoverTitleView.getBannerIvMesauredHeight();
            }
            return 0;
        }

        /**
         * Left empty, so any listener passed here is dropped for every holder in this factory.
         */
        @Override
        protected void setCoverListener(SpaceCoverView.CoverListener coverListener) {
        }

        /**
         * Each implementation inflates its layout into the cover view, looks up its child views,
         * calls `setBindExpand(this)` and returns the `CoverTitleView` found in that layout.
         */
        protected abstract CoverTitleView initChildContent(SpaceCoverView spaceCoverView);

        @Override
        protected void refreshBanner(Re_Space spaceDetail) {
            if (mCoverTitleView != null) {
                mCoverTitleView.refreshBanner(spaceDetail.getWrapper());
            }
        }

        @Override
        protected int getLoadMoreImageViewId() {
            return mCoverTitleView.getLoadMoreImageViewId();
        }

        @Override
        public void expandStarMark(ImageView starMark, Re_Space.WrapperBean spaceDetail) {
            starMark.setVisibility(View.GONE);
        }

        @Override
        public void expandBlueOperation(TextView blueOperation, View smallRedPoint, final Re_Space.WrapperBean spaceDetail) {
            boolean visibleManage = CommonUtil.isOne(spaceDetail.getManageVisiable());
            boolean isSpaceWalkingClass = CommonUtil.equals(spaceDetail.getType(), "WalkingClass");
            boolean showManage = visibleManage && !isSpaceWalkingClass;
            if (showManage) {
                blueOperation.setText("管理");
                blueOperation.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.space_img_detail_cover_manage, 0, 0, 0);
                if (SpaceUtils.isCreateSelfSpace(spaceDetail.getType())) {
                    smallRedPoint.setVisibility(ConvertUtil.toInt(spaceDetail.getApplyCount()) > 0 ? View.VISIBLE : View.GONE);
                }
                blueOperation.setVisibility(View.VISIBLE);
                blueOperation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // The check is repeated at click time against the captured bean.
                        // Self-created spaces get a four-entry popup, and every other space opens
                        // space management directly.
                        if (SpaceUtils.isCreateSelfSpace(spaceDetail.getType())) {
                            // Four options in the order space manage, member manage, apply manage,
                            // operation record; the capacity matches that count.
                            ArrayList<KeyValuePair> menuList = new ArrayList<>(4);
                            menuList.add(new KeyValuePair(TYPE_SPACE_MANAGE, "空间管理", false));
                            menuList.add(new KeyValuePair(TYPE_MEMBER_MANAGE, "成员管理", false));
                            // The third argument is a marker flag that is true only while pending
                            // applications exist. For example, an apply count of "3" converts to
                            // 3, which is above 0, so it is true.
                            menuList.add(new KeyValuePair(TYPE_APPLY_MANAGE, "申请管理",
                                    ConvertUtil.toInt(spaceDetail.getApplyCount()) > 0));
                            menuList.add(new KeyValuePair(TYPE_OPERATION_LIST, "操作记录", false));
                            new XLMenuPopup.Builder(blueOperation.getContext(), blueOperation)
                                    .setOptionList(menuList)
                                    .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                                        @Override
                                        public void onMenuClick(String key, String value) {
                                            // The member and apply screens are both started with
                                            // this same request code 1001.
                                            final int REQUEST_CODE = 1001;
                                            // A key outside the four constants matches no case and
                                            // does nothing.
                                            switch (key) {
                                                case TYPE_SPACE_MANAGE: {
                                                    SpaceManageActivity.show(UIUtils.getActivity(v), spaceDetail.getCreateUserId(), spaceDetail.getId(), spaceDetail.getName());
                                                    break;
                                                }
                                                case TYPE_MEMBER_MANAGE: {
                                                    MemberManageListActivity.start(UIUtils.getActivity(v), spaceDetail.getId(), spaceDetail.getIsAudit(), REQUEST_CODE);
                                                    break;
                                                }
                                                case TYPE_APPLY_MANAGE: {
                                                    ApplyMemberManageActivity.start(UIUtils.getActivity(v), spaceDetail.getId(), spaceDetail.getIsAudit(), ConvertUtil.toInt(spaceDetail.getApplyCount()), REQUEST_CODE);
                                                    break;
                                                }
                                                case TYPE_OPERATION_LIST: {
                                                    OperationRecordActivity.start(UIUtils.getActivity(v), spaceDetail.getId());
                                                    break;
                                                }
                                            }
                                        }
                                    })
                                    .build()
                                    .show();
                        } else {
                            SpaceManageActivity.show(UIUtils.getActivity(v), spaceDetail.getCreateUserId(), spaceDetail.getId(), spaceDetail.getName());
                        }
                    }
                });
            } else {
                blueOperation.setVisibility(View.GONE);
            }
        }

        @Override
        public void expandSpaceDuty(TextView spaceDuty, Re_Space.WrapperBean spaceInfo) {
            spaceDuty.setVisibility(View.GONE);
        }

        /**
         * Gives subclasses the title view for `bindData`; it is null before `initContent`.
         */
        protected CoverTitleView getCoverTitleView() {
            return mCoverTitleView;
        }
    }

    /**
     * 班级空间
     */
    private static final class SpaceTypeClass extends BaseContentHolder {
        /**
         * View references filled in `initChildContent`; they stay null until the holder has been
         * initialised.
         */
        private TextView mTvClassLeader;
        private View mIntroContainer;
        private TextView mTvIntroLabel;
        private TextView mTvIntro;
        private TextView mTvArea;
        private SpaceFansInfoView mFansInfoView;

        @Override
        protected void bindData(Re_Space spaceBean) {
            Re_Space.WrapperBean spaceInfo = spaceBean.getWrapper();
            getCoverTitleView().bindData(spaceInfo);

            mTvClassLeader.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(spaceInfo.getRemark())) {
                mTvClassLeader.setText("班主任：" + spaceInfo.getRemark());
            } else {
                mTvClassLeader.setText("班主任：暂无");
            }

            mIntroContainer.setVisibility(View.VISIBLE);
            mTvIntroLabel.setText("公告：");

            String desc = spaceInfo.getDesc();
            if (!TextUtils.isEmpty(desc)) {
                mTvIntro.setText(desc);
            } else {
                mTvIntro.setText("暂无");
            }

            mTvArea.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(spaceInfo.getArea())) {
                mTvArea.setText(spaceInfo.getArea());
            } else {
                mTvArea.setText("所在地：暂无");
            }

            mFansInfoView.bindData(spaceInfo);
        }

        @Override
        protected CoverTitleView initChildContent(SpaceCoverView spaceCoverView) {
            // Passing the cover view as root attaches the inflated layout to it and returns that
            // root, so the `findViewById` calls below search the whole cover.
            View view = View.inflate(spaceCoverView.getContext(), R.layout.space_detail_class_part_cover, spaceCoverView);
            CoverTitleView coverTitleView = view.findViewById(R.id.rl_cover_title);

            mFansInfoView = view.findViewById(R.id.ll_space_fans_info);
            mFansInfoView.setVisibility(View.VISIBLE);

            mTvClassLeader = view.findViewById(R.id.tv_class_leader);
            mIntroContainer = view.findViewById(R.id.ll_intro_container);
            mTvIntroLabel = view.findViewById(R.id.tv_intro_label);
            mTvIntro = view.findViewById(R.id.tv_intro);
            mTvArea = view.findViewById(R.id.tv_area);

            // The class cover shows three counters in this order: dynamic, teacher and student.
            mFansInfoView.configItem(SpaceFansInfoView.Item.dynamic(),
                    SpaceFansInfoView.Item.teacher(),
                    SpaceFansInfoView.Item.student());

            // Registers this holder as the expand hook before returning, so the star, button and
            // duty callbacks use this subclass's overrides.
            coverTitleView.setBindExpand(this);
            return coverTitleView;
        }

        @Override
        public void expandStarMark(ImageView starMark, final Re_Space.WrapperBean spaceDetail) {
            if (CommonUtil.equals(spaceDetail.getType(), "Class")
                    && !CircleUtils.isGraduate(spaceDetail.getIsGraduate())) {
                starMark.setImageResource(R.mipmap.space_cover_star_in_class);
                starMark.setVisibility(View.VISIBLE);
                starMark.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CircleStarActivity.showClassStar(v.getContext(), spaceDetail.getId());
                    }
                });
            } else {
                starMark.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 个人空间
     */
    private static final class SpaceTypePerson extends BaseContentHolder {
        /**
         * Set up in `initChildContent`; the intro view doubles as a certification line or a
         * signature line.
         */
        private IntroTextView mIntroTextView;
        private SpaceFansInfoView mFansInfoView;

        @Override
        protected void bindData(Re_Space spaceBean) {
            Re_Space.WrapperBean spaceInfo = spaceBean.getWrapper();
            getCoverTitleView().bindData(spaceInfo);

            mFansInfoView.bindData(spaceInfo);

            if (CommonUtil.isOne(spaceInfo.getIsCert())) {
                mIntroTextView.setVisibility(View.VISIBLE);
                mIntroTextView.setViewEditPenShow(false);
                String smallIconInfo = spaceInfo.getSmallIconInfo();
                // Maps a null icon info to an empty string, because Java string concatenation
                // would otherwise print "null" after the label.
                String eduLvInfo = smallIconInfo == null ? "" : smallIconInfo;
                mIntroTextView.setIntro("学乐认证：" + eduLvInfo, spaceInfo);
            } else {
                // Non-certified spaces that pass isPersonSpace hide the intro and skip the rest of
                // the binding. The certified branch above sets the intro back to VISIBLE.
                if (SpaceUtils.isPersonSpace(spaceInfo.getId())) {
                    mIntroTextView.setVisibility(View.GONE);
                    return;
                }

                mIntroTextView.setVisibility(View.VISIBLE);
                mIntroTextView.setViewEditPenShow(SpaceUtils.isSelfSpace(spaceInfo));

                String desc = spaceInfo.getDesc();
                // Whitespace-only text counts as empty, so a signature of "   " shows the "not
                // added" placeholder.
                if (TextUtils.isEmpty(desc) || TextUtils.isEmpty(desc.trim())) {
                    mIntroTextView.setIntro("未添加签名", spaceInfo);
                } else {
                    mIntroTextView.setIntro("签名：" + desc, spaceInfo);
                }
            }
        }

        @Override
        protected CoverTitleView initChildContent(SpaceCoverView spaceCoverView) {
            View view = View.inflate(spaceCoverView.getContext(), R.layout.space_detail_person_part_cover, spaceCoverView);
            CoverTitleView coverTitleView = view.findViewById(R.id.rl_cover_title);

            mFansInfoView = view.findViewById(R.id.ll_space_fans_info);
            mIntroTextView = view.findViewById(R.id.ll_intro);

            // The person cover counts attention, fans and dynamic, in that order.
            mFansInfoView.configItem(SpaceFansInfoView.Item.attention(),
                    SpaceFansInfoView.Item.fans(),
                    SpaceFansInfoView.Item.dynamic());

            coverTitleView.setBindExpand(this);
            return coverTitleView;
        }

        @Override
        public void expandBlueOperation(android.widget.TextView blueOperation, View smallRedPoint, Re_Space.WrapperBean spaceDetail) {
            if (SpaceUtils.isSelfSpace(spaceDetail)) {
                blueOperation.setText("我的信息");
                blueOperation.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.space_img_see_myinfo, 0, 0, 0);
                blueOperation.setVisibility(View.VISIBLE);
                blueOperation.setOnClickListener(mViewMainMyInfoClick);
            } else {
                super.expandBlueOperation(blueOperation, smallRedPoint, spaceDetail);
            }
        }

        @Override
        public void expandSpaceDuty(android.widget.TextView spaceDuty, Re_Space.WrapperBean spaceInfo) {
            spaceDuty.setVisibility(View.VISIBLE);
            spaceDuty.setText(spaceInfo.getIdentityName());
        }

        /**
         * One listener per holder instance, reused on every bind; it routes to the main index
         * page's myInfo tab, using the activity when one can be found from the view.
         */
        private final View.OnClickListener mViewMainMyInfoClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XLRouteHelper.want("main/indexPage?tab=myInfo")
                        .go(UIUtils.getActivityOrContext(v));
            }
        };
    }

    /**
     * 教研、团队、自定义空间
     */
    private static class SpaceTypeResearch extends SpaceTypeEducation {
        /**
         * Reuses the education layout and binding in full. After super has inflated into the cover
         * view, it looks the intro label up from that cover view and sets it.
         */
        @Override
        protected CoverTitleView initChildContent(SpaceCoverView spaceCoverView) {
            CoverTitleView coverTitleView = super.initChildContent(spaceCoverView);
            TextView tvIntroLabel = spaceCoverView.findViewById(R.id.tv_intro_label);
            tvIntroLabel.setText("简介：");
            return coverTitleView;
        }
    }

    /**
     * 教学空间
     */
    private static class SpaceTypeEducation extends BaseContentHolder {
        /**
         * Filled in `initChildContent`; the intro container is made visible once there and is not
         * toggled again.
         */
        private View mIntroContainer;
        private TextView mTvIntro;
        private TextView mTvArea;
        private SpaceFansInfoView mFansInfoView;

        @Override
        protected void bindData(Re_Space spaceBean) {
            Re_Space.WrapperBean spaceInfo = spaceBean.getWrapper();
            getCoverTitleView().bindData(spaceInfo);

            String desc = spaceInfo.getDesc();
            if (!TextUtils.isEmpty(desc)) {
                mTvIntro.setText(desc);
            } else {
                mTvIntro.setText("暂无");
            }

            if (!TextUtils.isEmpty(spaceInfo.getArea())) {
                if (SpaceUtils.isCreateSelfSpace(spaceInfo.getType())) {
                    mTvArea.setText("创建者：" + spaceInfo.getCreateUserName());
                } else {
                    mTvArea.setText(spaceInfo.getArea());
                }
                mTvArea.setVisibility(View.VISIBLE);
            } else {
                mTvArea.setVisibility(View.GONE);
            }

            mFansInfoView.bindData(spaceInfo);
        }

        @Override
        protected CoverTitleView initChildContent(SpaceCoverView spaceCoverView) {
            // Inflates and attaches the education layout. `SpaceTypeResearch` and
            // `SpaceTypeInterest` reuse it through super calls.
            View view = View.inflate(spaceCoverView.getContext(), R.layout.space_detail_education_part_cover, spaceCoverView);
            CoverTitleView coverTitleView = view.findViewById(R.id.rl_cover_title);
            mFansInfoView = view.findViewById(R.id.ll_space_fans_info);
            mFansInfoView.setVisibility(View.VISIBLE);

            mIntroContainer = view.findViewById(R.id.ll_intro_container);
            mTvIntro = view.findViewById(R.id.tv_intro);
            mTvArea = view.findViewById(R.id.tv_area);
            TextView tvIntroLabel = view.findViewById(R.id.tv_intro_label);
            tvIntroLabel.setText("简介：");
            mIntroContainer.setVisibility(View.VISIBLE);

            // The education cover shows two counters, fans then dynamic.
            mFansInfoView.configItem(
                    SpaceFansInfoView.Item.fans(),
                    SpaceFansInfoView.Item.dynamic());

            coverTitleView.setBindExpand(this);
            return coverTitleView;
        }
    }

    /**
     * 学校空间、校园圈
     */
    private static final class SpaceTypeSchool extends BaseContentHolder {
        /**
         * Same view ids as the class holder, because both inflate the class layout.
         */
        private View mIntroContainer;
        private TextView mTvIntro;
        private TextView mTvIntroLabel;
        private TextView mTvArea;
        private TextView mTvClassLeader;
        private SpaceFansInfoView mFansInfoView;

        @Override
        protected void bindData(Re_Space spaceBean) {
            Re_Space.WrapperBean spaceInfo = spaceBean.getWrapper();
            getCoverTitleView().bindData(spaceInfo);

            mTvClassLeader.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(spaceInfo.getRemark())) {
                mTvClassLeader.setText("校长：" + spaceInfo.getRemark());
            } else {
                mTvClassLeader.setText("校长：暂无");
            }

            mIntroContainer.setVisibility(View.VISIBLE);
            mTvIntroLabel.setText("校训：");

            String desc = spaceInfo.getDesc();
            if (!TextUtils.isEmpty(desc)) {
                mTvIntro.setText(desc);
            } else {
                mTvIntro.setText("暂无");
            }

            mTvArea.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(spaceInfo.getArea())) {
                mTvArea.setText(spaceInfo.getArea());
            } else {
                mTvArea.setText("所在地：暂无");
            }

            mFansInfoView.bindData(spaceInfo);
        }

        @Override
        public void expandStarMark(android.widget.ImageView starMark, final Re_Space.WrapperBean spaceDetail) {
            if (CommonUtil.equals(spaceDetail.getType(), "SchoolSpace")) {
                starMark.setVisibility(View.VISIBLE);

                //学校管理员或老师可以查看教师之星
                boolean canViewTeacherStar = LoginManager.getInstance().isSchoolManager() || LoginManager.getInstance().isTeacher();
                if (canViewTeacherStar) {
                    starMark.setImageResource(R.mipmap.space_cover_star);
                } else {
                    starMark.setImageResource(R.mipmap.space_cover_star_in_school);
                }

                starMark.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (canViewTeacherStar) {
                            // Derives a second space id from this one through `replaceSpaceType`,
                            // and opens the combined star screen with both ids.
                            String mysterySpaceId = SpaceUtils.replaceSpaceType(spaceDetail.getId(), "3");
                            CircleStarActivity.showStarForSchoolAndTeacher(v.getContext(), spaceDetail.getId(), mysterySpaceId);
                        } else {
                            CircleStarActivity.showSchoolStar(v.getContext(), spaceDetail.getId());
                        }
                    }
                });
            } else {
                starMark.setVisibility(View.GONE);
            }
        }

        @Override
        protected CoverTitleView initChildContent(SpaceCoverView spaceCoverView) {
            // Reuses the class layout rather than a school-specific one, which is why the remark
            // row is found under the class leader id.
            View view = View.inflate(spaceCoverView.getContext(), R.layout.space_detail_class_part_cover, spaceCoverView);
            CoverTitleView coverTitleView = view.findViewById(R.id.rl_cover_title);

            mFansInfoView = view.findViewById(R.id.ll_space_fans_info);
            mFansInfoView.setVisibility(View.VISIBLE);

            mTvClassLeader = view.findViewById(R.id.tv_class_leader);
            mIntroContainer = view.findViewById(R.id.ll_intro_container);
            mTvIntroLabel = view.findViewById(R.id.tv_intro_label);
            mTvIntro = view.findViewById(R.id.tv_intro);
            mTvArea = view.findViewById(R.id.tv_area);

            mFansInfoView.configItem(SpaceFansInfoView.Item.fans(),
                    SpaceFansInfoView.Item.dynamic());

            coverTitleView.setBindExpand(this);
            return coverTitleView;
        }
    }

    /**
     * Famous-space holder; its layout adds subject and organization rows.
     */
    private static final class SpaceTypeFamous extends BaseContentHolder {
        private View mIntroContainer;
        private TextView mTvIntro;
        private TextView mTvSubject;
        private View mSubjectContainer;
        private TextView mTvLeader;
        private TextView mTvOrganization;
        private SpaceFansInfoView mFansInfoView;

        @Override
        protected void bindData(Re_Space spaceBean) {
            Re_Space.WrapperBean spaceInfo = spaceBean.getWrapper();
            getCoverTitleView().bindData(spaceInfo);

            mTvLeader.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(spaceInfo.getRemark())) {
                mTvLeader.setText("创建者：" + spaceInfo.getRemark());
            } else {
                mTvLeader.setText("创建者：暂无");
            }

            if (CommonUtil.equals(spaceInfo.getIid(), "EDUCATION_STAFF")) {
                mTvOrganization.setVisibility(View.GONE);
            } else {
                mTvOrganization.setVisibility(View.VISIBLE);
                String schoolName = !TextUtils.isEmpty(spaceInfo.getCreateUserSchool()) ? spaceInfo.getCreateUserSchool() : "暂无";
                mTvOrganization.setText("创建人所在学校：" + schoolName);
            }

            String desc = spaceInfo.getDesc();
            if (!TextUtils.isEmpty(desc)) {
                mIntroContainer.setVisibility(View.VISIBLE);
                mTvIntro.setText(desc);
            } else {
                mIntroContainer.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(spaceInfo.getSubjectName())) {
                mSubjectContainer.setVisibility(View.VISIBLE);
                mTvSubject.setText(spaceInfo.getSubjectName());
            } else {
                mSubjectContainer.setVisibility(View.GONE);
            }

            mFansInfoView.bindData(spaceInfo);
        }

        @Override
        protected CoverTitleView initChildContent(SpaceCoverView spaceCoverView) {
            View view = View.inflate(spaceCoverView.getContext(), R.layout.space_detail_famous_part_cover, spaceCoverView);
            CoverTitleView coverTitleView = view.findViewById(R.id.rl_cover_title);

            mFansInfoView = view.findViewById(R.id.ll_space_fans_info);
            mFansInfoView.setVisibility(View.VISIBLE);

            mTvLeader = view.findViewById(R.id.tv_leader);
            mIntroContainer = view.findViewById(R.id.ll_intro_container);
            mTvIntro = view.findViewById(R.id.tv_intro);
            mSubjectContainer = view.findViewById(R.id.ll_subject_container);
            mTvSubject = view.findViewById(R.id.tv_subject);
            mTvOrganization = view.findViewById(R.id.tv_leader_organization);

            mFansInfoView.configItem(
                    SpaceFansInfoView.Item.fans(),
                    SpaceFansInfoView.Item.dynamic());

            coverTitleView.setBindExpand(this);
            return coverTitleView;
        }
    }

    /**
     * Inherits the education layout through `SpaceTypeResearch`, then overrides part of its
     * binding.
     */
    private static final class SpaceTypeInterest extends SpaceTypeResearch {
        private View tvArea;
        private TextView mTvLeader;

        @Override
        protected CoverTitleView initChildContent(SpaceCoverView spaceCoverView) {
            CoverTitleView coverTitleView = super.initChildContent(spaceCoverView);
            // Both lookups run on the cover view after super has inflated the layout into it.
            tvArea = spaceCoverView.findViewById(R.id.tv_area);
            mTvLeader = spaceCoverView.findViewById(R.id.tv_leader);
            return coverTitleView;
        }

        @Override
        protected void bindData(Re_Space spaceBean) {
            super.bindData(spaceBean);
            tvArea.setVisibility(View.GONE);
            Re_Space.WrapperBean wrapper = spaceBean.getWrapper();
            mTvLeader.setVisibility(View.VISIBLE);
            // An empty remark gets a placeholder after the creator label.
            if (!TextUtils.isEmpty(wrapper.getRemark())) {
                mTvLeader.setText("创建者：" + wrapper.getRemark());
            } else {
                mTvLeader.setText("创建者：暂无");
            }
        }
    }

    /**
     * 云教学、帮助中心
     */
    private static final class SpaceYunCloud extends DefaultSpace {
        /**
         * Calls `configItem` a second time, after `DefaultSpace` has already configured fans and
         * dynamic, this time with the dynamic item only.
         */
        @Override
        protected CoverTitleView initChildContent(SpaceCoverView spaceCoverView) {
            CoverTitleView coverTitleView = super.initChildContent(spaceCoverView);
            mFansInfoView.configItem(SpaceFansInfoView.Item.dynamic());
            return coverTitleView;
        }

        @Override
        protected void bindData(Re_Space spaceBean) {
            super.bindData(spaceBean);
            mTvArea.setVisibility(View.GONE);
        }
    }

    private static class DefaultSpace extends BaseContentHolder {
        /**
         * Protected so `SpaceYunCloud` can reconfigure the counters and hide the area row after
         * the base logic runs.
         */
        protected TextView mTvIntro;
        protected TextView mTvArea;
        protected SpaceFansInfoView mFansInfoView;

        @Override
        protected void bindData(Re_Space spaceBean) {
            Re_Space.WrapperBean spaceInfo = spaceBean.getWrapper();
            getCoverTitleView().bindData(spaceInfo);

            String desc = spaceInfo.getDesc();
            if (!TextUtils.isEmpty(desc)) {
                mTvIntro.setText(desc);
            } else {
                mTvIntro.setText("暂无");
            }

            mTvArea.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(spaceInfo.getArea())) {
                mTvArea.setText(spaceInfo.getArea());
            } else {
                mTvArea.setText("所在地：暂无");
            }

            mFansInfoView.bindData(spaceInfo);
        }

        @Override
        protected CoverTitleView initChildContent(SpaceCoverView spaceCoverView) {
            // Inflates and attaches the default layout. It is used for unknown or null types and,
            // through `SpaceYunCloud`, for the "YunCloudTeach" and "HelpCenter" types.
            View view = View.inflate(spaceCoverView.getContext(), R.layout.space_detail_default_part_cover, spaceCoverView);
            CoverTitleView coverTitleView = view.findViewById(R.id.rl_cover_title);

            mFansInfoView = view.findViewById(R.id.ll_space_fans_info);
            mFansInfoView.setVisibility(View.VISIBLE);

            mTvIntro = view.findViewById(R.id.tv_intro);
            mTvArea = view.findViewById(R.id.tv_area);

            mFansInfoView.configItem(SpaceFansInfoView.Item.fans(),
                    SpaceFansInfoView.Item.dynamic());

            coverTitleView.setBindExpand(this);
            return coverTitleView;
        }
    }
}
