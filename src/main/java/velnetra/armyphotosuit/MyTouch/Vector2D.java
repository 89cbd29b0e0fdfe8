package velnetra.armyphotosuit.MyTouch;

import android.graphics.PointF;

public class Vector2D extends PointF {

    //Return the angle between 2 vector2D's.
    public static float angleBetween(Vector2D one, Vector2D two) {
        //Normalize both vector2Ds.
        one.normalize();
        two.normalize();
        //Find the delta between both values.
        double deltaRadians = Math.atan2(two.y, two.x) - Math.atan2(one.y, one.x);
        //Convert to degrees.
        return (float) (deltaRadians * 57.295779513082320876798154814105);
    }

    public void normalize() {
        float dist = (float) Math.sqrt(x * x + y * y);
        x = x / dist;
        y = y / dist;
    }
}
