/*
 * Shows an Emojicon array as an 8-column grid of TextView cells through an inner adapter that
 * reads the view's mData directly, so setEmojiData only swaps the array and refreshes the adapter.
 * Item clicks look up the same array by position and pass the entry to the listener. SavedState
 * keeps the first visible position across state saves, and restoring scrolls back to it with
 * setSelection.
 */
package net.fenrezo.android.ui.emojicon;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import net.fenrezo.android.ui.emojicon.emoji.Emojicon;

/**
 * One page of the emoji keyboard: a grid of emoji cells; the backspace cell shows a delete mark.
 * A tap on a cell reports its emoji, or null for an empty cell.
 */
public class EmojiconGridView extends GridView {

    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);
    }

    private static final int DEFAULT_COLUMNS = 8;

    /**
     * Never null: it starts empty and setEmojiData turns null input into an empty array, so
     * getCount gives 0 instead of failing.
     */
    private Emojicon[] mData = new Emojicon[0];
    private OnEmojiconClickedListener mListener;

    public EmojiconGridView(Context context) {
        super(context);
        setNumColumns(DEFAULT_COLUMNS);
        setAdapter(new EmojiAdapter());
        // position indexes mData directly, so an empty cell reaches the listener as null.
        setOnItemClickListener((parent, view, position, id) -> {
            if (mListener != null) {
                mListener.onEmojiconClicked(mData[position]);
            }
        });
    }

    /**
     * @param useSystemDefault true keeps the system's emoji glyphs; the cells show the emoji text in
     *                         either case
     */
    public void setEmojiData(Emojicon[] data, boolean useSystemDefault) {
        // The given array is held, not copied.
        mData = data == null ? new Emojicon[0] : data;
        ((BaseAdapter) getAdapter()).notifyDataSetChanged();
    }

    public void setOnEmojiconClickedListener(OnEmojiconClickedListener listener) {
        mListener = listener;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        SavedState state = new SavedState(super.onSaveInstanceState());
        // Only the first visible position is saved, not the data or the listener.
        state.firstVisiblePosition = getFirstVisiblePosition();
        return state;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // A state not written by this class goes straight to the superclass.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState saved = (SavedState) state;
        super.onRestoreInstanceState(saved.getSuperState());
        // Scrolls so the saved position is first again.
        setSelection(saved.firstVisiblePosition);
    }

    private class EmojiAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mData.length;
        }

        @Override
        public Object getItem(int position) {
            return mData[position];
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled TextView is reused as it is; only a new cell gets centered 24sp text and
            // a fixed row height.
            TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            if (cell != convertView) {
                cell.setGravity(Gravity.CENTER);
                cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                // 44dp in pixels, truncated: at density 2.75 this gives 121.
                int height = (int) (44 * parent.getResources().getDisplayMetrics().density);
                cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            }
            Emojicon emojicon = mData[position];
            // Every branch sets the text, so a recycled cell never keeps a previous emoji.
            if (emojicon == null) {
                cell.setText("");
            } else if (EmojiPageView.BACKSPACE.equals(emojicon.getEmoji())) {
                cell.setText("⌫");
            } else {
                cell.setText(emojicon.getEmoji());
            }
            return cell;
        }
    }

    /**
     * The parcel holds the superclass state followed by one int; writeToParcel and the Parcel
     * constructor must keep that same order.
     */
    public static class SavedState extends BaseSavedState {
        int firstVisiblePosition;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            firstVisiblePosition = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(firstVisiblePosition);
        }

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
