/*
 * Shows a dialog menu of five entries, each opening SdkActivity, and a badge with the unread
 * message count. The constructor inflates the layout and makes this dialog the click listener of
 * every entry. The badge changes only when the owner calls refresh, which reads the database. A
 * click builds the intent, dismisses the menu, hides the floating button and then starts the
 * activity.
 */
package com.dorrevik.widget.menu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorrevik.Dorrevik;
import com.dorrevik.R;
import com.dorrevik.activity.SdkActivity;
import com.dorrevik.db.DatabaseUtil;

/**
 * The floating button's menu: member center, forum, prefecture, recharge and messages, each
 * opening SdkActivity at its position.
 */
public class FloatMenu extends Dialog implements View.OnClickListener {
    private Activity activity;
    private TextView countText;

    public FloatMenu(Activity activity, int theme) {
        super(activity, theme);
        this.activity = activity;
        View view = LayoutInflater.from(activity).inflate(R.layout.dcn_float_menu, null);
        countText = (TextView) view.findViewById(R.id.dcn_message_count);
        // Each of these ids must exist in the inflated layout, or findViewById returns null and
        // the loop throws.
        int[] ids = { R.id.dcn_ucenter, R.id.dcn_forum, R.id.dcn_prefecture, R.id.dcn_charge, R.id.dcn_message };
        for (int id : ids) {
            view.findViewById(id).setOnClickListener(this);
        }
        setContentView(view);
    }

    /**
     * Shows the stored unread count on the messages entry; hidden at 0, dcn_max_msg_num past 99.
     */
    public void refresh() {
        // The count is the size of the whole list of unread messages read from the database on
        // this call.
        int count = DatabaseUtil.getInstance(activity).getUnreadMessages().size();
        countText.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        // For example 7 unread shows "7" and 150 shows the dcn_max_msg_num text; the text is set
        // even when the badge is hidden.
        countText.setText(count > 99 ? activity.getString(R.string.dcn_max_msg_num) : String.valueOf(count));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Intent intent = new Intent(activity, SdkActivity.class);
        // Each entry sets the position extra that SdkActivity reads; only the forum entry also
        // sets IS_FORUM, and any id not matched here, dcn_message among them, falls to the message
        // center.
        if (id == R.id.dcn_ucenter) {
            intent.putExtra(SdkActivity.KEY_POSITION, SdkActivity.POSITION_MEMBER_CENTER);
        } else if (id == R.id.dcn_forum) {
            intent.putExtra(SdkActivity.KEY_POSITION, SdkActivity.POSITION_MEMBER_CENTER_TAB);
            intent.putExtra(SdkActivity.IS_FORUM, true);
        } else if (id == R.id.dcn_prefecture) {
            intent.putExtra(SdkActivity.KEY_POSITION, SdkActivity.POSITION_MEMBER_CENTER_TAB);
        } else if (id == R.id.dcn_charge) {
            intent.putExtra(SdkActivity.KEY_POSITION, SdkActivity.POSITION_FORUM);
        } else {
            intent.putExtra(SdkActivity.KEY_POSITION, SdkActivity.POSITION_MESSAGE_CENTER);
        }
        // Dismissed first, so the menu does not stay open under the new activity.
        dismiss();
        // Like the other screens, the button stays hidden while SdkActivity is open.
        Dorrevik.getInstance().hideFloatingButton();
        activity.startActivity(intent);
    }
}
