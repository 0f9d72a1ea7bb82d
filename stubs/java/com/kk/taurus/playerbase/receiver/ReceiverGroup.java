// Stand-in for kk PlayerBase's ReceiverGroup: the keyed receivers (covers) of one player and their shared values.
package com.kk.taurus.playerbase.receiver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReceiverGroup implements IReceiverGroup {

    private final Map<String, BaseReceiver> mReceivers = new LinkedHashMap<>();
    private final GroupValue mGroupValue;
    private OnReceiversChangeListener mOnReceiversChangeListener;

    public ReceiverGroup() {
        this(null);
    }

    public ReceiverGroup(GroupValue groupValue) {
        mGroupValue = groupValue == null ? new GroupValue() : groupValue;
    }

    public void addReceiver(String key, BaseReceiver receiver) {
        removeReceiver(key);
        receiver.bindGroup(this);
        receiver.onReceiverBind();
        mReceivers.put(key, receiver);
        if (mOnReceiversChangeListener != null) {
            mOnReceiversChangeListener.onReceiverAdded(receiver);
        }
    }

    public void removeReceiver(String key) {
        BaseReceiver receiver = mReceivers.remove(key);
        if (receiver == null) {
            return;
        }
        if (mOnReceiversChangeListener != null) {
            mOnReceiversChangeListener.onReceiverRemoved(receiver);
        }
        receiver.onReceiverUnBind();
    }

    public List<BaseReceiver> getReceivers() {
        return new ArrayList<>(mReceivers.values());
    }

    @Override
    public GroupValue getGroupValue() {
        return mGroupValue;
    }

    /**
     * Set by the video view that shows this group's covers, so covers added later show too.
     */
    public void setOnReceiversChangeListener(OnReceiversChangeListener listener) {
        mOnReceiversChangeListener = listener;
    }

    public interface OnReceiversChangeListener {
        void onReceiverAdded(BaseReceiver receiver);

        void onReceiverRemoved(BaseReceiver receiver);
    }
}
