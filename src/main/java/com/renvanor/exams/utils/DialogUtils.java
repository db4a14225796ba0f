/*
 * Static factories that build Android dialogs from a context, text or resource ids, icons and
 * listeners, returning them unshown so the caller decides when to call show(). In each alert
 * builder, the listener named negativeEvent is attached to the builder's positive button and
 * positiveEvent to its negative button, keeping cancel and confirm in swapped platform slots.
 */
package com.renvanor.exams.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.view.View;

import com.renvanor.exams.R;

public class DialogUtils {

	public static AlertDialog genAlertDialog(Context ctx, String title,
			String msg, int title_icon, OnClickListener positiveEvent,
			OnClickListener negativeEvent) {

		AlertDialog.Builder localBuilder = new AlertDialog.Builder(ctx)
				.setIcon(title_icon).setTitle(title).setMessage(msg);

		// The positive slot shows the cancel label, the negative slot the confirm label
		if (negativeEvent != null) {
			localBuilder.setPositiveButton(ctx.getString(R.string.label_cancel),
					negativeEvent);
		}
		if (positiveEvent != null) {
			localBuilder.setNegativeButton(ctx.getString(R.string.label_confirm),
					positiveEvent);
		}
		// With cancelling off, back presses and outside touches do not close the dialog, so if
		// both listeners are null it has no buttons and the user cannot dismiss it.
		localBuilder.setCancelable(false);
		return localBuilder.create();
	}

	/**
	 * Same wiring as the string-label version, but the labels come from resource ids, and
	 * positiveButtonText labels the button that runs positiveEvent. An id is only resolved when
	 * its listener is non-null.
	 */
	public static AlertDialog genAlertDialog(Context ctx,String title,String msg,int title_icon,int positiveButtonText,int negativeButtonText,OnClickListener positiveEvent,OnClickListener negativeEvent) { 
		AlertDialog.Builder localBuilder = new AlertDialog.Builder(ctx).setIcon(title_icon).setTitle(title).setMessage(msg);
		if(negativeEvent != null ) {
			localBuilder.setPositiveButton(ctx.getString(negativeButtonText), negativeEvent);
		}
		if(positiveEvent != null) {
			localBuilder.setNegativeButton(ctx.getString(positiveButtonText), positiveEvent);
		}
			localBuilder.setCancelable(false);
		return localBuilder.create();
	}
			
		/**
		 * Every setting is applied before returning, so the caller only needs to call show() on
		 * the result.
		 */
		public static ProgressDialog genProgressDialog(Context context,CharSequence title,CharSequence message,boolean indeterminate,boolean cancelable,OnCancelListener cancelListener) {
		ProgressDialog pd = new ProgressDialog(context);
		pd.setTitle(title);
		pd.setMessage(message);
		pd.setIndeterminate(indeterminate);
		pd.setCancelable(cancelable);
		pd.setOnCancelListener(cancelListener);
		return pd; 
	}
		
		/**
		 * Both buttons are always added, even for null listeners. selectItem is the index that
		 * starts checked, and -1 checks nothing. Cancelling is not turned off here.
		 */
		public static AlertDialog genSingleChoiceDialog(Context context,int title, String[] array,OnClickListener itemListener,OnClickListener positiveEvent,
				OnClickListener negativeEvent,int selectItem){ 
			AlertDialog dialog = new AlertDialog.Builder(context)
				.setIcon(android.R.drawable.ic_dialog_info) 
				.setTitle(title)
				.setSingleChoiceItems(array,selectItem, itemListener)
				.setPositiveButton(R.string.label_cancel, negativeEvent)
				.setNegativeButton(R.string.label_confirm, positiveEvent) 
				.create(); 
			return dialog;
		}
		
		/**
		 * Tapping an item dismisses the dialog and passes the item's index to itemListener.
		 */
		public static Dialog genListDialog(Context context,int title, String[] array,DialogInterface.OnClickListener itemListener){ 
			Dialog dialog = new AlertDialog.Builder(context) 
				.setTitle(title)
				.setItems(array, itemListener)
				.create(); 
			return dialog;
		}
		
		/**
		 * Like the resource-label alert builder, but shows localView in place of a message.
		 */
		public static Dialog genDialog(Context ctx,String title,int title_icon,int positiveButtonText,int negativeButtonText,OnClickListener positiveEvent,OnClickListener negativeEvent,View localView){ 
			AlertDialog.Builder localBuilder = new AlertDialog.Builder(ctx).setIcon(title_icon).setTitle(title);
			if(negativeEvent != null ) {
				localBuilder.setPositiveButton(ctx.getString(negativeButtonText), negativeEvent);
			}
			if(positiveEvent != null) {
				localBuilder.setNegativeButton(ctx.getString(positiveButtonText), positiveEvent);
			}
			    localBuilder.setView(localView);
				localBuilder.setCancelable(false);
			return localBuilder.create(); 
		}
		
}
