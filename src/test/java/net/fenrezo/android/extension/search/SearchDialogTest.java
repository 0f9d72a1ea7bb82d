/*
 * Checks the typing delay of XLSearchDialogHelper. Text typed into the dialog's search field
 * reaches the listener only after typing pauses. The keyboard's search action sends the text at
 * once. A SimpleListener records each key, and an empty search is recorded as "". The main
 * looper's clock is advanced by hand to step across the delay.
 */
package net.fenrezo.android.extension.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.annotation.NonNull;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import net.fenrezo.android.extension.R;
import net.fenrezo.xuelets.TestApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // XLApplication is not in the build yet
public class SearchDialogTest {

    /** Typing searches once the typing pauses, with the last text; the keyboard's search key searches at once. */
    @Test
    public void typedKeySearchesAfterPauseAndSearchKeyAtOnce() {
        TestApp.init();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> searched = new ArrayList<>();
        XLSearchDialogHelper helper = new XLSearchDialogHelper(activity);
        helper.setSearchListener(new SearchListener.SimpleListener() {
            @Override
            protected void searchActual(@NonNull String key) {
                searched.add(key);
            }

            @Override
            protected void searchEmpty() {
                // An empty search is recorded as "", so it would show up as an entry in the list.
                // None is expected in this test.
                searched.add("");
            }

            @Override
            public void initSearchResultView(@NonNull SearchContentView contentView) {
            }
        });
        helper.show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The EditText sits inside the SearchInputView, found by id in the dialog's layout.
        EditText input = ((SearchInputView) dialog.findViewById(R.id.ext_search_entry_input)).getEtSearchText();
        input.setText("分");
        // Two quick edits: the second restarts the wait, so only "分数" may be searched, never "分".
        input.setText("分数");
        // 400 ms after the last edit nothing has fired, so the delay is longer than 400 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(0, searched.size());
        // At 600 ms in total the search has fired once with the last text, which puts the delay
        // between 400 and 600 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(List.of("分数"), searched);
        input.setText("小数");
        // The search action fires without the clock being advanced. The idle() below runs only
        // tasks already due, so "小数" did not wait for the pause.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("分数", "小数"), searched);
    }
}
