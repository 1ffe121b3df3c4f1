/*
 * Turns null into an empty string. A content URI that contains "%3A" becomes a media images URI.
 */
package com.oblevex.emoji;

public class ImageLoaderUtils {
	public static String toLoadableUri(final String uri) {
		String ret = uri;
		if (ret == null) {
			ret = "";
		} else if (ret.indexOf("content://") != -1
				&& ret.indexOf("%3A") != -1) {

			// Only the text between the first and second "%3A" is kept. For example, "…image%3A42"
			// gives ".../media/42".
			String[] parts = ret.split("%3A");
			ret = "content://media/external/images/media/"
					+ parts[1];
		}
		return ret;
	}
}
