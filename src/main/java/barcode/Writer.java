/*
 * Contract for turning text contents into a barcode bit matrix of a given format and size, with
 * optional hints.
 */
package barcode;

import com.google.zxing.common.BitMatrix;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

import java.util.Map;

public interface Writer {
  BitMatrix encode(String contents,
                   BarcodeFormat format,
                   int width,
                   int height,
                   Map hints) throws WriterException;

}
