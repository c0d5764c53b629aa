/*
 * Computes the point on a circle at an angle in degrees, measured from the positive x axis toward
 * positive y, which is clockwise on Android's y-down canvas. The second overload adds a start
 * angle and a sweep, wraps the result at 360, and delegates to the first.
 */
package com.welteno.light.tool;

import android.graphics.PointF;

public class ChartUtils {

    public static PointF calcArcEndPointXY(float cirX, float cirY, float radius, float cirAngle) {
        float posX = 0f;
        float posY = 0f;


        // Degrees to radians; the quadrant branches below replace this with a reference angle.
        float arcAngle = (float) (Math.PI * cirAngle / 180.0);

        // Each branch takes an angle between 0 and 90 and sets the signs itself. Example: 135 with
        // radius 10 gives reference 45, so the point is about (cirX - 7.07, cirY + 7.07).
        if (cirAngle < 90) {
            posX = cirX + (float) (Math.cos(arcAngle)) * radius;
            posY = cirY + (float) (Math.sin(arcAngle)) * radius;
        } else if (cirAngle == 90) {
            posX = cirX;
            posY = cirY + radius;
        } else if (cirAngle > 90 && cirAngle < 180) {
            arcAngle = (float) (Math.PI * (180 - cirAngle) / 180.0);
            posX = cirX - (float) (Math.cos(arcAngle)) * radius;
            posY = cirY + (float) (Math.sin(arcAngle)) * radius;
        } else if (cirAngle == 180) {
            posX = cirX - radius;
            posY = cirY;
        } else if (cirAngle > 180 && cirAngle < 270) {
            arcAngle = (float) (Math.PI * (cirAngle - 180) / 180.0);
            posX = cirX - (float) (Math.cos(arcAngle)) * radius;
            posY = cirY - (float) (Math.sin(arcAngle)) * radius;
        } else if (cirAngle == 270) {
            posX = cirX;
            posY = cirY - radius;
        } else {
            // This branch covers angles between 270 and 360, and any value below 0 or at 360 or
            // above.
            arcAngle = (float) (Math.PI * (360 - cirAngle) / 180.0);
            posX = cirX + (float) (Math.cos(arcAngle)) * radius;
            posY = cirY - (float) (Math.sin(arcAngle)) * radius;
        }
        return new PointF(posX, posY);
    }

    public static PointF calcArcEndPointXY(float cirX, float cirY, float radius, float
            startAngle, float arcAngle) {
        // Example: start 300 plus sweep 90 is 390, which becomes 30. A negative sum stays negative
        // under %.
        float cirAngle = (startAngle + arcAngle) % 360.0f;
        return calcArcEndPointXY(cirX, cirY, radius, cirAngle);
    }
}
