/*
 * An empty class: instances hold no state, so only their type tells them apart.
 */
package com.qx1024.userofeasyhousing.bean;

public class HouseStatueUpdateEvent {
}
