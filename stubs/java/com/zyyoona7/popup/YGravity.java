// Stand-in for EasyPopup 1.1.x (com.zyyoona7.popup): where a popup sits vertically against its anchor.
package com.zyyoona7.popup;

public final class YGravity {
    /** Centred on the anchor. */
    public static final int CENTER = 0;
    /** Above the anchor. */
    public static final int ABOVE = 1;
    /** Below the anchor. */
    public static final int BELOW = 2;
    /** Top edge on the anchor's top edge. */
    public static final int ALIGN_TOP = 3;
    /** Bottom edge on the anchor's bottom edge. */
    public static final int ALIGN_BOTTOM = 4;

    private YGravity() {
    }
}
