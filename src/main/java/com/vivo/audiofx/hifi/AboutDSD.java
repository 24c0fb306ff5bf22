/*
 * Shows a static DSD about page: inflates its layout, sets the toolbar title and enables back
 * navigation.
 */
package com.vivo.audiofx.hifi;

import android.os.Bundle;

import com.vivo.audiofx.R;
import com.vivo.audiofx.vafxhp.BaseActivity;

public class AboutDSD extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_dsd);
        setToolbarTitleRes(R.string.text_about_dsd);
        setupNavigationBack();
    }
}
