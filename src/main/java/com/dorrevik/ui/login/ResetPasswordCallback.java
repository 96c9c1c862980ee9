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
    private final String newPassword;

    ResetPasswordCallback(BindAccountLayout bindaccountlayout, String s)
    {
        owner = bindaccountlayout;
        newPassword = s;
    }

    private void handleResult(ResTO resto)
    {
        owner.hideProgress();
        if (resto.message == null && resto.code <= 0)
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
        } else if (!TextUtils.isEmpty(resto.message))
        {
            Util.showToastLong(owner.context, resto.message);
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
            String s;
            if (throwable != null)
            {
                s = throwable.getMessage();
            } else
            {
                s = "";
            }
            owner.callback.onError(new Error(s));
        }
        BindAccountLayout.onResetFinished(owner);
    }

    @Override
    public final void onSuccess(Object obj)
    {
        ResTO resto;
        resto = (ResTO)obj;
        owner.hideProgress();
        if (resto.message == null && resto.code <= 0)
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
        } else if (!TextUtils.isEmpty(resto.message))
        {
            Util.showToastLong(owner.context, resto.message);
        } else
        {
            BindAccountLayout.showErrorMessage(owner, owner.context.getString(R.string.dcn_resetting_failed));
        }
        BindAccountLayout.onResetFinished(owner);
    }
}
