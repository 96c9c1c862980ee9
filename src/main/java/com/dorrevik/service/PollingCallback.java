/*
 * Handles the reply to one message poll. Replies with a message or a positive code are dropped,
 * and an empty list resets the service's page to 1. Otherwise the last message's timestamp is
 * stored, each message is tagged with the user's id and saved, the count is reported and the page
 * advances, so the next PollingThread asks for the following page.
 */
package com.dorrevik.service;

import com.dorrevik.Dorrevik;
import com.dorrevik.android.base.http.ResponseCallback;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.to.MsgTO;
import com.dorrevik.to.MsgsTO;
import com.dorrevik.to.ResTO;
import com.dorrevik.to.UserTO;
import com.dorrevik.util.Util;

import java.util.List;

final class PollingCallback implements ResponseCallback {
    final PollingThread polling;
    PollingCallback(PollingThread polling){
        this.polling = polling;
    }
    
    public final void onFailure(Throwable t) {
    }

    public final void onSuccess(Object response) {
        ResTO res = (ResTO) response;
        UserTO user = Util.getUserTO(polling.service.context);
        // mid is a long; concatenation turns it into the owner id string, e.g. 42 becomes "42".
        String userId = user.mid+"";
        
        if (res.message != null) {
            return;
        }
        if (res.code > 0) {
            return;
        }
        // Only replies that passed both checks above reach this cast.
        MsgsTO msgs = (MsgsTO) res;
        if (msgs.msgs == null || msgs.msgs.size() == 0) {
            polling.service.page = 1;
            return;
        }
        
        // save the timestamp of the last message
        String lastTimestamp = ((MsgTO) msgs.msgs.get(msgs.msgs.size() - 1)).datetimestamp+"";
        DatabaseUtil.getInstance(polling.service.context).setDatetimestamp(lastTimestamp);
        
        for(MsgTO msgTO: (List<MsgTO>) msgs.msgs){
            msgTO.ownerId = userId;
            DatabaseUtil.getInstance(polling.service.context).saveMsg(msgTO);
        }
        
        int num = msgs.msgs.size();
        if (num > 0) {
            Dorrevik.getInstance(polling.service.context, "", "", "", "").setNewMsgNum(num);
        }
        
        // Moves to the next page only after the messages have been saved.
        polling.service.page++;
    }
}
