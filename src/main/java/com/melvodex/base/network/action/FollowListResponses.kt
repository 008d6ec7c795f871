package com.melvodex.base.network.action

/** A page of the account's followers: counted as the follower count (type 3). */
class FollowerListResponse(val action: FollowerCountAction) : AjaxHandler.ResponseHandler() {
    override fun onSuccess(data: Any?) = action.handleResponse(3, data)
}

/** A page of whom the account follows: counted as the following count (type 2). */
class FollowingListResponse(val action: FollowerCountAction) : AjaxHandler.ResponseHandler() {
    override fun onSuccess(data: Any?) = action.handleResponse(2, data)
}

/** The likers of a blog post: no counter changes. */
class BlogLikerResponse(val action: FollowerCountAction) : AjaxHandler.ResponseHandler() {
    override fun onSuccess(data: Any?) = action.handleResponse(4, data)
}
