package giant.jerryc;

/**
 * The scanner's HTTP worker thread that GameData owns and starts; it serves no request yet, as nothing
 * queues one (httpBuffer is the request it would serve).
 */
public class httpConnect extends Thread {
}
