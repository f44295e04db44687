/*
 * Image view used as a spinner. show makes it visible and grows it from nothing over one second.
 * The grow animation's listener then starts an endless spin, one turn every two seconds, until
 * dismiss hides the view.
 */
package com.example.sara.camp.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class AppleProgressBar extends AppCompatImageView {
    public AppleProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Drops the current animation and hides the view; calling show again restarts the
     * grow-then-spin sequence.
     */
    public void dismiss(){
        setAnimation(null);
        setVisibility(GONE);
    }

    /**
     * Full turn at constant speed about the view's centre, repeating with no end.
     */
    public void rotate() {
        RotateAnimation anim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setDuration(2000);
        startAnimation(anim);
    }

    public void show(){
        setVisibility(View.VISIBLE);
        // The x pivot is half the view's own width, but the y pivot is half the parent's height,
        // so vertical growth is anchored relative to the parent.
        ScaleAnimation animation =new ScaleAnimation(0,1,0,1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_PARENT,0.5f);
        animation.setDuration(1000);
        setAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rotate();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startAnimation(animation);
    }
}
