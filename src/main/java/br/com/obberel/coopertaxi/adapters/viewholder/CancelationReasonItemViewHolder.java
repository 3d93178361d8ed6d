/*
 * Holds the radio button of one list row: newInstance finds it in the inflated row once, and the
 * adapter then writes text, checked state, a row index and a listener onto that button and reads
 * its state back.
 */
package br.com.obberel.coopertaxi.adapters.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;

import br.com.obberel.coopertaxi.R;

import com.rey.material.widget.RadioButton;

public class CancelationReasonItemViewHolder extends RecyclerView.ViewHolder {
	private final RadioButton radioButton;
	
	public CancelationReasonItemViewHolder(View parent, RadioButton radioButton) {
		super(parent);
		
		this.radioButton = radioButton;
	}

	public static CancelationReasonItemViewHolder newInstance(View parent) {
		RadioButton radioButton = (RadioButton)parent.findViewById(R.id.radioButton);
		
		return new CancelationReasonItemViewHolder(parent, radioButton);
	}

	public void setItemText(CharSequence text) {
		radioButton.setText(text);
	}

	public void setChecked(boolean checked) {
		radioButton.setChecked(checked);
	}

	public boolean isItemChecked() {
		return radioButton.isChecked();
	}

	/**
	 * Stores the index as the button's tag, so a listener shared by every row can read back which
	 * row changed through getTag().
	 */
	public void setItemIndex(int index) {
		radioButton.setTag(index);
	}

	public void setRadioButtonListener(CompoundButton.OnCheckedChangeListener listener) {
		radioButton.setOnCheckedChangeListener(listener);
	}
}
