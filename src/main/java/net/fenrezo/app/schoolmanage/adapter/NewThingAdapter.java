/*
 * Renders rows of one shared layout for several list kinds, picking the drawing routine by the
 * type code fixed in the constructor. Each bind first attaches the counter-dialog clicks, and then
 * convert's switch calls one or two helpers. The helpers check the item's runtime class
 * (LessonPlanDTO, TeachingDTO, BlackBoardDTO or MapSet.MapSetModel) and skip items of other
 * classes. Selection-style rows read and toggle state in a CheckBoxPool that must be supplied
 * through setCheckBoxPool before they bind. setSchoolId changes which label classroom rows show
 * for education logins.
 */
package net.fenrezo.app.schoolmanage.adapter;

import android.text.TextUtils;
import android.view.View;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.TeachAuthUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.MapSet;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.model.BlackBoardDTO;
import net.fenrezo.app.schoolmanage.model.LessonPlanDTO;
import net.fenrezo.app.schoolmanage.model.TeachingDTO;
import net.fenrezo.app.schoolmanage.model.Thing;
import net.fenrezo.app.schoolmanage.util.CheckBoxPool;

/**
 * 通用的适配器，用于新鲜事 还有 课堂的恢复的列表展示
 */
public class NewThingAdapter<T extends Thing> extends XLBaseAdapter<T, XLBaseViewHolder> {

    /**
     * List type code, read only by convert's switch.
     */
    private int type;
    /**
     * Shared selection state keyed by item id. It is null until setCheckBoxPool is called, and
     * commentCommon and selectCommon read it without a check.
     */
    private CheckBoxPool mCheckBoxPool;
    /**
     * Used only by newTeaching to choose between the school name and the class alias.
     */
    private String mSchoolId;

    public NewThingAdapter(int type) {
        super(R.layout.sm_item_new_thing);
        this.type = type;
    }

