package giant.utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ListUtils {
	
	/**
	 * Removes duplicates from a list, maintaining order.
	 */
	public static void removeDuplicates(List list) {
		Set mySet = new HashSet();
		List result = new ArrayList();

		for (Object anObject : list) {

			if (mySet.add(anObject)) // returns false for a duplicate
				result.add(anObject);
		}

		// Restore the equivalent of the de-duplicated list to the
		// original list variable
		list.clear();
		list.addAll(result);
		System.out.println(" remove duplicate " + list);
	}

}
