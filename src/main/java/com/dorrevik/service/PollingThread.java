/*
 * Thread that sends one message request: it reads the stored user and the saved timestamp, then
 * asks for the service's current page at its page size, and the reply goes to a PollingCallback
 * holding this thread.
 */
package com.dorrevik.service;

import android.net.Uri;
import android.util.Log;

import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.net.HttpRequest;
import com.dorrevik.net.UrlBuilder;
import com.dorrevik.to.UserTO;
import com.dorrevik.util.Util;

final class PollingThread extends Thread {
    final PollingService service;
    PollingThread(PollingService service){
        this.service = service;   
    }
    
    public final void run() {
        Log.d(PollingService.TAG, "polling...");
        UserTO user = Util.getUserTO(service.context);
        
        String datetimestamp = DatabaseUtil.getInstance(service.context).getDatetimestamp();
        
        // A stored "-1" (nothing fetched yet) is sent as "0", so all messages are asked for.
        if(datetimestamp.equals("-1")){
            datetimestamp = "0";
        }
        
        Log.d(PollingService.TAG, "datetimestamp = "+datetimestamp);
        // user.mid and user.token identify the account; page and pageSize are read from the
        // service when the thread runs.
        Uri uri = UrlBuilder.getMsgsUri(user.mid, user.token, service.page, service.pageSize, datetimestamp);
        HttpRequest http = new HttpRequest(uri, new PollingCallback(this));
        http.send();
    }
}
