/*
 * Shows homework questions grouped by question type in an expandable list, and keeps a list of
 * chosen questions that the caller can read or replace. Group rows show the type name and an
 * optional create link. Clicks on that link go to the adapter's own onClick and then on to the
 * registered create listener. Child rows are inflated from a layout and tagged with a
 * QuestionHolder, which handles the play and edit buttons for the question last bound to that row.
 * Selection is list membership: bindChildView derives the row's state from it, select toggles it,
 * and reSelect rebuilds it by question id from the current groups.
 */
package net.fenrezo.xuelets.assignhomework.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.fenrezo.ensentol.adapter.BaseExpandableListAdapter;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.assignhomework.model.M_Question;
import net.fenrezo.xuelets.assignhomework.model.QType;
import net.fenrezo.commons.manager.XLMediaPlayerHelper;
import net.fenrezo.xuelets.ui.widget.custom.MagicImageTextView;

/**
 * 布置作业的题目列表
 */
public class XLAssignQuestionAdapter extends BaseExpandableListAdapter<QType, M_Question> implements OnClickListener {
    
    /**
     * Holds the chosen questions in the order they were selected. setQuestions can swap in the
     * caller's own list, and select and reSelect then modify that list in place.
     */
    private List<M_Question>        questions   = new LinkedList<M_Question>();
    
    private int mInputDefaultHeight = (int) (26);

    private String                      type;
    QuestionListener questionListener;

    public XLAssignQuestionAdapter(Context context) {
        super(context);

        // Replaces the default with the dimension resource in pixels. This value is the input
        // height passed to every bindData call.
        mInputDefaultHeight = context.getResources()
                .getDimensionPixelSize(R.dimen.ensentol_question_item_input_height);
    }
    
    @Override
    public M_Question getChild(int groupPos, int childPos) {
        QType group = getGroup(groupPos);
        // No null checks are done here: a group whose question list is null throws a
        // NullPointerException.
        List<M_Question> children = group.getQuestions();
        return children.get(childPos);
    }

    @Override
    public int getChildrenCount(int groupPos) {
        QType group = getGroup(groupPos);
        List<M_Question> children = group.getQuestions();
        return children.size();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPos, int childPos) {
        return true;
    }

