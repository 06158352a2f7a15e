/*
 * Builds and shows modal dialogs from a view's context: text input, custom-layout input, yes/no
 * questions, item lists and plain messages. The view-based methods hide the soft keyboard for the
 * view through KeyboardUtil before showing. They return true only when a dialog was shown, and
 * false for a null view or context. The AlertMessage methods use a themed Dialog built from a
 * layout resource, and fall back to systemInfo.getMainActivity() when given no context.
 */
package com.obmerex.core.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.obmerex.core.R;
import com.obmerex.core.listener.OnValueUpdate;
import com.obmerex.core.system.systemInfo;

public class PopupUtil
{
	private static boolean prepare;

	/**
	 * hint is a string resource id looked up through Parent's resources, and InputType is applied
	 * both as the raw and the regular input type. CANCEL only dismisses, so the listener never
	 * hears of a cancel.
	 */
	public static boolean AlertInput(View Parent, final int hint, final OnValueUpdate UpdateListener, final int InputType)
	{
		boolean result = false;
		if (Parent != null && UpdateListener != null)
		{
			Context Con = Parent.getContext();
			if (Con != null)
			{
				AlertDialog.Builder Build = new AlertDialog.Builder(Con);
				final EditText Input = new EditText(Con);
				Input.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
				Input.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
				Input.setHint(Parent.getResources().getString(hint));
				Input.setRawInputType(InputType);
				Input.setInputType(InputType);
				Build.setTitle("NOTIFICATION");

				Build.setView(Input);
				Build.setPositiveButton("OK", new android.content.DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// The text is read at click time, so the listener gets whatever was typed
						// when OK was pressed.
						UpdateListener.Update(Input.getText().toString());
						dialog.dismiss();
					}
				});
				Build.setNegativeButton("CANCEL", new android.content.DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				});
				KeyboardUtil.HideKeyboard(Parent);
				AlertDialog dialog = Build.create();
				dialog.show();
				result = true;
			}
		}

		return result;
	}

	/**
	 * Uses TYPE_TEXT_FLAG_CAP_CHARACTERS as the default input type, the flag that asks for capital
	 * letters.
	 */
	public static boolean AlertInput(View Parent, final int hint, final OnValueUpdate UpdateListener)
	{
		return AlertInput(Parent, hint, UpdateListener, InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
	}

	/**
	 * Inflates LayoutID as the dialog body. OK hands that inflated view to OkClickListener, so the
	 * caller can read its fields, and then dismisses. A negative id returns false without
	 * inflating anything.
	 */
	public static boolean AlertInput(View Parent, final int LayoutID, final android.view.View.OnClickListener OkClickListener)
	{
		boolean result = false;
		if (Parent != null && OkClickListener != null && LayoutID > -1)
		{
			Context Con = Parent.getContext();
			if (Con != null)
			{
				final View v = View.inflate(Con, LayoutID, null);
				if (v != null)
				{
					AlertDialog.Builder Build = new AlertDialog.Builder(Con);
					Build.setTitle("NOTIFICATION");

					Build.setView(v);
					Build.setPositiveButton("OK", new android.content.DialogInterface.OnClickListener()
					{

						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							OkClickListener.onClick(v);
							dialog.dismiss();
						}
					});
					Build.setNegativeButton("CANCEL", new android.content.DialogInterface.OnClickListener()
					{

						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
						}
					});
					KeyboardUtil.HideKeyboard(Parent);
					AlertDialog dialog = Build.create();
					dialog.show();
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * Both buttons forward to OnAnswer, so the caller tells yes from no by which,
	 * DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE. With a null OnAnswer the dialog is still
	 * shown and each button just dismisses it.
	 */
	public static boolean AlertYESNO(final DialogInterface.OnClickListener OnAnswer, View v, String Content, String YesTitle, String NoTitle, float FrontSize)
	{
		boolean result = false;
		if (v != null)
		{
			Context Con = v.getContext();
			if (Con != null)
			{
				AlertDialog.Builder Build = new AlertDialog.Builder(Con);
				TextView ContentView = new TextView(Con);
				// FrontSize is raw pixels, not scaled units; ScreenUtil.GetPixelFromDP can convert
				// a dp value first.
				ContentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, FrontSize);
				ContentView.setText(Content == null ? "" : Content);
				ContentView.setGravity(Gravity.CENTER);
				Build.setTitle("NOTIFICATION");
				Build.setView(ContentView);
				Build.setPositiveButton(YesTitle, new android.content.DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						if (OnAnswer != null)
							OnAnswer.onClick(dialog, which);
						dialog.dismiss();
					}
				});
				Build.setNegativeButton(NoTitle, new android.content.DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						if (OnAnswer != null)
							OnAnswer.onClick(dialog, which);
						dialog.dismiss();
					}
				});
				KeyboardUtil.HideKeyboard(v);
				AlertDialog dialog = Build.create();
				dialog.show();
				result = true;
			}
		}

		return result;
	}

	/**
	 * Returns the dialog without showing it, so the caller must call show(); the listener gets the
	 * tapped item's index as which. A null context returns null.
	 */
	public static AlertDialog CreateSpinnerDialog(Context Con, String[] items, DialogInterface.OnClickListener listener)
	{
		AlertDialog dialog = null;
		if (Con != null)
		{

			AlertDialog.Builder Build = new AlertDialog.Builder(Con);
			Build.setItems(items, listener);
			dialog = Build.create();
		}
		return dialog;

	}

	public static boolean Alert(View v, String Content, float FrontSize)
	{
		boolean result = false;
		if (v != null)
		{
			Context Con = v.getContext();
			if (Con != null)
			{
				AlertDialog.Builder Build = new AlertDialog.Builder(Con);
				TextView ContentView = new TextView(Con);
				ContentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, FrontSize);
				ContentView.setText(Content == null ? "" : Content);
				ContentView.setGravity(Gravity.CENTER);
				Build.setTitle("NOTIFICATION");
				Build.setView(ContentView);
				Build.setPositiveButton("OK", new android.content.DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				});
				KeyboardUtil.HideKeyboard(v);
				AlertDialog dialog = Build.create();
				dialog.show();
				result = true;
			}
		}

		return result;
	}

	public static boolean Alert(View v, String Content, final DialogInterface.OnClickListener listener, float FrontSize)
	{
		boolean result = false;
		if (v != null)
		{
			Context Con = v.getContext();
			if (Con != null)
			{
				AlertDialog.Builder Build = new AlertDialog.Builder(Con);
				TextView ContentView = new TextView(Con);
				ContentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, FrontSize);
				ContentView.setText(Content == null ? "" : Content);
				ContentView.setGravity(Gravity.CENTER);
				Build.setTitle("NOTIFICATION");
				Build.setView(ContentView);
				Build.setPositiveButton("OK", new android.content.DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// Here the dialog is dismissed before the listener runs, the reverse of
						// the order in AlertYESNO.
						dialog.dismiss();
						if (listener != null)
							listener.onClick(dialog, which);
					}
				});
				KeyboardUtil.HideKeyboard(v);

				AlertDialog dialog = Build.create();

				dialog.show();
				result = true;
			}
		}
		return result;
	}

	public static void AlertMessage(Context mContext, CharSequence msg)
	{
		// Whatever systemInfo.getMainActivity() returns becomes the dialog's context, and later
		// the source of resources for the int overload.
		if (mContext == null)
			mContext = systemInfo.getMainActivity();
		final Dialog dialog = new Dialog(mContext, R.style.DialogCustomThemeMessage);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_meg_alert);
		dialog.setCancelable(true);
		// setContentView has already placed btnMsg and txtMsg, so they can be looked up after
		// show().
		dialog.show();
		final TextView btnMsg = (TextView) dialog.findViewById(R.id.btnMsg);
		TextView txtMsg = (TextView) dialog.findViewById(R.id.txtMsg);
		// A null msg leaves the layout's own text in place.
		if (msg != null) txtMsg.setText(msg);
		btnMsg.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				dialog.dismiss();
			}
		});
	}

	/**
	 * msg is a string resource id, resolved through mContext's resources.
	 */
	public static void AlertMessage(Context mContext, int msg)
	{
		if (mContext == null)
			mContext = systemInfo.getMainActivity();
		final Dialog dialog = new Dialog(mContext, R.style.DialogCustomThemeMessage);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_meg_alert);
		dialog.setCancelable(true);
		dialog.show();
		final TextView btnMsg = (TextView) dialog.findViewById(R.id.btnMsg);
		TextView txtMsg = (TextView) dialog.findViewById(R.id.txtMsg);
		if (NumberUtil.IsNumber(String.valueOf(msg))) txtMsg.setText(mContext.getResources().getString(msg));
		btnMsg.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				dialog.dismiss();
			}
		});
	}

}
