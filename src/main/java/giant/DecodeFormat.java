package giant;

/** The four result formats CaptureActivity keeps in its set of formats. */
public enum DecodeFormat {
	STANDARD, COMPACT, EXTENDED, LEGACY
}
