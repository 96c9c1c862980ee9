/*
 * Check listener whose answer is whatever the owning SdkActivity's forumLayout check returns; the
 * forum dialog installs it.
 */
package com.dorrevik.activity;

import com.dorrevik.widget.menu.CheckListener;

final class ForumCheckListener implements  CheckListener
{
	final SdkActivity activity;
	
	ForumCheckListener(SdkActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final boolean check()
	{
		return activity.forumLayout.check();
	}
}
