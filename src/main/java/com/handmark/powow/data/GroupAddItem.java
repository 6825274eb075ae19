/*
 * A User that can also be used wherever a GroupListItem is expected.
 */
package com.handmark.powow.data;

public class GroupAddItem extends User implements GroupListItem {

	private static final long serialVersionUID = -849991373625096430L;

}