    /**
     * The listener is rebuilt on every bind so it captures the current item. Both counters share
     * it and branch on the clicked view id: blue opens the organization message and red opens the
     * school-management message.
     */
    private void addOnclick(XLBaseViewHolder holder, final Thing thing) {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (R.id.tv_new_thing_blue_count == id) {
                    showCountDialog(false, thing.getBlueCount(), v);
                } else if (R.id.tv_new_thing_red_count == id) {
                    showCountDialog(true, thing.getRedCount(), v);
                }
            }
        };
        holder.setOnClickListener(R.id.tv_new_thing_blue_count, onClickListener);
        holder.setOnClickListener(R.id.tv_new_thing_red_count, onClickListener);
    }

    /**
     * Zero or negative counts show nothing. The message uses the real count, not the capped text,
     * so 150 comments show "150" in the dialog while the counter reads 99.
     */
    private void showCountDialog(boolean camp, int count, View v) {
        if (count <= 0)
            return;
        String msg;
        if (camp) {
            msg = String.format("本校管理层已点评%d次", count);
        } else {
            msg = String.format("机构已点评%d次", count);
        }
        new XLAlertPopup.Builder(v.getContext(), v)
                .setPositiveText("知道了")
                .setTitle(msg)
                .build().show();
    }

    @Override
    protected void convert(XLBaseViewHolder viewHolder, T item) {
        // Runs before the switch, so the counters respond for every type code, including codes
        // that draw nothing.
        addOnclick(viewHolder, item);
        // 按列表类型码选择展示方式
        switch (type) {
            case 20:
                newTeachingPlan(viewHolder, item);
                break;
            case 21:
                newTeaching(viewHolder, item, true);
                break;
            case 22:
                thinksComment(viewHolder, item, true);
                break;
            case 23:
                blackboard(viewHolder, item, true);
                break;

            case 24:
                teachingPlanComment(viewHolder, item);
                break;
            // Adds the selection checkbox first, then the same content as code 22.
            case 25:
                selectCommon(viewHolder, item);
                thinksComment(viewHolder, item, true);
                break;
            case 26:
                teachingComment(viewHolder, item);
                break;

            // Codes 31 to 33 place the comment checkbox in front of the content.
            case 31:
                commentCommon(viewHolder, item);
                thinksComment(viewHolder, item, false);
                break;
            case 32:
                commentCommon(viewHolder, item);
                newTeaching(viewHolder, item, false);
                break;
            case 33:
                commentCommon(viewHolder, item);
                teacherTeachingPlanComment(viewHolder, item);
                break;

            case 38:
                blackboard(viewHolder, item, false);
                break;
            // Unknown codes leave the row's views as the layout or a recycled row left them, apart
            // from the counter clicks.
            default:
                break;
        }
    }

    /**
     * 点评相关的 内容区域
     */
    private void commentCommon(XLBaseViewHolder viewHolder, T item) {
        // Items that are not a MapSetModel get no checkbox handling.
        if (item instanceof MapSet.MapSetModel) {
            MapSet.MapSetModel mapSetModel = (MapSet.MapSetModel) item;
            // Needs mCheckBoxPool to be set before this bind.
            boolean check = mCheckBoxPool.isCheck(mapSetModel.getId());
            viewHolder.setVisibility(R.id.cb_user_check, View.GONE);
            // With comment permission, the checkbox replaces the avatar, which is kept INVISIBLE
            // so its space stays, and the content padding is zeroed. Without permission, both go
            // GONE and a 10dp left padding is applied instead.
            if (TeachAuthUtil.canCommentTeaching()) {
                viewHolder.setVisibility(R.id.cb_user_comment_check, View.VISIBLE)
                        .setChecked(R.id.cb_user_comment_check, check);
                viewHolder.setVisibility(R.id.iv_new_thing_header, View.INVISIBLE);
                viewHolder.getView(R.id.layout_content).setPadding(0, 0, 0, 0);
            } else {
                viewHolder.setVisibility(R.id.cb_user_comment_check, View.GONE);
                viewHolder.setVisibility(R.id.iv_new_thing_header, View.GONE);
                viewHolder.getView(R.id.layout_content).setPadding(DisplayUtil.dip2px(10.0F), 0, 0, 0);
            }
            // Checked rows get the highlight color and others get white. This is set on each bind
            // because rows are recycled.
            viewHolder.itemView.setBackgroundColor(check ? 0xffeef5fc : 0xffffffff);
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the comment checkbox toggles the pool here; the row itself gets no
                    // click listener, unlike in selectCommon.
                    mCheckBoxPool.changeCheck(mapSetModel.getId());
                }
            };
            viewHolder.getView(R.id.cb_user_comment_check).setOnClickListener(onClickListener);
        }
    }


    /**
     * Draws a lesson plan reflection row. Counter text comes from getRedCount and getBlueCount,
     * but each counter's visibility follows separate rethink fields: organization for blue and
     * school management for red.
     */
    private void thinksComment(XLBaseViewHolder viewHolder, T item, boolean showDsc) {
        if (item instanceof LessonPlanDTO) {
            LessonPlanDTO model = (LessonPlanDTO) item;
            viewHolder.bindImage(R.id.iv_new_thing_header, model.userIconUrl, ImageManager.getCommonProvider().getCircleAvatarOption());
            viewHolder.setText(R.id.tv_new_thing_name, model.lessonPlanName)
                    .setText(R.id.tv_new_thing_class_name, DateTimeUtil.toYYYYMMdd(model.contentUpdateTime))
                    .setText(R.id.tv_new_thing_red_count, get99Count(model.getRedCount()))
                    .setText(R.id.tv_new_thing_blue_count, get99Count(model.getBlueCount()))
                    .addOnClickListener(R.id.iv_new_thing_header);
            viewHolder.setVisibility(R.id.iv_new_thing_together, View.GONE);
            viewHolder.setText(R.id.tv_new_thing_dsc, model.userName);
            // showDsc hides the whole description block; code 31 passes false.
            viewHolder.setVisibility(R.id.ll_new_thing_dsc, (showDsc ? View.VISIBLE : View.GONE));
            if (CommonUtil.isZero(model.organizationManagerRethinkCommentCount)) {
                viewHolder.setVisibility(R.id.tv_new_thing_blue_count, View.GONE);
            } else {
                viewHolder.setVisibility(R.id.tv_new_thing_blue_count, View.VISIBLE);
            }

            if (CommonUtil.isZero(model.schoolManagerRethinkCommentCount)) {
                viewHolder.setVisibility(R.id.tv_new_thing_red_count, View.GONE);
            } else {
                viewHolder.setVisibility(R.id.tv_new_thing_red_count, View.VISIBLE);
            }
            viewHolder.setVisibility(R.id.tv_new_thing_class_name, View.VISIBLE);
        }
    }

    /**
     * Both the whole row and the checkbox toggle the pool, and the comment checkbox views are left
     * untouched.
     */
    private void selectCommon(XLBaseViewHolder viewHolder, final T item) {
        if (item instanceof MapSet.MapSetModel) {
            MapSet.MapSetModel mapSetModel = (MapSet.MapSetModel) item;
            boolean check = mCheckBoxPool.isCheck(mapSetModel.getId());
            viewHolder.setVisibility(R.id.cb_user_check, View.VISIBLE)
                    .setChecked(R.id.cb_user_check, check);
            viewHolder.itemView.setBackgroundColor(check ? 0xffeef5fc : 0xffffffff);
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCheckBoxPool.changeCheck(mapSetModel.getId());
                }
            };
            viewHolder.itemView.setOnClickListener(onClickListener);

            viewHolder.getView(R.id.cb_user_check).setOnClickListener(onClickListener);

        }
    }

    private void teachingPlanComment(XLBaseViewHolder viewHolder, T item) {
        selectCommon(viewHolder, item);
        newTeachingPlan(viewHolder, item);

    }

    /**
     * 点评教案
     */
    private void newTeachingPlan(XLBaseViewHolder viewHolder, T item) {
        // Draws a lesson plan design row. editors must be non-null because its size is read.
        if (item instanceof LessonPlanDTO) {
            LessonPlanDTO model = (LessonPlanDTO) item;
            viewHolder.bindImage(R.id.iv_new_thing_header, model.userIconUrl, ImageManager.getCommonProvider().getCircleAvatarOption());
            viewHolder.setText(R.id.tv_new_thing_name, model.lessonPlanName)
                    .setText(R.id.tv_new_thing_class_name, DateTimeUtil.toYYYYMMdd(model.contentUpdateTime))
                    .setText(R.id.tv_new_thing_blue_count, get99Count(model.getBlueCount()))
                    .setText(R.id.tv_new_thing_red_count, get99Count(model.getRedCount()))
                    .addOnClickListener(R.id.iv_new_thing_header);
            // More than one editor shows the collaboration icon and "<userName>等N位协作者", e.g. three
            // editors give "<userName>等3位协作者".
            if (model.editors.size() > 1) {
                viewHolder.setVisibility(R.id.iv_new_thing_together, View.VISIBLE);
                viewHolder.setText(R.id.tv_new_thing_dsc, String.format("%s等%s位协作者", model.userName, model.editors.size()));
            } else {
                viewHolder.setVisibility(R.id.iv_new_thing_together, View.GONE);
                viewHolder.setText(R.id.tv_new_thing_dsc, model.userName);
            }
            // Visibility follows the design comment fields, not the getters used for the counter
            // text.
            if (CommonUtil.isZero(model.organizationManagerDesignCommentCount)) {
                viewHolder.setVisibility(R.id.tv_new_thing_blue_count, View.GONE);
            } else {
                viewHolder.setVisibility(R.id.tv_new_thing_blue_count, View.VISIBLE);
            }

            if (CommonUtil.isZero(model.schoolManagerDesignCommentCount)) {
                viewHolder.setVisibility(R.id.tv_new_thing_red_count, View.GONE);
            } else {
                viewHolder.setVisibility(R.id.tv_new_thing_red_count, View.VISIBLE);
            }
            viewHolder.setVisibility(R.id.tv_new_thing_class_name, View.VISIBLE);
        }
    }

    /**
     * Teacher-side variant: the description line is hidden, and collaboration shows only as the
     * icon beside the name.
     */
    private void teacherTeachingPlanComment(XLBaseViewHolder viewHolder, T item) {
        if (item instanceof LessonPlanDTO) {
            LessonPlanDTO model = (LessonPlanDTO) item;
            viewHolder.bindImage(R.id.iv_new_thing_header, model.userIconUrl, ImageManager.getCommonProvider().getCircleAvatarOption());
            viewHolder.setText(R.id.tv_new_thing_name, model.lessonPlanName)
                    .setText(R.id.tv_new_thing_class_name, DateTimeUtil.toYYYYMMdd(model.contentUpdateTime))
                    .setText(R.id.tv_new_thing_blue_count, get99Count(model.getBlueCount()))
                    .setText(R.id.tv_new_thing_red_count, get99Count(model.getRedCount()))
                    .addOnClickListener(R.id.iv_new_thing_header);
            viewHolder.setVisibility(R.id.iv_new_thing_together, View.GONE);
            viewHolder.setVisibility(R.id.tv_new_thing_dsc, View.GONE);
            if (model.editors.size() > 1) {
                viewHolder.setVisibility(R.id.iv_new_thing_nameTogether, View.VISIBLE);
            } else {
                viewHolder.setVisibility(R.id.iv_new_thing_nameTogether, View.GONE);
            }
            if (CommonUtil.isZero(model.organizationManagerDesignCommentCount)) {
                viewHolder.setVisibility(R.id.tv_new_thing_blue_count, View.GONE);
            } else {
                viewHolder.setVisibility(R.id.tv_new_thing_blue_count, View.VISIBLE);
            }

            if (CommonUtil.isZero(model.schoolManagerDesignCommentCount)) {
                viewHolder.setVisibility(R.id.tv_new_thing_red_count, View.GONE);
            } else {
                viewHolder.setVisibility(R.id.tv_new_thing_red_count, View.VISIBLE);
            }
            viewHolder.setVisibility(R.id.tv_new_thing_class_name, View.VISIBLE);
        }
    }

    /**
     * 点评课堂
     */
    private void teachingComment(XLBaseViewHolder viewHolder, T item) {
        selectCommon(viewHolder, item);
        newTeaching(viewHolder, item, true);

    }


    /**
     * 最新课堂
     */
    private void newTeaching(XLBaseViewHolder viewHolder, T item, boolean blackboard) {
        // The blackboard flag only selects the label layout and has nothing to do with the
        // blackboard() helper.
        if (item instanceof TeachingDTO) {
            TeachingDTO model = (TeachingDTO) item;
            viewHolder.bindImage(R.id.iv_new_thing_header, ((TeachingDTO) item).getCclUserIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());
            viewHolder.setText(R.id.tv_new_thing_name, String.format("%s | %s", model.getSubjectName(), model.getTitle()))
                    .setText(R.id.tv_new_thing_red_count, get99Count(model.getSchoolCommentNum()))
                    .setText(R.id.tv_new_thing_blue_count, get99Count(model.getEduCommentNum()))
                    .addOnClickListener(R.id.iv_new_thing_header);
            if (blackboard) {
                // An education login with a null or empty school id, for example before
                // setSchoolId is called, shows the school name instead of the class alias.
                if (LoginManager.getInstance().isEducation() && TextUtils.isEmpty(mSchoolId)) {
                    viewHolder.setText(R.id.tv_new_thing_class_name, model.getSchoolName());
                } else {
                    viewHolder.setText(R.id.tv_new_thing_class_name, model.getCclClassAliasName());
                }
                viewHolder.setText(R.id.tv_new_thing_dsc, model.getCclUserName())
                        .setText(R.id.tv_new_thing_name, String.format("%s | %s", model.getSubjectName(), model.getTitle()));
            } else {
                // The compact form shows the cclBegtime date, the book name and the bare title
                // instead of the subject | title form.
                viewHolder.setText(R.id.tv_new_thing_class_name, DateTimeUtil.longToDateStr(model.getCclBegtime(), "yyyy-MM-dd"));
                viewHolder.setText(R.id.tv_new_thing_dsc, model.getBookName())
                        .setText(R.id.tv_new_thing_name, model.getTitle());
            }


            // Each counter is hidden when CommonUtil.isZero reports its count, so rows with no
            // comments show no badge.
            if (CommonUtil.isZero(model.getEduCommentNum())) {
                viewHolder.setVisibility(R.id.tv_new_thing_blue_count, View.GONE);
            } else {
                viewHolder.setVisibility(R.id.tv_new_thing_blue_count, View.VISIBLE);
            }
            if (CommonUtil.isZero(model.getSchoolCommentNum())) {
                viewHolder.setVisibility(R.id.tv_new_thing_red_count, View.GONE);
            } else {
                viewHolder.setVisibility(R.id.tv_new_thing_red_count, View.VISIBLE);
            }
            viewHolder.setVisibility(R.id.tv_new_thing_class_name, View.VISIBLE);
        }
    }

    /**
     * Takes effect on the next bind; rows already shown keep their old label.
     */
    public void setSchoolId(String schoolId) {
        mSchoolId = schoolId;
    }

    /**
     * Caps the displayed value at 99: 150 gives "99" and 42 gives "42". Negative values pass
     * through unchanged.
     */
    public String get99Count(int count) {
        return String.valueOf(count > 99 ? 99 : count);
    }


    /**
     * 黑板报
     */
    private void blackboard(XLBaseViewHolder viewHolder, T item, boolean isAll) {
        // With isAll, the title is the teacher name, followed by subject | unit and a separate
        // visible date. Otherwise the title is the unit name, the date is folded into subject |
        // date, and the time view is hidden.
        if (item instanceof BlackBoardDTO) {
            BlackBoardDTO model = (BlackBoardDTO) item;
            viewHolder.bindImage(R.id.iv_new_thing_header, model.getTeacherHeadIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());
            if (isAll) {
                viewHolder.setText(R.id.tv_new_thing_name, model.getTeacherName())
                        .setText(R.id.tv_new_thing_dsc, String.format("%s | %s", model.getSubjectName(), model.getUnitName()))
                        .setText(R.id.tv_new_thing_time, DateTimeUtil.toYYYYMMdd(model.getPublishTime()));

                viewHolder.setVisibility(R.id.tv_new_thing_time, View.VISIBLE);
            } else {
                viewHolder.setVisibility(R.id.tv_new_thing_time, View.GONE);
                viewHolder.setText(R.id.tv_new_thing_name, model.getUnitName())
                        .setText(R.id.tv_new_thing_dsc, String.format("%s | %s", model.getSubjectName(), DateTimeUtil.toYYYYMMdd(model.getPublishTime())));
            }

            // The picture view is hidden when there is no small image URL, but the image bind
            // below still runs. The placeholder drawable covers both loading and errors.
            viewHolder.setVisibility(R.id.iv_new_thing_pic, TextUtils.isEmpty(model.getFileSmallUrl()) ? View.GONE : View.VISIBLE);
            viewHolder.bindImage(R.id.iv_new_thing_pic,
                    model.getFileSmallUrl(),
                    ImageManager.getCommonProvider().getDefaultOption().setLoadAndErrorDrawableId(R.mipmap.sm_img_teaching_detail_placeholder));
        }

    }

    /**
     * Must be called before MapSetModel rows of codes 24, 25, 26 or 31 to 33 bind.
     */
    public void setCheckBoxPool(CheckBoxPool mCheckBoxPool) {
        this.mCheckBoxPool = mCheckBoxPool;
    }

}
