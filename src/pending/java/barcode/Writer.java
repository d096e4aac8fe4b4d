package barcode;

import common.BitMatrix;

import com.google.zxing.BarcodeFormat;

import java.util.Map;

/**
 * Renders contents in the given format and size into a bit matrix.
 */
public interface Writer {
  BitMatrix encode(String contents,
                   BarcodeFormat format,
                   int width,
                   int height,
                   Map hints);

}
