/*
 * Converts between a UUID in its 36-character dashed form (online id) and its 32-character form
 * with the dashes removed (local id). New local ids come from a random UUID passed through
 * getLocalId. getOnlineId puts the dashes back at the 8-4-4-4-12 positions, so the two methods
 * round-trip a UUID string, as main prints.
 */
package com.alrilor.android.util.uuid;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class LocalIdUtil {
    public static void main(String[] args) {
        String localId = generateNewLocalId();
        System.out.println(localId);

        String onlineId = getOnlineId(localId);
        System.out.println(onlineId);
        
        localId = getLocalId(onlineId);
        System.out.println(localId);
    }
    
    public static String generateNewLocalId(){
        String onlineId = UUID.randomUUID().toString();
        return getLocalId(onlineId);
    }
    
    public static String getLocalId(String onlineId){
        if(onlineId == null || onlineId.trim().equals("")) return null;
        // Every dash is removed, so a standard 36-character UUID string becomes 32 characters.
        String localId = onlineId.replaceAll("-", "");
        return localId;
    }
    
    public static boolean isValidOnlineId(String onlineId){
        if(onlineId == null || onlineId.trim().equals("")) return false;
        // Only the length is checked; the characters themselves are not validated.
        return onlineId.length() == 36;
    }
    
    /**
     * Inserts dashes into a 32 character local id to form the 36 character online id.
     */
    public static String getOnlineId(String localId){
        if(localId == null || localId.trim().equals("")) return null;
        
        // Any input other than exactly 32 characters, including an already dashed 36-character id,
        // is returned unchanged.
        if(localId.length() != 32){
            return localId;
        }
        
        if(localId.charAt(8) == '-'){
            return localId;
        }
        
        StringBuffer onlineId = new StringBuffer();
    
        char[] chars = localId.toCharArray();
        // Dashes go after indexes 7, 11, 15 and 19, which gives groups of 8, 4, 4, 4 and 12
        // characters and a 36-character result.
        int[] dash = new int[]{7, 11, 15, 19};
        List<Integer> list = new ArrayList<Integer>();
        for(int i=0;i<dash.length;i++){
            list.add(dash[i]);
        }
        
        for (int i = 0; i < chars.length; i++) {
            onlineId.append(chars[i]);
            if (list.contains(i)) {
                onlineId.append("-");
            }
        }
        return onlineId.toString();
    }
    
    public static String getLocalIdFromCreationRequestId(String creationRequestId){
    	// Returns the text after the last colon, so "a:b:c" gives "c". A string with no colon is
    	// returned as is, and a null argument throws NullPointerException.
    	if(creationRequestId.contains(":")){
    		int index = creationRequestId.lastIndexOf(":");
    		return creationRequestId.substring(index + 1);
    	}else{
    		return creationRequestId;
    	}
    }
    
}
