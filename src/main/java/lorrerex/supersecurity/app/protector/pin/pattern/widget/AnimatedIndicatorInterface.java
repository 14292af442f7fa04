/*
 * Contract for a selected-tab indicator whose size and colour can be set, and which is animated
 * over a duration and drawn onto a canvas.
 */
package lorrerex.supersecurity.app.protector.pin.pattern.widget;

import android.graphics.Canvas;
import android.support.annotation.ColorInt;

public interface AnimatedIndicatorInterface {
   long DEFAULT_DURATION = 500L;

   void setSelectedTabIndicatorHeight(int height);

   void setSelectedTabIndicatorColor(@ColorInt int color);

   /**
    * Takes start and end x values for the left, centre and right points, as pairs in that order.
    */
   void setIntValues(int startXLeft, int endXLeft, int startXCenter, int endXCenter, int startXRight, int endXRight);

   void setCurrentPlayTime(long currentPlayTime);

   void draw(Canvas canvas);

   long getDuration();
}
