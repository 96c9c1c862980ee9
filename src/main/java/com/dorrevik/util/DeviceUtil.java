/*
 * Produces one device identifier and caches it in a static field for the rest of the process.
 * getDeviceId tries the telephony device id first, then the subscriber id, then the first line of
 * a key file under SDK_DIR on external storage. When all of these are empty, it generates a random
 * UUID and writes it to that file, so a later process reads the same value back. Telephony
 * failures are printed and skipped, and file read and write failures are swallowed.
 */
package com.dorrevik.util;

import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.UUID;

/**
 * A utility class for working with device values.
 */

public final class DeviceUtil {			
public static final String SDK_DIR = "/dorrevik/SDK3.0/";  //指定SDD卡中文件保存文件夹目录
	
	public static final String KEY_FILE_NAME = "key.dorrevik";//指定保存key文件

    /**
     * Stays null or empty until a lookup succeeds; while it is empty, every call runs the whole
     * fallback chain again.
     */
    private static String deviceId ;

    /**
     * Returns a cached device identifier. Falls back to the subscriber id, then to a key
     * stored on external storage, and finally to a new random UUID that is saved there.
     */
    public static String getDeviceId(Context context) {
    	if(!TextUtils.isEmpty(deviceId)){
    		return deviceId;
    	} else {
    		//Get Device ID
            try {
                TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                deviceId = manager.getDeviceId();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(!TextUtils.isEmpty(deviceId)){
        		return deviceId;
        	}
            //Get imsi
          
			try {
				TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                deviceId = manager.getSubscriberId();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(!TextUtils.isEmpty(deviceId)){
        		return deviceId;
        	}
			 //Get Key from SD
			File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + DeviceUtil.SDK_DIR);
			// The folder is created even when only reading, so that the key file can be created in
			// it further down.
			if(!file.exists()){
				file.mkdirs();
			}
			File file2 = new File(file, DeviceUtil.KEY_FILE_NAME);
			if(file2.exists()){
				FileReader reader = null;
				BufferedReader bufferedReader = null;
				try{
					reader = new FileReader(file2);
					bufferedReader = new BufferedReader(reader);
					// Only the first line is used; an empty file yields null here, which falls
					// through to a new UUID.
					deviceId = bufferedReader.readLine();
				}catch(Exception e){
				}finally{
					if(bufferedReader != null)
						try {
							bufferedReader.close();
						} catch (IOException e) {
						}
					if(reader != null)
						try {
							reader.close();
						} catch (IOException e) {
						}
				}
			}
			if(!TextUtils.isEmpty(deviceId)){
        		return deviceId;
        	}			
			// Any existing key file held nothing usable by this point, so it is deleted and
			// recreated with the new UUID as its only content.
			deviceId = UUID.randomUUID().toString();
			if(file2.exists())
				file2.delete();
			try {
				file2.createNewFile();
				BufferedWriter writer = null;
				try {
					writer = new BufferedWriter(new FileWriter(file2));
					writer.write(deviceId);
				}catch(Exception e){
				}finally{
					if(writer != null)
						try {
							writer.close();
						} catch (IOException e) {
						}
				}
			} catch (IOException e) {
			}    	
    	}
    	return deviceId;
    }
    

}
