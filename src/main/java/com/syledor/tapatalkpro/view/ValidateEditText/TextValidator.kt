package com.syledor.tapatalkpro.view.ValidateEditText

/** The rules of the account fields: a name of the app's account has 3 to 32 characters. */
object TextValidator {
    enum class Type { USERNAME_TID }

    enum class Result {
        SUCCESS, EMPTY, LENGTH_INVALID, USERNAME_DUPLICATED;

        val isSuccess: Boolean
            get() = this == SUCCESS
    }

    /** Hears a field's check: its result and, when there is one, the text that says why it failed. */
    interface Callback {
        fun onValidated(result: Result, message: String?)
    }

    @JvmStatic
    fun validate(type: Type, text: String): Result {
        val name = text.trim()
        return when {
            name.isEmpty() -> Result.EMPTY
            name.length < 3 || name.length > 32 -> Result.LENGTH_INVALID
            else -> Result.SUCCESS
        }
    }
}
