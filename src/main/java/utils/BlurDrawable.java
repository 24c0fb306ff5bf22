package utils;

import android.graphics.drawable.GradientDrawable;

public class BlurDrawable extends GradientDrawable {
}
