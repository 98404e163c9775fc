/*
 * Status entry with text, time, middle picture, repost and comment counts, its User, and an
 * optional retweetedStatus of the same type, so entries can nest. Counts are strings and must be
 * parsed before arithmetic.
 */
package com.torrara.huaian.entity.jsonentity;

import java.io.Serializable;

/** A micro-blog status; carried in a Bundle, so it and its parts are Serializable. */
public class ReleaseInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String text;
	private String createdAt;
	private String bmiddlePic;
	private String repostsCount;
	private String commentsCount;
	private User user;
	/**
	 * Has the same type as the enclosing class, so a chain of reposts is followed by calling
	 * getRetweetedStatus until it returns null.
	 */
	private ReleaseInfo retweetedStatus;

	public String getId() { return id; }
	public String getText() { return text; }
	public String getCreatedAt() { return createdAt; }
	public String getBmiddlePic() { return bmiddlePic; }
	public String getRepostsCount() { return repostsCount; }
	public String getCommentsCount() { return commentsCount; }
	public User getUser() { return user; }
	public ReleaseInfo getRetweetedStatus() { return retweetedStatus; }

	/**
	 * Static nested, so serializing it does not drag along an enclosing ReleaseInfo instance.
	 */
	public static class User implements Serializable {
		private static final long serialVersionUID = 1L;
		private String name;
		private String screenName;
		private String avatarLarge;

		public String getName() { return name; }
		public String getScreenName() { return screenName; }
		public String getAvatarLarge() { return avatarLarge; }
	}
}
