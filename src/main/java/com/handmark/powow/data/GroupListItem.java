/*
 * Empty marker interface; GroupAddItem implements it without adding members.
 */
package com.handmark.powow.data;

public interface GroupListItem {

}
