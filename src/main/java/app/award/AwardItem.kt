package app.award

import com.melvodex.base.model.UserBean

/** An award given by sender to receiver (gold points, or a VIP month). */
class AwardItem(val sender: UserBean,
                val receiver: UserBean,
                override val description: CharSequence,
                override val iconRes: Int,
                override val time: String,
                override val timestamp: Long) : PostAward
