/*
 * Sends each barcode request to a ZXing writer chosen by format. encode asks getWriter for a new
 * writer instance and passes every argument through unchanged, so no writer state carries from one
 * call to the next. A format with no case in the switch fails with IllegalArgumentException before
 * anything is encoded.
 */
package barcode;

import com.google.zxing.oned.Code39Writer;
import com.google.zxing.oned.Code93Writer;
import com.google.zxing.oned.CodaBarWriter;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.oned.EAN8Writer;
import com.google.zxing.oned.ITFWriter;
import com.google.zxing.oned.UPCAWriter;
import com.google.zxing.oned.UPCEWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.datamatrix.DataMatrixWriter;
import com.google.zxing.aztec.AztecWriter;
import com.google.zxing.pdf417.PDF417Writer;
import com.google.zxing.qrcode.QRCodeWriter;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.oned.Code128Writer;

import java.util.Map;

public final class MultiFormatWriter implements Writer {

  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map hints) throws WriterException {
    // The returned BitMatrix comes straight from the chosen ZXing writer; WriterException from it
    // propagates to the caller.
    return getWriter(format).encode(contents, format, width, height, hints);
  }

  /**
   * Thirteen formats have writers here; a null format makes the enum switch throw
   * NullPointerException before any case is tried.
   */
  private static com.google.zxing.Writer getWriter(BarcodeFormat format) {
    switch (format) {
      case EAN_8:
        return new EAN8Writer();
      case UPC_E:
        return new UPCEWriter();
      case EAN_13:
        return new EAN13Writer();
      case UPC_A:
        return new UPCAWriter();
      case QR_CODE:
        return new QRCodeWriter();
      case CODE_39:
        return new Code39Writer();
      case CODE_93:
        return new Code93Writer();
      case CODE_128:
        return new Code128Writer();
      case ITF:
        return new ITFWriter();
      case PDF_417:
        return new PDF417Writer();
      case CODABAR:
        return new CodaBarWriter();
      case DATA_MATRIX:
        return new DataMatrixWriter();
      case AZTEC:
        return new AztecWriter();
      // Any other BarcodeFormat value reaches here; the exception is unchecked, so encode does not
      // declare it.
      default:
        throw new IllegalArgumentException("No encoder available for format " + format);
    }
  }

}
