/*
 * Links one user to one group by their numeric ids, read-only.
 */
package com.peltavio.groupMembers.model.response.core;

public class GroupMember {
    private int groupId;
    private int userId;

    public int getGroupId() {
        return groupId;
    }

    public int getUserId() {
        return userId;
    }
}
