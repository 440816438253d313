/*
 * Callback that receives update progress as a percentage and the final outcome.
 */
package com.lanroto.impact.client.update;

public interface UpdateProgress {

	public void progress(int progress, String message, String details);

	public void complete(boolean success, String msg);
}
