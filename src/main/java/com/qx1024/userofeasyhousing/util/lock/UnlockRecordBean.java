/*
 * Holds one unlock record for serialization: whether the unlock was normal, the user and time as
 * raw byte arrays, and the unlock way as one byte.
 */
package com.qx1024.userofeasyhousing.util.lock;

import java.io.Serializable;

public class UnlockRecordBean implements Serializable{

	private boolean isNormalUnlock;//是否是正常开启
	private byte[] user;//用户
	private byte way;//开锁方式
	private byte[] time;//开锁时间

	/**
	 * Package-private, so only this package builds records; the arrays are stored as given, not
	 * copied.
	 */
	UnlockRecordBean(boolean isNormalUnlock, byte[] user, byte way, byte[] time) {
		this.isNormalUnlock = isNormalUnlock;
		this.user = user;
		this.way = way;
		this.time = time;
	}

	public boolean isNormalUnlock() {
		return isNormalUnlock;
	}

	public byte[] getUser() {
		return user;
	}

	public byte getWay() {
		return way;
	}

	public byte[] getTime() {
		return time;
	}

}
