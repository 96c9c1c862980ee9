/*
 * Robolectric tests of the message center dialog over messages stored in the local database for
 * the signed-in user. The helper open() starts SdkActivity at position 8 and takes the latest
 * dialog, and choose() picks a filter from the popup behind the title. The tests check ordering,
 * detail paging, read marking, the read, unread and all filters, read-all, and that messages are
 * kept apart per user.
 */
package com.dorrevik.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrevik.Dorrevik;
import com.dorrevik.R;
import com.dorrevik.SdkTestBase;
import com.dorrevik.activity.SdkActivity;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.to.MsgTO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MessageCenterDialogTest extends SdkTestBase {

	/** Stores an unread message of the signed-in user, as polling does. */
	private static void store(long id, String from, String content) {
		// The id drives every field that orders messages. datetimestamp is 1000 × id, so message 3
		// (3000) is the newest and is listed first.
		MsgTO msg = new MsgTO();
		msg.msgId = id;
		msg.createdByInfo = from;
		msg.createdDate = "2024-01-0" + id;
		msg.content = content;
		msg.datetimestamp = 1000 * id;
		DatabaseUtil.getInstance(context()).saveMsg(msg);
	}

	private static Dialog open() {
		// Position 8 of SdkActivity opens the message center, and setup() runs the activity far
		// enough that the dialog is already shown.
		Intent intent = new Intent(context(), SdkActivity.class).putExtra(SdkActivity.KEY_POSITION, 8);
		Robolectric.buildActivity(SdkActivity.class, intent).setup();
		return ShadowDialog.getLatestDialog();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private static void choose(Dialog dialog, int entry) {
		dialog.findViewById(R.id.dcn_message_center_text).performClick();
		// The filter entries live in a popup window, not in the dialog, so they are found through
		// the application's latest popup.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
	}

	private static int unread() {
		return DatabaseUtil.getInstance(context()).getUnreadMessages().size();
	}

	@Test
	public void readsFiltersAndBrowsesTheUsersMessages() {
		init();
		signIn("reader");
		store(1, "A", "first");
		store(2, "B", "second");
		store(3, "C", "third");
		Dialog dialog = open();
		ListView list = (ListView) dialog.findViewById(R.id.dcn_message_list);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("third", ((MsgTO) list.getAdapter().getItem(0)).content);

		// opening one shows it with sender and time, marks it read and lowers the count
		list.performItemClick(null, 1, 1);
		assertEquals("B", text(dialog, R.id.dcn_msg_detail_from));
		assertEquals("2024-01-02", text(dialog, R.id.dcn_msg_detail_time));
		assertEquals("second", text(dialog, R.id.dcn_msg_detail_text));
		// Opening row 1 ("second") marks it read. The database count and the count kept by
		// Dorrevik both drop from 3 to 2.
		assertEquals(2, unread());
		assertEquals(2, Dorrevik.getInstance().getNewMsgNum());
		// Prev moves to the newer neighbour, "third". That is row 0, so prev is disabled, and
		// viewing the message marks it read too (unread 1).
		dialog.findViewById(R.id.dcn_msg_prev).performClick();
		assertEquals("third", text(dialog, R.id.dcn_msg_detail_text));
		assertFalse(dialog.findViewById(R.id.dcn_msg_prev).isEnabled());
		assertEquals(1, unread());
		dialog.findViewById(R.id.dcn_msg_detail_back).performClick();

		choose(dialog, R.id.dcn_msg_read);
		list = (ListView) dialog.findViewById(R.id.dcn_message_list);
		// After two messages are read, the read filter lists two and the unread filter lists only
		// "first".
		assertEquals(2, list.getAdapter().getCount());
		choose(dialog, R.id.dcn_msg_unread);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("first", ((MsgTO) list.getAdapter().getItem(0)).content);

		// read all empties the unread list and disables itself
		dialog.findViewById(R.id.dcn_read_all_button).performClick();
		assertEquals(0, unread());
		assertEquals(0, Dorrevik.getInstance().getNewMsgNum());
		assertFalse(dialog.findViewById(R.id.dcn_read_all_button).isEnabled());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.dcn_no_message).getVisibility());

		choose(dialog, R.id.dcn_msg_all);
		// Under the all filter, row 1 is "second" again. Next moves to "first" from A, the last
		// row, which disables next but not prev.
		list.performItemClick(null, 1, 1);
		dialog.findViewById(R.id.dcn_msg_next).performClick();
		assertEquals("A", text(dialog, R.id.dcn_msg_detail_from));
		assertFalse(dialog.findViewById(R.id.dcn_msg_next).isEnabled());
		assertTrue(dialog.findViewById(R.id.dcn_msg_prev).isEnabled());
	}

	@Test
	public void anotherUsersMessagesAreNotShown() {
		init();
		signIn("first");
		// The message is saved while "first" is signed in, so "second" sees the empty view and a
		// hidden list.
		store(1, "A", "mine");
		signIn("second");
		Dialog dialog = open();
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.dcn_no_message).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.dcn_message_list).getVisibility());
		dialog.findViewById(R.id.dcn_msg_back).performClick();
		assertFalse(dialog.isShowing());
	}
}
