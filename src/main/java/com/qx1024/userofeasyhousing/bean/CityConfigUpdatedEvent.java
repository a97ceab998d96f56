/*
 * An empty class with no fields or methods, so only its type carries meaning.
 */
package com.qx1024.userofeasyhousing.bean;

public class CityConfigUpdatedEvent {
}
