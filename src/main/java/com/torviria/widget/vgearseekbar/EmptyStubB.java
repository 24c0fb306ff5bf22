/*
 * Declares an abstract class with no fields, methods or constructors of its own.
 */
package com.torviria.widget.vgearseekbar;

public abstract class EmptyStubB {
}
