/*
 * Shows the host ChooseStudentActivity's full student list in a vertical RecyclerView with a
 * letter side bar for jumping between groups. onViewCreated maps each first letter to the index
 * where its run of students starts and passes the letters to the bar. It also registers the list
 * adapter with the activity. The bar's touch callbacks show or hide a letter indicator and scroll
 * the list to the start of the chosen group.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.activity.classFeedback.ChooseStudentActivity;
import net.fenrezo.xuelets.ui.adapters.FeedbackStudentAdapter;
import net.fenrezo.xuelets.ui.model.M_Feedback_Student;
import net.fenrezo.app.oa.view.LetterSideBar;

public class FeedbackTotalStudentFragment extends Fragment implements LetterSideBar.OnLetterChangedListener {

    private List<Character> mLetterList;

    /**
     * First-letter to adapter position of the first student in that letter's run.
     */
    private HashMap<Character, Integer> mIndexMap;

    private LinearLayoutManager mLinearLayoutManager;
    private TextView textViewCharIndicator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.fragment_feedback_student, container, false);

        return mRootView;
    }

    /**
     * Side bar index of the last letter chosen, used to tell upward from downward movement.
     */
    private int previousIndex = 0;


    /**
     * Records where each run of equal first letters starts; e.g. letters A, A, B, C, C give A→0,
     * B→2, C→3 and the bar letters [A, B, C]. A letter that appears again after another letter is
     * added a second time, and its map entry moves to the later run.
     */
    private void generateIndexMap(List<M_Feedback_Student> studentLogins) {
        if (studentLogins == null || studentLogins.size() == 0) {
            return;
        }

        mIndexMap.clear();
        mLetterList.clear();
        char oldChar = '.';
        char c;
        for (int i = 0; i < studentLogins.size(); i++) {
            c = studentLogins.get(i).getFirstLetter().charAt(0);
            if (oldChar != c) {
                mIndexMap.put(c, i);
                mLetterList.add(c);
                oldChar = c;
            }
        }
    }

    private int getGroupPos(char c) {
        if (mIndexMap != null && mIndexMap.size() != 0 && mIndexMap.containsKey(c)) {
            return mIndexMap.get(c);
        } else {
            // -1 when the letter has no group or the map is empty.
            return -1;
        }
    }

    @Override
    public void OnTouchMove(int y) {

    }

    @Override
    public void OnLetterChanged(Character c, int index) {
        textViewCharIndicator.setText(String.valueOf(c));
        int position = getGroupPos(c);
        // Moving up the bar only scrolls the group into view; moving down pins the group's first
        // row at the top with offset 0.
        if (index < previousIndex) {
            mLinearLayoutManager.scrollToPosition(position);
        } else {
            mLinearLayoutManager.scrollToPositionWithOffset(position, 0);
        }
        previousIndex = index;
    }

    @Override
    public void OnTouchDown() {
        textViewCharIndicator.setVisibility(View.VISIBLE);
    }

    @Override
    public void OnTouchUp() {
        textViewCharIndicator.setVisibility(View.GONE);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ChooseStudentActivity studentActivity = (ChooseStudentActivity) getActivity();

        // Created before generateIndexMap, which clears and fills them.
        mIndexMap = new HashMap<>();
        mLetterList = new ArrayList<>();
        LetterSideBar letterSideBarChar = (LetterSideBar) view.findViewById(R.id.letterSideBar_feedback_char);
        letterSideBarChar.setOnLetterChangedListener(this);
        final List<M_Feedback_Student> studentLogins = ((ChooseStudentActivity) getActivity()).getStudentList();


        generateIndexMap(studentLogins);


        mLinearLayoutManager = new LinearLayoutManager(getActivity());

        final RecyclerView hrv = (RecyclerView) view.findViewById(R.id.recyclerView_feedback_totalStudent);
        hrv.setLayoutManager(mLinearLayoutManager);


        FeedbackStudentAdapter adapter = new FeedbackStudentAdapter(studentActivity, studentLogins);
        hrv.setAdapter(adapter);


        // Registers the adapter with the activity under key 1.
        studentActivity.addListener(1, adapter);


        textViewCharIndicator = (TextView) view.findViewById(R.id.textView_feedback_indicator);
        // Called after generateIndexMap, so the bar gets the letters found; with no students the
        // list is empty.
        letterSideBarChar.Init(mLetterList);
    }

}
