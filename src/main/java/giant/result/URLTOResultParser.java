/*
 * Splits text that begins with urlto: or URLTO: into a title and a URL at the first colon after
 * the six-character prefix, returning null when the prefix or that colon is missing.
 */
package giant.result;

import giant.Result;

/*
 * Parses the "URLTO:[title]:[url]" format.
 */
final class URLTOResultParser {

  private URLTOResultParser() {
  }

  public static URIParsedResult parse(Result result) {
    String url = null;
    String title = null;
    URIParsedResult uriParsedResult = null;
    String rawText = result.getText();
    if (rawText != null && (rawText.startsWith("urlto:") || 
    		rawText.startsWith("URLTO:"))) {
    	int titleStart = 6;
        int titleEnd = rawText.indexOf(':', titleStart);
        if (titleEnd >= 0) {
          title = titleEnd > titleStart ? rawText.substring(titleStart,titleEnd) : null;
          url = rawText.substring(titleEnd + 1);
          uriParsedResult = new URIParsedResult(url, title);
        }  
    }
    return uriParsedResult;
  }
}
