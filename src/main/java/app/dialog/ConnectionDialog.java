/*
 * Shows a connection-error alert with a Retry button and a second button whose label depends on
 * the hosting activity. The constructor casts its Context to Activity, so it must be given an
 * Activity. It picks "Exit" when that activity's simple class name is SplashActivity and "Cancel"
 * otherwise, and showDialog uses that label together with ConnectivityChecker.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import app.net.ConnectivityChecker;
import app.download.AudioDownloader;

public class ConnectionDialog 
{
	Context context;
	ConnectivityChecker network;
	private Activity activity;
	String exitLabel;
	
	
	public ConnectionDialog(Context c)
	{
		this.context = c;
		network = new ConnectivityChecker(context);
		AudioDownloader prefs = new AudioDownloader(context);
		
		
		 //get the class name of activity which is hosting the dialog
		 this.activity = (Activity)this.context;
		 String className = activity.getClass().getSimpleName(); 
		 
		 if(className.equals("SplashActivity"))
		 {
			 exitLabel = "Exit";
		 }
		 else
		 {
			 exitLabel = "Cancel";
		 }
		 
	}
	
	
	
	public void showDialog(Context context,String title,String messageInfo)
	{
		  final AlertDialog dialog = new AlertDialog.Builder(context).create();
          dialog.setTitle(title);
          dialog.setMessage(messageInfo);
          dialog.setButton("Retry", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) 
          {   
             // While still offline, Retry opens a fresh dialog through showDialog, so the user can
             // keep retrying until a connection appears.
             if(network.isConnected())
          	 {
          		dialog.dismiss();
          		 
          	 }
          	 else
          	 {
          		showDialog(ConnectionDialog.this.context,"Connection Error!","Your are not currently connected to internet please check your connection first");
          	 }
          
          }
          });
          
          dialog.setButton2(exitLabel, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) 
          {   
        	  // Only the Exit label finishes the host activity; Cancel just lets the dialog close.
        	  if(exitLabel.equals("Exit"))
        		  activity.finish();
        		
	          }
          });
          dialog.show();
	}
	
	
	
}
