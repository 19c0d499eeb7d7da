/*
 * Preference that stores a 24-hour time as an "HH:MM" string and edits it in a TimePicker dialog.
 * onSetInitialValue loads the stored string into time, onCreateDialogView builds the picker, and
 * onBindDialogView sets the picker from time. onDialogClosed writes the zero-padded choice back
 * when OK is pressed and the change listener accepts it.
 */
package com.welbevio.stormradar;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TimePicker;

public class nwtimepicker extends android.preference.DialogPreference {
	public TimePicker picker = null;
	public String time;
	
	public nwtimepicker(Context context) {
		this(context, null);
	}

	public nwtimepicker(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public nwtimepicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setPositiveButtonText(R.string.ok);
		setNegativeButtonText(R.string.cancel);
	}

	@Override
	public CharSequence getSummary() {
		// Pads each part to two digits, so "7:5" shows as "07:05". time must contain ":" or
		// parts[1] throws.
		if (time==null)
			return null;
		else
		{
			
			String[] parts 		= 	time.split(":");
			Log.d("curtime",time);
			
			if (parts[0].length() < 2)
				parts[0]="0"+parts[0];
			
			if (parts[1].length() < 2)
				parts[1]="0"+parts[1];
		
			return parts[0]+":"+parts[1];
		}
	}
	
	public void onBindDialogView(View v) {

		super.onBindDialogView(v);
		
		// Needs time already set by onSetInitialValue and picker already made by
		// onCreateDialogView before the dialog binds.
		String[] parts 		= 	time.split(":");
		
		picker.setCurrentHour(Integer.parseInt(parts[0]));
		picker.setCurrentMinute(Integer.parseInt(parts[1]));
	}

	@Override
	public View onCreateDialogView() {
	
		picker = new TimePicker(getContext());
		picker.setIs24HourView(true);
		
		return (picker);
	}

	@Override
	public void onDialogClosed(boolean positiveResult) 
	{
	
		super.onDialogClosed(positiveResult);
	
		if (positiveResult) 
		{
			String	initval="";
			
			initval	=	Integer.toString(picker.getCurrentHour());
					
			if ( initval.length()==1 )
			{
				initval="0"+initval;
			}
	
			String	minval	=	Integer.toString(picker.getCurrentMinute());
			
			if ( minval.length()==1 )
			{
					minval="0"+minval;
			}

			initval += ":"+minval;

			// time takes the new value even when the listener rejects it; only persisting and the
			// refresh depend on the listener's answer.
			if (callChangeListener(time=initval)) 
			{
				Log.d("upd", "updating to "+time);
				persistString(time);
				notifyChanged();
			}		
		}
	}
	
	@Override
	public Object onGetDefaultValue(TypedArray array, int index) {
		
		return(array.getString(index));
	}

	@Override
	public void onSetInitialValue(boolean restore, Object defaultValue) 
	{
		
		Log.d("persist", Boolean.toString(restore));
		// getPersistedString returns the stored value if there is one, else the given default, so
		// with no XML default and nothing stored, time becomes "07:00". restore is only logged.
		time =	(defaultValue == null) ? getPersistedString("07:00") // default when no default value is given
							 : getPersistedString( (String) defaultValue);
		
		setSummary(getSummary());
	}
	
	

}
