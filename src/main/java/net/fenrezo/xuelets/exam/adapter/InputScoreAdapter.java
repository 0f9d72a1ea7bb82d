/*
 * Shows a score-entry list in which letter header rows (type 1) group student rows (type 2), each
 * with a score EditText. Edits are written straight back into that item's score string. The
 * finished counter in the TextView passed to the constructor is recounted over all the data with
 * ExamQuestionHelper. A stored score of "-99" is shown as the red 缺考 marker, and "-1" as an empty
 * field.
 */
package net.fenrezo.xuelets.exam.adapter;

import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.exam.model.ExamInputScoreDTO;
import net.fenrezo.xuelets.exam.util.CustomInputFilter;
import net.fenrezo.xuelets.exam.util.ExamQuestionHelper;
import net.fenrezo.xuelets.homework.R;

public class InputScoreAdapter extends XLBaseAdapter<ExamInputScoreDTO, XLBaseViewHolder> {

    /**
     * This counter view is shared by all rows. It is rewritten on every bind of a student row and
     * after every edit.
     */
    private TextView mTvFinish;

    public InputScoreAdapter(TextView tvFinish) {
        // Each item's mViewType must be 1 or 2. Any other value falls outside both cases in
        // convert, and nothing is bound.
        registerMultiItem(1, R.layout.hw_view_exam_input_score_header);
        registerMultiItem(2, R.layout.hw_view_exam_input_score);
        mTvFinish = tvFinish;
    }

    @Override
    protected int getItemType(ExamInputScoreDTO paramDTO) {
        return paramDTO.mViewType;
    }

    @Override
    protected void convert(XLBaseViewHolder holder, final ExamInputScoreDTO item) {
        switch (getItemType(item)) {
            case 1:
                holder.setText(R.id.tv_inputScore_firstLetter, item.firstLetter);
                break;
            case 2:
                holder.bindImage(R.id.iv_inputScore_avatar, item.icon, ImageManager.getCommonProvider().getCircleAvatarOption());
                holder.setText(R.id.tv_inputScore_name, item.userName);
                holder.addOnClickListener(R.id.tv_inputScore_name);
                holder.addOnClickListener(R.id.iv_inputScore_arrow);
                // Long-press is turned off on the field, and a CustomInputFilter built with 100
                // and the 缺考 marker is set again on every bind.
                final EditText etScore = holder.getView(R.id.et_inputScore_score);
                etScore.setLongClickable(false);
                etScore.setFilters(new InputFilter[]{new CustomInputFilter(etScore, 100, "缺考")});
                // The previous watcher is kept in the view's tag and removed before setText.
                // Otherwise, the text set for the new item would fire the old watcher and
                // overwrite the old item's score.
                if (etScore.getTag() instanceof TextWatcher) {
                    etScore.removeTextChangedListener((TextWatcher) etScore.getTag());
                }
                // Three display cases: "-99" is shown as red 缺考, "-1" as an empty field in blue,
                // and any other value as its own text in blue. item.score must not be null,
                // because equals is called on it.
                if (item.score.equals("-99")) {
                    etScore.setTextColor(Color.parseColor("#F03F3F"));
                    etScore.setText("缺考");
                } else {
                    etScore.setTextColor(Color.parseColor("#4285F4"));
                    if (item.score.equals("-1")) {
                        etScore.setText("");
                    } else {
                        etScore.setText(item.score);
                    }
                }
                // Shows finished entries over the total, for example "12/40", with the total taken
                // from this item's allCount.
                mTvFinish.setText(String.format("%s/%s", ExamQuestionHelper.getInputScoreFinishedNum(getData()), item.allCount));
                TextWatcher watcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Typing always resets the text to the normal colour, since only the 缺考
                        // marker shown at bind time is red.
                        etScore.setTextColor(Color.parseColor("#4285F4"));
                        String score = etScore.getText().toString().trim();
                        // Trimmed empty input is stored back as "-1". Any other trimmed text is
                        // stored as it is.
                        if (TextUtils.isEmpty(score)) {
                            item.score = "-1";
                        } else {
                            item.score = score;
                        }
                        mTvFinish.setText(String.format("%s/%s", ExamQuestionHelper.getInputScoreFinishedNum(getData()), item.allCount));
                    }
                };
                // The watcher is attached only after setText, so filling the field during bind
                // never writes back to the item. It is also saved in the tag so the next bind can
                // remove it.
                etScore.addTextChangedListener(watcher);
                etScore.setTag(watcher);
                break;
        }
    }
}
