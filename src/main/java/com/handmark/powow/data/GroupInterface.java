/*
 * Lets an object report whether it is a group and return its Team.
 */
package com.handmark.powow.data;

public interface GroupInterface {
	boolean isGroup();
	Team getTeam();
}
