/*
 * Lets the user pick one contact and returns it to the caller through the activity result. It
 * reuses the contact list layout and follows the same flow as the contact list screen: register on
 * the event bus, show what ContactManagerV2 holds, fetch, and redraw on each TYPE_USER event. A
 * tap ends the screen with RESULT_OK and the pick. Leaving without a tap sets no result, so the
 * caller gets the platform default of RESULT_CANCELED.
 */
package net.fenrezo.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.im.R;
import net.fenrezo.im.contact.ContactManagerV2;
import net.fenrezo.im.contact.UserContactV2Event;
import net.fenrezo.im.model.TinyContactUserInfo;
import net.fenrezo.im.model.UserContactDTO;

/**
 * Picks one of the signed-in user's contacts (ContactManagerV2) and hands it back as
 * "PARAM_TINY_CONTACT_USER_INFO" (e.g. whom to share a picture with).
 */
public class ContactSelectPersonActivity extends XLBaseActivity {

    private final List<UserContactDTO> mUsers = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private TextView mTvEmpty;

    /**
     * Started for a result, so the caller receives the pick in onActivityResult under requestCode.
     */
    public static void show(Activity context, int requestCode) {
        context.startActivityForResult(new Intent(context, ContactSelectPersonActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shares the contact list's layout, so lv_contact and tv_empty below are found in it.
        setContentView(R.layout.im_activity_contact_list_v2);
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void initViews() {
        XLActionbarLayout actionbar = (XLActionbarLayout) findViewById(R.id.rl_actionbar);
        actionbar.setTitle("选择联系人");
        mTvEmpty = (TextView) findViewById(R.id.tv_empty);
        ListView listView = (ListView) findViewById(R.id.lv_contact);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // The extra carries a TinyContactUserInfo built from 0 and the tapped contact's
                // userId; position indexes mUsers, which showUsers keeps in adapter order.
                data.putExtra("PARAM_TINY_CONTACT_USER_INFO", new TinyContactUserInfo(0, mUsers.get(position).userId));
                setResult(RESULT_OK, data);
                // finish comes right after setResult, so the result is in place when the caller
                // gets control back.
                finish();
            }
        });
        EventBusManager.register(this);
        showUsers();
        ContactManagerV2.getInstance().fetchData();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in initViews, so the bus holds no reference after this
        // screen ends.
        EventBusManager.unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactEvent(UserContactV2Event event) {
        if (event.eventType == UserContactV2Event.TYPE_USER) {
            showUsers();
        }
    }

    private void showUsers() {
        mUsers.clear();
        List<UserContactDTO> users = ContactManagerV2.getInstance().getUsers(0);
        if (users != null) {
            mUsers.addAll(users);
        }
        mAdapter.clear();
        for (UserContactDTO user : mUsers) {
            mAdapter.add(user.getRealNameAndRemark());
        }
        mTvEmpty.setVisibility(mUsers.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
