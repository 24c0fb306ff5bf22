/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.torviria.widget.edittext;

public abstract class EditTextSpacerBase {
}
