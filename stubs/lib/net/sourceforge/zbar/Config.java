// Stands for net.sourceforge.zbar.Config of the ZBar Android library, whose native code cannot
// load on the JVM: the setting names ImageScanner.setConfig takes (zbar's values).
package net.sourceforge.zbar;

public class Config {
    public static final int ENABLE = 0;
    public static final int X_DENSITY = 256;
    public static final int Y_DENSITY = 257;
}
