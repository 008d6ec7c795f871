package app.user

import com.melvodex.base.model.UserBean

/** A list row that stands for a user. */
class UserItem(val userBean: UserBean)
