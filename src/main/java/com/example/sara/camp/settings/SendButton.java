/*
 * Image button that animates a send cycle. send turns clicks off, fades out for 500 ms, then spins
 * a loading image without end, so the caller must finish it with sucsses or error. sucsses pops in
 * the sent image, then fades the send image back in and turns clicks back on. error pops in the
 * field image and turns clicks back on at once. changeCircleColor only swaps the circle
 * background.
 */
package com.example.sara.camp.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.example.sara.camp.R;

public class SendButton extends AppCompatImageView {
    private boolean isNight = false;
    public SendButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Red mate circle in night mode, green circle otherwise.
     */
    public void changeCircleColor(boolean isNight) {
        this.isNight = isNight;
        if(isNight) setBackgroundResource(R.drawable.circle_red_mate);
        else setBackgroundResource(R.drawable.circle_green);
    }

    public void send() {
        // Clicks stay off through the fade and the loading spin, until beNormal or error turns
        // them back on.
        setClickable(false);
        AlphaAnimation alphaAnimationOut = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimationOut.setDuration(500);
        alphaAnimationOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                showLoading();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startAnimation(alphaAnimationOut);
    }

    /**
     * End of the success path: restores the send image, fades it in over 500 ms and turns clicks
     * back on.
     */
    private void beNormal() {
        setClickable(true);
        setImageResource(R.drawable.send);
        AlphaAnimation alphaAnimationOut = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimationOut.setDuration(500);
        startAnimation(alphaAnimationOut);
    }

    public void sucsses() {
        // Clearing the animation first stops the endless loading spin before the sent image grows
        // in over 1400 ms.
        setAnimation(null);
        setImageResource(R.drawable.sent);
        ScaleAnimation animation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1400);
        setAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                beNormal();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startAnimation(animation);
    }

    public void error() {
        // Unlike the success path, clicks come back at once, and the field image stays until the
        // next send.
        setClickable(true);
        setAnimation(null);
        setImageResource(R.drawable.field);
        ScaleAnimation animation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1000);
        setAnimation(animation);
        startAnimation(animation);
    }

    private void showLoading() {
        setImageResource(R.drawable.send_load);
        RotateAnimation anim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        // One turn every 700 ms, repeating until sucsses or error replaces the animation.
        anim.setDuration(700);
        startAnimation(anim);
    }
}
