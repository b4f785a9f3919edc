/*
 * Toast whose view is inflated from a layout given by the caller. The message is written into the
 * TextView found by the given id, and the duration is set before the view.
 */
package com.renlatro.common;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class RenlaTroToast extends Toast{

	public RenlaTroToast(
			Activity activityContext, 
			String message, 
			int time,
			int layoutId,
			int textViewId){
		
		super(activityContext);
		
        this.setDuration(time);
        LayoutInflater inflater=(LayoutInflater)activityContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View toastroot = inflater.inflate(layoutId, null);
        this.setView(toastroot);
        // textViewId must be in the layout named by layoutId; otherwise findViewById returns null
        // and setText throws.
        TextView tv=(TextView) toastroot.findViewById(textViewId);
        tv.setText(message);
        
	}
}
