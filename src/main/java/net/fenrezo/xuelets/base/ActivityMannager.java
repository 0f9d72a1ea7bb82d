/*
 * Keeps a registry of activities keyed by string so that clearActivity can finish every registered
 * activity at once and then empty the map. getInstance lazily creates one shared instance. The
 * constructor is public, so other instances with their own separate maps can also exist.
 */
package net.fenrezo.xuelets.base;

import android.app.Activity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class ActivityMannager {
	private static ActivityMannager mInstance = null;
	private HashMap<String, Activity> mapActivities;
	
    public ActivityMannager(){
    	mapActivities = new HashMap<String, Activity>();
    	mapActivities.clear();
    }
    
    public static ActivityMannager getInstance() {
    	if(mInstance == null) {
    		mInstance = new ActivityMannager();
    	}
    	
    	return mInstance;
    }
     
    /**
     * A null activity is ignored. Reusing a key replaces the earlier activity without finishing
     * it, so clearActivity will no longer reach the replaced one.
     */
    public void addActivity(String keyActivity, Activity activity) {
        try{
        	if(activity != null){
        		mapActivities.put(keyActivity, activity);
        	}
        }
        catch(Exception exp){
        	exp.printStackTrace();
        }
    }  
    
    public void clearActivity() {
    	try{
    		Set<?> set = mapActivities.keySet();
        	Iterator<?> iter = set.iterator();
        	
        	while(iter.hasNext()) {
        		Object key = iter.next();
        		Activity val = mapActivities.get(key); 
        		if(val != null){
        			val.finish();
        		}
        	}
        	// The map is emptied only after the loop, so it is never changed while its key
        	// iterator is still in use.
        	mapActivities.clear();
    	}catch(Exception exp){
    		exp.printStackTrace();
    	}
    }
}
