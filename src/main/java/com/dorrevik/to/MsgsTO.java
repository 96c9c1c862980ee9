/*
 * Message-list response; msgs starts as an empty list, and getItems returns a new list of its
 * elements cast to MsgTO, or an empty list if msgs has been set to null.
 */
package com.dorrevik.to;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class MsgsTO extends ResTO{
	public List msgs = new ArrayList();

	@Override
	public final boolean isList() {
		return true;
	}

	@Override
	public final List getItems() {
		if (msgs != null) {
			List list = new ArrayList(msgs.size());
			for (Iterator iterator = msgs.iterator(); iterator.hasNext();) {
				MsgTO msg = (MsgTO) iterator.next();
				list.add(msg);
			}
			return list;
		} else {
			return new ArrayList();
		}
	}

	@Override
	public final String toString() {
		return "MsgsTO [msgs=" + msgs + "]";
	}

	
}
