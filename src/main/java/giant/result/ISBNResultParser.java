/*
 * Accepts a scan as an ISBN only when it is EAN-13 text of exactly 13 characters starting with 978
 * or 979, and wraps it in ISBNParsedResult; any other input yields null.
 */
package giant.result;

import giant.BarcodeFormat;
import giant.Result;

/**
 * Parses strings of digits that represent a ISBN.
 */
public class ISBNResultParser extends ResultParser {

  private ISBNResultParser() {
  }

  public static ISBNParsedResult parse(Result result) {
    ISBNParsedResult iSBNParsedResult = null;
    BarcodeFormat format = result.getBarcodeFormat();
    if (BarcodeFormat.EAN_13.equals(format)) {
      // ISBN
      String rawText = result.getText();
      if (rawText == null) {
        return null;
      }
      int length = rawText.length();
      if (length != 13) {
        return null;
      }
      // For example 9780306406157 passes both checks, while a 13-character code starting with 590
      // returns null here.
      if (!rawText.startsWith("978") && !rawText.startsWith("979")) {
        return null;
      }
      iSBNParsedResult = new ISBNParsedResult(rawText);
    }
    return iSBNParsedResult;
  }

}
