/*
 * Shows the ChooseStudentActivity's full student list in a RecyclerView next to a letter side bar.
 * generateIndexMap records each first letter and the position where its group starts. The side bar
 * is set up with those letters, and touching one scrolls the list to that position while an
 * indicator shows the letter. The activity's list is passed on without copying, and the adapter is
 * registered with the activity under key 1.
 */
package net.fenrezo.xuelets.fragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.classFeedback.ChooseStudentActivity;
import net.fenrezo.xuelets.adapters.FeedbackStudentAdapter;
import net.fenrezo.xuelets.ui.model.M_Feedback_Student;
import net.fenrezo.xuelets.ui.LetterSideBar;

public class FeedbackTotalStudentFragment extends Fragment implements LetterSideBar.OnLetterChangedListener {

    private ChooseStudentActivity mStudentActivity;

    private List<M_Feedback_Student> mStudentList;

    private HashMap<Character, Integer> mIndexMap;

    private LetterSideBar letterSideBar;

    private List<Character> mLetterList;

    private FeedbackStudentAdapter studentAdapter;

    private TextView textViewCharIndicator;

    /**
     * Side bar index of the last letter touched, used to tell upward movement from downward
     * movement.
     */
    private int previousIndex = 0;

    private LinearLayoutManager mLinearLayoutManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_feedback_total_student, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mStudentActivity = (ChooseStudentActivity) getActivity();
        mIndexMap = new HashMap<>();
        mLetterList = new ArrayList<>();
        letterSideBar = (LetterSideBar) view.findViewById(R.id.layout_indexable_sideBar);
        letterSideBar.setOnLetterChangedListener(this);
        mStudentList = ((ChooseStudentActivity) getActivity()).getStudentList();
        generateIndexMap(mStudentList);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_feedback_total);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        studentAdapter = new FeedbackStudentAdapter(mStudentActivity, mStudentList);
        recyclerView.setAdapter(studentAdapter);
        mStudentActivity.addListener(1, studentAdapter);
        textViewCharIndicator = (TextView) view.findViewById(R.id.textview);

        // Called after generateIndexMap so the bar receives the filled letter list.
        letterSideBar.Init(mLetterList);
    }

    /**
     * Groups are found by a change from the previous student's first letter, so the result matches
     * the side bar only when the list is ordered by first letter. Example: letters A, A, B, C, C
     * give A→0, B→2, C→3 and the list [A, B, C]. A letter that appears again later is added a
     * second time, and its map entry moves to the later position.
     */
    private void generateIndexMap(List<M_Feedback_Student> studentList) {
        if (studentList == null || studentList.size() == 0) {
            return;
        }

        mIndexMap.clear();
        mLetterList.clear();
        // Starting from '.' makes the first student open a group, unless its own letter is '.'.
        char preFrontLetter = '.';
        char currentFrontLetter;
        for (int i = 0; i < studentList.size(); i++) {
            // getFirstLetter must return a non-empty string, or charAt(0) throws.
            currentFrontLetter = studentList.get(i).getFirstLetter().charAt(0);
            if (preFrontLetter != currentFrontLetter) {
                mIndexMap.put(currentFrontLetter, i);
                mLetterList.add(currentFrontLetter);
                preFrontLetter = currentFrontLetter;
            }
        }
    }

    /**
     * Returns the start position of a letter's group, or -1 when the map is empty or has no group
     * for that letter.
     */
    private int getGroupPos(char key) {
        if (mIndexMap == null || mIndexMap.size() == 0) {
            return -1;
        }

        if (mIndexMap.containsKey(key)) {
            return mIndexMap.get(key);
        } else {
            return -1;
        }
    }

    @Override
    public void OnTouchDown() {
        textViewCharIndicator.setVisibility(View.VISIBLE);
    }

    @Override
    public void OnLetterChanged(Character character, int index) {
        textViewCharIndicator.setText(String.valueOf(character));
        final int groupPos = getGroupPos(character);
        // Moving up the bar uses scrollToPosition, which only brings the item into view. Moving
        // down uses an offset of 0, so the group's first student lands at the top.
        if (index < previousIndex) {
            mLinearLayoutManager.scrollToPosition(groupPos);
        } else {
            mLinearLayoutManager.scrollToPositionWithOffset(groupPos, 0);
        }
        previousIndex = index;
    }

    @Override
    public void OnTouchUp() {
        textViewCharIndicator.setVisibility(View.GONE);
    }

    @Override
    public void OnTouchMove(int index) {
    }
}
