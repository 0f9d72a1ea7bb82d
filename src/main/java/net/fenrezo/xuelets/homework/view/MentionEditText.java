/*
 * Turns an EditText into an @-mention editor that tracks each inserted mention as a colored Range
 * of text. Typing the mention character on its own starts mention mode and records where the query
 * begins. From then on, every text change reports the typed query to the listener until
 * mentionUser swaps the query for a user name. The text watcher shifts or drops ranges as the text
 * is edited, and onSelectionChanged keeps the cursor from landing inside a mention. The
 * input-connection wrapper and the key listener make backspace first select a whole mention and
 * then delete it, using the mIsSelected and mLastSelectedRange fields that both paths share.
 */
package net.fenrezo.xuelets.homework.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.fenrezo.xuelets.homework.R;

public class MentionEditText extends AppCompatEditText {

    /**
     * The character that starts mention mode when it is typed on its own; each colored span and
     * each Range begins with it, and the backspace check in beforeTextChanged compares against it.
     */
    private char mMentionChar = '@';
    private int mMentionTextColor;
    private boolean mIsMentionMode;
    /**
     * Offset just past the mention character that opened mention mode, taken from the cursor right
     * after that character was typed, and -1 until the first one; mentionUser and
     * getMentionInputString both read the query from here.
     */
    private int mMentionCharIndex = -1;
    private OnMentionInputListener mOnMentionInputListener;
    /**
     * One Range per mention added by mentionUser, kept in insertion order, with from at the
     * mention character and to exclusive at the end of the name.
     */
    private ArrayList<Range> mRangeArrayList;
    /**
     * The range that the first backspace selected; onSelectionChanged leaves a selection equal to
     * it unchanged.
     */
    private Range mLastSelectedRange;
    /**
     * True after one backspace has selected a whole mention, so the next backspace deletes it
     * instead of selecting it again.
     */
    private boolean mIsSelected;
    /**
     * Key code of the latest key press; the watcher's beforeTextChanged reads it and resets it to
     * 0, so it applies to one text change only.
     */
    private int mCurrentKeyCode;
    private Runnable mAction;

    public MentionEditText(Context context) {
        super(context);
        init();
    }

    public MentionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MentionEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 根据角标获取最近字符串
     */
    private Range getRangeOfClosestMentionString(int selectionStart, int selectionEnd) {
        // Returns the first range that encloses the whole selection with both ends counted, so a
        // caret anywhere from the mention character to just past the name matches; with range
        // 3..8, caret 8 matches.
        if (mRangeArrayList == null) {
            return null;
        }

        for (Range range : mRangeArrayList) {
            if (range.contains(selectionStart, selectionEnd)) {
                return range;
            }
        }

        return null;
    }

    /**
     * 获取范围内的字符串
     */
    private Range getRangeOfNearbyMentionString(int selectionStart, int selectionEnd) {
        // Returns the first range with either selection end strictly inside it, so the range's own
        // bounds do not count; with range 3..8, caret 5 matches but carets 3 and 8 do not.
        if (mRangeArrayList == null) {
            return null;
        }

        for (Range range : mRangeArrayList) {
            if (range.isWrappedBy(selectionStart, selectionEnd)) {
                return range;
            }
        }

        return null;
    }

