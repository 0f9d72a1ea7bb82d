/*
 * A list row for one family-tie record. setData fills in the head image, the names and a status
 * label, and decides from the logged-in role and the record status whether the operation button is
 * shown. onClick tells the row, the operation view and the inviting label apart by identity. The
 * operation button opens a drop-down menu whose entries also depend on role and status. Menu
 * choices and clicks go to the FamilyTiesViewListener, and each callback is skipped while no
 * listener is set. setData must have run before the operation or inviting view is clicked, because
 * those paths read familyTies.
 */
package net.fenrezo.xuelets.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.xuelets.R;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.xuelets.app.user.personinfo.model.M_FamilyTies;
import net.fenrezo.xuelets.model.M_KeyValuePair;
import net.fenrezo.xuelets.utils.UIUtils;

public class FamilyTiesView extends BaseLinearLayout {
    /**
     * The record on display; it stays null until setData receives a non-null value.
     */
    M_FamilyTies familyTies;
    FamilyTiesViewListener listener;

    private ImageView head;
    private TextView user_name;
    private TextView relative_name;
    private TextView inviting;
    private View operation;

    /**
     * Command keys carried by the menu entries; onMenuClick compares against them to choose
     * between delete and rename.
     */
    private static final String CMD_EXIT = "exit";
    private static final String CMD_RENAME = "rename";

    public interface FamilyTiesViewListener {

        public abstract void onClick(FamilyTiesView v);
        public abstract void onDelete(M_FamilyTies Item);
        public abstract void onStartConversation(M_FamilyTies Item);
        public abstract void onReName(M_FamilyTies Item);
    }

    public FamilyTiesView(Context context) {
        this(context, null);
    }

    public FamilyTiesView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FamilyTiesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public FamilyTiesView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public static FamilyTiesView create(Context context) {
        return new FamilyTiesView(context);
    }

    /**
     * The row is its own click listener, and onClick separates the row from its clickable children
     * by comparing view references.
     */
    private void init() {
        inflate(getContext(), R.layout.view_familyties_item, this);
        head = (ImageView) bindView(R.id.head);
        relative_name = (TextView) bindView(R.id.relative_name);
        user_name = (TextView) bindView(R.id.user_name);
        inviting = (TextView) bindViewWithClick(R.id.inviting);
        operation = bindViewWithClick(R.id.operation);
        setOnClickListener(this);
    }

    /**
     * A parent always gets rename plus exit. A non-parent gets rename only when the status is "1",
     * and the exit entry is labelled as deleting a parent.
     */
    private void showOperation() {
        List<M_KeyValuePair> data = new ArrayList<M_KeyValuePair>();
        if (LoginManager.getInstance().isParent()) {
            data.add(new M_KeyValuePair(CMD_RENAME, "更改称谓"));
            data.add(new M_KeyValuePair(CMD_EXIT, "退出家庭"));
        } else {
            if ("1".equals(familyTies.getStatus())) {
                data.add(new M_KeyValuePair(CMD_RENAME, "更改称谓"));
                data.add(new M_KeyValuePair(CMD_EXIT, "删除家长"));
            } else {
                data.add(new M_KeyValuePair(CMD_EXIT, "删除家长"));
            }
        }

        UIUtils.showDropDownWindowMenuOption(getContext(), operation, data, new UIUtils.IMenuOptionListener() {

            @Override
            public void onMenuClick(String command, String commandName) {
                // Both commands pass the record currently held in familyTies, which is read when
                // the menu item is clicked, not when the menu was built.
                if (command.equals(CMD_EXIT)) {
                    if (listener != null) {
                        listener.onDelete(familyTies);
                    }

                } else if (command.equals(CMD_RENAME)) {
                    if (listener != null) {
                        listener.onReName(familyTies);
                    }
                }
            }
        });

    }

    public M_FamilyTies getFamilyTies() {
        return familyTies;
    }


    @Override
    public void onClick(View v) {
        // A row click and an inviting click on any status other than "1" both go to
        // listener.onClick; only status "1" on inviting starts a conversation.
        if (v == this) {
            if (listener != null) {
                listener.onClick(this);
            }
        } else if (v == operation) {
            showOperation();
        } else if (v == inviting) {
            if ("1".equals(familyTies.getStatus())) {
                if (listener != null) {
                    listener.onStartConversation(familyTies);
                }
            } else {
                if (listener != null) {
                    listener.onClick(this);
                }
            }

        }
    }

    public FamilyTiesView setData(M_FamilyTies data) {
        // Passing the same object again returns without redrawing, so fields changed in place on
        // that object are not shown. Null is ignored and the previous record stays.
        if (data == null || data == familyTies) return this;
        familyTies = data;
        // && binds tighter than ||, so the operation view shows for (status "1", parent, own
        // record) or for (student with status "1" or "2"). For example, a student viewing status
        // "3" gets GONE.
        if ("1".equals(familyTies.getStatus()) && LoginManager.getInstance().isParent() && LoginManager.getInstance().getUserId().equals(familyTies.getUserId())
                || LoginManager.getInstance().isStudent()
                && ("1".equals(familyTies.getStatus()) || "2".equals(familyTies.getStatus()))) {
            operation.setVisibility(View.VISIBLE);
        } else {
            operation.setVisibility(View.GONE);
        }
        loadImage(head, data.getUserHead());
        // The current user's own record gets "（我）" appended to the relative name.
        if (LoginManager.getInstance().getUserId().equals(familyTies.getUserId())) {
            relative_name.setText(data.getRelativeName() + "（我）");
        } else {
            relative_name.setText(data.getRelativeName());
        }
        user_name.setText(data.getUserName());
        // inviting is made visible first so that a later branch can hide it. With status "1" it is
        // hidden only on the user's own record.
        inviting.setVisibility(View.VISIBLE);
        // A status outside "1", "2", "3", "4", "5" and "-1" matches no branch, so inviting keeps
        // whatever text it already had.
        if ("1".equals(data.getStatus())) {
            if (!LoginManager.getInstance().getUserId().equals(familyTies.getUserId()))
                inviting.setText(R.string.familyties_state_normal);
            else {
                inviting.setVisibility(View.GONE);
            }
        } else if ("3".equals(familyTies.getStatus())) {
            inviting.setText(R.string.familyties_state_reject);
            user_name.setText(String.format(getResources().getString(R.string.familyties_state_user_reject), data.getRelativeName()));
        } else if ("4".equals(familyTies.getStatus())) {
            inviting.setText(R.string.familyties_state_invitres);
            user_name.setText(String.format(getResources().getString(R.string.familyties_state_user_invitres), data.getRelativeName()));
        } else if ("5".equals(familyTies.getStatus())) {
            inviting.setText(String.format(getResources().getString(R.string.familyties_state_invitee), data.getRelativeName()));
            user_name.setText(String.format(getResources().getString(R.string.familyties_state_user_invitee), data.getRelativeName()));


        } else if ("-1".equals(familyTies.getStatus())) {
            // Status "-1" sets the add drawable on head after loadImage was called for it above.
            inviting.setText(R.string.familyties_state_add);
            head.setImageResource(R.drawable.familyties_add);
        } else if ("2".equals(familyTies.getStatus())) {
            inviting.setText(R.string.familyties_state_deleteres);
            user_name.setText(R.string.familyties_state_user_delete);
        }

        return this;
    }


    /**
     * Returns this so the call chains with create and setData.
     */
    public FamilyTiesView setListener(FamilyTiesViewListener listener) {
        this.listener = listener;
        return this;
    }
}
