/*
 * Holds a table, built once when the class loads, that a switch can index by a LoadState ordinal
 * to branch on LOAD_MORE, INIT and REFERSH.
 */
package giant.activity.usermanage;

import com.galbevel.lib.loading.LoadState;

/**
 * Maps LoadState ordinals to case numbers 1 to 3. Slots with no case stay 0.
 */
class LoadTypeSwitchMap {
	static final int[] $SwitchMap$com$giant$lib$type$LoadType = new int[LoadState
			.values().length];
	static {
		// Each store has its own try, so a constant absent at run time leaves only its own slot at
		// 0.
		try {
			$SwitchMap$com$giant$lib$type$LoadType[LoadState.LOAD_MORE.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$giant$lib$type$LoadType[LoadState.INIT.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$giant$lib$type$LoadType[LoadState.REFERSH.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
	}
}
