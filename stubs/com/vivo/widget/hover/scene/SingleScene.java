// Stand-in for the phone maker's single-target hover scene.
package com.vivo.widget.hover.scene;

public class SingleScene {
}
