package giant.jerryc;

public final class R$xml {
    /**
     * Resource id of the preferences XML; must match the packaged file.
     */
    public static int preferences = 2131034112;
}
