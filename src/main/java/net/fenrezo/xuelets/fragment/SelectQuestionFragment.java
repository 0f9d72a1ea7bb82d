/*
 * Shows the answer options of one homework question and lets the student tap one. bindData reads a
 * serialized M_Question_work from the arguments under "question" and labels its options: type "3"
 * options get letters A, B, C and so on, type "1" options get a judgment icon. The inner adapter
 * then draws each row by the same type. Tapping a row toggles its check box, recolors it and calls
 * the listener's slidNext, so setOnSlidNextListener must be called before the user can tap.
 */
package net.fenrezo.xuelets.fragment;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.commons.widget.custom.TextImageView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.StudentHomeWork.HomeWorkQuestionActivity;
import net.fenrezo.xuelets.model.M_Question_work;
import net.fenrezo.xuelets.model.M_Question_work.Answers;

public class SelectQuestionFragment extends XLBaseFragment implements AdapterView.OnItemClickListener {

    private HomeWorkQuestionActivity mActiviy;
    private M_Question_work questionWork;
    private SelectHomeWorkQuestionAdapter adapter;
    private OnSlidNextListener onSlidNextListener;
    List<Answers> answerses;
    String queType;

    private ListView mListView;

    /**
     * Index 0 is used for answer content "1" and index 1 for content "0".
     */
    private int[] ids = {R.drawable.admin_xxm_ic_pubtest_yes,
            R.drawable.admin_xxm_ic_pubtest_my};

    public void setOnSlidNextListener(OnSlidNextListener slidNextListener) {
        this.onSlidNextListener = slidNextListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_select;
    }

    @Override
    protected void initViews() {

        mListView = bindView(R.id.lv_for_student);
        mListView.setOnItemClickListener(this);
        mListView.setAdapter(new SelectHomeWorkQuestionAdapter());
    }

    /**
     * The letter counter advances only for type "3": three options become A, B, C. For type "1",
     * content "0" gets ids[1], "1" gets ids[0], and any other content keeps its judgment unset.
     */
    private void genrateSelect() {
        answerses = questionWork.getAnswers();
        int i = 'A';
        for (int m = 0; m < answerses.size(); m++) {
            Answers answers2 = answerses.get(m);
            if ("3".equals(queType)) {
                answers2.setOptinonTitle(String.valueOf((char) (i++)));
            } else if ("1".equals(queType)) {//判断
                if ("0".equals(answers2.getAnswerContent())) {
                    answers2.setJudgement(ids[1]);
                } else if ("1".equals(answers2.getAnswerContent())) {
                    answers2.setJudgement(ids[0]);
                }
            }
        }
    }

    @Override
    public void bindData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            questionWork = (M_Question_work) arguments.getSerializable("question");
            queType = questionWork.getQueType();
            genrateSelect();
        }
    }

    @Override
    public void onClick(View v) {
        // A plain click also advances to the next question through the listener.
        onSlidNextListener.slidNext();
    }

    @Override
    public boolean doAction(String action, Object obj) {
        return true;
    }

    public interface OnSlidNextListener {
        public void slidNext();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Casts the row to RelativeLayout and toggles the check box by hand; the row is green when
        // checked, grey otherwise, and it advances whether the box ended up checked or not.
        RelativeLayout layoutView = (RelativeLayout) view;
        CheckBox checkBox2 = (CheckBox) layoutView.findViewById(R.id.checkBox);
        checkBox2.setChecked(!checkBox2.isChecked());
        if (checkBox2.isChecked()) {
            layoutView.setBackgroundColor(getResources().getColor(R.color.color_FF3E9E77));
        } else {
            layoutView.setBackgroundColor(getResources().getColor(R.color.color_FFCBCBCB));
        }
        onSlidNextListener.slidNext();
    }

    class SelectHomeWorkQuestionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns 0 while answerses is still null, before bindData has read the question.
            return answerses == null ? 0 : answerses.size();
        }


        @Override
        public Object getItem(int position) {
            return answerses.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call; convertView is not reused.
            View itemView = View.inflate(getActivity(), R.layout.item_workquestion, null);
            ImageView yes_no = (ImageView) itemView.findViewById(R.id.yes_no);
            TextView mChar = (TextView) itemView.findViewById(R.id.answers_char);
            TextImageView mContent = (TextImageView) itemView.findViewById(R.id.anwers_content);
            Answers answers = answerses.get(position);
            // Type "1" rows show the icon and hide the letter but leave the content text unset;
            // type "3" rows hide the icon and show the letter and content; other types keep the
            // layout's defaults.
            if ("1".equals(queType)) {
                yes_no.setImageBitmap(BitmapFactory.decodeResource(getResources(), answers.getJudgement()));
                mChar.setVisibility(View.GONE);
            } else if ("3".equals(queType)) {
                yes_no.setVisibility(View.GONE);
                mChar.setVisibility(View.VISIBLE);
                mChar.setText(answers.getOptinonTitle());
                mContent.setText(answers.getAnswerContent());

            }
            return itemView;
        }

    }
}