    private void init() {
        mRangeArrayList = new ArrayList<>();
        mMentionTextColor = getResources().getColor(R.color.color1567f0);
        // Adds the no-suggestions flag to whatever input type is already set, so the keyboard is
        // asked not to offer suggestions.
        setInputType(getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        addTextChangedListener(new MentionTextWatcher());
        // Only records the code of key-down events and returns false, so every key is still
        // handled normally.
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    mCurrentKeyCode = keyCode;
                }
                return false;
            }
        });
    }

    public void clear() {
        // The ranges are cleared explicitly so no stale mention survives the empty text.
        mRangeArrayList.clear();
        setText("");
    }

    public List<String> getMentionIdList() {
        // Ids come out in insertion order, and a user mentioned twice appears twice.
        List<String> result = new ArrayList<>();
        if (!mRangeArrayList.isEmpty()) {
            for (Range range : mRangeArrayList) {
                result.add(range.id);
            }
        }
        return result;
    }

    public List<Pair<String, String>> getMentionList() {
        List<Pair<String, String>> result = new ArrayList<>();
        if (!mRangeArrayList.isEmpty()) {
            for (Range range : mRangeArrayList) {
                result.add(new Pair<>(range.id, range.name));
            }
        }
        return result;
    }

    /**
     * Inserts at the selection start; the text is appended only when there is no Editable.
     */
    public void insertAtCurrent(String text) {
        Editable editable = getText();
        if (editable != null) {
            editable.insert(getSelectionStart(), text);
        } else {
            append(text);
        }
    }

    public void mentionUser(String userId, String userName) {
        // Does nothing unless mention mode is on, because mMentionCharIndex is valid only then.
        if (!mIsMentionMode) {
            return;
        }

        try {
            Editable editable = getText();

            if (editable != null) {
                // Worked example: for "hi @li" the mention character is at index 3,
                // mMentionCharIndex is 4 and the cursor is at 6; the query "li" is removed, "Lily"
                // is inserted at 4, and the span and Range cover 3..8, which is "@Lily".
                int length = userName.length();
                // 清除@以后的文本
                editable.replace(mMentionCharIndex, getSelectionStart(), "");
                // 从@开始设置文本颜色
                int start = mMentionCharIndex;
                int end = mMentionCharIndex + length;
                editable.insert(mMentionCharIndex, userName);
                // The in-place decrement moves start back onto the mention character, so the Range
                // built on the next line also begins there.
                editable.setSpan(new ForegroundColorSpan(mMentionTextColor), start -= 1, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mRangeArrayList.add(new Range(userId, userName, start, end));
            }

            // Mention mode ends before the trailing space is inserted, so that insertion is not
            // reported as more query text.
            mIsMentionMode = false;
            if (mOnMentionInputListener != null) {
                mOnMentionInputListener.onMentionModeOff();
            }
            // append a white space after the user name
            insertAtCurrent(" ");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection conn = super.onCreateInputConnection(outAttrs);
        // The wrapper makes backspace from soft keyboards go through the mention-aware key
        // handling below.
        return new HackInputConnection(conn, true, this);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Leaves the whole-mention selection made by the first backspace as it is.
        if (mLastSelectedRange != null && mLastSelectedRange.isEqual(selStart, selEnd)) {
            return;
        }

        Range range = getRangeOfClosestMentionString(selStart, selEnd);
        // When the selection ends exactly at a mention's end, the next backspace starts again by
        // selecting the mention.
        if (range != null && range.to == selEnd) {
            mIsSelected = false;
        }

        range = getRangeOfNearbyMentionString(selStart, selEnd);
        if (range == null) {
            return;
        }

        try {
            // A caret strictly inside a mention jumps to the nearer end; a selection is widened to
            // cover the mention. The setSelection calls re-enter this method, which then finds no
            // inner end and stops.
            if (selStart == selEnd) {
                setSelection(range.getAnchorPosition(selStart));
            } else {
                if (selEnd < range.to) {
                    setSelection(selStart, range.to);
                }
                if (selStart > range.from) {
                    setSelection(range.from, selEnd);
                }
            }
        } catch (Exception e) {
        }
    }

    public void setMentionMode(boolean mentionMode) {
        mIsMentionMode = mentionMode;
    }

    public void setMentionTextColor(int color) {
        mMentionTextColor = color;
    }

    public void setOnMentionInputListener(OnMentionInputListener onMentionInputListener) {
        this.mOnMentionInputListener = onMentionInputListener;
    }

    /**
     * 获取@后内容
     */
    private String getMentionInputString() {
        try {
            return getText().toString().substring(mMentionCharIndex, getSelectionStart());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
        // The runnable is created once and reused. Posting it moves the cursor to the end after
        // the current setText call has finished.
        if (mAction == null) {
            mAction = new Runnable() {
                @Override
                public void run() {
                    setSelection(getText().length());
                }
            };
        }
        post(mAction);
    }

    public interface OnMentionInputListener {
        void onMentionStringInput(String mentionName);

        void onMentionModeOn();

        void onMentionModeOff();
    }

    public static class Range implements Comparable {
        int from;
        int to;
        String id;
        String name;

        private Range(String id, String name, int from, int to) {
            this.id = id;
            this.name = name;
            this.from = from;
            this.to = to;
        }

        /**
         * 获取搜索到的最合适的角标
         */
        private int getAnchorPosition(int position) {
            // Returns to when the position is at least as far from from as from to, so ties go to
            // the end. With 3..8, position 5 gives 3 and position 6 gives 8; with 3..7, position 5
            // gives 7.
            if (position - from - (to - position) >= 0) {
                return to;
            }
            return from;
        }

        private boolean isEqual(int start, int end) {
            // Matches in either direction, so the reversed selection (to, from) made by backspace
            // matches too.
            return (from == start && to == end) || (from == end && to == start);
        }

        private boolean contains(int start, int end) {
            return from <= start && to >= end;
        }

        private boolean isWrapped(int start, int end) {
            // True when the range lies fully inside [start, end]; the watcher uses this to drop
            // mentions that an edit deletes or replaces.
            return from >= start && to <= end;
        }

        private boolean isWrappedBy(int start, int end) {
            // True when either bound falls strictly inside the range.
            return (start > from && start < to) || (end > from && end < to);
        }

        private void setOffset(int offset) {
            this.from += offset;
            this.to += offset;
        }

        @Override
        public int compareTo(@NonNull Object o) {
            // Orders ranges by their start offset.
            return from - ((Range) o).from;
        }
    }

    private class MentionTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            Editable e = getText();
            // Nothing to adjust when the change begins at or past the end of the text, for example
            // when appending.
            if (start >= e.length()) {
                return;
            }
            int end = start + count;
            // Net length change, applied to ranges after the edited region; deleting one character
            // at index 1 moves range 3..8 to 2..7.
            int offset = after - count;
            // Only removals or replacements strip color spans overlapping the changed region; pure
            // insertions leave spans alone.
            if (start != end && !mRangeArrayList.isEmpty()) {
                ForegroundColorSpan[] spans = e.getSpans(start, end, ForegroundColorSpan.class);
                for (ForegroundColorSpan span : spans) {
                    e.removeSpan(span);
                }
            }
            Iterator<Range> iterator = mRangeArrayList.iterator();
            while (iterator.hasNext()) {
                Range range = iterator.next();
                // Ranges inside the changed region are removed; ranges at or after its end are
                // shifted; others stay as they are.
                if (range.isWrapped(start, end)) {
                    iterator.remove();
                } else if (range.from >= end) {
                    range.setOffset(offset);
                }
            }

            try {
                if (TextUtils.isEmpty(e) || getSelectionStart() == 0) {
                    return;
                }

                // Deleting the character just before the cursor with backspace when that character
                // is the mention character ends mention mode.
                boolean delMentionChar = e.charAt(getSelectionStart() - 1) == mMentionChar && mCurrentKeyCode == KeyEvent.KEYCODE_DEL;
                if (delMentionChar) {
                    mIsMentionMode = false;
                    if (mOnMentionInputListener != null) {
                        mOnMentionInputListener.onMentionModeOff();
                    }
                }
            } catch (Exception e1) {
                // Any failure in this check, such as an index out of bounds, also ends mention
                // mode.
                mIsMentionMode = false;
                if (mOnMentionInputListener != null) {
                    mOnMentionInputListener.onMentionModeOff();
                }
                e1.printStackTrace();
            } finally {
                // Runs on every path, so a key code is never reused for a later change.
                mCurrentKeyCode = 0;
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (mIsMentionMode && mOnMentionInputListener != null) {
                // The query is reported on every change while mention mode is on, before the
                // single-character check below.
                mOnMentionInputListener.onMentionStringInput(getMentionInputString());
            }
            // Only a change of exactly one inserted character can start mention mode, so pasted
            // text containing the mention character does not.
            if (count != 1) {
                return;
            }

            if (TextUtils.isEmpty(s)) {
                return;
            }

            char input = s.toString().charAt(start);
            if (mMentionChar == input && !mIsMentionMode) {
                mIsMentionMode = true;
                // The cursor has already moved past the typed character, so this offset points
                // just after it.
                mMentionCharIndex = getSelectionStart();
                if (mOnMentionInputListener != null) {
                    mOnMentionInputListener.onMentionModeOn();
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    private class HackInputConnection extends InputConnectionWrapper {

        private EditText editText;

        private HackInputConnection(InputConnection target, boolean mutable, MentionEditText editText) {
            super(target, mutable);
            this.editText = editText;
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // A one-character delete before the cursor becomes a DEL key press and release, so it
            // follows the same path as a hardware backspace.
            if (beforeLength == 1 && afterLength == 0) {
                return this.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                        && this.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            } else {
                return super.deleteSurroundingText(beforeLength, afterLength);
            }
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                    int selectionStart = editText.getSelectionStart();
                    int selectionEnd = editText.getSelectionEnd();

                    // No enclosing mention means a normal delete, and the selection flag is reset.
                    Range range = getRangeOfClosestMentionString(selectionStart, selectionEnd);
                    if (range == null) {
                        mIsSelected = false;
                        return super.sendKeyEvent(event);
                    }

                    // The first backspace inside or at the end of a mention selects all of it and
                    // consumes the key. A backspace right at the mention's start, or one that
                    // follows that selection, deletes normally. For range 3..8 with the caret at
                    // 8, the first press selects 3..8 and the second deletes it.
                    if (!mIsSelected && selectionStart != range.from) {
                        mIsSelected = true;
                        mLastSelectedRange = range;
                        setSelection(range.to, range.from);
                        return true;
                    } else {
                        mIsSelected = false;
                        return super.sendKeyEvent(event);
                    }
                }
            }
            return super.sendKeyEvent(event);
        }
    }
}
