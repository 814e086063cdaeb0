package com.zenrelia.consumentenbond.activity;

import com.zenrelia.consumentenbond.TokenManager;
import com.zenrelia.lib.AppHelper;

/**
 * Whether the user may see the results of a group, as TokenManager decides it.
 */
class AccessChecker {

	static boolean hasAccess(String groupId) {
		return TokenManager.getInstance(AppHelper.getContext()).hasAccess(groupId);
	}

	static boolean isGroupUnlocked(String groupId) {
		return hasAccess(groupId);
	}
}
