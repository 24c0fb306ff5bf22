/*
 * setEnabled sets alpha to 1.0 or 0.3 before delegating, and the protected constructor passes a
 * null context and null attributes upward.
 */
package com.vivo.audiofx.earAdaptor;

import androidx.appcompat.widget.AppCompatButton;

/**
 * Button that dims itself while disabled.
 */
public class EarButton extends AppCompatButton {

	@Override
	public void setEnabled(boolean enabled) {
		setAlpha(enabled ? 1.0f : 0.3f);
		super.setEnabled(enabled);
	}

	protected EarButton() {
		super(null, null);
	}
}
