/*
 * Wraps the list of group-user pairs together with a hash string from the same answer; both fields
 * are only read.
 */
package com.peltavio.groupMembers.model.response.wrapper;

import com.peltavio.groupMembers.model.response.core.GroupMember;

import java.util.List;

public class GroupMemberResponse {
    private List<GroupMember> groupMemberList;
    private String hashString;

    public List<GroupMember> getGroupMemberList() {
        return groupMemberList;
    }

    public String getHashString() {
        return hashString;
    }
}
