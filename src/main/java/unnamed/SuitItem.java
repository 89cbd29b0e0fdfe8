/*
 * Hands both ids to ThumbItem; getSuitResId answers with ThumbItem's getImageRes.
 */
package unnamed;

/** A suit: its thumbnail and the suit drawable shown behind the photo. */
public class SuitItem extends ThumbItem {

    public SuitItem(int thumbRes, int suitRes) {
        super(thumbRes, suitRes);
    }

    public int getSuitResId() {
        return getImageRes();
    }
}
