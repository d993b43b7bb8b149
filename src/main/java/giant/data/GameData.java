/*
 * Holds process-wide game session values (uuid, clock offset, RSA public key text, time and ip) in
 * one eagerly created instance, with plain getters and setters and no other logic.
 */
package giant.data;

public class GameData {

    private static GameData instance = new GameData();
    private String uuid;
    /**
     * Defaults to 0 until set; nothing in this class applies it to a clock.
     */
    private long diffTimeStamp;
    private String rsaPublicKey;
    private String time;
    private String ip;

    private GameData() {

    }

    public static GameData getInstance() {
        return instance;
    }

    public long getDiffTimeStamp() {
        return diffTimeStamp;
    }

    public void setDiffTimeStamp(long diffTimeStamp) {
        this.diffTimeStamp = diffTimeStamp;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getRsaPublicKey() {
        return rsaPublicKey;
    }

    public void setRsaPublicKey(String rsaPublicKey) {
        this.rsaPublicKey = rsaPublicKey;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

}
