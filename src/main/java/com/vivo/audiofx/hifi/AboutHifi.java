/*
 * Shows the Hi-Fi about page and adapts its text to the device. The fourth paragraph picks one of
 * three strings by ROM version and effect support, and on two device families the brand name
 * inside the second and fifth paragraphs is replaced. It then sets up back navigation, the toolbar
 * title, and the scroll view's scrollbar and title-click behaviour.
 */
package com.vivo.audiofx.hifi;

import android.os.Bundle;
import android.widget.TextView;

import com.torviria.widget.scrollbar.VFastScrollView;
import com.vivo.audiofx.R;
import com.vivo.audiofx.vafxhp.BaseActivity;
import com.vivo.audiofx.vafxhp.utils.AppUtils;

import app.audiofx.ipc.AudioFxUtils;

/**
 * Hifi关于界面
 */
public class AboutHifi extends BaseActivity {

    private float osVersion =  AppUtils.getRomVersionNumber();
    private TextView para4View;
    private TextView para2View;
    private TextView para5View;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_hifi);

        para4View = (TextView) findViewById(R.id.para4);
        para2View = (TextView) findViewById(R.id.para2);
        para5View = (TextView) findViewById(R.id.para5);

        // ROM versions below 4.0 get the oldest text; from 4.0 on, the choice depends on support
        // for the newer effect engine, e.g. 3.9 gives para4 and 4.0 with support gives para4_vafx.
        if (AppUtils.getRomVersionNumber() < 4.0f) {
            para4View.setText(R.string.para4);
        } else {
            if (AudioFxUtils.isSupportNewVafx(this)) {
                para4View.setText(R.string.para4_vafx);
            } else {
                para4View.setText(R.string.para4_rom_4_0);
            }
        }

        // 按机型替换文案中的品牌名
        if (AppUtils.isIQOODevice()) {
            // Edits the text already inflated from the layout; replaceAll changes every
            // occurrence, and if both device checks were true only the first branch would run.
            String para2ViewContent=para2View.getText().toString();
            String para5ViewContent=para5View.getText().toString();
            para2ViewContent=para2ViewContent.replaceAll("vivo","iQOO");
            para5ViewContent=para5ViewContent.replaceAll("vivo","iQOO");
            para2View.setText(para2ViewContent);
            para5View.setText(para5ViewContent);
        } else if (AppUtils.isJoviDevice()) {
            String para2ViewContent=para2View.getText().toString();
            String para5ViewContent=para5View.getText().toString();
            para2ViewContent=para2ViewContent.replaceAll("vivo","JOVI");
            para5ViewContent=para5ViewContent.replaceAll("vivo","JOVI");
            para2View.setText(para2ViewContent);
            para5View.setText(para5ViewContent);
        }
        setupNavigationBack();
        setToolbarTitleRes(R.string.text_about_hifi);

        VFastScrollView scrollView = (VFastScrollView) findViewById(R.id.sv_about_hifi);
        setupScrollViewScrollBar(scrollView);
        setupScrollViewTitleClick(scrollView);
    }
}
