package net.fenrezo.xuelets.assignhomework.fragment;

import net.fenrezo.commons.resourceselect.model.M_Resource;

/**
 * Runs on the UI thread. It repeats the initViews refresh using the resources already set by
 * initData, and drops reloaded file ids from delFile.
 */
class XLAssignNewQuestionFragment$2$1 implements Runnable {
    final XLAssignNewQuestionFragment$2 task;

    XLAssignNewQuestionFragment$2$1(XLAssignNewQuestionFragment$2 task) {
        this.task = task;
    }

    public void run() {
        task.fragment.holder.title.setText(task.fragment.question == null ? "新建主观题" : "编辑主观题");
        task.fragment.holder.demand.setText(task.fragment.question == null ? "" : task.fragment.question.getQueContent());
        task.fragment.resourceForViewAdapter.removeAll();
        task.fragment.resourceForViewAdapter.addCollection(task.fragment.resources);
        task.fragment.resourceForViewAdapter.notifyDataSetChanged();
        for (M_Resource resource : task.fragment.resources) {
            String fileId = resource.getFileId();
            if (!task.fragment.delFile.contains(fileId)) continue;
            task.fragment.delFile.remove(fileId);
        }
    }
}
