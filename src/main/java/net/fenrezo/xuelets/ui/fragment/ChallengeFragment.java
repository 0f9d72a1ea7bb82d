/*
 * Recycler-list fragment that shows 100 fixed strings built from a position. newInstance stores
 * the position in the arguments, onCreate reads it back, and generateAdapter builds the entries
 * from it. bindData only makes the recycler view visible.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.xuelets.ui.adapters.ChallengeSubjectAdapter;

public class ChallengeFragment extends BaseLoadingRecyclerViewFragment<String> {
    public static final String ARG_POS = "ARG_POS";

    private int mPos = 0;

    public static ChallengeFragment newInstance(int pos) {
        Bundle args = new Bundle();
        args.putInt(ARG_POS, pos);
        ChallengeFragment fragment = new ChallengeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Stays 0 when there are no arguments or no ARG_POS entry.
            mPos = getArguments().getInt(ARG_POS, 0);
        }
    }


    @Override
    public void bindData() {
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    protected EfficientRecyclerAdapter<String> generateAdapter() {
        // The position, the fixed text and the counter are concatenated. Example: position 2 gives
        // the entries "2学生0" through "2学生99".
        List<String> data = new ArrayList<>(100);
        for (int i = 0; i < 100; i++) {
            data.add(mPos + "学生" + i);
        }
        return new ChallengeSubjectAdapter(data);
    }
}
