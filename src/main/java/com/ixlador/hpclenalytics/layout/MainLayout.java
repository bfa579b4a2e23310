package com.ixlador.hpclenalytics.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Root of activity_main: the side menu is the first child, the content the second. toggleMenu
 * slides the content aside to uncover the menu, or back over it.
 */
public class MainLayout extends FrameLayout {

    /**
     * Longer than the 500 ms between the two toggles of one navigation tap in MainActivity, so the
     * second toggle arrives while the first slide runs and is ignored.
     */
    private static final int SLIDE_DURATION = 700;

    private enum MenuState {HIDDEN, SHOWING, SHOWN, HIDING}

    private MenuState menuState = MenuState.HIDDEN;

    public MainLayout(Context context) {
        super(context);
    }

    public MainLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        getChildAt(0).setVisibility(View.GONE);
    }

    /**
     * A call that comes while a slide is under way is ignored.
     */
    public void toggleMenu() {
        final View menu = getChildAt(0);
        View content = getChildAt(1);
        if (menuState == MenuState.HIDDEN) {
            menuState = MenuState.SHOWING;
            menu.setVisibility(View.VISIBLE);
            content.animate().translationX(menu.getLayoutParams().width).setDuration(SLIDE_DURATION)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            menuState = MenuState.SHOWN;
                        }
                    });
        } else if (menuState == MenuState.SHOWN) {
            menuState = MenuState.HIDING;
            content.animate().translationX(0).setDuration(SLIDE_DURATION)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            menu.setVisibility(View.GONE);
                            menuState = MenuState.HIDDEN;
                        }
                    });
        }
    }

    public boolean isMenuShown() {
        return menuState == MenuState.SHOWN;
    }
}
