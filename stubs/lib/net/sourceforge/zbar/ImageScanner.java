// Stands for net.sourceforge.zbar.ImageScanner of the ZBar Android library, whose native code
// cannot load on the JVM: hands the grey frame to ZXing (com.google.zxing:core) and reports what
// it finds with zbar's symbology ids. Like zbar, which scans both rows and columns, it also tries
// the frame turned a quarter, so a barcode lying either way is found. The density settings have
// no counterpart in ZXing and are ignored.
package net.sourceforge.zbar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ImageScanner {

    private static final Map<Integer, BarcodeFormat> FORMATS = new LinkedHashMap<>();

    static {
        FORMATS.put(Symbol.EAN8, BarcodeFormat.EAN_8);
        FORMATS.put(Symbol.UPCE, BarcodeFormat.UPC_E);
        FORMATS.put(Symbol.UPCA, BarcodeFormat.UPC_A);
        FORMATS.put(Symbol.EAN13, BarcodeFormat.EAN_13);
        FORMATS.put(Symbol.I25, BarcodeFormat.ITF);
        FORMATS.put(Symbol.DATABAR, BarcodeFormat.RSS_14);
        FORMATS.put(Symbol.DATABAR_EXP, BarcodeFormat.RSS_EXPANDED);
        FORMATS.put(Symbol.CODABAR, BarcodeFormat.CODABAR);
        FORMATS.put(Symbol.CODE39, BarcodeFormat.CODE_39);
        FORMATS.put(Symbol.PDF417, BarcodeFormat.PDF_417);
        FORMATS.put(Symbol.QRCODE, BarcodeFormat.QR_CODE);
        FORMATS.put(Symbol.CODE93, BarcodeFormat.CODE_93);
        FORMATS.put(Symbol.CODE128, BarcodeFormat.CODE_128);
    }

    private final List<Integer> mEnabled = new ArrayList<>(FORMATS.keySet());
    private List<Symbol> mResults = Collections.emptyList();

    /** Symbology 0 applies the setting to all symbologies; only Config.ENABLE has an effect. */
    public void setConfig(int symbology, int config, int value) {
        if (config != Config.ENABLE) {
            return;
        }
        List<Integer> symbologies = symbology == 0 ? new ArrayList<>(FORMATS.keySet()) : Collections.singletonList(symbology);
        for (Integer id : symbologies) {
            mEnabled.remove(id);
            if (value != 0 && FORMATS.containsKey(id)) {
                mEnabled.add(id);
            }
        }
    }

    /** Returns the number of symbols found (0 or 1). */
    public int scanImage(Image image) {
        mResults = Collections.emptyList();
        if (mEnabled.isEmpty()) {
            return 0;
        }
        List<BarcodeFormat> formats = new ArrayList<>();
        for (Integer id : mEnabled) {
            formats.add(FORMATS.get(id));
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);

        int width = image.getWidth();
        int height = image.getHeight();
        byte[] data = image.getData();
        Result result = decode(reader, data, width, height);
        if (result == null) {
            byte[] turned = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    turned[x * height + height - y - 1] = data[x + y * width];
                }
            }
            result = decode(reader, turned, height, width);
        }
        if (result == null) {
            return 0;
        }
        for (Map.Entry<Integer, BarcodeFormat> entry : FORMATS.entrySet()) {
            if (entry.getValue() == result.getBarcodeFormat()) {
                mResults = Collections.singletonList(new Symbol(entry.getKey(), result.getText()));
            }
        }
        return mResults.size();
    }

    public SymbolSet getResults() {
        return new SymbolSet(mResults);
    }

    private static Result decode(MultiFormatReader reader, byte[] data, int width, int height) {
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }
}
