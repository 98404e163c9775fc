/*
 * Wraps the list of ReleaseInfo statuses in a response.
 */
package com.torrara.huaian.entity.jsonentity;

import java.util.List;

public class ReleaseObj {
	private List<ReleaseInfo> statuses;

	public List<ReleaseInfo> getStatuses() { return statuses; }
}
