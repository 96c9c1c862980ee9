package com.dorrevik.to;

/**
 * A recommended game from the goodgames list.
 */
public final class RecommendTO extends ResTO{
	public String iconUrl;
	public String name;
	public String description;
	public String version;
	public String downloadUrl;
	/**
	 * Rating and size are kept as text, not as numbers.
	 */
	public String star;
	public String size;
}
