/*
 * Receives the byte count of each downloaded chunk, and a final success flag.
 */
package com.lanroto.impact.client.update;

public interface DownloadProgress {

	public void progress(int c);

	public void complete(boolean success);

}
