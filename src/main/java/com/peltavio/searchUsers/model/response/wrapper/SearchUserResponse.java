/*
 * Holds the user search answer, whether the call succeeded and the users found, read back through
 * two getters.
 */
package com.peltavio.searchUsers.model.response.wrapper;

import com.peltavio.searchUsers.model.response.core.SearchUser;

import java.util.List;

public class SearchUserResponse {
    private boolean isOk;
    private List<SearchUser> searchUserList;

    public boolean getOk() {
        return isOk;
    }

    public List<SearchUser> getSearchUserList() {
        return searchUserList;
    }
}
