package com.syledor.tapatalkpro.directory.onboarding

/** What was tapped on an interests or category list. */
enum class OnboardingClickName {
    Category_see_more,
    Interest_Forum_Item_Click,
    Interest_Follow_Btn_Click,
    Interest_NetWork_No_data_Click,
    Skip_Click
}
