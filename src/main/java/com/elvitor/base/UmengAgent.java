/*
 * Hooks that the base screens call from onResume and onPause for analytics.
 */
package com.elvitor.base;

public interface UmengAgent {
	public void umengAgentResume();
	public void umengAgentPause();
}
