/*
 * Static helpers that the Robolectric tests share. reset clears app state kept in statics between
 * tests. await and idle advance the paused main looper. drag and pinch build touch sequences and
 * dispatch them straight to a view, and find and inNewestWindow search view trees. await combines
 * a short real sleep, which lets background threads progress, with looper time, which runs what
 * those threads post to the main thread.
 */
package velnetra.armyphotosuit;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import unnamed.AppSettings;
import unnamed.AppStorage;

/** What the tests share: driving the screens as a person would and waiting for the app. */
public final class Ui {

    private Ui() {
    }

    /** Clears what the app keeps in static fields, which outlive a test under Robolectric. */
    public static void reset() throws Exception {
        // The field is private, so it is reached by reflection. Setting it to null drops the
        // object the previous test left there.
        Field storage = AppStorage.class.getDeclaredField("instance");
        storage.setAccessible(true);
        storage.set(null, null);
        AppSettings.sharedBitmap = null;
        AppSettings.savedImagePath = null;
        AppSettings.rateDialogEnabled = true;
    }

    /** Runs the main thread until the condition holds, for ten seconds at the most. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // The deadline is ten seconds of wall-clock time. Each round sleeps 20 ms of real time and
        // advances the looper by 50 ms, so the looper clock runs ahead of the real one.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Runs the main thread for the given time. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A finger down at the first point, moved through the others and lifted at the last. */
    public static void drag(View view, float... xy) {
        long time = SystemClock.uptimeMillis();
        // xy holds x, y pairs, so i steps by two, and the event time grows by i to keep events in
        // order. For example, drag(v, 0, 0, 10, 10) sends DOWN at (0, 0) at time t, MOVE to (10,
        // 10) at t+2 and UP at (10, 10) at t+4. An odd count of values reads past the end of the
        // array.
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            send(view, MotionEvent.obtain(time, time + i, action, xy[i], xy[i + 1], 0));
        }
        send(view, MotionEvent.obtain(time, time + xy.length, MotionEvent.ACTION_UP,
                xy[xy.length - 2], xy[xy.length - 1], 0));
    }

    /** Two fingers down at from (x0, y0, x1, y1), moved together to to, then lifted. */
    public static void pinch(View view, float[] from, float[] to) {
        long time = SystemClock.uptimeMillis();
        send(view, MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
        // The index bits mark pointer 1, the second finger, as the one going down. Pointer 0 is
        // already down from the plain ACTION_DOWN.
        send(view, two(time, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), from));
        send(view, two(time, MotionEvent.ACTION_MOVE, to));
        // Lifts pointer 1 first, so that the final ACTION_UP belongs to pointer 0 at its to point.
        send(view, two(time, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), to));
        send(view, MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, to[0], to[1], 0));
    }

    private static MotionEvent two(long time, int action, float[] xy) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[i * 2];
            coords[i].y = xy[i * 2 + 1];
        }
        // Builds an event with two pointers, ids 0 and 1, taking their coordinates from xy as (x0,
        // y0, x1, y1). The x and y precisions are 1, and the meta state, buttons, device, edge
        // flags, source and flags are all 0.
        return MotionEvent.obtain(time, time, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    public static void send(View view, MotionEvent event) {
        view.dispatchTouchEvent(event);
        // Recycling returns the event to MotionEvent's pool, so the view must not keep the event
        // past dispatch.
        event.recycle();
    }

    /** The first view of the type under root, depth first. */
    public static <T extends View> T find(View root, Class<T> type) {
        // The root is tested before its children, which makes the search pre-order: an outer match
        // wins over a nested one.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view of the type in the newest window that has one, such as a popup's list. */
    public static <T extends View> T inNewestWindow(Class<T> type) {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        // Window roots are listed in the order they were added, so walking from the end reaches
        // the most recent window, such as a popup shown over the activity.
        for (int i = windows.size() - 1; i >= 0; i--) {
            T found = find(windows.get(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
