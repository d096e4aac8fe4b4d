package barcode;

import oned.Code39Writer;
import oned.Code93Writer;
import oned.CodaBarWriter;
import oned.EAN13Writer;
import oned.EAN8Writer;
import oned.ITFWriter;
import oned.UPCAWriter;
import oned.UPCEWriter;
import common.BitMatrix;
import datamatrix.DataMatrixWriter;
import aztec.AztecWriter;
import pdf417.PDF417Writer;
import qrcode.QRCodeWriter;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.oned.Code128Writer;

import java.util.Map;

/**
 * Picks a writer by barcode format and passes every argument through unchanged.
 */
public final class MultiFormatWriter implements Writer {

  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map hints) {
    return getWriter(format).encode(contents, format, width, height, hints);
  }

  /**
   * A new writer is built on every call, so no state is shared between encodes. Formats not listed
   * throw IllegalArgumentException, and a null format throws NullPointerException from the switch.
   */
  private static Writer getWriter(BarcodeFormat format) {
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
      default:
        throw new IllegalArgumentException("No encoder available for format " + format);
    }
  }

}
