/*
 * Shows a read-only card with the avatar, name and role of a contact who is not a friend. The
 * contact arrives either as a whole serialized object or as a bare id. For an id, initParams
 * starts a background lookup and stores the result in contactBaseUser when it comes back. updateUI
 * is the only place that copies contactBaseUser into the views, so both initViews and the lookup
 * callbacks call it, and it does nothing while the field is still null.
 */
package net.fenrezo.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.concurrent.XLTask;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.im.R;
import net.fenrezo.im.model.contact.ContactBaseUser;
import net.fenrezo.im.model.contact.ContactUser;
import net.fenrezo.im.util.helper.contact.ContactManger;

/**
 * 非好友详情
 */
public class NotFriendActivity extends XLBaseActivity {


    /**
     * Extra key for a full serialized ContactBaseUser; initParams tries this key first and uses
     * PARAM_USER_ID only when it yields null.
     */
    public static final String PARAM_USER = "PARAM_USER";
    /**
     * Extra key for a bare user id, used only when PARAM_USER is absent; it triggers a lookup
     * through ContactManger.
     */
    public static final String PARAM_USER_ID = "PARAM_USER_ID";

    private XLActionbarLayout mXLActionbarLayout;
    private ImageView mImageView;
    private TextView mTvName;
    private TextView mTvRole;

    /**
     * Holds the contact being shown; it is null until either the intent supplies it or the lookup
     * callback assigns it.
     */
    private ContactBaseUser contactBaseUser;


    public static void show(Activity activity, ContactBaseUser contactBaseUser){
        Intent intent = new Intent(activity, NotFriendActivity.class);
        intent.putExtra(NotFriendActivity.PARAM_USER, contactBaseUser);
        activity.startActivity(intent);
    }

    public static void show(Activity activity, String id){
        Intent intent = new Intent(activity, NotFriendActivity.class);
        intent.putExtra(NotFriendActivity.PARAM_USER_ID, id);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_not_friend);
    }

    @Override
    protected void initParams() {
        // Each show overload puts exactly one of the two extras, so this cast is null whenever the
        // activity was opened by id.
        contactBaseUser = (ContactBaseUser) getIntent().getSerializableExtra(NotFriendActivity.PARAM_USER);
        if (contactBaseUser == null){
            final String userId = getIntent().getStringExtra(NotFriendActivity.PARAM_USER_ID);
            // The lookup runs in doInBackground, and its outcome reaches the views through
            // updateUI called from onSuccess or onError.
            new XLTask<ContactBaseUser>(){

                @Override
                protected ContactBaseUser doInBackground() throws Throwable {
                    List<String> userIds = new ArrayList<>();
                    // The lookup API takes a list, so the single id is wrapped in a one-element
                    // list.
                    userIds.add(userId);
                    List<ContactUser> contactUsers = ContactManger.getInstance().getUsersByIdsSync(userIds);
                    // Only the first returned user is used, and an empty result becomes null,
                    // which onSuccess then turns into a placeholder.
                    return contactUsers.size() > 0 ? contactUsers.get(0) : null;
                }

                @Override
                protected void onSuccess(ContactBaseUser contactUser) {
                    if (contactUser != null){
                        NotFriendActivity.this.contactBaseUser = contactUser;
                    }else {
                        // An unknown id gets a placeholder with an empty id and the name "未知", so
                        // the screen shows a name instead of staying blank.
                        NotFriendActivity.this.contactBaseUser = new ContactBaseUser("");
                        NotFriendActivity.this.contactBaseUser.setUserName("未知");
                    }
                    updateUI();
                }

                @Override
                protected void onError(Throwable e) {
                    // A failed lookup uses the same placeholder as an empty result, so the user
                    // sees no difference between the two.
                    NotFriendActivity.this.contactBaseUser = new ContactBaseUser("");
                    NotFriendActivity.this.contactBaseUser.setUserName("未知");
                    updateUI();
                }
            }.execute();
        }

    }

    @Override
    protected void initViews() {
        mXLActionbarLayout = bindView(R.id.action_bar_not_friend);

        StatusBarUtil.setTransparent(this, mXLActionbarLayout);
        mImageView = bindView(R.id.iv_friend_head);
        mTvName = bindView(R.id.tv_friend_name);
        mTvRole = bindView(R.id.tv_friend_role);

        // This fills the views right away when the contact came in the intent; when a lookup is
        // still running it does nothing, and the callback calls it again later.
        updateUI();
    }

    private void updateUI(){
        // The guard covers the window before an asynchronous lookup has assigned the contact.
        if (contactBaseUser != null){
            mTvName.setText(contactBaseUser.getUserName());
            mTvRole.setText(contactBaseUser.getRoleName());
            ImageManager.bindImage(this, mImageView, contactBaseUser.getUserIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());
        }
    }

    @Override
    public void onClick(View v) {
        // Only the action bar's back image is handled; it closes the screen.
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }
}
