// Stands for net.sourceforge.zbar.Image of the ZBar Android library, whose native code cannot load
// on the JVM: a grey ("Y800") frame of width x height luminance bytes, row by row.
package net.sourceforge.zbar;

public class Image {

    private final int width;
    private final int height;
    private byte[] data;

    /** Only grey formats ("Y800", its first width * height bytes) are read. */
    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }

    byte[] getData() {
        return data;
    }
}