    @Override
    protected View newGroupView(Context context, int groupPos, ViewGroup parent) {
        RelativeLayout rl = new RelativeLayout(context);
        rl.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) dip2px(44)));
        rl.setBackgroundColor(0xfff7f7f7);
        
        // The holder is stored as the row's tag so that bindGroupView can reach both text views
        // without searching the view tree.
        QTypeHolder holder = new QTypeHolder(this);
        holder.name = new TextView(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.setMargins((int) dip2px(15), 0, 0, 0);
        holder.name.setLayoutParams(lp);
        holder.name.setTextSize(12);
        holder.name.setTextColor(0xff757575);
        
        holder.create = new TextView(context);
        lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.setMargins(0, 0, (int) dip2px(15), 0);
        holder.create.setText("新建作业题");
        holder.create.setLayoutParams(lp);
        holder.create.setTextSize(12);
        holder.create.setTextColor(0xff1567f0);
        // setCompoundDrawables draws with the drawable's existing bounds, so the bounds must be
        // set to the intrinsic size first. If the drawable is missing, null is passed and no icon
        // is shown.
        Drawable d_searchDay = ContextCompat.getDrawable(context, R.drawable.xl_homework_addquestion);
        if (d_searchDay != null) {
            d_searchDay.setBounds(0, 0, d_searchDay.getIntrinsicWidth(), d_searchDay.getIntrinsicHeight());
        }
        holder.create.setCompoundDrawables(d_searchDay, null, null, null);
        
        rl.addView(holder.name);
        rl.addView(holder.create);
        
        // Every create link shares the adapter as its listener. The click is forwarded with only
        // the clicked view, so the listener is not told which group was clicked.
        holder.create.setOnClickListener(this);
        rl.setTag(holder);
        return rl;
    }

    @Override
    protected View newChildView(Context context, int groupPos, int childPos, ViewGroup parent) {    
        // The layout is inflated without a parent, so its root layout params from XML are not
        // applied.
        View v = LayoutInflater.from(context).inflate(R.layout.question_listen_item, null);
        QuestionHolder holder = new QuestionHolder(this);
        holder.play = (ImageButton) findViewById(v, R.id.play_q);
        holder.q_type = (TextView) findViewById(v, R.id.q_type);
        holder.checkBox = (CheckBox)findViewById(v, R.id.chk_question);
        holder.edit = (ImageButton) findViewById(v, R.id.edit_q);
        holder.content = (MagicImageTextView) findViewById(v, R.id.q_content);
        v.setTag(holder);
        // Play and edit clicks go to the holder, because it holds the question currently bound to
        // this row.
        holder.play.setOnClickListener(holder);
        holder.edit.setOnClickListener(holder);
        return v;
    }

    @Override
    protected void bindGroupView(View view, int groupPos, QType group) {
        QTypeHolder holder = (QTypeHolder) view.getTag();
        // GONE hides the create link and also frees its space in groups that are not creatable.
        holder.create.setVisibility(group.isCreatable() ? View.VISIBLE : View.GONE);
        holder.name.setText(group.getName());
    }

    @Override
    protected void bindChildView(View view, int groupPos, int childPos, M_Question child) {
        // A null question leaves the view exactly as it was last bound.
        if(child == null) {
            return;
        }
        
       // Selection is re-derived from membership in questions on every bind. This keeps the
       // checkbox, the selected state and the background consistent with whatever question the
       // view now shows.
       boolean selected = questions.contains(child);
       view.setSelected(selected);
       
       QuestionHolder holder = (QuestionHolder) view.getTag();
       holder.checkBox.setChecked(selected);
        
        if ("3".equals(child.getQueType())){
            child.setQueType("3");
        }
        holder.q_type.setText(child.getQueTypeName());

        String html = child.getQueContentWithAnswers();
        
        // Binds the richest answer data available. It uses the answers object when that is
        // non-null, otherwise a non-empty blank-answer list, otherwise plain HTML. For example, an
        // empty blank-answer list falls through to the plain HTML case.
        if (child.getAnswers() != null) {
            holder.content.bindData(html, child.getAnswers(), mInputDefaultHeight);
        } else if (child.getBlankAnswers() != null && child.getBlankAnswers().size() > 0) {
            holder.content.bindData(html, child.getBlankAnswers(), mInputDefaultHeight);
        } else {
            holder.content.bindData(html, mInputDefaultHeight);
        }
        
        // Whether the edit button appears is decided per group, by the group's isEditable flag.
        holder.edit.setVisibility(getGroup(groupPos).isEditable() ? View.VISIBLE : View.GONE);
        
        // Play appears only when type is "4", and it is disabled when the question has no tape
        // file. The type label shows only when type is "2"; otherwise it is INVISIBLE, so it still
        // keeps its space.
        holder.play.setVisibility(("4".equals(type)) ? View.VISIBLE : View.GONE);
        holder.play.setEnabled(child.getTapeFile() != null);
        holder.q_type.setVisibility( ("2".equals(type))?View.VISIBLE:View.INVISIBLE);
        // The holder must point at the current question so that its onClick plays or edits the
        // right one.
        holder.question = child;
        view.setBackgroundColor(selected ? 0xffddefff : 0xffffffff);
    }
    
    private OnClickListener    onCreateListener;

    public List<M_Question> getQuestions() {
        return questions;
    }

    public void reSelect() {
        // The old selection is reduced to ids because the groups may now hold different objects.
        // For example, if ids A and C were selected and the groups now hold A, B and C, the list
        // ends up with the new A and C objects, in group and child order.
        List<String> qids = new ArrayList<String>();
        for (M_Question q : questions) {
            qids.add(q.getQueId());
        }
        questions.clear();
        
        for(int i = 0; i < getGroupCount(); i ++){
            for(int j = 0 ; j < getChildrenCount(i); j ++){
                // If a question with a selected id appears in two groups, it is added once for
                // each occurrence.
                if(qids.contains(getChild(i, j).getQueId())) {
                    questions.add(getChild(i, j));
                }
            }
        }
    }

    /**
     * 选择指定题目
     * 
     * @param view
     * @param question
     */
    public void select(View view, M_Question question) {
        // Toggles membership. The colors and checkbox are then set from the state before the
        // toggle, so a question that was just added gets the highlight background and a checked
        // box.
        boolean selected = questions.contains(question);
        if (selected) {
            questions.remove(question);
        } else {
            questions.add(question);
        }
        view.setBackgroundColor(selected ? 0xffffffff : 0xffddefff);
        view.setSelected(!selected);
        QuestionHolder holder = (QuestionHolder) view.getTag();
        holder.checkBox.setChecked(!selected);
    }

    public void setOnCreateListener(OnClickListener onCreateListener) {
        this.onCreateListener = onCreateListener;
    }

    public void setQuestionListener(QuestionListener listener) {
        this.questionListener = listener;
    }

    /**
     * Stores the caller's list itself, so later select and reSelect calls change that same list.
     */
    public void setQuestions(List<M_Question> questions) {
        this.questions = questions;
    }

    /**
     * Only the values "4" and "2" are compared in bindChildView.
     */
    public void setType(String type) {
        this.type = type;
    }

    // holder

    static class QTypeHolder {
        TextView name;
        TextView create;
        final XLAssignQuestionAdapter adapter;

        QTypeHolder(XLAssignQuestionAdapter adapter) {
            this.adapter = adapter;
        }
    }

    public static class QuestionHolder implements OnClickListener {
        ImageButton       play;
        MagicImageTextView content;
        TextView          q_type;
        CheckBox          checkBox;
        public ImageButton       edit;
        final XLAssignQuestionAdapter adapter;
        public M_Question question;

        public QuestionHolder(XLAssignQuestionAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onClick(View view) {
            // Sets the tape file's URL on the player helper before starting playback. Without a
            // tape file, the click does nothing.
            if (view == play && question.getTapeFile() != null) {
                XLMediaPlayerHelper.getInstance(play.getContext()).setMediaUrl(question.getTapeFile().getUrl());
                XLMediaPlayerHelper.getInstance(play.getContext()).startMedia();
            }else if(view == edit&& adapter.questionListener!=null){
                adapter.questionListener.onEditClick(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Create clicks are ignored until setOnCreateListener has been called.
        if(onCreateListener != null) {
            onCreateListener.onClick(v);
        }
    }

    public interface QuestionListener {
        void onEditClick(QuestionHolder holder);
    }
}
