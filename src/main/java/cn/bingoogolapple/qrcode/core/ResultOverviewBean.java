/*
 * Holds one camera frame with its width and height and the left, top, right and bot edges of the
 * code found in it. The constructor sets every value and there are no setters, so callers only
 * read them back through the getters; getData returns the same array that was passed in, not a
 * copy.
 */
package cn.bingoogolapple.qrcode.core;

/**
 * One scanned camera frame (NV21) and the corners of the code found in it, in the overview's pixels.
 */
public class ResultOverviewBean {

    private byte[] data;
    private int width;
    private int height;
    private int left;
    private int top;
    private int right;
    private int bot;

    public ResultOverviewBean(byte[] data, int width, int height, int left, int top, int right, int bot) {
        this.data = data;
        this.width = width;
        this.height = height;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bot = bot;
    }

    public byte[] getData() {
        return data;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getRight() {
        return right;
    }

    public int getBot() {
        return bot;
    }
}
