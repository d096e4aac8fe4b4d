/*
 * Checks that the writer makes a QR matrix of the requested 120 × 120 size that ZXing's QR reader
 * decodes back to the input text, and that a format with no writer is rejected with
 * IllegalArgumentException.
 */
package barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;

public class MultiFormatWriterTest {

  @Test
  public void qrCodeMatrixReadsBackAsTheText() throws Exception {
    BitMatrix matrix = new MultiFormatWriter().encode("heroes.of.war", BarcodeFormat.QR_CODE, 120, 120, null);

    assertEquals(120, matrix.getWidth());
    assertEquals(120, matrix.getHeight());
    int[] pixels = new int[120 * 120];
    // Set bits become opaque black and unset bits opaque white, stored row by row at index y * 120
    // + x as the luminance source expects.
    for (int y = 0; y < 120; y++) {
      for (int x = 0; x < 120; x++) {
        pixels[y * 120 + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
      }
    }
    // The pixels are binarized again and decoded, so the test passes only if the matrix is a
    // readable QR code.
    BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(120, 120, pixels)));
    assertEquals("heroes.of.war", new QRCodeReader().decode(bitmap).getText());
  }

  @Test
  public void formatWithoutWriterIsRejected() {
    // MAXICODE has no writer here, so encode must throw.
    assertThrows(IllegalArgumentException.class,
        () -> new MultiFormatWriter().encode("1", BarcodeFormat.MAXICODE, 10, 10, null));
  }
}
