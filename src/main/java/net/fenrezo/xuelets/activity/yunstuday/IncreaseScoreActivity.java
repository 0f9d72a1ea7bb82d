/*
 * Sets the ac_increase_score layout, then runs initViews and initData in that order. The activity
 * also acts as the listener for Task_GetMagicWorkInfos. A fetch is started through
 * getMagicWorkInfos with the user id, token, student id and school id.
 */
package net.fenrezo.xuelets.activity.yunstuday;

import android.os.Bundle;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.asynctask.Task_GetMagicWorkInfos;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.model.re.RE_GetMagicWorkInfos;

public class IncreaseScoreActivity extends BaseActivity implements Task_GetMagicWorkInfos.GetUserIsHaveMagicWorkListener {
  private Task_GetMagicWorkInfos mTask_GetMagicWorkInfos;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ac_increase_score);
    initViews();
    initData();
  }

  protected void initViews() {
  }

  private void initData() {
  }

  /**
   * Cancels an earlier task that is not already cancelled before starting a new one, so a newer
   * call supersedes the previous one. The listener is set before execute so this activity receives
   * the task's callbacks.
   */
  private void getMagicWorkInfos(String userId, String token, String studentID, String schoolId) {
    if (mTask_GetMagicWorkInfos != null && !mTask_GetMagicWorkInfos.isCancelled()) {
      mTask_GetMagicWorkInfos.cancel(true);
    }
    mTask_GetMagicWorkInfos = new Task_GetMagicWorkInfos();
    mTask_GetMagicWorkInfos.setListener(this);
    mTask_GetMagicWorkInfos.execute(userId, token, studentID, schoolId);
  }

  @Override
  public void onPreGet() {
  }

  @Override
  public void onPostGet(RE_GetMagicWorkInfos result) {
  }

  @Override
  public RE_GetMagicWorkInfos getInBackground(String... params) {
    return null;
  }
}
