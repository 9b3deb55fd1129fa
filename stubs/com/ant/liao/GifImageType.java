// Stand-in for the GifView library (com.ant.liao): how a GIF is shown while it decodes.
package com.ant.liao;

public enum GifImageType {
	WAIT_FINISH, SYNC_DECODER, COVER
}
