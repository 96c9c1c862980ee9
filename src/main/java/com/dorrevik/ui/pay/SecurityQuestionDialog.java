/*
 * Runs one or two steps in a single dialog: when the caller says a question is set and the user
 * has one, the old answer is sent for a check first, and only after that passes does the form for
 * picking a question and answer show. Both steps go through SecurityDialog.send, so a tap while a
 * request is out sends nothing. A success either moves on to the second step, or saves the
 * question, asks the member center to refresh and closes.
 */
package com.dorrevik.ui.pay;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrevik.CallbackListener;
import com.dorrevik.R;
import com.dorrevik.net.UrlBuilder;
import com.dorrevik.to.UserTO;
import com.dorrevik.util.Util;
import com.dorrevik.widget.ClearTextWatcher;

/**
 * Sets the account's security question. A question set before is answered first.
 */
final class SecurityQuestionDialog extends SecurityDialog implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Receives MSG_REFRESH once a new question is saved.
	 */
	private Handler handler;
	/** The four questions offered; the first is answered with six digits (a date such as 880512). */
	private String[] questions;
	/** A question was set when the dialog opened: the texts speak of a change. */
	private boolean changing;
	/** The old answer is still to be checked. */
	private boolean checkingOld;
	private View checkGroup;
	private View setGroup;
	private EditText questionEdit;
	private EditText answerEdit;
	/**
	 * Built on the first pick and kept, so the list is inflated once per dialog.
	 */
	private Dialog selectDialog;

	SecurityQuestionDialog(Activity activity, int theme, CallbackListener listener, UserTO user, Handler handler, boolean isSet) {
		super(activity, theme, user, R.layout.dcn_set_security_question);
		this.handler = handler;
		this.questions = new String[] { activity.getString(R.string.dcn_question_1), activity.getString(R.string.dcn_question_2),
				activity.getString(R.string.dcn_question_3), activity.getString(R.string.dcn_question_4) };
		contentView.findViewById(R.id.dcn_set_question_back).setOnClickListener(this);
		contentView.findViewById(R.id.dcn_set_ok).setOnClickListener(this);
		contentView.findViewById(R.id.select_question).setOnClickListener(this);
		checkGroup = contentView.findViewById(R.id.dcn_check_question_grop);
		setGroup = contentView.findViewById(R.id.dcn_password_grop);
		((TextView) contentView.findViewById(R.id.dcn_ask)).setText(user.question);
		questionEdit = (EditText) contentView.findViewById(R.id.dcn_question_edittext);
		answerEdit = (EditText) contentView.findViewById(R.id.dcn_answer);
		answerEdit.addTextChangedListener(new ClearTextWatcher(answerEdit, contentView.findViewById(R.id.dcn_delete_answer)));
		// true opens the dialog for a user with a question set; the old answer is checked only
		// when there is one.
		changing = isSet && !TextUtils.isEmpty(user.question);
		// The two flags part later: checkingOld turns false after a passed check, while changing
		// stays as it was and keeps choosing the change texts.
		checkingOld = changing;
		showStep();
	}

	private void showStep() {
		checkGroup.setVisibility(checkingOld ? View.VISIBLE : View.GONE);
		setGroup.setVisibility(checkingOld ? View.GONE : View.VISIBLE);
		// Clearing here keeps the checked old answer from being sent as the new one after the step
		// changes.
		answerEdit.setText("");
		answerEdit.setHint(R.string.dcn_enter_question_answer);
	}

	private void selectQuestion() {
		if (selectDialog == null) {
			View view = LayoutInflater.from(activity).inflate(R.layout.dcn_select_question, null);
			ListView list = (ListView) view.findViewById(R.id.dcn_question_list);
			list.setAdapter(new ArrayAdapter<String>(activity, R.layout.dcn_select_question_item, R.id.dcn_question_item, questions));
			list.setOnItemClickListener(this);
			view.findViewById(R.id.dcn_question_exit).setOnClickListener(this);
			selectDialog = new Dialog(activity, R.style.dcn_dialog_login);
			selectDialog.setContentView(view);
		}
		selectDialog.show();
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The hint follows the pick: only the first question asks for six digits.
		questionEdit.setText(questions[position]);
		answerEdit.setHint(position == 0 ? R.string.dcn_enter_answer_six_length : R.string.dcn_enter_question_answer);
		selectDialog.dismiss();
	}

	private void submit() {
		String answer = answerEdit.getText().toString().trim();
		String question = questionEdit.getText().toString().trim();
		// The question field sits in the hidden group during the check, so it is required only in
		// the set step; the answer is needed in both.
		if (!checkingOld && TextUtils.isEmpty(question)) {
			showError(activity.getString(R.string.dcn_no_question_warning));
		} else if (TextUtils.isEmpty(answer)) {
			showError(activity.getString(R.string.dcn_no_answer_warning));
		} else if (checkingOld) {
			request(UrlBuilder.buildCheckUri(user.mid, answer, null), R.string.dcn_check_answer_progress,
					R.string.dcn_check_answer_failed, null);
		} else if (question.equals(questions[0]) && !answer.matches("\\d{6}")) {
			showError(activity.getString(R.string.dcn_wrong_answer_length_warning));
		} else {
			// The failure text follows changing, not checkingOld, so a user who passed the check
			// still sees the change wording.
			request(UrlBuilder.buildSetQuestionUri(user.mid, user.token, question, answer), R.string.dcn_binding_answer_progress,
					changing ? R.string.dcn_change_answer_failed : R.string.dcn_bind_answer_failed, question);
		}
	}

	/** question is null for the check of the old answer. */
	private void request(Uri uri, int progress, int failed, final String question) {
		send(uri, progress, failed, new Runnable() {
			public void run() {
				// A passed check only switches to the set step; the dialog stays open.
				if (question == null) {
					checkingOld = false;
					showStep();
					Util.showToast(activity, activity.getString(R.string.dcn_check_success_goto_set_question));
				} else {
					// The member center's home page shows the question set.
					user.question = question;
					Util.showToast(activity, activity.getString(changing ? R.string.dcn_change_answer_success : R.string.dcn_bind_answer_success));
					handler.sendEmptyMessage(MessageHandlerCallback.MSG_REFRESH);
					dismiss();
				}
			}
		});
	}

	@Override
	public final void onClick(View v) {
		int id = v.getId();
		if (id == R.id.dcn_set_question_back) {
			dismiss();
		} else if (id == R.id.select_question) {
			selectQuestion();
		} else if (id == R.id.dcn_question_exit) {
			// This id belongs to the list dialog's view, so it can only arrive once selectDialog
			// exists.
			selectDialog.dismiss();
		} else if (id == R.id.dcn_set_ok) {
			submit();
		}
	}
}
