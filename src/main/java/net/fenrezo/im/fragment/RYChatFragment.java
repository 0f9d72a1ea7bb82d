/*
 * A chat conversation screen from the IM library that tears down as usual but discards any
 * exception thrown while destroying it.
 */
package net.fenrezo.im.fragment;

import io.rong.imkit.fragment.ConversationFragment;

public class RYChatFragment extends ConversationFragment {
    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
        } catch (Exception ignored) {

        }
    }
}
