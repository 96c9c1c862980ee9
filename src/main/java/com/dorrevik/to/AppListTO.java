/*
 * List response for apps; getItems returns a new list of the apps in order, each cast to AppTO, or
 * an empty list when apps is null.
 */
package com.dorrevik.to;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class AppListTO extends ResTO{
	public List apps;

	@Override
	public final boolean isList() {
		return true;
	}

	@Override
	public final List getItems() {
		if (apps != null) {
			List list = new ArrayList(apps.size());
			for (Iterator iterator = apps.iterator(); iterator.hasNext();) {
				AppTO app = (AppTO) iterator.next();
				list.add(app);
			}
			return list;
		} else {
			return new ArrayList();
		}
	}
}
