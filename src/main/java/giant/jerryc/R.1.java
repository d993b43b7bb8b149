package giant.jerryc;

public final class R {
}
