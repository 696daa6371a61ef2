/*
 * Plain holder for a drawn item's position, size and index into the sorted task list.
 */
package com.norrotix.finger.tree;

public class TreeSprite {
	
	public float x = 0;
	public float y = 0;
	
	public float width;
	public float height;
	
	public int index;
	
	public TreeSprite(){
		
	}
	
	public TreeSprite(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
