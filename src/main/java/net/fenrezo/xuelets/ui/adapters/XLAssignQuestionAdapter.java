/*
 * Drives an expandable list whose groups are question types (M_QType) and whose children are the
 * questions held in each group's own question list. Every group add, insert, remove and clear call
 * is mirrored into mOriginGroups so the two lists stay aligned position for position. Rows are
 * built in newGroupView and newChildView with holders stored as view tags, then filled in
 * bindGroupView and bindChildView. Filterable headers open a type popup that reports to
 * IAssignFilter, the header create button forwards to onCreateListener, and child controls route
 * through QuestionHolder to QuestionListener. The select overloads and reSelect keep the
 * selected-question list and row highlighting in step.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import net.fenrezo.commons.manager.XLMediaPlayerHelper;
import net.fenrezo.commons.tools.PopWindowUtils;
import org.xutils.common.util.DensityUtil;
import net.fenrezo.ensentol.adapter.BaseExpandableListAdapter;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.activity.assignhomework.AssignHomeworkActivity;
import net.fenrezo.xuelets.ui.interfaces.IAssignFilter;
import net.fenrezo.xuelets.ui.model.M_AssignHomeWorkQuestion;
import net.fenrezo.xuelets.ui.model.M_CreateHomeWorkQuestion;
import net.fenrezo.xuelets.ui.model.M_QType;
import net.fenrezo.xuelets.ui.model.M_Question;
import net.fenrezo.xuelets.ui.widget.custom.MagicImageTextView;

public class XLAssignQuestionAdapter extends BaseExpandableListAdapter<M_QType, M_AssignHomeWorkQuestion>
        implements View.OnClickListener {

    /**
     * Type code sent to the filter for the "all" entry; it differs from the positive codes and the
     * -1 fallback used in showFilterPopup.
     */
    public static final int QUESTION_TYPE_ALL = -10;
    /**
     * Set only when the constructing context is AssignHomeworkActivity; binding and the popup use
     * it, so the adapter must be built with that activity.
     */
    private AssignHomeworkActivity mActivity;
    private View.OnClickListener onCreateListener;
    /**
     * Selected questions in the order they were added; select(View, question) toggles entries and
     * reSelect rebuilds the list.
     */
    private List<M_AssignHomeWorkQuestion> questions = new LinkedList<>();
    /**
     * Second copy of the group list, updated by the group overrides below right after the base
     * call.
     */
    protected List<M_QType> mOriginGroups = new LinkedList<>();
    private IAssignFilter mFilter;

    /**
     * Callbacks for a row's edit button and its listening and speaking checkboxes; each receives
     * the row holder, whose question field names the bound question.
     */
    public interface QuestionListener {
        void onEditClick(QuestionHolder holder);

        void onListenerCheck(QuestionHolder holder);

        void onSpeakCheck(QuestionHolder holder);
    }


    /**
     * While null, edit and checkbox clicks are ignored; the play button works without it.
     */
    private QuestionListener questionListener;

    public void setQuestionListener(QuestionListener questionListener) {
        this.questionListener = questionListener;
    }


    public void setFilter(IAssignFilter filter) {
        mFilter = filter;
    }

    /**
     * Returns the field itself, so a caller's edits change the adapter's selection.
     */
    public List<M_AssignHomeWorkQuestion> getQuestions() {
        return questions;
    }

    /**
     * Stores the given list by reference; later select and reSelect calls mutate the caller's
     * list.
     */
    public void setQuestions(List<M_AssignHomeWorkQuestion> questions) {
        this.questions = questions;
    }

    public XLAssignQuestionAdapter(Context context) {
        super(context);
        if (context instanceof AssignHomeworkActivity) {
            mActivity = (AssignHomeworkActivity) context;
        }
    }

    /**
     * bindChildView switches on this value, so setType must be called before the first child is
     * bound.
     */
    private String mWorkType;

    /**
     * Shows the type list under the header; a tapped entry's id is mapped to a type code, its
     * label text is read, and both go to mFilter before the popup closes.
     */
    private void showFilterPopup(View anchor) {
        PopWindowUtils.showDropDownWindowList(mActivity, anchor, R.layout.pop_assign_que_type_list, new PopWindowUtils.IPopupCallback() {
            @Override
            public void onLoad(final View view, final PopupWindow mPopupWindow) {
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // For example tv_judge gives 2, tv_all gives QUESTION_TYPE_ALL, and any
                        // other id gives -1.
                        int qType;
                        switch (v.getId()) {
                            case R.id.tv_choice:
                                qType = 11;
                                break;
                            case R.id.tv_judge:
                                qType = 2;
                                break;
                            case R.id.tv_blank:
                                qType = 3;
                                break;
                            case R.id.tv_subjective:
                                qType = 4;
                                break;
                            case R.id.tv_english:
                                qType = 5;
                                break;
                            case R.id.tv_all:
                                qType = QUESTION_TYPE_ALL;
                                break;
                            default:
                                qType = -1;
                        }
                        // A tap on the popup root closes the popup without filtering, even though
                        // the switch has already assigned -1 for it.
                        if (v == view) {
                            mPopupWindow.dismiss();
                            return;
                        }
                        // Reads the text of the tapped entry, which becomes the name passed to the
                        // filter.
                        String filterName = ((TextView) view.findViewById(v.getId())).getText().toString();
                        if (mFilter != null) {
                            mFilter.doFilter(qType, filterName);
                        }
                        mPopupWindow.dismiss();
                    }
                };
                // The root also gets the listener, so tapping outside the entries closes the
                // popup; only the entries below get a listener.
                view.setOnClickListener(listener);
                view.findViewById(R.id.tv_all).setOnClickListener(listener);
                view.findViewById(R.id.tv_choice).setOnClickListener(listener);
                view.findViewById(R.id.tv_judge).setOnClickListener(listener);
                view.findViewById(R.id.tv_blank).setOnClickListener(listener);
                view.findViewById(R.id.tv_subjective).setOnClickListener(listener);
            }
        });
    }

    @Override
    public void addGroup(M_QType mQType) {
        // The base list is updated first, then the mirror, so both end with the same last element.
        super.addGroup(mQType);
        mOriginGroups.add(mQType);
    }

    @Override
    public void addGroup(M_QType group, int index) {
        super.addGroup(group, index);
        // Inserting at the same index keeps the mirror aligned with the base list.
        mOriginGroups.add(index, group);
    }

    @Override
    public void addGroupCollection(Collection<M_QType> collection) {
        super.addGroupCollection(collection);
        mOriginGroups.addAll(collection);
    }

    @Override
    public void addGroupCollection(M_QType... collections) {
        super.addGroupCollection(collections);
        // subList(0, length) covers the whole array, so every passed group is mirrored.
        mOriginGroups.addAll(Arrays.asList(collections).subList(0, collections.length));
    }

    @Override
    public void clearGroups() {
        super.clearGroups();
        mOriginGroups.clear();
    }

    @Override
    public M_AssignHomeWorkQuestion getChild(int arg0, int arg1) {
        // A child is looked up in its group's own question list: arg0 is the group position, arg1
        // the index in that list.
        return getGroup(arg0).getQuestions().get(arg1);
    }

    @Override
    public int getChildrenCount(int arg0) {

        return this.getGroup(arg0).getQuestions().size();
    }


    public List<M_QType> getOriginGroups() {
        return mOriginGroups;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are not stable, so the list cannot match recycled rows by id.
        return false;
    }

    @Override
    public boolean isChildSelectable(int arg0, int arg1) {
        return true;
    }

    @Override
    public void removeGroup(int groupPostion) {
        super.removeGroup(groupPostion);
        // Removing by the same index in both lists depends on every earlier change having been
        // mirrored in the same order.
        mOriginGroups.remove(groupPostion);
    }

    /**
     * Tag of each child row and click listener for its play, edit and two extra checkboxes;
     * question is reassigned on every bind, so a click acts on the question currently shown.
     */
    public class QuestionHolder implements View.OnClickListener {
        public View mRootView;
        ImageButton mPlayBtn;
        TextView mQTypeName;
        public ImageButton mEditBtn;
        MagicImageTextView mQuestionContent;
        public M_AssignHomeWorkQuestion question;
        CheckBox mCheckBox;
        CheckBox mListenerCheckBox;
        CheckBox mSpeakCheckBox;

        @Override
        public void onClick(View view) {
            // With no tape file, a play tap matches none of the later branches and does nothing.
            if (view == mPlayBtn && question.getTapeFile() != null) {
                XLMediaPlayerHelper.getInstance().setMediaUrl(question.getTapeFile().getUrl());
                XLMediaPlayerHelper.getInstance().startMedia();
            } else if (view == mEditBtn) {
                if (questionListener != null) {
                    questionListener.onEditClick(this);
                }
            } else if (view == mListenerCheckBox) {
                if (questionListener != null) {
                    questionListener.onListenerCheck(this);
                }
            } else if (view == mSpeakCheckBox) {
                if (questionListener != null) {
                    questionListener.onSpeakCheck(this);
                }
            }
        }

    }

    private class QTypeHolder {
        TextView mQTypeName;
        TextView mCreateBtn;
    }


    @Override
    protected void bindChildView(View view, int groupPostion, int childPos, M_AssignHomeWorkQuestion child) {
        if (child == null) {
            return;
        }
        // The tag comes from newChildView; a view from anywhere else would fail this cast.
        QuestionHolder holder = (QuestionHolder) view.getTag();
        holder.question = child;
        // Visibility is reset on each bind because recycled rows may carry state from another
        // question.
        holder.mCheckBox.setVisibility(View.VISIBLE);
        holder.mSpeakCheckBox.setVisibility(View.GONE);
        holder.mListenerCheckBox.setVisibility(View.GONE);
        // The highlight comes from the activity's selection by question id, not from the questions
        // list.
        select(holder.mRootView, mActivity.isSelectQuestion(holder.question.getQueId()));
        String type;
        // work types "4" and "5" show a fixed speaking / listening label
        switch (mWorkType) {
            case "4":
                type="口语题";
                break;
            case "5":
                type="听力题";
                break;
            default:
                type= child.getQueTypeName();
                break;
        }
        holder.mQTypeName.setText(type);
        String content = child.getQueContentWithAnswers();

        // Choice-style answer beans are copied into M_Question.AnswersEntity objects for bindData;
        // blank answers are used only when non-empty, otherwise only the content is shown.
        if (child.getAnswers() != null) {
            List<M_Question.AnswersEntity> answersEntities = new ArrayList<>();
            for (M_CreateHomeWorkQuestion.AnswersBean answersBean : child.getAnswers()) {
                M_Question.AnswersEntity answersEntity = new M_Question.AnswersEntity();
                answersEntity.setAnswerContent(answersBean.getAnswerContent());
                answersEntity.setAnswerId(answersBean.getAnswerId());
                answersEntity.setIsCorrect(answersBean.getIsCorrect());
                answersEntities.add(answersEntity);
            }
            holder.mQuestionContent.bindData(content, answersEntities);
        } else if (child.getBlankAnswers() != null && child.getBlankAnswers().size() > 0) {
            holder.mQuestionContent.bindData(content, child.getBlankAnswers());
        } else {
            holder.mQuestionContent.bindData(content);
        }

        // The edit button follows the group's editable flag, so every question in a group shares
        // it.
        holder.mEditBtn.setVisibility(getGroup(groupPostion).isEditable() ? View.VISIBLE : View.GONE);

    }

    @Override
    protected void bindGroupView(View view, int groupPosition, M_QType group) {
        QTypeHolder holder = (QTypeHolder) view.getTag();
        // Each branch below resets the button, arrow drawable and click listener, so a recycled
        // header keeps no state from another group.
        holder.mCreateBtn.setVisibility(group.isCreatable() ? View.VISIBLE : View.GONE);
        holder.mQTypeName.setText(group.getName());
        if (group.isFilterable()) {
            Drawable dr = mActivity.getResources().getDrawable(R.mipmap.work_calendar_down);//最右边的三角箭头
            holder.mQTypeName.setCompoundDrawablesWithIntrinsicBounds(null, null, dr, null);
            holder.mQTypeName.setCompoundDrawablePadding(DensityUtil.dip2px(4));//text与三角箭头之间的padding值
            // A new listener is attached on each bind of a filterable header; it anchors the popup
            // on the name view.
            holder.mQTypeName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFilterPopup(v);
                }
            });
        } else {
            // Both the arrow and the listener are removed, so a recycled header stops opening the
            // popup.
            holder.mQTypeName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            holder.mQTypeName.setOnClickListener(null);
        }
    }


    @Override
    protected View newChildView(Context context, int groupPosition, int childPosition, ViewGroup parent) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_assign_question, null);
        QuestionHolder holder = new QuestionHolder();
        holder.mRootView = view;
        holder.mPlayBtn = (ImageButton) findViewById(view, R.id.play);
        holder.mQTypeName = (TextView) findViewById(view, R.id.q_type);
        holder.mCheckBox = (CheckBox) findViewById(view, R.id.checkbox);
        holder.mListenerCheckBox = (CheckBox) findViewById(view, R.id.listener_checkbox);
        holder.mSpeakCheckBox = (CheckBox) findViewById(view, R.id.speak_checkbox);
        holder.mEditBtn = (ImageButton) findViewById(view, R.id.edit);
        holder.mQuestionContent = (MagicImageTextView) findViewById(view, R.id.content);
        // The holder is attached as the tag before use; mCheckBox gets no listener here, so its
        // state is set only by the select methods.
        view.setTag(holder);
        holder.mPlayBtn.setOnClickListener(holder);
        holder.mEditBtn.setOnClickListener(holder);
        holder.mListenerCheckBox.setOnClickListener(holder);
        holder.mSpeakCheckBox.setOnClickListener(holder);

        return view;

    }


    @Override
    protected View newGroupView(Context context, int groupPosition, ViewGroup parent) {
        // The header is built in code: a 44dp row with the type name on the left and the create
        // button on the right.
        RelativeLayout convertView = new RelativeLayout(context);
        convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                (int) dip2px(44)));
        convertView.setBackgroundColor(0xFFF7F7F7);

        QTypeHolder holder = new QTypeHolder();
        holder.mQTypeName = new TextView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.setMargins((int) dip2px(15), 0, 0, 0);
        holder.mQTypeName.setLayoutParams(params);
        holder.mQTypeName.setTextSize(12);
        holder.mQTypeName.setTextColor(0xFF757575);

        holder.mCreateBtn = new TextView(context);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params2.addRule(RelativeLayout.CENTER_VERTICAL);
        params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params2.setMargins(0, 0, (int) dip2px(15), 0);
        holder.mCreateBtn.setText("新建作业题");
        holder.mCreateBtn.setLayoutParams(params2);
        holder.mCreateBtn.setTextSize(12);
        holder.mCreateBtn.setTextColor(0xFF1567F0);
        // setCompoundDrawables uses the drawable's current bounds, so they are set to its
        // intrinsic size first or it may not show.
        Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.ic_plus_blue);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        holder.mCreateBtn.setCompoundDrawables(drawable, null, null, null);

        convertView.addView(holder.mQTypeName);
        convertView.addView(holder.mCreateBtn);
        // The adapter handles the click and forwards it; the forwarded view is the create button
        // and carries no group position.
        holder.mCreateBtn.setOnClickListener(this);
        convertView.setTag(holder);
        return convertView;

    }

    @Override
    public void onClick(View v) {

        if (onCreateListener != null) {
            onCreateListener.onClick(v);
        }
    }

    public void setOnCreateListener(View.OnClickListener listener) {
        onCreateListener = listener;
    }

    /**
     * Toggles the question in the list and repaints the row: absent means it is added, painted
     * 0xFFDDEFFF and all three checkboxes checked; present means it is removed, painted white and
     * unchecked.
     */
    public void select(View convertView, M_AssignHomeWorkQuestion question) {
        boolean select = questions.contains(question);
        if (select) {
            questions.remove(question);
        } else {
            questions.add(question);
        }
        convertView.setBackgroundColor(select ? 0xFFFFFFFF : 0xFFDDEFFF);
        convertView.setSelected(!select);
        ((QuestionHolder) convertView.getTag()).mCheckBox.setChecked(!select);
        ((QuestionHolder) convertView.getTag()).mListenerCheckBox.setChecked(!select);
        ((QuestionHolder) convertView.getTag()).mSpeakCheckBox.setChecked(!select);

    }

    /**
     * Rebuilds the list from the current groups by question id, so it holds the new objects after
     * a reload; ids no longer present are dropped, and order follows group then child position,
     * not the earlier selection order.
     */
    public void reSelect() {
        List<String> questionIds = new ArrayList<>();
        for (M_AssignHomeWorkQuestion question : questions) {
            questionIds.add(question.getQueId());
        }
        questions.clear();
        for (int i = 0; i < getGroupCount(); i++) {
            for (int j = 0; j < getChildrenCount(i); j++) {
                if (questionIds.contains(getChild(i, j).getQueId())) {
                    questions.add(getChild(i, j));
                }
            }
        }
    }

    /**
     * Only repaints the row and its three checkboxes; the questions list is left untouched.
     */
    public void select(View view, boolean select) {
        view.setBackgroundColor(select ? 0xFFDDEFFF : 0xFFFFFFFF);
        view.setSelected(select);
        ((QuestionHolder) view.getTag()).mCheckBox.setChecked(select);
        ((QuestionHolder) view.getTag()).mSpeakCheckBox.setChecked(select);
        ((QuestionHolder) view.getTag()).mListenerCheckBox.setChecked(select);
    }

    /**
     * The row counts as selected when either flag is set; the main checkbox is not changed.
     */
    public void select(View view, boolean speak, boolean listener) {
        view.setBackgroundColor(speak || listener ? 0xFFDDEFFF : 0xFFFFFFFF);
        view.setSelected(speak || listener);
        ((QuestionHolder) view.getTag()).mListenerCheckBox.setChecked(listener);
        ((QuestionHolder) view.getTag()).mSpeakCheckBox.setChecked(speak);
    }

    public void setType(String type) {
        this.mWorkType = type;
    }
}
