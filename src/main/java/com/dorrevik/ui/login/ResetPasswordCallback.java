/*
 * Receives the outcome of a password-reset request and updates the BindAccountLayout it was
 * created for. A response counts as success only when its message is null and its code is zero or
 * below. On success it switches to the reset page, fills the user name, password and binding
 * fields, and stores the new password on the layout's user object and in the local database. Every
 * path, success or failure, first hides progress and ends with BindAccountLayout.onResetFinished.
 */
package com.dorrevik.ui.login;

import android.text.TextUtils;

import com.dorrevik.R;
import com.dorrevik.android.base.http.ResponseCallback;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.to.ResTO;
import com.dorrevik.util.Util;

final class ResetPasswordCallback implements ResponseCallback
{
    final BindAccountLayout owner;
    /**
     * Password sent with the request; it is applied to the UI, the user object and the database
     * only after a successful response.
     */
    private final String newPassword;

    ResetPasswordCallback(BindAccountLayout layout, String newPassword)
    {
        owner = layout;
        this.newPassword = newPassword;
    }

    /**
     * Applies the same outcome rules as onSuccess to a result that is already typed as ResTO.
     */
    private void handleResult(ResTO result)
    {
        owner.hideProgress();
        if (result.message == null && result.code <= 0)
        {
            Util.showToast(owner.context, owner.context.getString(R.string.dcn_resetting_success));
            owner.showLayout(owner.resetPage);
            owner.userNameText.setText(owner.userTO.userName);
            owner.passwordText.setText(newPassword);
            owner.userTO.password = newPassword;
            if (!TextUtils.isEmpty(owner.userTO.memberNum))
            {
                owner.bindText.setText(owner.userTO.memberNum);
            } else
            {
                owner.bindText.setText(owner.context.getString(R.string.dcn_not_bind));
            }
            DatabaseUtil.getInstance(owner.context).updatePassword(owner.userTO.mid, newPassword);
        } else if (!TextUtils.isEmpty(result.message))
        {
            Util.showToastLong(owner.context, result.message);
        } else
        {
            BindAccountLayout.showErrorMessage(owner, owner.context.getString(R.string.dcn_resetting_failed));
        }
        BindAccountLayout.onResetFinished(owner);
    }

    @Override
    public final void onFailure(Throwable throwable)
    {
        owner.hideProgress();
        BindAccountLayout.showErrorMessage(owner, owner.context.getString(R.string.dcn_resetting_failed));
        if (owner.callback != null)
        {
            String message;
            // getMessage can itself return null, so the Error may carry a null message; only a
            // null throwable yields an empty one.
            if (throwable != null)
            {
                message = throwable.getMessage();
            } else
            {
                message = "";
            }
            owner.callback.onError(new Error(message));
        }
        BindAccountLayout.onResetFinished(owner);
    }

    @Override
    public final void onSuccess(Object obj)
    {
        // Throws ClassCastException if the response object is not a ResTO.
        ResTO result = (ResTO)obj;
        owner.hideProgress();
        // Example: code 0 with a null message succeeds; code 0 with message "" is not a success
        // and, being empty, falls to the generic failure; code 2 with message "expired" shows
        // "expired" as a long toast.
        if (result.message == null && result.code <= 0)
        {
            Util.showToast(owner.context, owner.context.getString(R.string.dcn_resetting_success));
            owner.showLayout(owner.resetPage);
            owner.userNameText.setText(owner.userTO.userName);
            owner.passwordText.setText(newPassword);
            owner.userTO.password = newPassword;
            // The binding label shows the member number, or the not-bound text when that number is
            // null or empty.
            if (!TextUtils.isEmpty(owner.userTO.memberNum))
            {
                owner.bindText.setText(owner.userTO.memberNum);
            } else
            {
                owner.bindText.setText(owner.context.getString(R.string.dcn_not_bind));
            }
            DatabaseUtil.getInstance(owner.context).updatePassword(owner.userTO.mid, newPassword);
        } else if (!TextUtils.isEmpty(result.message))
        {
            Util.showToastLong(owner.context, result.message);
        } else
        {
            BindAccountLayout.showErrorMessage(owner, owner.context.getString(R.string.dcn_resetting_failed));
        }
        BindAccountLayout.onResetFinished(owner);
    }
}
