/*
 * Holds resource IDs for array resources: 2131492864 is 0x7F0C0000, so type byte 0x0C, with
 * entries 0 through 4.
 */
package giant.activity;

public final class R$array {
    public static final int UMageList = 2131492867;
    public static final int UMgenderList = 2131492868;
    public static final int distinct_list = 2131492865;
    public static final int ia = 2131492866;
    public static final int sum_list = 2131492864;

    public R$array() {
    }
}
