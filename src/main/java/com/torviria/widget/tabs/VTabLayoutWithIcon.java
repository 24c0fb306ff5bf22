/*
 * RelativeLayout that holds a VTabLayout, two optional icons and a mask view. Changing an icon's
 * visibility moves the mask to just before the visible icons and chooses the tab strip's end
 * padding for zero, one or two visible icons. It also adds or clears that icon as a hover target.
 * A HoverEffect set here is shared with the tab layout and widens the end padding by the mask
 * width.
 */
package com.torviria.widget.tabs;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torviria.widget.tabs.internal.VTabLayoutInternal;
import com.vivo.widget.hover.HoverEffect;
import com.vivo.widget.hover.scene.SingleScene;

import tabsres.DimenIds;
import tabsres.ViewIds;

import utils.LocationUtils;
import utils.ResourceUtils;

public class VTabLayoutWithIcon extends RelativeLayout {
    private Context context;
    private VTabLayout tabLayout;
    private ImageView firstIcon;
    private ImageView secondIcon;
    private View maskView;
    private HoverEffect hoverEffect;


    /**
     * Uses the system display density; for example, 96 px at density 3.0 gives 32 dp.
     */
    private int pxToDp(int px) {
        float scale = Resources.getSystem().getDisplayMetrics().density;
        return Math.round(px / scale);
    }

    /**
     * 根据图标显示状态更新遮罩位置及标签栏结束边距
     */
    private void updateMaskAndPadding() {
        boolean firstVisible = firstIcon.getVisibility() == View.VISIBLE;
        boolean secondVisible = secondIcon.getVisibility() == View.VISIBLE;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) maskView.getLayoutParams();
        // The mask sits at the start of the second icon when that icon is visible, otherwise at
        // the start of the first.
        layoutParams.addRule(RelativeLayout.START_OF, secondVisible ? ViewIds.secondIcon : ViewIds.firstIcon);
        maskView.setLayoutParams(layoutParams);
        maskView.setVisibility(View.VISIBLE);
        int paddingRes;
        if (firstVisible && secondVisible) {
            paddingRes = DimenIds.paddingEndTwoIcons;
        } else if (!firstVisible && !secondVisible) {
            paddingRes = DimenIds.paddingEndNoIcon;
            // With no icons visible the mask is hidden as well.
            maskView.setVisibility(View.GONE);
        } else {
            paddingRes = DimenIds.paddingEndOneIcon;
        }
        // With a hover effect, the mask width is added to the end padding.
        int maskWidth = hoverEffect != null ? layoutParams.width : 0;
        getVTabLayout().setTabLayoutPaddingEnd(ResourceUtils.getDimensionPixelSize(context, paddingRes) + maskWidth);
    }

    private void updateHoverTarget(View view) {
        // Does nothing when hover is globally disabled, when no effect has been set, or for a null
        // view.
        if (!LocationUtils.isHoverEnabled() || hoverEffect == null || view == null) {
            return;
        }
        if (view.getVisibility() == View.VISIBLE) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            int width = view.getWidth();
            // Before layout the size is 0, so a fixed layout size is used instead; wrap or match
            // sizes stay at 0.
            if (width < 1 && params.width > 0) {
                width = params.width;
            }
            int height = view.getHeight();
            if (height < 1 && params.height > 0) {
                height = params.height;
            }

            width = pxToDp(width);
            height = pxToDp(height);
            if (width < 1 || height < 1) {
                return;
            }
            // The radius is the smaller side in dp; for example, 48×40 dp gives 40.
            int radius = Math.min(width, height);

            hoverEffect.addHoverTarget(view, new SingleScene(), radius, radius, 8);
        } else {
            hoverEffect.clearTargetsByParent(view);
        }

        hoverEffect.updateTargetsPosition(view);
    }

    public ImageView getFirstIconView() {
        return firstIcon;
    }

    public View getMaskView() {
        return maskView;
    }

    public ImageView getSecondIconView() {
        return secondIcon;
    }

    public VTabLayout getVTabLayout() {
        return tabLayout;
    }

    public void setBlurAlpha(float alpha) {
    }

    public void setFirstIconListener(View.OnClickListener listener) {
        firstIcon.setOnClickListener(listener);
    }

    public void setFirstIconVisible(int visibility) {
        // Only a real change triggers the mask, padding and hover updates.
        if (firstIcon.getVisibility() != visibility) {
            firstIcon.setVisibility(visibility);
            updateMaskAndPadding();
            updateHoverTarget(firstIcon);
        }
    }

    /**
     * Both icons are re-registered so the new effect picks up whichever ones are visible.
     */
    public void setHoverEffect(HoverEffect hoverEffect) {
        this.hoverEffect = hoverEffect;
        VTabLayoutInternal tabLayout = this.tabLayout;
        if (tabLayout != null) {
            tabLayout.setHoverEffect(hoverEffect);
        }
        updateHoverTarget(firstIcon);
        updateHoverTarget(secondIcon);
    }

    public void setSecondIconListener(View.OnClickListener listener) {
        secondIcon.setOnClickListener(listener);
    }

    public void setSecondIconVisible(int visibility) {
        if (secondIcon.getVisibility() != visibility) {
            secondIcon.setVisibility(visibility);
            updateMaskAndPadding();
            updateHoverTarget(secondIcon);
        }
    }

    public void setTabLayoutPaddingTop(int paddingTop) {
    }

    protected VTabLayoutWithIcon() {
        super(null);
    }
}
