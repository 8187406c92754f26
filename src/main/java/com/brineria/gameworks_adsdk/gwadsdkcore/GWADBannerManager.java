/*
 * Keeps a lazily created singleton map of banner views added to the activity's root view, so they
 * can be detached one at a time or all together. Every add, remove and clear runs inside a
 * runnable posted with runOnUiThread, so the map changes only on the UI thread and in post order.
 */
package com.brineria.gameworks_adsdk.gwadsdkcore;

import android.app.Activity;
import android.view.ViewGroup;

import com.brineria.gameworks_adsdk.utils.UICoreUtils;

import java.util.HashMap;
import java.util.Map;

public class GWADBannerManager {
    private static GWADBannerManager Instance = null;

    /**
     * Keyed by each view's hashCode. Adding the same view twice keeps one entry, and a view whose
     * hashCode matches a tracked one replaces it.
     */
    private Map<Integer, ViewGroup> viewGroups;

    public static GWADBannerManager GetInstance(){
        if(Instance==null){
            Instance = new GWADBannerManager();
            Instance.viewGroups = new HashMap<Integer, ViewGroup>();
        }
        return Instance;
    }

    public void initialize()
    {
    }

    public void addViewToRoot(final Activity activity, final ViewGroup view, final ViewGroup.LayoutParams params)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ( view != null ) {
                    UICoreUtils.addViewToRoot(activity, view, params);
                    viewGroups.put(view.hashCode(), view);
                }
            }
        });
    }

    public void removeViewFromRoot(final Activity activity, final ViewGroup view)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup root = UICoreUtils.getRootViewGroup(activity);
                if ( root != null && view != null) {
                    Integer key = view.hashCode();
                    // The entry is dropped before detaching, and only when the root is found. A
                    // failing removeView is ignored.
                    if ( viewGroups.containsKey(key)) {
                        viewGroups.remove(key);
                    }
                    try
                    {
                        root.removeView(view);
                    }
                    catch (Exception e)
                    {}
                }
            }
        });
    }

    public void removeAllViews(final Activity activity)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup root = UICoreUtils.getRootViewGroup(activity);
                if (root != null ) {
                    for( ViewGroup kv : viewGroups.values()) {
                        try {
                            root.removeView(kv);
                        }
                        catch(Exception e){}
                    }
                }
                // Clearing runs even when no root was found, so the views are then forgotten
                // without being detached.
                viewGroups.clear();
            }
        });
    }
}
