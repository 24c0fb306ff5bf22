package utils;

import androidx.recyclerview.widget.ItemTouchHelper;

public class CallbackHost extends ItemTouchHelper {
}
