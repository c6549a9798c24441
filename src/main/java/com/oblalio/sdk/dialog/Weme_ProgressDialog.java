/*
 * Keeps one shared ProgressDialog in a static field behind a lazily created singleton. show()
 * reuses a hidden dialog for the same context and otherwise replaces the dialog with a new one;
 * dismiss() closes and drops a dialog only while it is showing.
 */
package com.oblalio.sdk.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.oblalio.sdk.utils.ResourceUtils;

public class Weme_ProgressDialog {
	private static Weme_ProgressDialog instance;
	public static ProgressDialog progressDialog;

	private Weme_ProgressDialog()
	{
		
	}
	
	public static Weme_ProgressDialog getProgressDialog() {
		if (instance == null) {
			instance = new Weme_ProgressDialog();
		}
		return  instance;
	}
	
	private  void iniProgressDialog(Context context ,int  resid_layout,boolean b_cancel_ontouch_outside)
	{
		 if(progressDialog != null)
		 {
			if(progressDialog.isShowing())
			{
				progressDialog.dismiss();
			}
			progressDialog  = null;
		 }
		 progressDialog = new ProgressDialog(context, ResourceUtils.getResId(context, "style", "weme_loading_dialog"));
	        if(b_cancel_ontouch_outside)
	        {
	        	progressDialog.setCancelable(true);
	        	progressDialog.setCanceledOnTouchOutside(false);

	        }
	        progressDialog.show();
	        if(resid_layout != -1)
	        {
	        	// The layout is set after show(), once ProgressDialog has built its default
	        	// content; -1 keeps that default.
	        	progressDialog.setContentView(resid_layout);
	        }

	}
	public  void show(Context context, int resid,boolean b_cancel_ontouch_outside)
	{
		Log.i("xxx","shows");
		// A hidden dialog is shown again only if its context is the very same object. One that is
		// already showing falls to the else branch and is replaced. A hidden one with a null
		// context leads to nothing being shown.
		if(progressDialog!=null && progressDialog.isShowing()==false)
		 {
			 if(progressDialog.getContext()!=null)
			 {
				 if(progressDialog.getContext()== context)
				 {
					 progressDialog.show();
				 }
				 else
				 {
					 iniProgressDialog(context ,resid,b_cancel_ontouch_outside);
					 
				 }
			 }
		 }
		 else
		 {
			Log.d("xxx","show iniProgressDialog");
			iniProgressDialog(context ,resid,b_cancel_ontouch_outside);
		 }
	}
	
	public void dismiss()
	{
		if(instance!=null)
		{
			if(progressDialog!= null)
			{
				 // A hidden dialog stays referenced so show() can reuse it.
				 if(progressDialog.isShowing())
				 {
					Log.i("xxx",instance + ", "+progressDialog+"," + progressDialog.isShowing());
					progressDialog.dismiss();
					progressDialog = null;
				 }
			}
		}

		
	}
}
