// Stand-in for the Zoomy library (com.ablanco.zoomy), which Maven Central does not serve: pinch to zoom a view.
package com.ablanco.zoomy;

import android.app.Activity;
import android.view.ScaleGestureDetector;
import android.view.View;

public class Zoomy {

    public static class Builder {
        private final Activity activity;
        private View target;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder target(View target) {
            this.target = target;
            return this;
        }

        /** Kept for the library's call shape; the view zooms in place. */
        public Builder enableImmersiveMode(boolean enable) {
            return this;
        }

        /** Pinching scales the target; lifting the fingers returns it to its size. */
        public void register() {
            final View view = target;
            final ScaleGestureDetector detector = new ScaleGestureDetector(activity,
                    new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                        @Override
                        public boolean onScale(ScaleGestureDetector d) {
                            float s = Math.max(1f, Math.min(view.getScaleX() * d.getScaleFactor(), 4f));
                            view.setPivotX(d.getFocusX());
                            view.setPivotY(d.getFocusY());
                            view.setScaleX(s);
                            view.setScaleY(s);
                            return true;
                        }

                        @Override
                        public void onScaleEnd(ScaleGestureDetector d) {
                            view.animate().scaleX(1f).scaleY(1f).start();
                        }
                    });
            view.setOnTouchListener((v, event) -> {
                detector.onTouchEvent(event);
                return detector.isInProgress() || event.getPointerCount() > 1;
            });
        }
    }
}
