/*
 * Holds a mutable width and height pair; the no-argument constructor leaves both zero.
 */
package mediaplayer.base;

/**
 * Media size container.
 *
 */
public class MediaSize {

	public int mWidth;
	public int mHeight;
	
	public MediaSize() {
	}
	
	public MediaSize(int width,int height){
		
		mWidth = width;
		mHeight = height;
	
	}
}
