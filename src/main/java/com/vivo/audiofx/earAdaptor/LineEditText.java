/*
 * An EditText that, after its normal drawing, draws one horizontal rule under each text line using
 * a default Paint.
 */
package com.vivo.audiofx.earAdaptor;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.EditText;

@SuppressLint("AppCompatCustomView")
public class LineEditText extends EditText {

    private Paint paint = new Paint();

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getLineCount();
        int height = getLineHeight();
        // The rule length is the width of the whole text measured as one run, so every rule has
        // the same length whatever each line holds.
        float baseLine = getPaint().measureText(getText().toString());

        for (int i = 0; i < count; i++) {
            canvas.drawLine(0, ((i + 1) * height), baseLine, ((i + 1) * height), paint);
        }
    }

    protected LineEditText() {
        super(null);
    }
}
