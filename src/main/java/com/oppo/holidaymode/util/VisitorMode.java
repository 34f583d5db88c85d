/*
 * Checks the system visitor-mode flag and whether a phone number is listed as a private contact,
 * and reads which launcher apps are hidden in customer mode. Private numbers come from a contacts
 * provider table queried for its min_match column. getPrivateNumberCursor is meant to supply the
 * cursor that isVisitorMode and isPrivateNumber walk row by row. getHideApps builds ComponentNames
 * from launcher provider rows flagged with customerModel = 1.
 */
package com.oppo.holidaymode.util;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;

import java.util.ArrayList;

public class VisitorMode {
	
	/**
     * Contacts contract
     */
    public interface PrivateContactsColumns {
        /**
         * The content:// style URL for this table
         */
        static final Uri PRIVATE_LIST_DATA_CONTENT_URI = Uri.withAppendedPath(
                ContactsContract.AUTHORITY_URI, "oppo_private_contacts_data");
        
        public static final String PRIVATE_CONTACTS_TABLE = "oppo_private_contacts";
        public static final String PRIVATE_CONTACT_ID = "private_contacts_id";
    }
    
    /**
     * Column 0 is min_match, the only column in the projection below.
     */
    private static final int PRIVATE_CONTACT_COLUMN_INDEX = 0;
	
	private static final String[] ALL_PRIVATE_NUMBER_MIN_MATCH_PROJECTION = new String[] {
		"min_match"
	};
    /**
     * Turns the number into its caller-ID min-match form and compares that with each row. The
     * cursor's position is moved, so callers that reuse it must reposition it. A null cursor or no
     * match returns false.
     */
    private static boolean isPrivateNumber(Context context, String number, Cursor cursor) {
        if (cursor != null) {
            String minMatch = PhoneNumberUtils.toCallerIDMinMatch(number);
            if (cursor != null) {
                cursor.moveToFirst();
                int count = cursor.getCount();
                for (int index = 0; index < count; index++) {
                    String privateNumber =  cursor.getString(PRIVATE_CONTACT_COLUMN_INDEX);
                    if (minMatch.equals(privateNumber)) {
                        return true;
                    }
                   cursor.moveToNext();
                }
            }
        }
        return false;    
    }
    
    /**
     * Returns the private-number cursor, which may be null. The caller owns it and has to close
     * it.
     */
    public static Cursor getPrivateNumberCursor(Context context) {
    	final ContentResolver resolver = context.getContentResolver();
        return resolver.query(
        		PrivateContactsColumns.PRIVATE_LIST_DATA_CONTENT_URI,
        		ALL_PRIVATE_NUMBER_MIN_MATCH_PROJECTION,
        		null, null, null);
    }
    
	public static final String VISITOR_MODE_STATE = "oppo_vistor_mode_state";
	public static final String VISITOR_MODE_ON = "com.oppo.ACTION_VISITOR_MODE_ON";
	public static final String VISITOR_MODE_OFF = "com.oppo.ACTION_VISITOR_MODE_OFF";
	// launcher provider for hidden apps
    static final String AUTHORITY = "com.oppo.launcher.settings";
    static final String CUSTOMER_MODEL = "customerModel";
    static final String PACKAGE_NAME = "packageName";
    static final String CLASS_NAME = "className";
    static final String TABLE_ALLAPPS = "allapps";
    static final String TABLE_ALLAPPS_SCREENS = "allappsscreens";
    static final String PARAMETER_NOTIFY = "notify";
    
    /**
     * isPrivateNumber runs even when the setting is off. The result is true only when the setting
     * is exactly 1 and the number matched.
     */
    public static boolean isVisitorMode(Context context, String number, Cursor cursor) {

    	int visitor_state = Settings.System.getInt(context.getContentResolver(), VISITOR_MODE_STATE, 0);
        boolean isVisitorNum = isPrivateNumber(context, number, cursor);
        
        return (visitor_state == 1) && isVisitorNum;
    }
    
    /**
     * Any value other than 1, including an absent setting that defaults to 0, counts as off.
     */
    public static boolean isVisitorMode(Context context) { 
        int visitor_state = Settings.System.getInt(context.getContentResolver(),
        		VISITOR_MODE_STATE, 0);
        return (visitor_state == 1);
    }
    
    // Query apps hidden in customer mode from the launcher provider
    public static ArrayList<ComponentName> getHideApps(Context context) {

        ArrayList<ComponentName> customerApplications = new ArrayList<ComponentName>();
        Cursor cursor = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            Uri contentUri =  Uri.parse("content://"+AUTHORITY+"/"+TABLE_ALLAPPS+"?"+PARAMETER_NOTIFY +"="+true);
            // The selection keeps only rows whose customerModel is "1".
            cursor = resolver.query(contentUri, null, CUSTOMER_MODEL+"=?",new String[] {String.valueOf(1)},null);
            if (cursor == null) {
                return customerApplications;
            }
            if (cursor.getCount() <= 0) {
                return customerApplications;
            }
            final int packageNameIndex = cursor.getColumnIndexOrThrow(PACKAGE_NAME);
            final int classNameIndex = cursor.getColumnIndexOrThrow(CLASS_NAME);
            String packageName = null;
            String className = null;

            // A new cursor starts before the first row, so moveToNext also reads row 0.
            while (cursor.moveToNext()) {

                packageName = cursor.getString(packageNameIndex);
                className = cursor.getString(classNameIndex);

                // Rows with a null or empty package are skipped, but a null class name is passed
                // through as it is.
                if (packageName != null && !"".equals(packageName)) {
                    ComponentName combinePackageAndClassName = new ComponentName(packageName, className);
                    customerApplications.add(combinePackageAndClassName);
                }      
            } 
        } catch(Exception e) {
        } finally {
            // Any exception ends the loop early and returns the apps collected so far. The finally
            // block closes the cursor on every path.
            if(cursor != null) {
                cursor.close();
            }
        }
        return customerApplications;

    }
}
