/*
 * Pairs two drawable resource ids, a thumbnail and its full-size image; both are fixed at
 * construction and read back through getters.
 */
package unnamed;

/** A thumbnail drawable and the full-size drawable that it stands for. */
public class ThumbItem {

    private final int thumbRes;
    private final int imageRes;

    public ThumbItem(int thumbRes, int imageRes) {
        this.thumbRes = thumbRes;
        this.imageRes = imageRes;
    }

    public int getThumbRes() {
        return thumbRes;
    }

    public int getImageRes() {
        return imageRes;
    }
}
