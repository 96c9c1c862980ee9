/*
 * List response for recommendations; getItems copies items into a new list, each cast to
 * RecommendTO, or returns an empty list when items is null.
 */
package com.dorrevik.to;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ItemListTO extends ResTO{
	public List items;

	@Override
	public final boolean isList() {
		return true;
	}

	@Override
	public final List getItems() {
		if (items != null) {
			List list = new ArrayList(items.size());
			for (Iterator iterator = items.iterator(); iterator.hasNext();) {
				RecommendTO item = (RecommendTO) iterator.next();
				list.add(item);
			}
			return list;
		} else {
			return new ArrayList();
		}
	}
}
