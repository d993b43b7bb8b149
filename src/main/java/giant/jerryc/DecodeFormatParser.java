package giant.jerryc;

import android.content.Intent;
import android.net.Uri;

import com.google.zxing.BarcodeFormat;

import java.util.Arrays;
import java.util.Vector;

/**
 * The barcode formats a scan request asks for: a comma list in SCAN_FORMATS, or SCAN_MODE
 * PRODUCT_MODE / QR_CODE_MODE. Null means every format.
 */
final class DecodeFormatParser {
	static final Vector PRODUCT_FORMATS = new Vector( Arrays.asList( BarcodeFormat.UPC_A, BarcodeFormat.UPC_E,
			BarcodeFormat.EAN_13, BarcodeFormat.EAN_8 ) );

	private DecodeFormatParser() {
	}

	static Vector fromIntent( Intent intent ) {
		return parse( intent.getStringExtra( "SCAN_MODE" ), intent.getStringExtra( "SCAN_FORMATS" ) );
	}

	static Vector fromUri( Uri uri ) {
		return parse( uri.getQueryParameter( "SCAN_MODE" ), uri.getQueryParameter( "SCAN_FORMATS" ) );
	}

	private static Vector parse( String mode, String formats ) {
		if ( formats != null ) {
			Vector list = new Vector();
			for ( String name : formats.split( "," ) ) {
				try {
					list.add( BarcodeFormat.valueOf( name.trim() ) );
				} catch ( IllegalArgumentException e ) {
					// an unknown name is skipped
				}
			}
			return list.isEmpty() ? null : list;
		}
		if ( "PRODUCT_MODE".equals( mode ) ) {
			return PRODUCT_FORMATS;
		}
		if ( "QR_CODE_MODE".equals( mode ) ) {
			return new Vector( Arrays.asList( BarcodeFormat.QR_CODE ) );
		}
		return null;
	}
}
