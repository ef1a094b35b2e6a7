/*
 * Wraps an SVG path string in a minimal svg document with a solid fill color and parses it with
 * AndroidSVG, returning null on a parse error.
 */
package be.garmevik.cru.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

public class SvgUtils {
    @Nullable
    public static SVG generateSvgFromPathOnly(@NonNull final String simplePath, final int color) {
        SVG svg = null;

        try {
            svg = SVG.getFromString(xmlifyPath(simplePath, color));
        } catch (SVGParseException ignored) {
        }

        return svg;
    }

    public static String colorToHexString(@NonNull final int color) {
        // The mask drops alpha, and OR-ing 0x1000000 forces seven hex digits so substring(1) keeps
        // six. For example, 0xFF00FF00 gives "100ff00", which becomes "#00ff00".
        return "#" + Integer.toHexString(0xffffff & color | 0x1000000).substring(1);
    }

    public static String xmlifyPath(@NonNull final String path, @NonNull final int color) {
        return String.format("<svg><path fill=\"" + colorToHexString(color) + "\" d=\"%s\"></path></svg>", path);
    }
}
