/*
 * Chooses one of several Animations by a direction angle and plays only that one. setDirection
 * splits the circle into directionRate equal sectors and stores the sector number as the current
 * index. step and getImage both forward to the Animation at that index, so the others keep their
 * frame position. The Animations live in an AnimationBox in the order they were added.
 */
package jp.obretec.gyo1.image;

import java.awt.Image;

/**
 * Animationをグループ化し、
 * 向きの変化に応じて適したAnimationを自動的に再生します。
 */
public class AnimationGroup {
	private AnimationBox box;
	private int currentAnimIndex;
	private int animDirection;
	private int directionRate;
	
	public AnimationGroup(int size) {
		this.box = new AnimationBox(size);
		this.currentAnimIndex = 0;
		this.animDirection = 0;
		setDirectionRate(1);
	}
	
	public AnimationGroup(int size, int directionRate) {
		this(size);
		setDirectionRate(directionRate);
		
	}
	
	public Object clone() {
		AnimationGroup temp = new AnimationGroup(size());
		if (size() == 0) return temp; 
		for (int i = 0; i < size(); i++) {
			temp.add((Animation)this.box.get(i).clone());
		}
		temp.currentAnimIndex = this.currentAnimIndex;
		temp.animDirection = this.animDirection;
		temp.directionRate = this.directionRate;
		return temp;
	}
	
	public void setDirectionRate(int directionRate) {
		this.directionRate = directionRate <= 0 ? 1 : directionRate;
	}
	
	public void setDirection(int direction) {
		int sector = 360 / this.directionRate;
		// Sectors are centred on multiples of the sector width; with rate 4 the sector is 90,
		// direction 100 gives (145 % 360) / 90 = 1 and direction 350 gives 35 / 90 = 0.
		this.currentAnimIndex = ((((direction + sector / 2) % 360) / sector) % this.directionRate);
	}
	
	public void step(int time) {
		get(this.currentAnimIndex).step(time);
	}
	
	public AnimationGroup add(Animation anim) {
		this.box.add(anim);
		return this;
	}
	
	public AnimationGroup add(Animation anim, int index) {
		this.box.add(anim, index);
		return this;
	}

	public Animation get(int index) {
		return this.box.get(index);
	}
	
	public Image getImage() {
		return get(this.currentAnimIndex).getImage();
	}
	
	public int size() {
		return this.box.size();
	}
	
	public void setCurrentAnimationIndex(int index) {
		if (index < 0 || size() <= index) {
			System.out.println("AnimationIndexOutOfBounds");
			// An index outside 0 to size() - 1 ends the whole process.
			System.exit(1);
		}
		this.currentAnimIndex = index;
	}
	
	public int getCurrentStyleIndex() {
		return this.currentAnimIndex / this.directionRate * this.directionRate;
	}
	
	public int getCurrentAnimationIndex() {
		return this.currentAnimIndex;
	}
}
