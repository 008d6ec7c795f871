package com.syledor.tapatalkpro.directory.profile

/** The rows of the Me tab, each shown by ProfileAdapter and acted on by EntryProfileActionHandler. */
enum class ProfileItemType {
    Profile, UnConfirmEmail, SilentTid, FollowList, Space, NarrowSpace, MiddleSpace, Setting,
    PushSetting, FeedSetting, MyPosts, MyResourse, AppVer, SignOut, Vip, Vip_Top, ConnectUs,
    EditProfile, DividerOuter, SectionCPF, AppVersion, SilentTidCard, TellFriends, Groups,
    MyAccount, CreateProboardForum
}
