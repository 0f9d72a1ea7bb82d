/*
 * Lists a question's answers as rows: judge questions (type "1") show a right or wrong icon, and
 * choice questions (type "3") show a letter and the answer text. initViews sets up the list with
 * an adapter whose count stays 0 until bindDatas reads the question from the arguments.
 * genrateSelect then fills answerses and decorates each answer. Tapping a row flips its checkbox
 * and background color, then calls the registered OnSlidNextListener.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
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

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.xuelets.ui.widget.custom.MagicImageTextView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.activity.homework.HomeWorkQuestionActivity;
import net.fenrezo.xuelets.ui.model.M_Question_work;

public class SelectQuestionFragment extends XLBaseFragment implements AdapterView.OnItemClickListener {

    private int[] ids = {R.mipmap.ic_right_select, R.mipmap.ic_wrong_select};
    private HomeWorkQuestionActivity mActiviy;

    private ListView mListView;

    private SelectHomeWorkQuestionAdapter adapter;


    private M_Question_work questionWork;

    private String queType;

    private List<M_Question_work.Answers> answerses;
    private OnSlidNextListener onSlidNextListener;

    @Override
    protected void initViews() {
        mListView = (ListView) bindView(R.id.listview);
        mListView.setOnItemClickListener(this);
        mListView.setAdapter(new SelectHomeWorkQuestionAdapter());
    }

    private void genrateSelect() {
        answerses = questionWork.getAnswers();
        // 65 is the character code of 'A', so type "3" options are titled A, B, C in list order.
        int start = 65;

        for (int i = 0; i < answerses.size(); i++) {
            M_Question_work.Answers mAnswers = answerses.get(i);
            if (TextUtils.equals("3", queType)) {
                mAnswers.setOptinonTitle(String.valueOf((char) start++));
            } else if (TextUtils.equals("1", queType)) {
                // Judge content "0" maps to the wrong icon and "1" to the right icon; any other
                // content leaves the judgement unset.
                if (TextUtils.equals("0", mAnswers.getAnswerContent())) {
                    mAnswers.setJudgement(R.mipmap.ic_wrong_select);
                } else if (TextUtils.equals("1", mAnswers.getAnswerContent())) {
                    mAnswers.setJudgement(R.mipmap.ic_right_select);
                }
            }
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fra_select_homework_question;
    }

    @Override
    public void bindDatas() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // The question is read here rather than in initViews, and genrateSelect then fills
            // answerses for the adapter.
            questionWork = (M_Question_work) arguments.getSerializable("question");
            queType = questionWork.getQueType();
            genrateSelect();
        }
    }

    @Override
    public boolean doAction(String type, Object extra) {
        return true;
    }

    @Override
    public void onClick(View v) {
        onSlidNextListener.slidNext();
    }

    private class SelectHomeWorkQuestionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns 0 while answerses is unset, so the adapter attached in initViews draws no
            // rows until then.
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
            convertView = View.inflate(getActivity(), R.layout.item_select_question_homework, null);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.ImageView);
            TextView optionView = (TextView) convertView.findViewById(R.id.tv_select_option);
            MagicImageTextView contentView = (MagicImageTextView) convertView.findViewById(R.id.tv_select_content);

            M_Question_work.Answers mAnswers = answerses.get(position);
            if (TextUtils.equals("1", queType)) {
                // getJudgement holds a drawable resource id set by genrateSelect, and it is
                // decoded to a bitmap each time the row is built.
                imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), mAnswers.getJudgement()));
                optionView.setVisibility(View.GONE);
            } else if (TextUtils.equals("3", queType)) {
                imageView.setVisibility(View.GONE);
                optionView.setVisibility(View.VISIBLE);
                optionView.setText(mAnswers.getOptinonTitle());
                contentView.setText(mAnswers.getAnswerContent());
            }
            return convertView;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Expects the row root to be a RelativeLayout holding a CheckBox with id checkbox; the
        // background follows the checkbox's new state.
        RelativeLayout layout = (RelativeLayout) view;
        CheckBox checkBox = (CheckBox) layout.findViewById(R.id.checkbox);
        checkBox.setChecked(!checkBox.isChecked());
        if (checkBox.isChecked()) {
            layout.setBackgroundColor(getResources().getColor(R.color.color_blue));

        } else {
            layout.setBackgroundColor(getResources().getColor(R.color.white));
        }
        // The listener is called on every tap, so setOnSlidNextListener must be called before any
        // row is clicked.
        onSlidNextListener.slidNext();

    }

    public interface OnSlidNextListener {

        void slidNext();
    }

    public void setOnSlidNextListener(OnSlidNextListener onSlidNextListener) {
        this.onSlidNextListener = onSlidNextListener;
    }
}
